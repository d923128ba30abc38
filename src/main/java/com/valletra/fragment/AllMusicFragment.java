/*
 * Hosts the five library pages in a MyViewpager under a row of tabs. Tapping a tab switches the
 * page; a page change stores the position in the static viewposition and recolours the tabs. The
 * static position outlives a hidden or recreated view, so onCreateView and onHiddenChanged both
 * jump back to it without animation. Pages come from a FragmentPagerAdapter on the child fragment
 * manager, which calls getItem only for a page that has no fragment yet.
 */
package com.valletra.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audio.mp3.mp3player.R;

import com.valletra.view.MyViewpager;

import java.util.ArrayList;
import java.util.List;

/**
 * All music: a tab strip over five pages. 0 songs, 1 singers, 2 albums, 3 my playlists, 4
 * folders; MainActivity.onKeyDown reads viewposition in this order.
 */
public class AllMusicFragment extends Fragment {
	/** 标签栏，子列表打开时隐藏 **/
	public static View tabscrollview_Relativelayout;
	/** 每次显示时切换到的页，随用户翻页更新 **/
	public static int viewposition = 0;
	MyViewpager allmusic_viewpager;
	List<TextView> tablist = new ArrayList<TextView>();
	public AllMusicFragment() {}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_allmusic, container, false);
		tabscrollview_Relativelayout = view.findViewById(R.id.allmusic_tabscrollview_relativelayout);
		allmusic_viewpager = (MyViewpager) view.findViewById(R.id.allmusic_viewpager);
		// Cleared because the view can be created again while this instance and its tablist
		// remain; without it, old tabs would stay first and shift every index.
		tablist.clear();
		tablist.add((TextView) view.findViewById(R.id.allmusic_tab_music));
		tablist.add((TextView) view.findViewById(R.id.allmusic_tab_singer));
		tablist.add((TextView) view.findViewById(R.id.allmusic_tab_ablums));
		tablist.add((TextView) view.findViewById(R.id.allmusic_tab_myplaylists));
		tablist.add((TextView) view.findViewById(R.id.allmusic_tab_file));
		for (int i = 0; i < tablist.size(); i++) {
			// A final copy for the listener; each tab opens the page at its own index, so the tab
			// order must follow getItem.
			final int position = i;
			tablist.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					allmusic_viewpager.setCurrentItem(position);
				}
			});
		}
		allmusic_viewpager.setAdapter(new AllMusicPagerAdapter());
		allmusic_viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				viewposition = position;
				setTabColor(position);
			}
		});
		// false jumps straight to the page; setTabColor is called directly because onPageSelected
		// may not fire here.
		allmusic_viewpager.setCurrentItem(viewposition, false);
		setTabColor(viewposition);
		return view;
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// MainFragment sets viewposition just before showing this fragment.
		if (!hidden) {
			allmusic_viewpager.setCurrentItem(viewposition, false);
			setTabColor(viewposition);
		}
	}
	/** 选中的标签换颜色 **/
	private void setTabColor(int position) {
		for (int i = 0; i < tablist.size(); i++) {
			if (i == position) {
				// Only the tab at position gets the selected colour; all others are reset, so
				// exactly one tab is highlighted.
				tablist.get(i).setTextColor(getResources().getColor(R.color.browse_tab_select));
			} else {
				tablist.get(i).setTextColor(getResources().getColor(R.color.browse_tab_normal));
			}
		}
	}

	class AllMusicPagerAdapter extends FragmentPagerAdapter {
		public AllMusicPagerAdapter() {
			// The child fragment manager keeps the pages nested inside this fragment.
			super(getChildFragmentManager());
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				return new MusicListFragment();
			case 1:
				return new SingerFragment();
			case 2:
				return new AblumsFragment();
			case 3:
				return new MyPlaylistsFragment();
			default:
				// Every position other than 0 to 3 gives FileFragment; getCount limits positions
				// to 0 to 4.
				return new FileFragment();
			}
		}

		@Override
		public int getCount() {
			// Matches the five tabs.
			return 5;
		}
	}
}
