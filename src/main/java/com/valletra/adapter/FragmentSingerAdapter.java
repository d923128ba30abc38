/*
 * Backs a ListView of singers. Each row shows a Singer's name and its song count followed by the
 * countsongs resource text. Rows are recycled through a tagged view holder.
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

import com.valletra.bean.Singer;

import java.util.List;

public class FragmentSingerAdapter extends BaseAdapter {
	/** 填充器 **/
	private LayoutInflater mInflater;
	/** 歌手集合 **/
	List<Singer> singerlist;
	Context context;

	/**
	 * The singer list is kept by reference, so changes by the caller appear after the next redraw.
	 */
	public FragmentSingerAdapter(Context context, List<Singer> singerlist) {
		this.singerlist = singerlist;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return singerlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index rather than the Singer object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ViewHolder viewHolder = null;
		// Views are found once per inflated row and cached in its tag for reuse.
		if (convertView == null) {
			// 从xml文件中获得布局并且实例化
			convertView = mInflater.inflate(R.layout.item_fragment_singer_listview, null);
			// 采用ViewHolder能够在页面还没显示完全时就缓冲ListItem,加快响应速度
			viewHolder = new ViewHolder();
			viewHolder.item_fragmentsinger_singername = (TextView) convertView.findViewById(R.id.item_fragmentsinger_singername);
			viewHolder.item_fragmentsinger_musiccount = (TextView) convertView.findViewById(R.id.item_fragmentsinger_musiccount);
			viewHolder.item_fragmentsinger_moreicon = (ImageView) convertView.findViewById(R.id.item_fragmentsinger_moreicon);
			viewHolder.item_fragmentsinger_singer = (ImageView) convertView.findViewById(R.id.item_fragmentsinger_singer);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Singer singer = singerlist.get(position);
		// The count is joined to the localized suffix each time a row is bound. For example, 7
		// becomes "7" followed by the suffix.
		viewHolder.item_fragmentsinger_musiccount.setText(singer.getMusiccount()
				+ context.getString(R.string.countsongs));
		// Concatenating with "" shows a null singer name as the text "null".
		viewHolder.item_fragmentsinger_singername.setText("" + singer.getSinger());
		return convertView;
	}

	static class ViewHolder {
		/** 歌手名称 **/
		public TextView item_fragmentsinger_singername;
		/** 歌曲数量 **/
		public TextView item_fragmentsinger_musiccount;
		/** 更多图标 **/
		public ImageView item_fragmentsinger_moreicon;
		/** 歌手照片 **/
		public ImageView item_fragmentsinger_singer;

	}
}
