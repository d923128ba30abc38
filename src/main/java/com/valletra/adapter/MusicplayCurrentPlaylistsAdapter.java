/*
 * Drives the current-playlist list on the playback screen and works the same way as the main
 * screen's playlist adapter but inflates a different row layout. Each row shows a one-based number
 * and the track name, and the name is red when the track's id equals that of MyApplication's
 * current music. The delete icon removes that index from the application's currentlist, then the
 * list redraws from this adapter's currentlist.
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

public class MusicplayCurrentPlaylistsAdapter extends BaseAdapter{
	Context context;
	private LayoutInflater mInflater;
	List<Music> currentlist;
	int musicposition;
	/**
	 * Holds the row's child views so a reused row needs no new lookups.
	 */
	static class ViewHolder {
		public TextView item_fragmentcurrentplaylist_musicposition;
		public TextView item_fragmentcurrentplaylist_musicname;
		public ImageView item_fragmentcurrentplaylist_drag;
		public ImageView item_fragmentcurrentplaylist_delete;
	}
	MyApplication myApplication;
	public MusicplayCurrentPlaylistsAdapter(Context context,List<Music> musicList, int musicposition) {
		this.context=context;
		this.mInflater = LayoutInflater.from(context);
		this.currentlist=musicList;
		this.musicposition=musicposition;
		myApplication=MyApplication.getInstance();
	}

	@Override
	public int getCount() {
		return currentlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Gives back the index itself, not the Music at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and tagged with its holder; a reused row returns its holder
		// through getTag.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_music_currentplaylists_listview, null);
			holder = new ViewHolder();
			holder.item_fragmentcurrentplaylist_musicposition = (TextView) convertView
					.findViewById(R.id.item_fragmentcurrentplaylist_musicposition);
			holder.item_fragmentcurrentplaylist_musicname = (TextView) convertView
					.findViewById(R.id.item_fragmentcurrentplaylist_musicname);
			holder.item_fragmentcurrentplaylist_drag= (ImageView) convertView
					.findViewById(R.id.item_fragmentcurrentplaylist_drag);
			holder.item_fragmentcurrentplaylist_delete= (ImageView) convertView
					.findViewById(R.id.item_fragmentcurrentplaylist_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Music music = currentlist.get(position);
		// Replaced on each bind so a reused row deletes its current position and not the one it
		// showed before. With three tracks, tapping delete on row 0 removes the first and the
		// redraw numbers the remaining two as 1 and 2.
		holder.item_fragmentcurrentplaylist_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myApplication.currentlist.remove(position);
				notifyDataSetChanged();
			}
		});
		// Adds one to the zero-based position, and the empty-string prefix keeps setText from
		// reading the int as a resource id.
		holder.item_fragmentcurrentplaylist_musicposition.setText("" + (position+1));
		holder.item_fragmentcurrentplaylist_musicname.setText("" + music.getName());
		
		
		// Marks the playing track in red and resets every other row to the other color, which
		// recycled rows need; fails if myApplication.music is null.
		if(myApplication.music.getMyid()==currentlist.get(position).getMyid())
			holder.item_fragmentcurrentplaylist_musicname.setTextColor(context.getResources().getColor(R.color.itemmusiclist_textcolor_red));
		else
			holder.item_fragmentcurrentplaylist_musicname.setTextColor(context.getResources().getColor(R.color.allwhile));
		
		return convertView;
	}
	
	
}
