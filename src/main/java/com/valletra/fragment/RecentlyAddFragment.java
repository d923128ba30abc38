/*
 * Orders a copy of the local songs by mkdietime, largest first, for SongListFragment to show.
 */
package com.valletra.fragment;

import com.valletra.bean.Music;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The local songs, the newest file first.
 */
public class RecentlyAddFragment extends SongListFragment {
	public RecentlyAddFragment() {}

	/**
	 * A copy of the local songs ordered by mkdietime, the newest first.
	 */
	@Override
	List<Music> loadSongs() {
		// A copy, so sorting never reorders MyApplication's own list.
		List<Music> list = new ArrayList<Music>(myApplication.musiclist);
		Collections.sort(list, new Comparator<Music>() {
			@Override
			public int compare(Music musicA, Music musicB) {
				// Larger mkdietime sorts first, e.g. 200 before 100; ties keep their order because
				// Collections.sort is stable.
				if (musicA.getMkdietime() < musicB.getMkdietime()) {
					return 1;
				}
				if (musicA.getMkdietime() > musicB.getMkdietime()) {
					return -1;
				}
				return 0;
			}
		});
		return list;
	}
}
