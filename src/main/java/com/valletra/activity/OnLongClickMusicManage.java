/*
 * Lets the user tick songs from a list handed over in the intent, then either add the ticked songs
 * to a playlist through PopupWindowManager or delete them from the app, the media library and the
 * three parallel lists. onCreate reads the songs and their adapter objects from the bundle and
 * gives every row an unticked flag. It then wires the list and the three buttons; a row tap flips
 * one flag and redraws. Deletion runs on the UI thread and ends by posting DeleteFile, so the
 * handler redraws and shows one toast after the click returns.
 */
package com.valletra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import audio.mp3.mp3player.R;

import com.valletra.adapter.OnLongClickMusicManageAdapter;
import com.valletra.application.MyApplication;
import com.valletra.bean.Music;
import com.valletra.bean.MusicAdapterObject;
import com.valletra.common.AppConstant;
import com.valletra.common.PopupWindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 长按歌曲之后的批量管理: tick songs, add the ticked ones to a playlist or delete them.
 * musiclist, musicAdapterObjectlist and isSelectlist are parallel: entry i of each is row i.
 */
public class OnLongClickMusicManage extends Activity {
	MyApplication myApplication;
	TextView onlongclick_back;
	TextView onlongclick_addplaylist;
	TextView onlongclick_delete;
	ListView onlongclick_listview;
	OnLongClickMusicManageAdapter onLongClickMusicManageAdapter;
	List<Music> musiclist;
	List<MusicAdapterObject> musicAdapterObjectlist;
	/**每一项是否被选中**/
	List<Boolean> isSelectlist = new ArrayList<Boolean>();

	/**删除完成之后刷新并提示一次**/
	Handler handler = new Handler() {
		// Runs once per delete batch, after the removal loop has finished, so the adapter redraws
		// a single time over the shortened lists.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AppConstant.DeleteFile:
				onLongClickMusicManageAdapter.notifyDataSetChanged();
				Toast.makeText(OnLongClickMusicManage.this, R.string.fileDeleteSuccess, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_onlongclickmusicmanage);
		myApplication = MyApplication.getInstance();

		// [0] the songs, [1] their MusicAdapterObjects (MyApplication.StartOnLongClickActivity).
		ArrayList list = getIntent().getBundleExtra(AppConstant.LONGBUNDLENAME).getParcelableArrayList(AppConstant.LONGBUNDLE);
		musiclist = (List<Music>) list.get(0);
		musicAdapterObjectlist = (List<MusicAdapterObject>) list.get(1);
		// One false per song, so isSelectlist starts at the same length as musiclist and any row
		// position indexes both.
		for (int i = 0; i < musiclist.size(); i++) {
			isSelectlist.add(false);
		}

		onlongclick_back = (TextView) findViewById(R.id.onlongclick_back);
		onlongclick_addplaylist = (TextView) findViewById(R.id.onlongclick_addplaylist);
		onlongclick_delete = (TextView) findViewById(R.id.onlongclick_delete);
		onlongclick_listview = (ListView) findViewById(R.id.onlongclick_listview);

		onLongClickMusicManageAdapter = new OnLongClickMusicManageAdapter(this, musiclist, isSelectlist);
		onlongclick_listview.setAdapter(onLongClickMusicManageAdapter);

		onlongclick_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Flips only this row's flag; a second tap on the same row unticks it again.
				isSelectlist.set(position, !isSelectlist.get(position));
				onLongClickMusicManageAdapter.notifyDataSetChanged();
			}
		});

		onlongclick_addplaylist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collects the ticked songs in list order; with none ticked no popup is opened.
				List<Music> selectlist = new ArrayList<Music>();
				for (int i = 0; i < musiclist.size(); i++) {
					if (isSelectlist.get(i)) {
						selectlist.add(musiclist.get(i));
					}
				}
				if (selectlist.size() == 0) {
					return;
				}
				PopupWindowManager.getInstance().BitchAddMyPlayList(v, selectlist);
			}
		});

		onlongclick_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no row ticked the button does nothing, and no toast is posted.
				if (!isSelectlist.contains(true)) {
					return;
				}
				// From the end, so the rows still to check keep their index.
				for (int i = musiclist.size() - 1; i >= 0; i--) {
					if (isSelectlist.get(i)) {
						Music music = musiclist.get(i);
						// false: the one message for the whole batch comes from the handler.
						myApplication.deleteMusic(music, false);
						// The media library row is matched by the song's myid as _ID; for example,
						// myid 42 is passed as the argument "42".
						getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
								MediaStore.Audio.Media._ID + "=?", new String[] { "" + music.getMyid() });
						// musiclist may be the application's own list, which deleteMusic has already shortened.
						musiclist.remove(music);
						// The other two lists drop the same row by index, so all three stay
						// aligned for the adapter and for later clicks.
						musicAdapterObjectlist.remove(i);
						isSelectlist.remove(i);
					}
				}
				handler.sendEmptyMessage(AppConstant.DeleteFile);
			}
		});

		onlongclick_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
