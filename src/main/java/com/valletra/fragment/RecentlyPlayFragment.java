/*
 * Shows the saved play history with the most recent song at the top.
 */
package com.valletra.fragment;

import com.valletra.bean.Music;
import com.valletra.common.SharePreferenceManage;

import java.util.Collections;
import java.util.List;

/**
 * The songs played lately, the last played first.
 */
public class RecentlyPlayFragment extends SongListFragment {
	public RecentlyPlayFragment() {}

	/**
	 * Songs are saved as they play, so the saved list is reversed to put the newest first.
	 */
	@Override
	List<Music> loadSongs() {
		List<Music> list = SharePreferenceManage.Load_recentlyplaylist(myApplication);
		// Reversed in place on the loaded list, turning oldest-first into newest-first.
		Collections.reverse(list);
		return list;
	}
}
