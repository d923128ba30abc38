package com.valletra.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import audio.mp3.mp3player.R;

import com.valletra.activity.MainActivity;
import com.valletra.adapter.FragmentAblumsAdapter;
import com.valletra.adapter.FragmentMusicListAdapter;
import com.valletra.application.MyApplication;
import com.valletra.bean.Ablums;
import com.valletra.bean.Music;
import com.valletra.bean.MusicAdapterObject;
import com.valletra.common.Common;
import com.valletra.view.MyViewpager;

import java.util.ArrayList;
import java.util.List;

/**
 * Albums of the local songs; tapping one lists its songs in the same page.
 */
public class AblumsFragment extends Fragment {
	public AblumsFragment() {}

	MyApplication myApplication;
	public static AblumsFragment ablumsfragment = null;
	/** 正在显示某张专辑的歌曲 **/
	public static boolean ablumsIsListview = false;
	ListView ablumsfragment_listview;
	ListView ablumsfragment_childs_listview;
	FragmentAblumsAdapter ablumsAdapter;
	FragmentMusicListAdapter fragmentMusicListAdapter;
	List<Ablums> ablumslist = new ArrayList<Ablums>();
	/** 专辑封面路径，与ablumslist同下标 **/
	List<String> ablumspath = new ArrayList<String>();
	List<Music> musiclist = new ArrayList<Music>();
	List<MusicAdapterObject> musicAdapterObjectlist = new ArrayList<MusicAdapterObject>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_grouplist, container, false);
		myApplication = MyApplication.getInstance();
		ablumsfragment = this;
		ablumsfragment_listview = (ListView) view.findViewById(R.id.grouplist_listview);
		ablumsfragment_childs_listview = (ListView) view.findViewById(R.id.grouplist_childs_listview);
		fragmentMusicListAdapter = new FragmentMusicListAdapter(getActivity(), musiclist, musicAdapterObjectlist, ablumsfragment_childs_listview);
		ablumsfragment_childs_listview.setAdapter(fragmentMusicListAdapter);
		ablumsAdapter = new FragmentAblumsAdapter(getActivity(), ablumslist, ablumspath);
		ablumsfragment_listview.setAdapter(ablumsAdapter);
		ablumsfragment_childs_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				myApplication.StartOnLongClickActivity(getActivity(), musiclist, Common.returnAdapterMore(musiclist));
				return true;
			}
		});
		ablumsfragment_childs_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				myApplication.listplaymusic(musiclist, position, fragmentMusicListAdapter, getActivity(), view);
			}
		});
		ablumsfragment_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/* 专辑的点击事件 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// While an album is open, the back arrow returns to the albums.
				MainActivity.mainActivity.base_back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backToAblums();
					}
				});
				MyViewpager.isCanScroll = false;
				AllMusicFragment.tabscrollview_Relativelayout.setVisibility(View.GONE);
				ablumsIsListview = true;
				ablumsfragment_listview.setVisibility(View.GONE);
				ablumsfragment_childs_listview.setVisibility(View.VISIBLE);
				Ablums ablums = ablumslist.get(position);
				MainActivity.mainActivity.TextView_base_title.setText("" + ablums.getAblumsName());
				musiclist.clear();
				for (int i = 0; i < myApplication.musiclist.size(); i++) {
					Music music = myApplication.musiclist.get(i);
					if (music.getAblumsid() == ablums.getAblumsId()) {
						musiclist.add(music);
					}
				}
				musicAdapterObjectlist.clear();
				musicAdapterObjectlist.addAll(Common.returnAdapterMore(musiclist));
				fragmentMusicListAdapter.notifyDataSetChanged();
				ablumsfragment_childs_listview.setSelection(0);
			}
		});
		myApplication.getBroadcardMessage(getActivity(), fragmentMusicListAdapter);
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		if (ablumsfragment_listview != null) {
			loadAblums();
		}
	}
	/**
	 * One Ablums per distinct album id of myApplication.musiclist, in the order first met. Name and
	 * singer come from the album's first song; the cover path from Common.getAlbumArt.
	 */
	private void loadAblums() {
		ablumslist.clear();
		ablumspath.clear();
		List<Integer> ablumsidlist = new ArrayList<Integer>();
		for (int i = 0; i < myApplication.musiclist.size(); i++) {
			Music music = myApplication.musiclist.get(i);
			int index = ablumsidlist.indexOf(music.getAblumsid());
			if (index == -1) {
				ablumsidlist.add(music.getAblumsid());
				Ablums ablums = new Ablums();
				ablums.setAblumsId(music.getAblumsid());
				ablums.setAblumsName(music.getAblums());
				ablums.setSinger(music.getSinger());
				ablums.setMusicCount(1);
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
	/** 回到专辑列表 **/
	private void backToAblums() {
		ablumsIsListview = false;
		MainActivity.mainActivity.TextView_base_title.setText(getResources().getString(R.string.allmusic));
		AllMusicFragment.tabscrollview_Relativelayout.setVisibility(View.VISIBLE);
		ablumsfragment_listview.setVisibility(View.VISIBLE);
		ablumsfragment_childs_listview.setVisibility(View.GONE);
		musiclist.clear();
		musicAdapterObjectlist.clear();
		fragmentMusicListAdapter.notifyDataSetChanged();
		// Songs may have been deleted from the open list, so the albums are rebuilt.
		loadAblums();
		// Restores the arrow's default action and lets the pager scroll again.
		MainActivity.mainActivity.base_icon_back();
	}
	public void onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToAblums();
		}
	}
}
