/*
 * The favourite songs are read back from shared preferences on every refresh, and SongListFragment
 * handles the list, the taps and the reloading.
 */
package com.valletra.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valletra.bean.Music;
import com.valletra.common.SharePreferenceManage;

import java.util.List;

/**
 * The songs marked as my love.
 */
public class MyLoveFragment extends SongListFragment {
	public static MyLoveFragment myLoveFragment = null;
	public MyLoveFragment() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Each newly created view overwrites the static reference.
		myLoveFragment = this;
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	List<Music> loadSongs() {
		return SharePreferenceManage.Load_mylovelist(myApplication);
	}
}
