/*
 * Groups the local songs by singer name and shows each singer with a song count. loadGroups counts
 * songs per distinct name. A singer tap filters MyApplication.musiclist by that name into
 * musiclist, builds row states and hands over to openGroup.
 */
package com.valletra.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import audio.mp3.mp3player.R;

import com.valletra.adapter.FragmentSingerAdapter;
import com.valletra.bean.Music;
import com.valletra.bean.Singer;
import com.valletra.common.Common;

import java.util.ArrayList;
import java.util.List;

/**
 * Singers of the local songs; tapping one lists that singer's songs in the same page.
 */
public class SingerFragment extends GroupListFragment {
	public SingerFragment() {}

	public static SingerFragment singerfragment = null;
	/** 正在显示某个歌手的歌曲 **/
	public static boolean singerIsListView = false;
	ListView singerfragment_listview;
	FragmentSingerAdapter singerAdapter;
	List<Singer> singerlist = new ArrayList<Singer>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_grouplist, container, false);
		singerfragment = this;
		singerfragment_listview = (ListView) view.findViewById(R.id.grouplist_listview);
		initChilds(singerfragment_listview, (ListView) view.findViewById(R.id.grouplist_childs_listview));
		singerAdapter = new FragmentSingerAdapter(getActivity(), singerlist);
		singerfragment_listview.setAdapter(singerAdapter);
		singerfragment_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/* 歌手的点击事件 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The name is taken from the tapped Singer, whose index matches the adapter row.
				String singername = singerlist.get(position).getSinger();
				musiclist.clear();
				for (int i = 0; i < myApplication.musiclist.size(); i++) {
					Music music = myApplication.musiclist.get(i);
					// TextUtils.equals also matches two null names, so songs without a singer form
					// their own group.
					if (TextUtils.equals(singername, music.getSinger())) {
						musiclist.add(music);
					}
				}
				musicAdapterObjectlist.clear();
				// Row states are built only after the filter, so they line up one-to-one with
				// musiclist.
				musicAdapterObjectlist.addAll(Common.returnAdapterMore(musiclist));
				openGroup(singername);
			}
		});
		return view;
	}
	@Override
	void setListView(boolean isListView) {
		singerIsListView = isListView;
	}
	/**
	 * One Singer per distinct singer of myApplication.musiclist, in the order first met, with the
	 * number of its songs.
	 */
	@Override
	void loadGroups() {
		singerlist.clear();
		// Kept index-aligned with singerlist, so indexOf on a name finds that singer's entry.
		List<String> singernamelist = new ArrayList<String>();
		for (int i = 0; i < myApplication.musiclist.size(); i++) {
			Music music = myApplication.musiclist.get(i);
			// Songs by A, B, A give A with 2 and B with 1, in that order.
			int index = singernamelist.indexOf(music.getSinger());
			if (index == -1) {
				singernamelist.add(music.getSinger());
				Singer singer = new Singer();
				singer.setSinger(music.getSinger());
				singer.setMusiccount(1);
				singerlist.add(singer);
			} else {
				Singer singer = singerlist.get(index);
				singer.setMusiccount(singer.getMusiccount() + 1);
			}
		}
		singerAdapter.notifyDataSetChanged();
	}
}
