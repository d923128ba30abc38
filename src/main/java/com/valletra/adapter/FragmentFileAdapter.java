/*
 * Lists folders that hold songs. Each row shows the folder's last path segment as its title and,
 * under it, the song count and full path. Paths and counts come as two index-matched lists. The
 * row count follows the path list, and rows past the end of a shorter count list get a blank
 * second line.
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

public class FragmentFileAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	Context context;
	/**
	 * Song totals per folder, index-matched with filepath.
	 */
	List<Integer> count;
	List<String> filepath;


	public FragmentFileAdapter(Context context, List<Integer> count, List<String> filepath) {
		this.count = count;
		this.filepath = filepath;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 返回数据的个数
	 */
	public int getCount() {
		// The row count comes from filepath, not from count.
		return filepath.size();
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
			convertView = mInflater.inflate(R.layout.item_fragment_file_listview, null);
			viewHolder = new ViewHolder();
			viewHolder.item_fragmentfile_mainfilename = (TextView) convertView.findViewById(R.id.item_fragmentfile_mainfilename);
			viewHolder.item_fragmentfile_countandpath  = (TextView) convertView
					.findViewById(R.id.item_fragmentfile_countandpath);
			
			convertView.setTag(viewHolder);// 保存ViewHolder对象
		} else {
			viewHolder = (ViewHolder) convertView.getTag();// 获取ViewHolder对象
		}
		String temp = filepath.get(position);
		// Keeps everything after the last '/', e.g. "/sdcard/Music" gives "Music". A path ending
		// in '/' gives an empty title, and a path with no '/' is shown whole.
		temp = temp.substring(temp.lastIndexOf("/")+1,temp.length());
		viewHolder.item_fragmentfile_mainfilename.setText(temp);
		// The second line is filled only when a total exists for this index, e.g. "12" + songs
		// text, a line break, then the full path; otherwise it is cleared.
		if(count.size()>position){
			viewHolder.item_fragmentfile_countandpath.setText(String.valueOf(count.get(position))+context.getString(R.string.songs)+"\n"+filepath.get(position).toString());
		}else {
			viewHolder.item_fragmentfile_countandpath.setText("");
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView item_fragmentfile_mainfilename,item_fragmentfile_countandpath;
	}
}
