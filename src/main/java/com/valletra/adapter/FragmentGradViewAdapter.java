/*
 * Fills a grid with one text cell per entry of a raw list, showing each entry's toString value.
 * getItem and getItemId both return the position, so callers look entries up in their own list.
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

public class FragmentGradViewAdapter extends BaseAdapter{

	Context context;
	private LayoutInflater mInflater;
	/**
	 * A raw List, so any element type works, since only toString is used for display.
	 */
	List modulename_list;
	
	public FragmentGradViewAdapter(Context context,List modulename_list){
		this.context = context;
		this.modulename_list = modulename_list;
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * 返回数据的个数
	 */
	public int getCount() {
		return modulename_list.size();
	}

	/**
	 * 返回数据是第几个的
	 */
	public Object getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.item_fragmentmain_gridview, null);
			viewHolder = new ViewHolder();
			viewHolder.item_fragment_gridview_textview = (TextView) convertView.findViewById(R.id.item_fragment_gridview_textview);
			
			convertView.setTag(viewHolder);// 保存ViewHolder对象
		} else {
			viewHolder = (ViewHolder) convertView.getTag();// 获取ViewHolder对象
		}
		// A null entry throws NullPointerException here, because toString is called on it
		// directly.
		viewHolder.item_fragment_gridview_textview.setText(modulename_list.get(position).toString());
		return convertView;
	}

	static class ViewHolder {
		public TextView item_fragment_gridview_textview;
	}
}
