/*
 * Lists playlist names in a popup, one text row per string in groupnamelist, with the row views
 * recycled through a ViewHolder tag.
 */
package com.valletra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import audio.mp3.mp3player.R;

import java.util.List;

public class PopupwindowAddplaylistAdapter extends BaseAdapter{


	Context context;

	private LayoutInflater mInflater;
	static class ViewHolder {
		public TextView item_addplaylist_textview;
		
	}

	/**
	 * Row count and text both come from this list, so changes to it show after
	 * notifyDataSetChanged.
	 */
	List<String> groupnamelist;
	
	public PopupwindowAddplaylistAdapter(Context context,List<String> groupnamelist) {
		this.groupnamelist=groupnamelist;
		this.context=context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return groupnamelist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index rather than the name string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a row with no view to reuse is inflated and tagged with its holder.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_popupwindow_addplaylist_listview, null);
			holder = new ViewHolder();
			holder.item_addplaylist_textview = (TextView) convertView
					.findViewById(R.id.item_addplaylist_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The empty-string prefix turns a null name into the text "null" instead of failing.
		holder.item_addplaylist_textview.setText(""
				+ groupnamelist.get(position));
		return convertView;
	}
}
