/*
 * Fills a grid of skin previews, one cell per drawable resource id, and marks which skin is in
 * use. Each cell gets its preview image plus either the selected background with the "useing" text
 * or the unselected background with the "nowuse" text. The choice comes from the boolean at the
 * same index in IsSelect. Both labels are read once in the constructor.
 */
package com.valletra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import audio.mp3.mp3player.R;

import java.util.List;

public class ChangeskinAdapter extends BaseAdapter {

	Context context;
	private LayoutInflater mInflater;
	/**
	 * Drawable resource ids; the array length sets the cell count.
	 */
	Integer[] mainlayout;
	/**
	 * Parallel to mainlayout. It must have at least as many entries, or getView throws for the
	 * missing positions.
	 */
	List<Boolean>IsSelect;
	String nowuse,useing;
	public ChangeskinAdapter(Context context,Integer[] mainlayout,List<Boolean>IsSelect) {
		this.mainlayout = mainlayout;
		this.IsSelect = IsSelect;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		nowuse = context.getString(R.string.nowuse);
		useing = context.getString(R.string.useing);
	}
	/**
	 * 返回数据的个数
	 */
	public int getCount() {
		return mainlayout.length;
	}

	/**
	 * 返回数据是第几个的
	 */
	public Object getItem(int position) {
		// Returns the position itself, not the resource id.
		return position;
	}

	/**
	 * 返回数据的位置
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 返回数据Item
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_changeskin_gridview, null);
			viewHolder = new ViewHolder();
			viewHolder.item_change_selecttext = (TextView) convertView
					.findViewById(R.id.item_change_selecttext);
			viewHolder.item_changeskin_cently = (ImageView) convertView
					.findViewById(R.id.item_changeskin_cently);
			viewHolder.item_changeskin_select = (LinearLayout) convertView.findViewById(R.id.item_changeskin_select);
			convertView.setTag(viewHolder);// 保存ViewHolder对象
		} else {
			viewHolder = (ViewHolder) convertView.getTag();// 获取ViewHolder对象
		}
		// Set on every call, since a recycled cell still holds the image of its previous position.
		viewHolder.item_changeskin_cently.setImageDrawable(context.getResources().getDrawable(mainlayout[position]));
		boolean Isselect = IsSelect.get(position);
		// Both branches set the text and the background, so a recycled cell never keeps the other
		// state.
		if(Isselect){
			viewHolder.item_changeskin_select.setBackgroundResource(R.drawable.changeskin_select);
			viewHolder.item_change_selecttext.setText(useing);
		}else{
			viewHolder.item_change_selecttext.setText(nowuse);
			viewHolder.item_changeskin_select.setBackgroundResource(R.drawable.changeskin_noselect);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView item_change_selecttext;
		public ImageView item_changeskin_cently;
		public LinearLayout item_changeskin_select;
	}
}
