/*
 * Lists albums with name, singer and a cover image loaded from a local file path. Album data and
 * cover paths come as two lists matched by index. The cover list may be shorter, and positions
 * past its end get the default icon. Images go through Universal Image Loader with shared options
 * that show the default icon while loading, for an empty URI and on failure, and that cache both
 * in memory and on disk.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.valletra.bean.Ablums;
import com.valletra.common.AnimateFirstDisplayListener;

import java.util.List;

/***
 * 按专辑的内容进行展示
 * 
 */
public class FragmentAblumsAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	Context context;
	List<Ablums> ablumslist;
	/**
	 * Cover file paths, index-matched with ablumslist; this list may be shorter.
	 */
	List<String> ablumspath;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options;

	public FragmentAblumsAdapter(Context context, List<Ablums> ablumslist, List<String> ablumspath) {
		this.ablumslist = ablumslist;
		this.ablumspath = ablumspath;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// Built once and reused for every row, so each load has the same fallbacks and caching.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.defalut_ablums_icon)
				.showImageForEmptyUri(R.drawable.defalut_ablums_icon).showImageOnFail(R.drawable.defalut_ablums_icon).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/**
	 * 返回数据的个数
	 */
	public int getCount() {
		// The row count follows the album list only; the path list does not affect it.
		return ablumslist.size();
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
			convertView = mInflater.inflate(R.layout.item_fragment_ablums_listview, null);
			viewHolder = new ViewHolder();
			viewHolder.allmusicablums_name = (TextView) convertView.findViewById(R.id.allmusicablums_name);
			viewHolder.allmusicablums_other = (TextView) convertView.findViewById(R.id.allmusicablums_other);
			viewHolder.allmusic_ablums_picture = (ImageView) convertView.findViewById(R.id.allmusic_ablums_picture);
			convertView.setTag(viewHolder);// 保存ViewHolder对象
		} else {
			viewHolder = (ViewHolder) convertView.getTag();// 获取ViewHolder对象
		}
		Ablums ablums = ablumslist.get(position);
		// Concatenating with "" shows a null name or singer as the text "null".
		viewHolder.allmusicablums_name.setText("" + ablums.getAblumsName());
		viewHolder.allmusicablums_other.setText("" + ablums.getSinger());
		// A load starts only when a path exists at this index. Otherwise the default icon is shown.
		if (ablumspath.size() > position) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage("file://" + ablumspath.get(position), viewHolder.allmusic_ablums_picture, options,
					animateFirstListener);
		} else {
			// A null URI shows the icon set for an empty URI, so a recycled row does not keep an
			// earlier album's cover.
			ImageLoader.getInstance().displayImage(null, viewHolder.allmusic_ablums_picture, options);
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView allmusicablums_name, allmusicablums_other;
		public ImageView allmusic_ablums_picture;
	}
}
