/*
 * Renders each row of a multi-select track list as an index, the track name and a selected or
 * unselected image. Selection state lives in the parallel isSelectlist, read by the same index as
 * musiclist. The adapter never changes that state; whoever owns the two lists toggles entries and
 * calls notifyDataSetChanged to redraw.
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

import com.valletra.bean.Music;

import java.util.List;

public class OnLongClickMusicManageAdapter extends BaseAdapter{
	Context context;
	private LayoutInflater mInflater;
	List<Music> musiclist;
	/**
	 * Parallel to musiclist by index; since getCount uses musiclist's size, this list must be at
	 * least as long.
	 */
	List<Boolean> isSelectlist;
	static class ViewHolder {
		public TextView item_onlongclickmusicmanage_musicposition;
		public TextView item_onlongclickmusicmanage_musicname;
		public ImageView item_onlongclickmusicmanage_isselect;
	}
	
	public OnLongClickMusicManageAdapter(Context context,List<Music> musicList,List<Boolean> isSelectlist) {
		this.context=context;
		this.musiclist=musicList;
		this.mInflater = LayoutInflater.from(context);
		this.isSelectlist=isSelectlist;
	}

	@Override
	public int getCount() {
		return musiclist.size();
	}

	@Override
	public Object getItem(int position) {
		// Hands back the position rather than the Music object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and tags a new row only when there is no view to reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_onlongclickmusicmanage_listview, null);
			holder = new ViewHolder();
			holder.item_onlongclickmusicmanage_musicposition = (TextView) convertView
					.findViewById(R.id.item_onlongclickmusicmanage_musicposition);
			holder.item_onlongclickmusicmanage_musicname = (TextView) convertView
					.findViewById(R.id.item_onlongclickmusicmanage_musicname);
			holder.item_onlongclickmusicmanage_isselect= (ImageView) convertView
					.findViewById(R.id.item_onlongclickmusicmanage_isselect);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Music music = musiclist.get(position);
		
		// Shows the raw zero-based position, so the first row reads "0".
		holder.item_onlongclickmusicmanage_musicposition.setText("" + position);
		holder.item_onlongclickmusicmanage_musicname.setText("" + music.getName());
		// Unboxes the Boolean, so a null entry throws; both branches set an image because reused
		// rows keep their last one.
		if(isSelectlist.get(position)) {
			holder.item_onlongclickmusicmanage_isselect.setImageResource(R.drawable.onlongclick_isselect_true0);
		}else {
			holder.item_onlongclickmusicmanage_isselect.setImageResource(R.drawable.onlongclick_isselect_false0);
		}
		return convertView;
	}
}
