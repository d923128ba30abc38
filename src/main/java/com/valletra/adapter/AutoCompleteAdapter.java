/*
 * Feeds a search box's drop-down with songs whose file names contain the typed text, ignoring
 * case. The filter scans the full source list on a background thread and returns a new list.
 * publishResults swaps that list in as the displayed list and also stores it as the application's
 * current list, so what is shown is what the rest of the app treats as current. getView shows each
 * match as its file name without folder or extension.
 */
package com.valletra.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import audio.mp3.mp3player.R;

import com.valletra.application.MyApplication;
import com.valletra.bean.Music;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteAdapter extends BaseAdapter implements Filterable {
	private Context context;

	MyApplication myApplication = MyApplication.getInstance();

	/**
	 * The filtered list on display. It is empty until the first filter run, so getCount is 0
	 * before then.
	 */
	private List<Music> mObjects = new ArrayList<Music>();

	private final Object mLock = new Object();

	/**
	 * Caps the number of matches; a value below 1 means no cap.
	 */
	private int maxMatch = 10;

	private ArrayFilter mFilter;

	/**
	 * Holds the caller's list by reference, so changes to it show up on the next filter run.
	 */
	private ArrayList<Music> mOriginalValues;

	public AutoCompleteAdapter(Context context, ArrayList<Music> array, int maxMatch) {
		this.context = context;
		this.mOriginalValues = array;
		this.maxMatch = maxMatch;
	}
   /**
    * 创建过滤器
    */
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}
    /**
     * 获取过滤之后集合的数量
     */
	public int getCount() {
		return mObjects.size();
	}
	/**
	 * 获取对应位置的对象
	 */
	public Object getItem(int position) {
		return mObjects.get(position);
	}
    /**
     * 获取列表项ID
     */
	public long getItemId(int position) {
		return position;
	}
	/**
	 * 获取视图
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		LayoutInflater mInflater = null;
		if (convertView == null) {
			holder = new ViewHolder();
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.item_fragment_popupwindow_listview,null);
			holder.tv = (TextView) convertView.findViewById(R.id.item_fragment_popupwindow_textview);
			convertView.setTag(holder);// 保存ViewHolder对象
		} else {
			holder = (ViewHolder) convertView.getTag();// 获取ViewHolder对象
		}
		String result = mObjects.get(position).getPath().trim();
		// Keeps the part between the last '/' and the last '.', e.g. "/sdcard/Music/Song.mp3"
		// gives "Song". A path without a '.' after its last '/' makes substring throw.
		result = result.substring(result.lastIndexOf("/") + 1, result.lastIndexOf("."));
		holder.tv.setText(result);
		return convertView;
	}
	/**
	 * 获取所有的数据源
	 * @return
	 */
	public ArrayList<Music> getAllItems() {
		return mOriginalValues;
	}

	class ViewHolder {
		TextView tv;
	}

	private class ArrayFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			// An empty or null prefix returns a copy of every song, so later edits to the source
			// do not change the published list.
			if (prefix == null || prefix.length() == 0) {

				synchronized (mLock) {
					Log.i("tag", "mOriginalValues.size=" + mOriginalValues.size());
					ArrayList<Music> list = new ArrayList<Music>(mOriginalValues);
					results.values = list;
					results.count = list.size();
				}

			} else {
				String prefixString = prefix.toString().toLowerCase();

				final int count = mOriginalValues.size();
				final ArrayList<Music> newValues = new ArrayList<Music>(count);

				for (int i = 0; i < count; i++) {
					final Music value = mOriginalValues.get(i);
					// The path is lower-cased like the prefix, and contains matches anywhere in
					// the name, so typing "son" matches "MySong.mp3".
					String result = value.getPath().toLowerCase().trim();
					result = result.substring(result.lastIndexOf("/") + 1, result.lastIndexOf("."));
					// Match against the file name without extension
					if (result.contains(prefixString)) {
						newValues.add(value);
					}

					if (maxMatch > 0) { // don't limit the match count if
										// maxMatch is less than 1
						if (newValues.size() > maxMatch - 1) {
							break;
						}
					}
				}

				results.values = newValues;

				results.count = newValues.size();

			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the UI thread. The displayed list and the shared current list are replaced
			// together, so they stay in step.
			mObjects = (List<Music>) results.values;
			myApplication.currentlist = mObjects;
			// When there are no results, the data set is invalidated rather than reported as
			// changed.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}

}
