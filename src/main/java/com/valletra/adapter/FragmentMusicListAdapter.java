/*
 * Backs a ListView of songs where each row shows the name, the singer, a favourite heart, a strip
 * marking the playing song and a panel of actions that can be expanded. Two parallel lists are
 * kept aligned by index: the songs, and one MusicAdapterObject per song holding its expand and
 * in-playlist flags, so every removal must drop the same index from both. All of a row's action
 * buttons share one click listener that is rebuilt on each bind. Most actions hand off to
 * PopupWindowManager or Common, and a confirmed delete comes back as a message to the public
 * handler. getPositionForSection lets a letter side bar jump to a row.
 */
package com.valletra.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import audio.mp3.mp3player.R;

import com.valletra.application.MyApplication;
import com.valletra.bean.Music;
import com.valletra.bean.MusicAdapterObject;
import com.valletra.common.AppConstant;
import com.valletra.common.Common;
import com.valletra.common.PopupWindowManager;
import com.valletra.common.SharePreferenceManage;
import com.valletra.fragment.MyLoveFragment;
import com.valletra.pinyinindex.PingYinUtil;

import java.io.File;
import java.util.List;

public class FragmentMusicListAdapter extends BaseAdapter {
	/**填充器**/
	private LayoutInflater mInflater;
	/**音乐集合**/
	List<Music> musiclist;
	Context context;
	/**每一项的显示状态**/
	List<MusicAdapterObject> musicAdapterObjectlist;
	/**
	 * Shared application state. The songs tab may pass in this object's own musiclist, which the
	 * handler checks by reference before removing a row.
	 */
	MyApplication myApplication = MyApplication.getInstance();
	/**刷新，删除歌曲**/
	public Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Message 0 only redraws the rows. Message AppConstant.DeleteFile deletes the song in msg.obj at row
			// msg.arg1.
			switch (msg.what) {
			case 0:
				notifyDataSetChanged();
				break;
			case AppConstant.DeleteFile:
				/**操作全局变量**/
				Music music = (Music) msg.obj;
				int position = msg.arg1;
				// The shared application list is updated first. Then the adapter's two parallel
				// lists lose the same index (the songs tab shows the shared list itself, which
				// deleteMusic has already shortened), so rows and their expand states stay aligned.
				// The MediaStore row matching the song's id is deleted last.
				myApplication.deleteMusic(music,true);
				if (musiclist != myApplication.musiclist) {
					musiclist.remove(position);
				}
				musicAdapterObjectlist.remove(position);
				notifyDataSetChanged();
				/**操作保存在手机里面的变量**/
				context.getContentResolver().delete(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID
								+ "=" + music.getMyid(), null);
				break;
			default:
				break;

			}
		};
	};
	/**
	 * ListView对象，用于处理item收前弹窗
	 */
	public ListView listview;
	/**
	 * Both lists are kept by reference, so removals made here also change the caller's lists, and
	 * they must have the same length because getView reads both at the same row index.
	 */
	public FragmentMusicListAdapter(Context context,
			List<Music> musiclist,List<MusicAdapterObject> musicAdapterObjectlist,ListView listview) {
		this.musicAdapterObjectlist = musicAdapterObjectlist;
		this.listview = listview;
		this.context = context;
		this.musiclist = musiclist;
		mInflater = LayoutInflater.from(context);
		
	}

	@Override
	public int getCount() {
		// The row count comes from the song list alone. musicAdapterObjectlist needs at least as
		// many entries, or its get in getView throws IndexOutOfBoundsException.
		return musiclist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index rather than a song; callers who need the Music objects use
		// getMusicList().
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Binds one row: it reuses the recycled view's holder, builds a listener bound to this row's
	 * position, song and state object, then sets the heart, the expand panel, the playing marker
	 * and the texts.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ViewHolder viewHolder = null;
		// Views are looked up only once per inflated row and cached in the tag, so a recycled row
		// skips findViewById.
		if (convertView == null) {
			 // 从xml文件中获得布局并且实例化
			 convertView = mInflater.inflate( R.layout.item_fragment_musiclist_listview, null);
			 // 采用ViewHolder能够在页面还没显示完全时就缓冲ListItem,加快响应速度
			 viewHolder = new ViewHolder();
			 viewHolder.item_music_edit = (LinearLayout)convertView.findViewById(R.id.item_music_edit);
			 //从播放列表中删除
			 viewHolder.item_musiclist_delete_playlist = (LinearLayout) convertView.findViewById(R.id.item_musiclist_delete_playlist);
			 viewHolder.item_musiclist_check = (LinearLayout)convertView.findViewById(R.id.item_music_check);
			 viewHolder.item_musiclist_send = (LinearLayout)convertView.findViewById(R.id.item_musiclist_send);
			 viewHolder.item_musiclist_delete = (LinearLayout)convertView.findViewById(R.id.item_musiclist_delete);
			 viewHolder.item_musiclist_ling = (LinearLayout)convertView.findViewById(R.id.item_musiclist_ling);
			 viewHolder.item_musiclist_add = (LinearLayout)convertView.findViewById(R.id.item_musiclist_add);
			 viewHolder.item_musiclist_addmylove = (LinearLayout)convertView.findViewById(R.id.item_musiclist_addmylove);
			 viewHolder.itemmusiclist_showdroplayout = (LinearLayout) convertView.findViewById(R.id.itemmusiclist_showdroplayout);
			 viewHolder.item_fragment_musiclist_musicname = (TextView) convertView.findViewById(R.id.item_fragment_musiclist_musicname);
			 viewHolder.item_fragment_musiclist_singer = (TextView) convertView.findViewById(R.id.item_fragment_musiclist_singer);
			 viewHolder.item_musiclist_isnow = (LinearLayout) convertView.findViewById(R.id.item_musiclist_isnow);	
			 viewHolder.item_musiclist_myloveicon = (ImageView) convertView.findViewById(R.id.item_musiclist_myloveicon);
			 viewHolder.item_fragment_musiclist_showImageView = (ImageView)convertView.findViewById(R.id.item_fragment_musiclist_showImageView);
			 // 设置控件集到convertView
			 convertView.setTag(viewHolder);
		} else { 
			 viewHolder = (ViewHolder) convertView.getTag();
		}
		/**绑定事件**/
		final ViewHolder holder = viewHolder;
		// The Music shown and acted on is looked up by the row's id through Common, not taken
		// straight from musiclist.
		final Music music = Common.fromIdhaveMusicObject(musiclist.get(position).getMyid());
		
		final MusicAdapterObject musicAdapterObject = musicAdapterObjectlist.get(position);;
		// A new listener is made on every bind, so a recycled view's buttons act on the row it
		// currently shows and not on the row it was first built for.
		viewHolder.onClickListener = new View.OnClickListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				/**添加到我喜欢*/
				case R.id.item_musiclist_addmylove:
					/**换上有颜色的爱心,底部播放添加爱心**/
					Common.addMyLove(context, music);
					// The favourites tab is refreshed only when its static instance exists. The
					// final redraw updates the heart icon on this row.
					if (MyLoveFragment.myLoveFragment!=null) {
						MyLoveFragment.myLoveFragment.refresh();
					}
					notifyDataSetChanged();
					break;
				case R.id.item_fragment_musiclist_showImageView:
					// An expanded row collapses. Otherwise every row is collapsed first and then
					// this one is expanded, so this path leaves at most one row open. The remove
					// and add at the same index put the same object back in place.
					if (musicAdapterObject.isShowDrop()) {
						musicAdapterObject.setShowDrop(false);
						musicAdapterObjectlist.remove(position);
						musicAdapterObjectlist.add(position, musicAdapterObject);
					}else {
						/**只保留一个展开项**/
						for (int i = 0; i < musicAdapterObjectlist.size(); i++) {
							MusicAdapterObject musicAdapterObject = musicAdapterObjectlist.get(i);
							musicAdapterObject.setShowDrop(false);
							musicAdapterObjectlist.set(i, musicAdapterObject);
						}
						MusicAdapterObject musicAdapterObject = musicAdapterObjectlist.get(position);
						musicAdapterObject.setShowDrop(true);
						musicAdapterObjectlist.remove(position);
						musicAdapterObjectlist.add(position, musicAdapterObject);
					}
					notifyDataSetChanged();
					
					// For the last row, setSelection scrolls the list to it after the redraw. For
					// example, with 20 songs, tapping row 19 triggers it.
					if (position==musiclist.size()-1) {
						/**到末尾了*/
						listview.setSelection(position);
					}
					break;
				case R.id.item_musiclist_ling:
					// Finds the song's index in the application's list from its id, and gives the
					// popup that list's entry, not this adapter's entry.
					Music musicling = musiclist.get(position);
					int musicposition = Common.haveMusiclistPosition(musicling
							.getMyid());
					PopupWindowManager popupWindowManager = PopupWindowManager
					.getInstance();
			popupWindowManager.AdapterSettingLing(
					holder.item_musiclist_ling, (myApplication.musiclist.get(musicposition)));						
					break;
				case R.id.item_musiclist_add:
					// Only the song id goes to the add-to-playlist popup, anchored on the tapped
					// view.
					PopupWindowManager.getInstance().AdapterAddMyPlayList(
					holder.item_musiclist_add,music.getMyid());
					break;
				case R.id.item_musiclist_send:
					// The stream shared is the MediaStore content URI built from the song id.
					// FLAG_ACTIVITY_NEW_TASK lets startActivity run when the context is not an
					// Activity.
					File f=new File(music.getPath());
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("application/octet-stream");
					intent.putExtra(Intent.EXTRA_TEXT, f);  
					intent.putExtra(android.content.Intent.EXTRA_STREAM,ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.getMyid()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(Intent.createChooser(intent, "分享"));
					break;
				case R.id.item_musiclist_delete:		
					// The confirm popup receives this adapter's handler; a confirmed delete comes
					// back as message AppConstant.DeleteFile with the row position.
					PopupWindowManager.getInstance().IsDeleteMusic(
							holder.item_musiclist_delete, music, position,handler);
					break;
				case R.id.item_musiclist_delete_playlist:
					/**找到此歌曲在哪一个列表，从列表中删除，重新保存**/
					/**先加载出列表**/
					List<Object> list = SharePreferenceManage.Load_myplaylist(context);
					// The stored data is a two-item list: item 0 holds the playlist names and item
					// 1 holds one list of song ids per playlist. Both are saved back together
					// below.
					List<List<Integer>> allchildslist = (List<List<Integer>>) list.get(1);
					for(int i=0;i<allchildslist.size();i++){
						List<Integer> childslist = allchildslist.get(i);
						/**如果，找到在哪一个列表里面，*/
						for (int j=0;j<childslist.size();j++) {
							if (music.getMyid()==childslist.get(j)) {
								childslist.remove(j);
							}
						}
						allchildslist.remove(i);
						allchildslist.add(i, childslist);
					}
					// The row is then dropped from both parallel lists at the same index before
					// saving and redrawing, so this tab loses the row at once.
					musicAdapterObjectlist.remove(position);
					musiclist.remove(position);
					SharePreferenceManage.Save_myplaylist(context, (List<String>) list.get(0), allchildslist);
					notifyDataSetChanged();
					break;
				case R.id.item_music_edit:			
					// The rename popup receives this adapter's handler, so it can send messages to
					// it.
					PopupWindowManager.getInstance().edit_MusicName(
							holder.item_music_edit, music,handler);
					break;
				case R.id.item_music_check:
					new PopupWindowManager(context).showMusicInfo(v, context, music);
					break;
				}
			}
		};
		/**注册点击事件*/
		viewHolder.item_musiclist_send.setOnClickListener(viewHolder.onClickListener);
		// All nine action views share the one listener, which dispatches on the tapped view's id.
		viewHolder.item_musiclist_check.setOnClickListener(viewHolder.onClickListener);
		viewHolder.item_musiclist_delete_playlist.setOnClickListener(viewHolder.onClickListener);
		viewHolder.item_musiclist_delete.setOnClickListener(viewHolder.onClickListener);
		viewHolder.item_musiclist_add.setOnClickListener(viewHolder.onClickListener);
		viewHolder.item_musiclist_ling.setOnClickListener(viewHolder.onClickListener);
		viewHolder.item_musiclist_addmylove.setOnClickListener(viewHolder.onClickListener);
		viewHolder.item_fragment_musiclist_showImageView.setOnClickListener(viewHolder.onClickListener);
		viewHolder.item_music_edit.setOnClickListener(viewHolder.onClickListener);
		/**false不显示**/
		boolean Isshow = musicAdapterObject.isShowDrop();
		// The heart icon is chosen afresh on every bind, because a recycled view may still show
		// the previous row's icon.
		if (myApplication.IsMylove_adapter(music)) {
			viewHolder.item_musiclist_myloveicon.setImageResource(R.drawable.musiclist_bottom_mylove_press);
		}else {
			viewHolder.item_musiclist_myloveicon.setImageResource(R.drawable.musiclist_bottom_mylove);
		}
		// When expanded, the panel offers either remove-from-playlist or delete, chosen by the
		// row's isExistPlaylist flag, so the two are never shown together.
		if (Isshow) {
			/**如果已经被隐藏了, 就显示*/
			viewHolder.itemmusiclist_showdroplayout.setVisibility(View.VISIBLE);
			/**这里要切换图片**/
			viewHolder.item_fragment_musiclist_showImageView.setImageResource(R.drawable.musiclist_moreicon_press);
			/**如果在列表中就不显示删除，显示移出列表*/
			
				if (musicAdapterObject.isExistPlaylist()) {
					viewHolder.item_musiclist_delete_playlist.setVisibility(View.VISIBLE);
					viewHolder.item_musiclist_delete.setVisibility(View.GONE);
				}else {
					viewHolder.item_musiclist_delete_playlist.setVisibility(View.GONE);
					viewHolder.item_musiclist_delete.setVisibility(View.VISIBLE);
				}
			
		}else {
			viewHolder.itemmusiclist_showdroplayout.setVisibility(View.GONE);
			viewHolder.item_fragment_musiclist_showImageView.setImageResource(R.drawable.musiclist_moreicon);
		}
		/**如果现在在播放*/
		if (myApplication.music!=null){
			// The strip's child is replaced on each bind: red for the song whose id matches the
			// playing song, transparent for every other row.
			if (myApplication.music.getMyid()==musiclist.get(position).getMyid()) {
				viewHolder.item_musiclist_isnow.removeAllViews();
				View view = new View(context);
				view.setBackgroundColor(context.getResources().getColor(R.color.itemmusiclist_textcolor_red));
				viewHolder.item_musiclist_isnow.addView(view);
			}else {
				viewHolder.item_musiclist_isnow.removeAllViews();
				View view = new View(context);
				view.setBackgroundColor(Color.TRANSPARENT);
				viewHolder.item_musiclist_isnow.addView(view);
			}
		}
		// Concatenating with "" makes a null name or singer show as the text "null" and not throw.
		viewHolder.item_fragment_musiclist_musicname.setText("" + music.getName());
		viewHolder.item_fragment_musiclist_singer.setText(""+music.getSinger());
		return convertView;
	}

	/**
	 * Non-static inner holder for one row's views. It also keeps the listener built at the last
	 * bind.
	 */
	class ViewHolder{
		 public TextView item_fragment_musiclist_musicname;
		 public TextView item_fragment_musiclist_singer;
		 public LinearLayout item_musiclist_isnow;
		 public LinearLayout item_musiclist_addmylove,item_musiclist_add,item_musiclist_ling,item_musiclist_delete,item_musiclist_send,item_musiclist_check,item_music_edit,item_musiclist_delete_playlist;
		 public LinearLayout itemmusiclist_showdroplayout;
		 /***显示喜欢的爱心**/
		 public ImageView item_musiclist_myloveicon;
		 public ImageView item_fragment_musiclist_showImageView;
		 View.OnClickListener onClickListener;
	}
	/**
	 * SideBar根据按下的首字母定位所在Item的位置
	 */
	public int getPositionForSection(char letter) {
		// Scans the rows in order and returns the first whose name's first pinyin, in upper case,
		// starts with the letter. It returns -1 when none matches or the list is null. For
		// example, if rows 0 and 1 give empty indexes and row 2's starts with "b", the letter 'B'
		// returns 2. A lowercase letter never matches.
		if(musiclist!=null){
			for (int i= 0; i < musiclist.size(); i++) {
				String index = PingYinUtil.getFirstPingYin(musiclist.get(i).getName());
				if(!TextUtils.isEmpty(index)){
					if (index.toUpperCase().charAt(0)==letter) {
						return i;
					}
				}
			}
		}
		return -1;
	} 
	/**
	 * Returns the live list, not a copy, so changes to it alter the rows shown.
	 */
	public List<Music> getMusicList() {
		return musiclist;
	}

}
