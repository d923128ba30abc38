/*
 * Backs a ListView that shows one line of text per entry of a string array of effect names, with
 * row count and positions taken directly from that array.
 */
package com.valletra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import audio.mp3.mp3player.R;

public class FragmentStyleAdapter extends BaseAdapter {
	
	/**填充器**/
	private LayoutInflater mInflater;
	/**音效名称集合**/
	String [] effectlist;
	Context context;

	/**
	 * The array is kept by reference, so changes to its elements show after the adapter is next
	 * redrawn.
	 */
	public FragmentStyleAdapter(Context context,
			String[] effectlist) {
		this.context = context;
		this.effectlist = effectlist;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return effectlist.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ViewHolder viewHolder = null;
		if (convertView == null) {
			 // 从xml文件中获得布局并且实例化
			 convertView = mInflater.inflate( R.layout.item_fragment_style_listview, null);
			 // 采用ViewHolder能够在页面还没显示完全时就缓冲ListItem,加快响应速度
			 viewHolder = new ViewHolder();
			 viewHolder.item_fragmentstyle_textview = (TextView)convertView.findViewById(R.id.item_fragmentstyle_textview);
			 convertView.setTag(viewHolder);
		} else { 
			 viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// A null element throws a NullPointerException here, because toString is called on it.
		viewHolder.item_fragmentstyle_textview.setText(effectlist[position].toString());
		return convertView;
	}

	static class ViewHolder{
		 public TextView item_fragmentstyle_textview;
	}
	
	

}
