/*
 * Pages that swap between a list of groups and the songs of one group share this code. A subclass
 * builds its views, calls initChilds with the group view and the song ListView, and on a group tap
 * fills musiclist and musicAdapterObjectlist before calling openGroup. openGroup and backToGroups
 * toggle the two views, the tab strip, the pager and the subclass's static flag. That flag is what
 * lets the back key reach onKeyDown. Both lists are handed to the adapter once, so they are always
 * cleared and refilled in place, never replaced.
 */
package com.valletra.fragment;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import audio.mp3.mp3player.R;

import com.valletra.activity.MainActivity;
import com.valletra.adapter.FragmentMusicListAdapter;
import com.valletra.application.MyApplication;
import com.valletra.bean.Music;
import com.valletra.bean.MusicAdapterObject;
import com.valletra.common.Common;
import com.valletra.view.MyViewpager;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of groups (singers, albums, playlists) whose tapped group lists its songs in the same
 * page, as FileFragment does for a folder; the back key or arrow returns to the groups.
 */
public abstract class GroupListFragment extends Fragment {
	MyApplication myApplication;
	/** 分组列表，打开某组时隐藏 **/
	View groups;
	ListView childs_listview;
	FragmentMusicListAdapter fragmentMusicListAdapter;
	/**
	 * Songs of the open group; the adapter and both row listeners hold this same list object.
	 */
	List<Music> musiclist = new ArrayList<Music>();
	/**
	 * One row state per song in musiclist, at the same index; empty while the groups are shown.
	 */
	List<MusicAdapterObject> musicAdapterObjectlist = new ArrayList<MusicAdapterObject>();

	/** Sets the page's own static flag that MainActivity.onKeyDown reads. */
	abstract void setListView(boolean isListView);

	/** Builds the groups again from the songs. */
	abstract void loadGroups();

	/** The song list of an open group: a tap plays, a long press opens the manager. */
	void initChilds(View groups, ListView childs_listview) {
		// Must run from the subclass's onCreateView before openGroup, backToGroups or loadGroups
		// touch these fields.
		myApplication = MyApplication.getInstance();
		this.groups = groups;
		this.childs_listview = childs_listview;
		fragmentMusicListAdapter = new FragmentMusicListAdapter(getActivity(), musiclist, musicAdapterObjectlist, childs_listview);
		childs_listview.setAdapter(fragmentMusicListAdapter);
		childs_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The long press ignores position and hands the manager the whole open group with
				// fresh row states.
				myApplication.StartOnLongClickActivity(getActivity(), musiclist, Common.returnAdapterMore(musiclist));
				return true;
			}
		});
		childs_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes musiclist directly, because the adapter shows that list in
				// order.
				myApplication.listplaymusic(musiclist, position, fragmentMusicListAdapter, getActivity(), view);
			}
		});
		myApplication.getBroadcardMessage(getActivity(), fragmentMusicListAdapter);
	}
	/** Shows the group's songs, already put in musiclist and musicAdapterObjectlist, under its name. */
	void openGroup(String title) {
		// While a group is open, the back arrow returns to the groups.
		MainActivity.mainActivity.base_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToGroups();
			}
		});
		// Stays off while a group is open; base_icon_back in backToGroups turns it on again.
		MyViewpager.isCanScroll = false;
		AllMusicFragment.tabscrollview_Relativelayout.setVisibility(View.GONE);
		// Once this flag is set, the back key reaches onKeyDown instead of leaving the page.
		setListView(true);
		groups.setVisibility(View.GONE);
		childs_listview.setVisibility(View.VISIBLE);
		MainActivity.mainActivity.TextView_base_title.setText("" + title);
		// The caller has already refilled both lists, so the adapter is told only now.
		fragmentMusicListAdapter.notifyDataSetChanged();
		// Each group opens at its first song, even if the previous group was scrolled down.
		childs_listview.setSelection(0);
	}
	@Override
	public void onResume() {
		super.onResume();
		// groups is null until initChilds has run, and loadGroups relies on the adapters set up
		// with it.
		if (groups != null) {
			loadGroups();
		}
	}
	/** 回到分组列表 **/
	void backToGroups() {
		setListView(false);
		MainActivity.mainActivity.TextView_base_title.setText(getResources().getString(R.string.allmusic));
		AllMusicFragment.tabscrollview_Relativelayout.setVisibility(View.VISIBLE);
		groups.setVisibility(View.VISIBLE);
		childs_listview.setVisibility(View.GONE);
		// Emptied so the hidden song list holds no stale rows; the next openGroup refills both
		// lists.
		musiclist.clear();
		musicAdapterObjectlist.clear();
		fragmentMusicListAdapter.notifyDataSetChanged();
		// Songs may have been deleted or removed from the open group, so the groups are rebuilt.
		loadGroups();
		// Restores the arrow's default action and lets the pager scroll again.
		MainActivity.mainActivity.base_icon_back();
	}
	public void onKeyDown(int keyCode, KeyEvent event) {
		// Other keys do nothing here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToGroups();
		}
	}
}
