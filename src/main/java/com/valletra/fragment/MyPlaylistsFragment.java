package com.valletra.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import audio.mp3.mp3player.R;

import com.valletra.activity.MainActivity;
import com.valletra.adapter.FragmentMusicListAdapter;
import com.valletra.adapter.FragmentMyPlaylistsAdapter;
import com.valletra.application.MyApplication;
import com.valletra.bean.Music;
import com.valletra.bean.MusicAdapterObject;
import com.valletra.common.Common;
import com.valletra.view.MyViewpager;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's playlists; tapping one lists its songs in the same page, each row offering "remove
 * from playlist". The edit switch shows rename and delete on every row.
 */
public class MyPlaylistsFragment extends Fragment {
	public MyPlaylistsFragment() {}

	MyApplication myApplication;
	public static MyPlaylistsFragment myPlaylistsFragment = null;
	/** 正在显示某个歌单的歌曲 **/
	public static boolean myplaylistsIsListview = false;
	LinearLayout myplaylists_groups_linearlayout;
	TextView myplaylists_edit;
	ListView myplaylists_listview;
	ListView myplaylists_childs_listview;
	FragmentMyPlaylistsAdapter myPlaylistsAdapter;
	FragmentMusicListAdapter fragmentMusicListAdapter;
	/** 歌单名称，每个歌单的歌曲数量，同下标 **/
	List<String> grouplist = new ArrayList<String>();
	List<Integer> groupcountlist = new ArrayList<Integer>();
	/** 只用第0项：是否处于编辑状态 **/
	List<Boolean> reviselist = new ArrayList<Boolean>();
	List<Music> musiclist = new ArrayList<Music>();
	List<MusicAdapterObject> musicAdapterObjectlist = new ArrayList<MusicAdapterObject>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_myplaylists, container, false);
		myApplication = MyApplication.getInstance();
		myPlaylistsFragment = this;
		myplaylists_groups_linearlayout = (LinearLayout) view.findViewById(R.id.myplaylists_groups_linearlayout);
		myplaylists_edit = (TextView) view.findViewById(R.id.myplaylists_edit);
		myplaylists_listview = (ListView) view.findViewById(R.id.myplaylists_listview);
		myplaylists_childs_listview = (ListView) view.findViewById(R.id.myplaylists_childs_listview);
		fragmentMusicListAdapter = new FragmentMusicListAdapter(getActivity(), musiclist, musicAdapterObjectlist, myplaylists_childs_listview);
		myplaylists_childs_listview.setAdapter(fragmentMusicListAdapter);
		reviselist.clear();
		reviselist.add(false);
		myPlaylistsAdapter = new FragmentMyPlaylistsAdapter(getActivity(), grouplist, groupcountlist, reviselist);
		myplaylists_listview.setAdapter(myPlaylistsAdapter);
		myplaylists_edit.setOnClickListener(new View.OnClickListener() {
			/* 编辑开关 */
			@Override
			public void onClick(View v) {
				reviselist.set(0, !reviselist.get(0));
				if (reviselist.get(0)) {
					myplaylists_edit.setText(R.string.browse_myplaylists_done);
				} else {
					myplaylists_edit.setText(R.string.browse_myplaylists_edit);
				}
				myPlaylistsAdapter.notifyDataSetChanged();
			}
		});
		myplaylists_childs_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				myApplication.StartOnLongClickActivity(getActivity(), musiclist, Common.returnAdapterMore(musiclist));
				return true;
			}
		});
		myplaylists_childs_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				myApplication.listplaymusic(musiclist, position, fragmentMusicListAdapter, getActivity(), view);
			}
		});
		myplaylists_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/* 歌单的点击事件 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// While a playlist is open, the back arrow returns to the playlists.
				MainActivity.mainActivity.base_back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backToPlaylists();
					}
				});
				MyViewpager.isCanScroll = false;
				AllMusicFragment.tabscrollview_Relativelayout.setVisibility(View.GONE);
				myplaylistsIsListview = true;
				myplaylists_groups_linearlayout.setVisibility(View.GONE);
				myplaylists_childs_listview.setVisibility(View.VISIBLE);
				MainActivity.mainActivity.TextView_base_title.setText("" + grouplist.get(position));
				// The playlist keeps music ids; each one is looked up in the local songs.
				List<Integer> idlist = myApplication.childslist.get(position);
				musiclist.clear();
				musicAdapterObjectlist.clear();
				for (int i = 0; i < idlist.size(); i++) {
					musiclist.add(myApplication.haveMusicfromId(idlist.get(i)));
					MusicAdapterObject musicAdapterObject = new MusicAdapterObject();
					musicAdapterObject.setExistPlaylist(true);
					musicAdapterObject.setShowDrop(false);
					musicAdapterObjectlist.add(musicAdapterObject);
				}
				fragmentMusicListAdapter.notifyDataSetChanged();
				myplaylists_childs_listview.setSelection(0);
			}
		});
		myApplication.getBroadcardMessage(getActivity(), fragmentMusicListAdapter);
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		if (myplaylists_listview != null) {
			refresh();
		}
	}
	/**
	 * Reloads the saved playlists into MyApplication and shows them with their song counts.
	 */
	public void refresh() {
		myApplication.LoadMyPlaylist();
		grouplist.clear();
		groupcountlist.clear();
		grouplist.addAll(myApplication.groupslist);
		for (int i = 0; i < myApplication.childslist.size(); i++) {
			groupcountlist.add(myApplication.childslist.get(i).size());
		}
		myPlaylistsAdapter.notifyDataSetChanged();
	}
	/** 回到歌单列表 **/
	private void backToPlaylists() {
		myplaylistsIsListview = false;
		MainActivity.mainActivity.TextView_base_title.setText(getResources().getString(R.string.allmusic));
		AllMusicFragment.tabscrollview_Relativelayout.setVisibility(View.VISIBLE);
		myplaylists_groups_linearlayout.setVisibility(View.VISIBLE);
		myplaylists_childs_listview.setVisibility(View.GONE);
		musiclist.clear();
		musicAdapterObjectlist.clear();
		fragmentMusicListAdapter.notifyDataSetChanged();
		// Songs may have been removed from the open playlist, so the counts are reloaded.
		refresh();
		// Restores the arrow's default action and lets the pager scroll again.
		MainActivity.mainActivity.base_icon_back();
	}
	public void onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToPlaylists();
		}
	}
}
