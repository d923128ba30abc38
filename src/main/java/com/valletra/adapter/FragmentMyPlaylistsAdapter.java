/*
 * Backs the list of user playlists. Each row shows a name and a song count from two lists that run
 * side by side. A shared edit flag switches every row between a "more" icon and a panel with
 * rename and delete buttons. Both buttons open popups from PopupWindowManager with the row
 * position.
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

import com.valletra.application.MyApplication;
import com.valletra.common.PopupWindowManager;

import java.util.List;

public class FragmentMyPlaylistsAdapter extends BaseAdapter {
	
	/**填充器**/
	private LayoutInflater mInflater;
	/**播放列表名称集合**/
	List<String> grouplist;
	/**每个列表的歌曲数量**/
	List<Integer> groupcountlist;
	
	Context context;
	/*
	 * 是否被编辑了，是的话就显示修改的那个图标
	 */
	List<Boolean>reviselist;
	String countmusic;
	MyApplication myApplication;
	/**
	 * The three lists are kept by reference. countmusic is the count suffix, read once here from
	 * the string resources.
	 */
	public FragmentMyPlaylistsAdapter(Context context,
			List<String> grouplist,List<Integer> groupcountlist,List<Boolean>reviselist) {
		this.grouplist = grouplist;
		this.context = context;
		this.reviselist = reviselist;
		this.groupcountlist = groupcountlist;
		mInflater = LayoutInflater.from(context);
		myApplication = MyApplication.getInstance();
		countmusic = context.getString(R.string.countsongs);
	}

	@Override
	public int getCount() {
		// The row count follows the name list. The counts and the edit flag may be shorter or
		// separate.
		return grouplist.size();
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
			 convertView = mInflater.inflate(R.layout.item_fragment_myplaylist_listview, null);
			 // 采用ViewHolder能够在页面还没显示完全时就缓冲ListItem,加快响应速度
			 viewHolder = new ViewHolder();
			 viewHolder.item_myplaylist_itemrevise = (ImageView) convertView.findViewById(R.id.item_myplaylist_itemrevise);
			 viewHolder.item_myplaylist_itemdelete= (ImageView) convertView.findViewById(R.id.item_myplaylist_itemdelete);
			viewHolder.item_myplaylist_Isrevise_linearlayout = (LinearLayout) convertView.findViewById(R.id.item_myplaylist_Isrevise_linearlayout);
			viewHolder.item_fragmentmyplaylist_playlistname = (TextView)convertView.findViewById(R.id.item_fragmentmyplaylist_playlistname);
			viewHolder.item_fragmentmyplaylist_musiccount = (TextView) convertView.findViewById(R.id.item_fragmentmyplaylist_musiccount);
			viewHolder.item_fragmentmyplaylist_addicon = (ImageView) convertView.findViewById(R.id.item_fragmentmyplaylist_addicon);
			viewHolder.item_fragmentmyplaylist_moreicon = (ImageView)convertView.findViewById(R.id.item_fragmentmyplaylist_moreicon);
			 convertView.setTag(viewHolder);
		} else { 
			 viewHolder = (ViewHolder) convertView.getTag();
		}
		// Delete uses a new PopupWindowManager built on the context, while rename below uses the
		// shared instance. Both receive the row position.
		viewHolder.item_myplaylist_itemdelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PopupWindowManager popupWindowManager = new PopupWindowManager(context);
				popupWindowManager.myplaylistDelete(v,position);
			}
		});
		// The whole row view, not the tapped icon, becomes the anchor for the rename popup.
		final View view = convertView;
		viewHolder.item_myplaylist_itemrevise.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				PopupWindowManager popupWindowManager = PopupWindowManager.getInstance();
				popupWindowManager.ChangePlaylistName(view,position);
			}
		});
		
		 viewHolder.item_fragmentmyplaylist_playlistname.setText(""+ grouplist.get(position));
		 // The count list may be shorter than the names. Rows beyond it show no count.
		 if (groupcountlist.size()>position) {
			 // For example, a count of 12 shows as "12" followed by the countsongs text.
			 viewHolder.item_fragmentmyplaylist_musiccount.setText(String.valueOf(groupcountlist.get(position))+countmusic);
		 }else {
			 viewHolder.item_fragmentmyplaylist_musiccount.setText("");
		 }
		 // In edit mode the rename and delete panel replaces the "more" icon on every row.
		 if (reviselist.get(0)) {
			 viewHolder.item_fragmentmyplaylist_moreicon.setVisibility(View.GONE);
			 viewHolder.item_myplaylist_Isrevise_linearlayout.setVisibility(View.VISIBLE);
		 }else {	
			 viewHolder.item_fragmentmyplaylist_moreicon.setVisibility(View.VISIBLE);
			 viewHolder.item_myplaylist_Isrevise_linearlayout.setVisibility(View.GONE);
		 }
		 
		 return convertView;
	}

	/**
	 * Static holder caching one row's views, set as the row's tag.
	 */
	static class ViewHolder{
		/** 列表名**/
		 public TextView item_fragmentmyplaylist_playlistname;
		 /**歌曲数量**/
		 public TextView item_fragmentmyplaylist_musiccount;
		 public ImageView item_fragmentmyplaylist_addicon,item_fragmentmyplaylist_moreicon;
		 /**删除列表，修改列表名称***/
		 public LinearLayout item_myplaylist_Isrevise_linearlayout;
		 public ImageView item_myplaylist_itemrevise,item_myplaylist_itemdelete;

	}
	
	

}
