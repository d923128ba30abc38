/*
 * Albums page of the all-music pager, built on GroupListFragment. loadGroups groups the songs by
 * album id with counts and cover paths. A tap on an album fills the inherited musiclist and
 * musicAdapterObjectlist with that album's songs, then openGroup shows them under the album name.
 * setListView keeps in a static flag whether the song list is showing.
 */
package com.valletra.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import audio.mp3.mp3player.R;

import com.valletra.adapter.FragmentAblumsAdapter;
import com.valletra.bean.Ablums;
import com.valletra.bean.Music;
import com.valletra.common.Common;

import java.util.ArrayList;
import java.util.List;

/**
 * Albums of the local songs; tapping one lists its songs in the same page.
 */
public class AblumsFragment extends GroupListFragment {
	public AblumsFragment() {}

	public static AblumsFragment ablumsfragment = null;
	/** 正在显示某张专辑的歌曲 **/
	public static boolean ablumsIsListview = false;
	ListView ablumsfragment_listview;
	FragmentAblumsAdapter ablumsAdapter;
	List<Ablums> ablumslist = new ArrayList<Ablums>();
	/** 专辑封面路径，与ablumslist同下标 **/
	List<String> ablumspath = new ArrayList<String>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_grouplist, container, false);
		// Static reference to the live instance, set again each time the view is created.
		ablumsfragment = this;
		ablumsfragment_listview = (ListView) view.findViewById(R.id.grouplist_listview);
		initChilds(ablumsfragment_listview, (ListView) view.findViewById(R.id.grouplist_childs_listview));
		ablumsAdapter = new FragmentAblumsAdapter(getActivity(), ablumslist, ablumspath);
		ablumsfragment_listview.setAdapter(ablumsAdapter);
		ablumsfragment_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/* 专辑的点击事件 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Ablums ablums = ablumslist.get(position);
				musiclist.clear();
				for (int i = 0; i < myApplication.musiclist.size(); i++) {
					Music music = myApplication.musiclist.get(i);
					// Songs are matched on album id, not name, so two albums with the same name
					// stay apart; they keep the order of myApplication.musiclist.
					if (music.getAblumsid() == ablums.getAblumsId()) {
						musiclist.add(music);
					}
				}
				musicAdapterObjectlist.clear();
				// One fresh adapter object per song, so the two lists keep the same length.
				musicAdapterObjectlist.addAll(Common.returnAdapterMore(musiclist));
				openGroup(ablums.getAblumsName());
			}
		});
		return view;
	}
	@Override
	void setListView(boolean isListView) {
		ablumsIsListview = isListView;
	}
	/**
	 * One Ablums per distinct album id of myApplication.musiclist, in the order first met. Name and
	 * singer come from the album's first song; the cover path from Common.getAlbumArt.
	 */
	@Override
	void loadGroups() {
		ablumslist.clear();
		ablumspath.clear();
		List<Integer> ablumsidlist = new ArrayList<Integer>();
		for (int i = 0; i < myApplication.musiclist.size(); i++) {
			Music music = myApplication.musiclist.get(i);
			// ablumsidlist and ablumslist grow together, so an id's index in one is its album's
			// index in the other.
			int index = ablumsidlist.indexOf(music.getAblumsid());
			if (index == -1) {
				ablumsidlist.add(music.getAblumsid());
				Ablums ablums = new Ablums();
				ablums.setAblumsId(music.getAblumsid());
				ablums.setAblumsName(music.getAblums());
				ablums.setSinger(music.getSinger());
				// Counts start at 1 and rise for each later song; for example, three songs with
				// album id 7 give one entry with count 3.
				ablums.setMusicCount(1);
				// One media library query per new album, not per song.
				String picture = Common.getAlbumArt(getActivity(), music.getAblumsid());
				ablums.setAblumsPicture(picture);
				ablumslist.add(ablums);
				ablumspath.add(picture);
			} else {
				Ablums ablums = ablumslist.get(index);
				ablums.setMusicCount(ablums.getMusicCount() + 1);
			}
		}
		ablumsAdapter.notifyDataSetChanged();
	}
}
