/*
 * Shows search results as rows with the track name and singer, read from musiclist by position,
 * with row views recycled through a ViewHolder tag.
 */
package com.valletra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import audio.mp3.mp3player.R;

import com.valletra.bean.Music;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater mInflater;
	/**
	 * Count and row contents both come from this list, so changing it needs notifyDataSetChanged
	 * before the list shows the change.
	 */
	List<Music> musiclist;

	static class ViewHolder {
		public TextView item_search_musicname;
		public TextView item_search_singer;
	}

	public SearchAdapter(Context context, List<Music> musiclist) {
		this.musiclist = musiclist;
		this.context = context;
		mInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return musiclist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index rather than the Music.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up children only when no view is offered for reuse.
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.item_search_listview, null);
			holder = new ViewHolder();
			holder.item_search_musicname = (TextView) convertView
					.findViewById(R.id.item_search_musicname);
			holder.item_search_singer = (TextView) convertView
					.findViewById(R.id.item_search_singer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Music music = musiclist.get(position);
		holder.item_search_musicname.setText(""+ music.getName());
		// The empty-string prefix shows a null singer as the text "null" instead of failing.
		holder.item_search_singer.setText("" + music.getSinger());

		return convertView;
	}
}
