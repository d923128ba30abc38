/*
 * Feeds a list view with the current playlist: each row shows a one-based number, the track name,
 * and drag and delete icons, and the name turns red when its id matches the id of the music held
 * by the shared MyApplication instance. Row views are recycled through a ViewHolder stored as each
 * view's tag. A delete click removes that index from the application's currentlist and asks the
 * list to redraw, so the count and numbering come from this adapter's currentlist on the next
 * pass.
 */
package com.valletra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import audio.mp3.mp3player.R;

import com.valletra.application.MyApplication;
import com.valletra.bean.Music;

import java.util.List;

public class MainCurrentPlaylistsAdapter extends BaseAdapter{
	Context context;
	private LayoutInflater mInflater;
	int musicposition;
	List<Music> currentlist;
	/**
	 * Caches the row's four child views once per inflated row, so recycled rows skip the
	 * findViewById lookups.
	 */
	static class ViewHolder {
		public TextView item_fragmentcurrentplaylist_musicposition;
		public TextView item_fragmentcurrentplaylist_musicname;
		public ImageView item_fragmentcurrentplaylist_drag;
		public ImageView item_fragmentcurrentplaylist_delete;
	}
	MyApplication myApplication;
	
	public MainCurrentPlaylistsAdapter(Context context,List<Music> currentPlayLists, int musicposition) {
		this.context=context;
		this.musicposition=musicposition;
		this.mInflater = LayoutInflater.from(context);
		this.currentlist=currentPlayLists;
		myApplication=MyApplication.getInstance();
	}

	@Override
	public int getCount() {
		return currentlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed row index rather than the Music, so callers that need the track must
		// index the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A view is inflated only when none is offered for reuse; the holder set as its tag is
		// what the else branch reads back.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_main_currentplaylists_listview, null);
			holder = new ViewHolder();
			holder.item_fragmentcurrentplaylist_musicposition = (TextView) convertView
					.findViewById(R.id.item_fragmentcurrentplaylist_musicposition);
			holder.item_fragmentcurrentplaylist_musicname = (TextView) convertView
					.findViewById(R.id.item_fragmentcurrentplaylist_musicname);
			holder.item_fragmentcurrentplaylist_drag = (ImageView) convertView
					.findViewById(R.id.item_fragmentcurrentplaylist_drag);
			holder.item_fragmentcurrentplaylist_delete = (ImageView) convertView
					.findViewById(R.id.item_fragmentcurrentplaylist_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Music music = currentlist.get(position);
		// The listener is set again on every bind because a recycled row still holds the listener,
		// and the captured position, of its earlier row. Removing by index shifts later items up:
		// deleting index 1 of [A, B, C] leaves [A, C], and after the redraw C shows number 2.
		holder.item_fragmentcurrentplaylist_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myApplication.currentlist.remove(position);
				notifyDataSetChanged();
			}
		});
		// Numbers are one-based, so position 0 shows "1"; joining with an empty string makes a
		// string, so setText does not treat the int as a resource id.
		holder.item_fragmentcurrentplaylist_musicposition.setText("" +(position + 1) );
		holder.item_fragmentcurrentplaylist_musicname.setText("" +music.getName());
		
		
		// Both branches set a color because a recycled row keeps the color of its earlier row;
		// myApplication.music must be non-null here.
		if (myApplication.music.getMyid() == currentlist.get(position).getMyid())
			holder.item_fragmentcurrentplaylist_musicname.setTextColor(context.getResources().getColor(R.color.itemmusiclist_textcolor_red));
			else
				holder.item_fragmentcurrentplaylist_musicname.setTextColor(context.getResources().getColor(R.color.allwhile));

		return convertView;
	}
	
	
}
