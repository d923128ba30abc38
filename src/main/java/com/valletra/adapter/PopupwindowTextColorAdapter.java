/*
 * Fills a grid of text color choices in a popup, each cell showing a color name, a swatch painted
 * with that color and a mark when chosen. Cell i reads colorname[i], colorvalues[i] and
 * IsSelect.get(i), and the count comes from colorvalues.length, so the other two must be at least
 * as long. Whoever owns IsSelect sets the marks and calls notifyDataSetChanged.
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

import java.util.List;

public class PopupwindowTextColorAdapter extends BaseAdapter {

	Context context;
	private LayoutInflater mInflater;
	/**
	 * Holds color resource ids, not ARGB values; getView resolves each through
	 * getResources().getColor.
	 */
	Integer[] colorvalues;
	String[] colorname;
	List<Boolean> IsSelect;

	public PopupwindowTextColorAdapter(Context context, String[] colorname,Integer[] colorvalues, List<Boolean> IsSelect) {
		this.colorname=colorname;
		this.colorvalues = colorvalues;
		this.IsSelect = IsSelect;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return colorvalues.length;
	}

	@Override
	public Object getItem(int position) {
		// Gives the position back, not the color.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A reused cell keeps its holder in the tag, so only fresh cells are inflated and looked
		// up.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_popupwindow_textcolor_gridview, null);
			holder = new ViewHolder();
			holder.item_popupwindow_textcolor_select = (ImageView) convertView
					.findViewById(R.id.item_popupwindow_textcolor_select);
			holder.item_popupwindow_textcolor_textview = (TextView) convertView
					.findViewById(R.id.item_popupwindow_textcolor_textview);
			holder.item_popupwindow_textcolor_background=(TextView) convertView
					.findViewById(R.id.item_popupwindow_textcolor_background);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.item_popupwindow_textcolor_textview.setText(colorname[position]);
		// Paints the swatch from the resource id at this index; an id that is not a color resource
		// throws Resources.NotFoundException.
		holder.item_popupwindow_textcolor_background.setBackgroundColor(context.getResources().getColor(colorvalues[position]));
		boolean Isselect = IsSelect.get(position);
		// GONE also removes the mark's layout space; both branches run so a reused cell drops a
		// stale mark.
		if (Isselect) {
			holder.item_popupwindow_textcolor_select.setVisibility(View.VISIBLE);
		} else {
			holder.item_popupwindow_textcolor_select.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class ViewHolder {
		public TextView item_popupwindow_textcolor_textview;
		public TextView item_popupwindow_textcolor_background;
		public ImageView item_popupwindow_textcolor_select;
	}
}
