/*
 * Fills a grid of color swatches for the floating lyrics window and applies the tapped one right
 * away. Each cell draws mainlayout[i] and shows a mark when IsSelect.get(i) is true. A tap
 * rewrites FloatWindowBigView's static isSelect to five flags with only the tapped index true,
 * redraws the grid, and, while the window's lyric view exists, sets its text color from
 * SkinManage.windowlrcTextColor and saves the position.
 */
package com.valletra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import audio.mp3.mp3player.R;

import com.valletra.common.SharePreferenceManage;
import com.valletra.common.SkinManage;
import com.valletra.windowshow.FloatWindowBigView;

import java.util.List;

public class WindowsizecolorAdapter extends BaseAdapter {

	Context context;

	private LayoutInflater mInflater;
	/**
	 * The constructor always replaces this default with its own argument.
	 */
	Integer[] mainlayout=SkinManage.windowlrcColor;
	List<Boolean> IsSelect;

	public WindowsizecolorAdapter(Context context, Integer[] mainlayout, List<Boolean> IsSelect) {
		this.mainlayout = mainlayout;
		this.IsSelect = IsSelect;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mainlayout.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_windowcolor_gridview,
					null);
			holder = new ViewHolder();
			holder.item_windowcolor_color = (ImageView) convertView
					.findViewById(R.id.item_windowcolor_color);
			holder.item_windowcolor_select = (ImageView) convertView
					.findViewById(R.id.item_windowcolor_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Entries are drawable resource ids resolved through getResources().getDrawable.
		holder.item_windowcolor_color.setImageDrawable(context.getResources().getDrawable(mainlayout[position]));
		// Unboxes the flag, so IsSelect must hold a non-null entry for every cell.
		boolean Isselect = IsSelect.get(position);
		if (Isselect) {
			holder.item_windowcolor_select.setVisibility(View.VISIBLE);
		} else {
			holder.item_windowcolor_select.setVisibility(View.GONE);
		}
		//点击自动改颜色
		holder.item_windowcolor_color.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rebuilds the five flags from scratch: tapping position 2 gives [false, false,
				// true, false, false].
				FloatWindowBigView.isSelect.clear();
				for (int i = 0; i < 5; i++) {
					if (position == i) {
						FloatWindowBigView.isSelect.add(true);
					} else {
						FloatWindowBigView.isSelect.add(false);
					}
				}
				// The grid redraws from IsSelect, so the marks move only if IsSelect refers to the
				// list just rebuilt.
				notifyDataSetChanged();
				// Colors and saves only while the window's lyric view exists; otherwise just the
				// flags and marks change.
				if(FloatWindowBigView.floatWindowBigView.windowshow_lrcview!=null){
					// Indexes windowlrcTextColor with the same position as the swatch, so that
					// array must line up with mainlayout.
					FloatWindowBigView.floatWindowBigView.windowshow_lrcview.setTextColor(SkinManage.windowlrcTextColor[position]);
					SharePreferenceManage.Save_WindowlrccolorPosition(context, position);
				}
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		public ImageView item_windowcolor_color;
		public ImageView item_windowcolor_select;
	}
}
