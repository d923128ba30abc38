/*
 * Lists the saved playlists with their song counts and opens one in place through
 * GroupListFragment. refresh copies groupslist and childslist from MyApplication into grouplist
 * and groupcountlist, which share indexes. A playlist tap turns its stored ids into songs and row
 * states, then calls openGroup. The edit switch flips reviselist's single flag, and the adapter
 * redraws every row with or without rename and delete.
 */
package com.valletra.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import audio.mp3.mp3player.R;

import com.valletra.adapter.FragmentMyPlaylistsAdapter;
import com.valletra.bean.MusicAdapterObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's playlists; tapping one lists its songs in the same page, each row offering "remove
 * from playlist". The edit switch shows rename and delete on every row.
 */
public class MyPlaylistsFragment extends GroupListFragment {
	public MyPlaylistsFragment() {}

	public static MyPlaylistsFragment myPlaylistsFragment = null;
	/** 正在显示某个歌单的歌曲 **/
	public static boolean myplaylistsIsListview = false;
	TextView myplaylists_edit;
	ListView myplaylists_listview;
	FragmentMyPlaylistsAdapter myPlaylistsAdapter;
	/** 歌单名称，每个歌单的歌曲数量，同下标 **/
	List<String> grouplist = new ArrayList<String>();
	/**
	 * Filled by refresh from the size of each childslist entry, e.g. ids [3, 7, 9] give 3.
	 */
	List<Integer> groupcountlist = new ArrayList<Integer>();
	/** 只用第0项：是否处于编辑状态 **/
	List<Boolean> reviselist = new ArrayList<Boolean>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_myplaylists, container, false);
		myPlaylistsFragment = this;
		myplaylists_edit = (TextView) view.findViewById(R.id.myplaylists_edit);
		myplaylists_listview = (ListView) view.findViewById(R.id.myplaylists_listview);
		initChilds((LinearLayout) view.findViewById(R.id.myplaylists_groups_linearlayout),
				(ListView) view.findViewById(R.id.myplaylists_childs_listview));
		// A new view always starts out of edit mode.
		reviselist.clear();
		reviselist.add(false);
		myPlaylistsAdapter = new FragmentMyPlaylistsAdapter(getActivity(), grouplist, groupcountlist, reviselist);
		myplaylists_listview.setAdapter(myPlaylistsAdapter);
		myplaylists_edit.setOnClickListener(new View.OnClickListener() {
			/* 编辑开关 */
			@Override
			public void onClick(View v) {
				// Flipped in place, so the list object handed to the adapter stays the same one.
				reviselist.set(0, !reviselist.get(0));
				if (reviselist.get(0)) {
					myplaylists_edit.setText(R.string.browse_myplaylists_done);
				} else {
					myplaylists_edit.setText(R.string.browse_myplaylists_edit);
				}
				myPlaylistsAdapter.notifyDataSetChanged();
			}
		});
		myplaylists_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/* 歌单的点击事件 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The playlist keeps music ids; each one is looked up in the local songs.
				List<Integer> idlist = myApplication.childslist.get(position);
				// position indexes childslist and grouplist alike, since refresh copies both from
				// MyApplication in the same order.
				musiclist.clear();
				musicAdapterObjectlist.clear();
				for (int i = 0; i < idlist.size(); i++) {
					musiclist.add(myApplication.haveMusicfromId(idlist.get(i)));
					MusicAdapterObject musicAdapterObject = new MusicAdapterObject();
					// These row states mark each song as belonging to a playlist with the drop
					// control hidden.
					musicAdapterObject.setExistPlaylist(true);
					musicAdapterObject.setShowDrop(false);
					musicAdapterObjectlist.add(musicAdapterObject);
				}
				openGroup(grouplist.get(position));
			}
		});
		return view;
	}
	@Override
	void setListView(boolean isListView) {
		myplaylistsIsListview = isListView;
	}
	@Override
	void loadGroups() {
		refresh();
	}
	/**
	 * Reloads the saved playlists into MyApplication and shows them with their song counts.
	 */
	public void refresh() {
		// Reloaded before copying, so groupslist and childslist reflect what is saved now.
		myApplication.LoadMyPlaylist();
		grouplist.clear();
		groupcountlist.clear();
		grouplist.addAll(myApplication.groupslist);
		for (int i = 0; i < myApplication.childslist.size(); i++) {
			groupcountlist.add(myApplication.childslist.get(i).size());
		}
		myPlaylistsAdapter.notifyDataSetChanged();
	}
}
