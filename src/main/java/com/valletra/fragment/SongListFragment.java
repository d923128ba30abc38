/*
 * Base for pages that show one flat song list. onCreateView wires the ListView to the adapter with
 * musiclist and musicAdapterObjectlist, sets tap-to-play and long-press-to-manage, then calls
 * refresh. refresh asks the subclass's loadSongs for the songs and rebuilds the row states. It
 * runs again whenever the fragment is shown after being hidden.
 */
package com.valletra.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import audio.mp3.mp3player.R;

import com.valletra.adapter.FragmentMusicListAdapter;
import com.valletra.application.MyApplication;
import com.valletra.bean.Music;
import com.valletra.bean.MusicAdapterObject;
import com.valletra.common.Common;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain song list (my love, recently added, recently played): a tap plays, a long press opens
 * the manager, and the list is loaded again each time it is shown.
 */
public abstract class SongListFragment extends Fragment {
	MyApplication myApplication;
	ListView songlist_listview;
	FragmentMusicListAdapter fragmentMusicListAdapter;
	/**
	 * The adapter holds this list object, so refresh refills it rather than replacing it.
	 */
	List<Music> musiclist = new ArrayList<Music>();
	List<MusicAdapterObject> musicAdapterObjectlist = new ArrayList<MusicAdapterObject>();

	/**
	 * The songs to show, in the order shown.
	 */
	abstract List<Music> loadSongs();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_songlist, container, false);
		myApplication = MyApplication.getInstance();
		songlist_listview = (ListView) view.findViewById(R.id.songlist_listview);
		fragmentMusicListAdapter = new FragmentMusicListAdapter(getActivity(), musiclist, musicAdapterObjectlist, songlist_listview);
		songlist_listview.setAdapter(fragmentMusicListAdapter);
		songlist_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The long press ignores the row and opens the manager on the whole list.
				myApplication.StartOnLongClickActivity(getActivity(), musiclist, Common.returnAdapterMore(musiclist));
				return true;
			}
		});
		songlist_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				myApplication.listplaymusic(musiclist, position, fragmentMusicListAdapter, getActivity(), view);
			}
		});
		myApplication.getBroadcardMessage(getActivity(), fragmentMusicListAdapter);
		// The list is filled only after the adapter exists, since refresh notifies it.
		refresh();
		return view;
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Called with false when a hide/show transaction reveals the page; each reveal reloads the
		// songs.
		if (!hidden) {
			refresh();
		}
	}
	public void refresh() {
		musiclist.clear();
		musiclist.addAll(loadSongs());
		musicAdapterObjectlist.clear();
		// Row states are rebuilt after the songs so that both lists have the same length and
		// order.
		musicAdapterObjectlist.addAll(Common.returnAdapterMore(musiclist));
		fragmentMusicListAdapter.notifyDataSetChanged();
	}
}
