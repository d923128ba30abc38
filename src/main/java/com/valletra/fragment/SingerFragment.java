package com.valletra.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import audio.mp3.mp3player.R;

import com.valletra.activity.MainActivity;
import com.valletra.adapter.FragmentMusicListAdapter;
import com.valletra.adapter.FragmentSingerAdapter;
import com.valletra.application.MyApplication;
import com.valletra.bean.Music;
import com.valletra.bean.MusicAdapterObject;
import com.valletra.bean.Singer;
import com.valletra.common.Common;
import com.valletra.view.MyViewpager;

import java.util.ArrayList;
import java.util.List;

/**
 * Singers of the local songs; tapping one lists that singer's songs in the same page.
 */
public class SingerFragment extends Fragment {
	public SingerFragment() {}

	MyApplication myApplication;
	public static SingerFragment singerfragment = null;
	/** 正在显示某个歌手的歌曲 **/
	public static boolean singerIsListView = false;
	ListView singerfragment_listview;
	ListView singerfragment_childs_listview;
	FragmentSingerAdapter singerAdapter;
	FragmentMusicListAdapter fragmentMusicListAdapter;
	List<Singer> singerlist = new ArrayList<Singer>();
	List<Music> musiclist = new ArrayList<Music>();
	List<MusicAdapterObject> musicAdapterObjectlist = new ArrayList<MusicAdapterObject>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_grouplist, container, false);
		myApplication = MyApplication.getInstance();
		singerfragment = this;
		singerfragment_listview = (ListView) view.findViewById(R.id.grouplist_listview);
		singerfragment_childs_listview = (ListView) view.findViewById(R.id.grouplist_childs_listview);
		fragmentMusicListAdapter = new FragmentMusicListAdapter(getActivity(), musiclist, musicAdapterObjectlist, singerfragment_childs_listview);
		singerfragment_childs_listview.setAdapter(fragmentMusicListAdapter);
		singerAdapter = new FragmentSingerAdapter(getActivity(), singerlist);
		singerfragment_listview.setAdapter(singerAdapter);
		singerfragment_childs_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				myApplication.StartOnLongClickActivity(getActivity(), musiclist, Common.returnAdapterMore(musiclist));
				return true;
			}
		});
		singerfragment_childs_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				myApplication.listplaymusic(musiclist, position, fragmentMusicListAdapter, getActivity(), view);
			}
		});
		singerfragment_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/* 歌手的点击事件 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// While a singer is open, the back arrow returns to the singers.
				MainActivity.mainActivity.base_back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backToSingers();
					}
				});
				MyViewpager.isCanScroll = false;
				AllMusicFragment.tabscrollview_Relativelayout.setVisibility(View.GONE);
				singerIsListView = true;
				singerfragment_listview.setVisibility(View.GONE);
				singerfragment_childs_listview.setVisibility(View.VISIBLE);
				String singername = singerlist.get(position).getSinger();
				MainActivity.mainActivity.TextView_base_title.setText("" + singername);
				musiclist.clear();
				for (int i = 0; i < myApplication.musiclist.size(); i++) {
					Music music = myApplication.musiclist.get(i);
					if (TextUtils.equals(singername, music.getSinger())) {
						musiclist.add(music);
					}
				}
				musicAdapterObjectlist.clear();
				musicAdapterObjectlist.addAll(Common.returnAdapterMore(musiclist));
				fragmentMusicListAdapter.notifyDataSetChanged();
				singerfragment_childs_listview.setSelection(0);
			}
		});
		myApplication.getBroadcardMessage(getActivity(), fragmentMusicListAdapter);
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		if (singerfragment_listview != null) {
			loadSingers();
		}
	}
	/**
	 * One Singer per distinct singer of myApplication.musiclist, in the order first met, with the
	 * number of its songs.
	 */
	private void loadSingers() {
		singerlist.clear();
		List<String> singernamelist = new ArrayList<String>();
		for (int i = 0; i < myApplication.musiclist.size(); i++) {
			Music music = myApplication.musiclist.get(i);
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
	/** 回到歌手列表 **/
	private void backToSingers() {
		singerIsListView = false;
		MainActivity.mainActivity.TextView_base_title.setText(getResources().getString(R.string.allmusic));
		AllMusicFragment.tabscrollview_Relativelayout.setVisibility(View.VISIBLE);
		singerfragment_listview.setVisibility(View.VISIBLE);
		singerfragment_childs_listview.setVisibility(View.GONE);
		musiclist.clear();
		musicAdapterObjectlist.clear();
		fragmentMusicListAdapter.notifyDataSetChanged();
		// Songs may have been deleted from the open list, so the counts are rebuilt.
		loadSingers();
		// Restores the arrow's default action and lets the pager scroll again.
		MainActivity.mainActivity.base_icon_back();
	}
	public void onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToSingers();
		}
	}
}
