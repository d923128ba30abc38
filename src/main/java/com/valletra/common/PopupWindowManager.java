/*
 * Builds and shows the app's modal popups: renaming a song file, confirming a song delete, lyric
 * text size and color, creating, renaming and deleting user playlists, adding songs to a playlist,
 * the current play queue, song details and ringtone choice. Each method inflates a layout through
 * the static context, wraps it in a focusable PopupWindow with outside touches off and a
 * background set, shows it at the given parent view, then wires click listeners that act when the
 * user taps. The listeners write into shared state on MyApplication (groupslist, childslist,
 * musiclist, currentlist), into SharePreferenceManage storage and into the static MusicPlay and
 * MyPlaylistsFragment instances, while the rename and delete popups also report to a caller's
 * Handler. getInstance builds the shared instance from the static context field, so a constructor
 * call or an assignment to context has to come first for inflation to have a context.
 */
package com.valletra.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import audio.mp3.mp3player.R;

import com.mobeta.android.dslv.DragSortListView;
import com.valletra.activity.MainActivity;
import com.valletra.activity.MusicPlay;
import com.valletra.adapter.MainCurrentPlaylistsAdapter;
import com.valletra.adapter.PopupwindowAddplaylistAdapter;
import com.valletra.adapter.PopupwindowTextColorAdapter;
import com.valletra.application.MyApplication;
import com.valletra.bean.Music;
import com.valletra.fragment.MyPlaylistsFragment;
import com.valletra.tools.MyTools;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用来加载popupwindow
 */
public class PopupWindowManager {
	/**
	 * Shared instance created lazily by getInstance; the two add-to-playlist popups call
	 * AddNewPlaylist through this field rather than through this.
	 */
	public static PopupWindowManager popupWindowManager = null;

	/**
	 * Static, so the shared instance and any other instance all inflate layouts and read strings
	 * and preferences through whichever context was last passed to the constructor.
	 */
	public static Context context;
	MyApplication myApplication = MyApplication.getInstance();
	MyTools myTools = new MyTools();

	/**
	 * Every construction overwrites the static context, and that includes the context the shared
	 * instance uses from then on.
	 */
	public PopupWindowManager(Context _context) {
		context = _context;
	}

	/**
	 * Creates the instance only on the first call; later calls return that same object no matter
	 * which context is current.
	 */
	public static PopupWindowManager getInstance() {
		if (popupWindowManager == null) {
			popupWindowManager = new PopupWindowManager(context);
		}
		return popupWindowManager;
	}

	/**
	 * Renames a song's file on disk, then carries the new name and path into the database, the
	 * in-memory song list, the stored recent and favourite lists and the stored playlists; after a
	 * successful rename the handler receives a message with what = 0.
	 */
	public void edit_MusicName(final View parent, final Music music,
			final Handler handler) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(
				R.layout.popupwindow_edit_musicname, null);
		final EditText popupwindow_myplaylist_deletename = (EditText) view
				.findViewById(R.id.popupwindow_myplaylist_deletename);
		// Concatenating "" makes a null name show as the text "null" instead of throwing.
		popupwindow_myplaylist_deletename.setText(music.getName() + "");
		popupwindow_myplaylist_deletename.setFocusable(true);
		// Puts the caret after the current name so the user edits from the end.
		popupwindow_myplaylist_deletename.setSelection(popupwindow_myplaylist_deletename
				.length());
		FrameLayout myplaylistdelete_sure = (FrameLayout) view
				.findViewById(R.id.myplaylistdelete_sure);
		FrameLayout myplaylistdelete_cancal = (FrameLayout) view
				.findViewById(R.id.myplaylistdelete_cancal);
		
		
		// The final true makes the popup focusable, which the EditText needs in order to take
		// typed input.
		final PopupWindow popupWindow = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
		// 必要的三步，为了保证点击Back键不让该popuwindow消失
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(false);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupwindow_myplaylist_deletename.setFocusable(true);
				popupwindow_myplaylist_deletename.requestFocus();
				// Requests the input method service and toggles the soft keyboard; with the name
				// field focused just above, this brings the keyboard up for it.
				InputMethodManager iim = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (iim != null) {
					iim.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// 只有设置了Mode之后，后面的输入框才会被顶上去
				popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		myplaylistdelete_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The path is trimmed once, and both the extension and the parent folder below are
				// taken from the trimmed value.
				String path = music.getPath().trim();
				File file = new File(path);
				String name = popupwindow_myplaylist_deletename.getText().toString().trim();
				// The extension keeps its dot, e.g. "/sdcard/Music/a.mp3" gives ".mp3"; the path
				// is expected to contain a dot.
				String fileformat = path.substring(path.lastIndexOf("."));

				// The user types only the base name: with path "/sdcard/Music/a.mp3" and name "b"
				// the target is "/sdcard/Music/b.mp3", in the same folder as before.
				String newfilename = file.getParent() + "/" + name + fileformat;
				// With a trimmed empty name, a name another file holds or a failed rename, only a
				// toast is shown and the popup stays open.
				if (name.length() > 0 && (newfilename.equalsIgnoreCase(path) || !new File(newfilename).exists())
						&& file.renameTo(new File(newfilename))) {
				myApplication.updateGallery(newfilename);
				try {
					// The Music object is updated before the SQL call, so even if executeRaw
					// throws, the in-memory lists and saved lists below still get the new name and
					// path.
					music.setPath(newfilename);
					music.setName(name);

					// Parameterised raw update keyed on the song's database id, with name and path
					// passed as bound arguments.
					MyApplication.musicDao.executeRaw(
							"UPDATE music SET name=?,path=? where id=?",
							name, newfilename, String.valueOf(music.getId()));
				} catch (SQLException e) {
					e.printStackTrace();
				}

				// 更换musicser
				int position = Common.haveMusiclistPosition(music.getMyid());
				// Removing and re-adding at the same index replaces the entry in place and keeps
				// the list order and size.
				myApplication.musiclist.remove(position);
				myApplication.musiclist.add(position, music);

					// The handler is notified with what = 0 before the stored lists below are
					// rewritten.
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
					
					//更新最近列表
					List<Music> recentlyplaylist = SharePreferenceManage
							.Load_recentlyplaylist(context);
					// Each stored recent entry with a matching id is swapped for the renamed
					// object; remove followed by add at i keeps the size, so the loop index stays
					// valid.
					for (int i = 0; i < recentlyplaylist.size(); i++) {
						if (recentlyplaylist.get(i).getId() == music.getId()) {
							recentlyplaylist.remove(i);
							recentlyplaylist.add(i, music);
						}
					}
					SharePreferenceManage.Save_recentlyplaylist(context,
							recentlyplaylist);
					
					//更新喜爱列表
					List<Music> mylovelist = SharePreferenceManage
							.Load_mylovelist(context);
					// Same in-place swap as for the recent list, applied to the stored favourites.
					for (int i = 0; i < mylovelist.size(); i++) {
						if (mylovelist.get(i).getId() == music.getId()) {
							mylovelist.remove(i);
							mylovelist.add(i, music);
						}
					}
					SharePreferenceManage.Save_mylovelist(context, mylovelist);
					
					//更新自建列表
					List<Object> objectlist =  SharePreferenceManage.Load_myplaylist(context);
					List<List<Integer>> childslist = (List<List<Integer>>) objectlist.get(1);
					// Playlists hold only ids, which a rename leaves unchanged, so this pass
					// writes back each id list with the same values before saving.
					for(int i=0;i<childslist.size();i++){
						List<Integer> integerlist = childslist.get(i);
						for(int j=0;j<integerlist.size();j++){
							int myid = integerlist.get(j);
							if(myid ==music.getId()){
								integerlist.remove(j);
								integerlist.add(j, music.getId());
							}
						}
						childslist.remove(i);
						childslist.add(i, integerlist);
					}
					// The playlist names saved here come from myApplication.groupslist, while the
					// id lists come from the copy just loaded from storage.
					SharePreferenceManage.Save_myplaylist(context,myApplication.groupslist, childslist);
					
					Toast.makeText(myApplication, R.string.changefilesuccess,
							Toast.LENGTH_SHORT).show();
					// The popup closes only on the success path; on failure it stays open so the
					// name can be corrected.
					popupWindow.dismiss();

				} else {
					// A non-empty name that reached this branch means the target name was taken or
					// renameTo failed, so the failure message is shown; an empty name gets the
					// must-not-be-empty message.
					Toast.makeText(myApplication, name.length() > 0 ? R.string.changefilefail : R.string.filenotnull,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		myplaylistdelete_cancal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});

	}

	/**
	 * Only asks for confirmation. The caller's handler receives what = AppConstant.DeleteFile with the song in obj
	 * and its index in arg1, and does the deleting itself.
	 */
	public void IsDeleteMusic(final View parent, final Music music,
			final int position, final Handler handler) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(
				R.layout.popupwindow_myplaylistdelete, null);
		TextView popupwindow_myplaylist_deletename = (TextView) view
				.findViewById(R.id.popupwindow_myplaylist_deletename);
		FrameLayout myplaylistdelete_cancal = (FrameLayout) view
				.findViewById(R.id.myplaylistdelete_cancal);
		FrameLayout myplaylistdelete_sure = (FrameLayout) view
				.findViewById(R.id.myplaylistdelete_sure);
		popupwindow_myplaylist_deletename.setText(music.getName() + "");
		final PopupWindow popupWindow = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
		// 必要的三步，为了保证点击Back键不让该popuwindow消失
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

		myplaylistdelete_cancal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});
		myplaylistdelete_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = AppConstant.DeleteFile;
				msg.obj = music;
				msg.arg1 = position;
				handler.sendMessage(msg);
				// sendMessage queues the message for the handler's thread instead of running it
				// here, and the popup is closed right after.
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Popup with a single next button whose click only shows a fixed toast; no playback call is
	 * made from here.
	 */
	public void Windowshow_playbar(View parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(
				R.layout.popupwindow_windowshow_playbar, null);
		Button nextmusic = (Button) view.findViewById(R.id.nextmusic);

		final PopupWindow popupWindow = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 只有设置了Mode之后，后面的输入框才会被顶上去
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		nextmusic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(myApplication, "nextmusic", Toast.LENGTH_SHORT)
						.show();

			}
		});

	}

	/**
	 * Grid of lyric colors; a tap stores the chosen index, marks that cell as selected in the
	 * adapter and recolors the lyric view at once.
	 */
	public void Musicplay_surface_textcolor(final View parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(
				R.layout.popupwindow_musicplay_surface_textcolor, null);
		// The adapter pairs these names with SkinManage.lrcTextColor by position, so the name list
		// and the color array are expected to line up index for index.
		final String[] colorname = new String[] {context.getString(R.string.red), context.getString(R.string.green), context.getString(R.string.blue) };
		final PopupwindowTextColorAdapter popupwindowTextColorAdapter;
		// One selection flag per color, all false when the popup opens; the adapter reads this
		// same list, so later changes reach it through notifyDataSetChanged.
		final List<Boolean> IsSelect = new ArrayList<Boolean>();
		for (int i = 0; i < SkinManage.lrcTextColor.length; i++) {
			IsSelect.add(false);
		}
		final GridView surface_textcolor_gridview = (GridView) view
				.findViewById(R.id.surface_textcolor_gridview);
		popupwindowTextColorAdapter = new PopupwindowTextColorAdapter(
				myApplication, colorname, SkinManage.lrcTextColor,IsSelect);
		surface_textcolor_gridview.setAdapter(popupwindowTextColorAdapter);

		final PopupWindow popupWindow = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
		// 必要的三步，为了保证点击Back键不让该popuwindow消失
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 只有设置了Mode之后，后面的输入框才会被顶上去
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		surface_textcolor_gridview
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						SharePreferenceManage.Save_LrccolorPosition(context,
								position);
						// All flags are rebuilt as false and then only the tapped one is set, e.g.
						// tapping position 1 of 3 gives [false, true, false].
						IsSelect.clear();
						for (int i = 0; i < SkinManage.lrcTextColor.length; i++) {
							IsSelect.add(false);
						}
						IsSelect.remove(position);
						IsSelect.add(position, true);
						popupwindowTextColorAdapter.notifyDataSetChanged();
						// The static MusicPlay instance is expected to exist here; only its lyric
						// view is checked before the color is applied.
						if( MusicPlay.musicplayinstence.musicplay_mylrcview!=null){
							MusicPlay.musicplayinstence.musicplay_mylrcview.setTextColor(SkinManage.lrcTextColor[position]);
						}
					}
				});
	}

	/**
	 * Three buttons step the stored lyric size up or down by 5, or reset it to 30, applying each
	 * change to the lyric view on the play screen.
	 */
	public void Musicplay_surface_textsize(final View parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(
				R.layout.popupwindow_musicplay_surface_textsize, null);
		ImageView morebig = (ImageView) view
				.findViewById(R.id.surface_textsize_morebig);
		ImageView  moresmall= (ImageView) view.findViewById(R.id.surface_textsize_moresmall);
		ImageView regain = (ImageView) view.findViewById(R.id.surface_textsize_regain);

		final PopupWindow popupWindow = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
		// 必要的三步，为了保证点击Back键不让该popuwindow消失
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 只有设置了Mode之后，后面的输入框才会被顶上去
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

		morebig.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each press starts from the stored size rather than the view, e.g. a stored 30
				// becomes 35 and the next press gives 40.
				int size = SharePreferenceManage.Load_Lrcsize(myApplication);
				 if(MusicPlay.musicplayinstence.musicplay_mylrcview!=null){
					 MusicPlay.musicplayinstence.musicplay_mylrcview.setSIZEWORD(size+5);
					// Saving only when the view exists keeps the stored size equal to what was
					// last applied.
					SharePreferenceManage.Save_Lrcsize(myApplication, size+5);
				}
			}
		});

		moresmall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				int size = SharePreferenceManage.Load_Lrcsize(myApplication);
				 if(MusicPlay.musicplayinstence.musicplay_mylrcview!=null){
					 // Mirror of the larger button, e.g. a stored 30 becomes 25.
					 MusicPlay.musicplayinstence.musicplay_mylrcview.setSIZEWORD(size-5);
					 SharePreferenceManage.Save_Lrcsize(myApplication, size-5);
				 }
			
			}
		});
		regain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				 // Restore sets 30 on the view, on LyricViewTextSize and in the stored size, so the
				 // next larger or smaller press starts from 30.
				 if(MusicPlay.musicplayinstence.musicplay_mylrcview!=null){
						MusicPlay.musicplayinstence.LyricViewTextSize = 30;
						SharePreferenceManage.Save_Lrcsize(myApplication, 30);
						
					 MusicPlay.musicplayinstence.musicplay_mylrcview.setSIZEWORD(30);
				 }
			}
		});
		
	}
	

	/**
	 * Full-screen settings menu: tapping the background area closes it, and the other two entries
	 * open the size or the color popup while this menu stays open beneath.
	 */
	public void MusicplaySetting(final View parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(
				R.layout.popupwindow_musicplay_setting_surface, null);
		LinearLayout surface_linearlayout = (LinearLayout) view.findViewById(R.id.surface_linearlayout);
		LinearLayout popupwindow_musicplay_settingsurface_textstyle =(LinearLayout) view.findViewById(R.id.popupwindow_musicplay_settingsurface_textstyle);
		LinearLayout popupwindow_musicplay_settingsurface_color = (LinearLayout) view.findViewById(R.id.popupwindow_musicplay_settingsurface_color);

		final PopupWindow popupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
		// 必要的三步，为了保证点击Back键不让该popuwindow消失
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 只有设置了Mode之后，后面的输入框才会被顶上去
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// MATCH_PARENT in both directions shown at TOP makes the menu cover the whole screen.
		popupWindow.showAtLocation(parent, Gravity.TOP, 0, 0);
		surface_linearlayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		popupwindow_musicplay_settingsurface_textstyle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This menu is not dismissed first, so the size popup is stacked above it.
				Musicplay_surface_textsize(parent);
			}
		});
		popupwindow_musicplay_settingsurface_color.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Musicplay_surface_textcolor(parent);
			}
		});
		
		
		
	}

	/**
	 * 关于删除歌单的popwinfow
	 * 
	 * @param parent
	 * @param position
	 */
	public void myplaylistDelete(final View parent, final int position) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(
				R.layout.popupwindow_myplaylistdelete, null);
		TextView popupwindow_myplaylist_deletename = (TextView) view
				.findViewById(R.id.popupwindow_myplaylist_deletename);
		FrameLayout myplaylistdelete_cancal = (FrameLayout) view
				.findViewById(R.id.myplaylistdelete_cancal);
		FrameLayout myplaylistdelete_sure = (FrameLayout) view
				.findViewById(R.id.myplaylistdelete_sure);
		// Shows the name of the playlist at this index so the user sees what is about to be
		// removed.
		popupwindow_myplaylist_deletename.setText(myApplication.groupslist
				.get(position) + "");
		final PopupWindow popupWindow = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
		// 必要的三步，为了保证点击Back键不让该popuwindow消失
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

		myplaylistdelete_cancal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});
		myplaylistdelete_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Playlist names and their id lists are parallel lists matched by index, so both
				// lose the same position before they are saved together.
				myApplication.groupslist.remove(position);
				myApplication.childslist.remove(position);
				SharePreferenceManage.Save_myplaylist(myApplication,
						myApplication.groupslist, myApplication.childslist);
				// The playlists fragment is refreshed through its static instance so the removed
				// row disappears from the screen.
				MyPlaylistsFragment.myPlaylistsFragment.refresh();
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * 自建歌单中修改歌单名称的popwindow
	 * 
	 * @param changeposition
	 *            那一个位置
	 */
	public void ChangePlaylistName(final View parent,
			final int changeposition) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// These are the shared application lists themselves, not copies, so edits below change
		// MyApplication state directly.
		final List<String> grouplist = myApplication.groupslist;
		final List<List<Integer>> childslist = myApplication.childslist;
		View view = layoutInflater.inflate(
				R.layout.popupwindow_myplaylist_listeditename, null);
		final EditText popupwindow_myplaylist_deletename = (EditText) view
				.findViewById(R.id.popupwindow_myplaylist_deletename);
		popupwindow_myplaylist_deletename.setText(grouplist.get(changeposition));
		popupwindow_myplaylist_deletename.setFocusable(true);
		popupwindow_myplaylist_deletename.setSelection(popupwindow_myplaylist_deletename
				.length());
		FrameLayout myplaylistdelete_sure = (FrameLayout) view
				.findViewById(R.id.myplaylistdelete_sure);
		FrameLayout myplaylistdelete_cancal = (FrameLayout) view
				.findViewById(R.id.myplaylistdelete_cancal);
		final PopupWindow popupWindow = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
		// 必要的三步，为了保证点击Back键不让该popuwindow消失
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 只有设置了Mode之后，后面的输入框才会被顶上去
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		myplaylistdelete_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing and reinserting at the same index replaces only the name; the id list
				// is taken out and put back unchanged, keeping both lists aligned.
				grouplist.remove(changeposition);
				List<Integer> integerlist = childslist.remove(changeposition);
				// Appending "" turns the Editable into a String; the text is saved as typed,
				// without trimming.
				grouplist.add(changeposition, popupwindow_myplaylist_deletename.getText() + "");
				childslist.add(changeposition, integerlist);
				SharePreferenceManage.Save_myplaylist(context, grouplist, childslist);
				popupWindow.dismiss();
				// The fragment may not exist, e.g. when this is opened from another screen, so
				// refresh runs only when the static instance is set.
				if (MyPlaylistsFragment.myPlaylistsFragment != null) {
					MyPlaylistsFragment.myPlaylistsFragment.refresh();
				}
			}
		});
		myplaylistdelete_cancal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});

	}

	/**
	 * 增加新歌单的输入框的popuwindow
	 */
	public void AddNewPlaylist(final View parent, final int musicid) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.activity_addplaylist, null);
		final EditText editText = (EditText) view
				.findViewById(R.id.addplaylist_edittext);

		FrameLayout addplaylist_sure_imageView = (FrameLayout) view
				.findViewById(R.id.addplaylist_sure_imageView);
		FrameLayout addplaylist_cancal_imageView = (FrameLayout) view
				.findViewById(R.id.addplaylist_cancal_imageView);
		final PopupWindow popupWindow = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
		// 必要的三步，为了保证点击Back键不让该popuwindow消失
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 只有设置了Mode之后，后面的输入框才会被顶上去
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		addplaylist_sure_imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only names are rejected with a toast and the popup stays
				// open; accepted names are stored untrimmed.
				if (editText.getText().toString().trim().equals("")) {
					Toast.makeText(context,
							R.string.listnameNotnull, Toast.LENGTH_SHORT)
							.show();
				} else {
					// A new name and a new empty id list are appended together so indices stay
					// aligned; the new playlist takes the last index in both lists.
					myApplication.groupslist.add(editText.getText() + "");
					List<Integer> integerlist = new ArrayList<Integer>();
					myApplication.childslist.add(integerlist);
					SharePreferenceManage.Save_myplaylist(context,
							myApplication.groupslist, myApplication.childslist);

					if (MyPlaylistsFragment.myPlaylistsFragment != null) {
						MyPlaylistsFragment.myPlaylistsFragment.refresh();
					}
					Toast.makeText(
							context,R.string.newlistIssuccess,
							Toast.LENGTH_SHORT).show();
					popupWindow.dismiss();

				}
			}
		});
		addplaylist_cancal_imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

	}

	
	/**
	 * Static popup shared by both add-to-playlist methods; each open replaces the reference, and
	 * the listeners dismiss whichever popup was opened last.
	 */
	static PopupWindow addmyplaylistpopupWindow;

	/**
	 * 选择歌单的listview的popwindow
	 */
	PopupwindowAddplaylistAdapter popupwindowAddplaylistAdapter;

	/**
	 * Bottom sheet listing the user's playlists; a tap adds every song in the given list to the
	 * chosen playlist, the top row switches to the new-playlist input, and cancel just closes it.
	 */
	public void BitchAddMyPlayList(final View parent,
			final List<Music> musiclist) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(
				R.layout.popupwindow_addplaylist, null);
		LinearLayout popupwindw_addplaylist_top = (LinearLayout) view
				.findViewById(R.id.popupwindow_addplaylist_top);

		ListView popupwindow_addplaylist_listview = (ListView) view
				.findViewById(R.id.popupwindow_addplaylist_listview);
		TextView cancal = (TextView) view
				.findViewById(R.id.popupwindow_addplaylist_cancal);
		// Reloads the playlists from storage first, so the adapter and the click position both
		// index the saved order.
		myApplication.LoadMyPlaylist();
		popupwindowAddplaylistAdapter = new PopupwindowAddplaylistAdapter(
				context, myApplication.groupslist);
		popupwindow_addplaylist_listview
				.setAdapter(popupwindowAddplaylistAdapter);
		// Height is half the screen height in pixels, e.g. 1920 gives 960; multiplying by 1 leaves
		// it unchanged.
		addmyplaylistpopupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, (myTools
						.getScreenHeight(MainActivity.mainActivity) / 2) * 1,
				true);
		// 必要的三步，为了保证点击Back键不让该popuwindow消失
		addmyplaylistpopupWindow.setFocusable(true);
		addmyplaylistpopupWindow.setOutsideTouchable(false);
		addmyplaylistpopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 只有设置了Mode之后，后面的输入框才会被顶上去
		addmyplaylistpopupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		addmyplaylistpopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		popupwindw_addplaylist_top.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chooser closes before the new-playlist popup opens, so only one of them is
				// on screen.
				addmyplaylistpopupWindow.dismiss();
				popupWindowManager.AddNewPlaylist(parent, 0);

			}
		});
		popupwindow_addplaylist_listview
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Songs are added one at a time by getMyid; the clicked row's position
						// doubles as the playlist index because the adapter was built from
						// groupslist.
						for (int i = 0; i < musiclist.size(); i++) {
							Music music = musiclist.get(i);
							int musicid = music.getMyid();
							SharePreferenceManage
									.Save_myplaylist_addmusic(
											context, position, musicid);
						}

						Toast.makeText(context,
								R.string.add_success, Toast.LENGTH_SHORT)
								.show();
						addmyplaylistpopupWindow.dismiss();

					}
				});
		cancal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addmyplaylistpopupWindow.dismiss();
			}
		});

	}

	/**
	 * Single-song version of the playlist chooser: full screen and centered, adding only musicid
	 * and passing that id on to the new-playlist popup.
	 */
	public void AdapterAddMyPlayList(final View parent, final int musicid) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(
				R.layout.popupwindow_addplaylist, null);
		LinearLayout popupwindw_addplaylist_top = (LinearLayout) view
				.findViewById(R.id.popupwindow_addplaylist_top);

		ListView popupwindow_addplaylist_listview = (ListView) view
				.findViewById(R.id.popupwindow_addplaylist_listview);
		TextView cancal = (TextView) view
				.findViewById(R.id.popupwindow_addplaylist_cancal);
		myApplication.LoadMyPlaylist();
		popupwindowAddplaylistAdapter = new PopupwindowAddplaylistAdapter(
				context, myApplication.groupslist);
		popupwindow_addplaylist_listview
				.setAdapter(popupwindowAddplaylistAdapter);
		addmyplaylistpopupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				true);
		// 必要的三步，为了保证点击Back键不让该popuwindow消失
		addmyplaylistpopupWindow.setFocusable(true);
		addmyplaylistpopupWindow.setOutsideTouchable(false);
		addmyplaylistpopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 只有设置了Mode之后，后面的输入框才会被顶上去
		addmyplaylistpopupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		addmyplaylistpopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		popupwindw_addplaylist_top.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addmyplaylistpopupWindow.dismiss();
				popupWindowManager.AddNewPlaylist(parent, musicid);

			}
		});
		popupwindow_addplaylist_listview
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						// The clicked row's position is the playlist index into groupslist, which
						// the adapter was built from after the reload above.
						SharePreferenceManage
								.Save_myplaylist_addmusic(
										context, position, musicid);

						Toast.makeText(context,
								R.string.add_success, Toast.LENGTH_SHORT)
								.show();
						addmyplaylistpopupWindow.dismiss();

					}
				});
		cancal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addmyplaylistpopupWindow.dismiss();
			}
		});

	}

	/**
	 * 主页的播放列表的当前播放列表
	 * 
	 * @param musiclist
	 * @param musicposition
	 * @param parent
	 * @param activity
	 */

	public void mainActivity_currentlyPlaylist(List<Music> musiclist,
			int musicposition, View parent, Activity activity) {
		 // The adapter is built from musiclist, while the clear, drag and highlight code below
		 // work on myApplication.currentlist; they agree only when the caller passes that same
		 // list.
		 MainCurrentPlaylistsAdapter mainCurrentPlaylistsAdapter = new
		 MainCurrentPlaylistsAdapter(
				 context, musiclist, musicposition);
		
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(
				R.layout.popupwindow_main_currentplaylists, null);
		final PopupWindow mPopupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
		// 删除歌单的按钮
		LinearLayout main_currentpalylists_alldelete = (LinearLayout) view
				.findViewById(R.id.main_currentpalylists_alldelete);
		LinearLayout main_currentplaylists_tipstextview=(LinearLayout) view
				.findViewById(R.id.framelayout_main_tipstextview);
		// The empty-list hint reflects the list size when the sheet opens; the clear-all button
		// switches it on later.
		if(musiclist.size()==0){
			main_currentplaylists_tipstextview.setVisibility(View.VISIBLE);
		}else{
			main_currentplaylists_tipstextview.setVisibility(View.GONE);
		}

		final LinearLayout main_linearlayout_finish = (LinearLayout) view
				.findViewById(R.id.main_linearlayout_finish);

		main_linearlayout_finish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		LinearLayout main_linearlayout_onc = (LinearLayout) view
				.findViewById(R.id.main_linearlayout_onc);
		// An empty listener makes this inner area consume its own taps, so they do not fall
		// through to the outer frame that closes the sheet.
		main_linearlayout_onc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// 整个页面
		FrameLayout main_currentplaylist_linearlayout = (FrameLayout) view
				.findViewById(R.id.main_currentplaylist_linearlayout);
	
		DragSortListView fragment_currentplaylists_listview = (DragSortListView) view
				.findViewById(R.id.fragment_currentplaylists_listview);
		main_currentpalylists_alldelete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						//清空当前列表
						myApplication.currentlist.clear();
						mainCurrentPlaylistsAdapter.notifyDataSetChanged();
						main_currentplaylists_tipstextview.setVisibility(View.VISIBLE);
						Toast.makeText(myApplication,
								R.string.alreadyclearplaylist,
								Toast.LENGTH_SHORT).show();
					}
				});
		
		
		
		// Tapping the outer frame, outside the inner area, closes the sheet.
		main_currentplaylist_linearlayout
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});

		// 移动歌曲的
		fragment_currentplaylists_listview
				.setDropListener(new DragSortListView.DropListener() {
					@Override
					public void drop(int from, int to) {
						// Drag reorder takes the song out and inserts it at the target index, e.g.
						// moving from 0 to 2 in [A, B, C] gives [B, C, A].
						Music music = myApplication.currentlist.get(from);
						myApplication.currentlist.remove(from);
						myApplication.currentlist.add(to, music);
						mainCurrentPlaylistsAdapter.notifyDataSetChanged();
					}
				});
		// 如果myApplication.music不等于空说明有歌曲在播放，就直接设置选中那个位置
		if (myApplication.music != null) {
			int musicid = myApplication.music.getId();
			for (int i = 0; i < myApplication.currentlist.size(); i++) {
				if (musicid == myApplication.currentlist.get(i).getId())
					fragment_currentplaylists_listview.setSelection(i);
			}
		}
		fragment_currentplaylists_listview
				.setAdapter(mainCurrentPlaylistsAdapter);
		fragment_currentplaylists_listview
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The tapped index becomes the play position; playback then starts, the
						// list icons update and the sheet closes.
						myApplication.musicposition = position;
						myApplication.playmusic();
						myApplication.PlayOrPauseListIcon();
						mPopupWindow.dismiss();
					}
				});
		fragment_currentplaylists_listview.setSelection(musicposition);
		// Shown only after the adapter and all listeners are in place, anchored at the bottom of
		// the parent.
		mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

	}

	/**
	 * Adapter中显示详情的页面
	 * 
	 * @param parent
	 * @param context
	 * @param music
	 */
	public void showMusicInfo(View parent, Context context, Music music) {
		// Inflates through the context parameter rather than the static field.
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(
				R.layout.popupwindow_showmusicinfo, null);
		final PopupWindow popupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
		// 必要的三步，为了保证点击Back键不让该popuwindow消失
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

		TextView musicinfo_name = (TextView) view
				.findViewById(R.id.musicinfo_name);// 歌名
		TextView musicinfo_singer = (TextView) view
				.findViewById(R.id.musicinfo_singer);// 歌手
		TextView musicinfo_time = (TextView) view
				.findViewById(R.id.musicinfo_time);// 时长
		TextView musicinfo_ablums = (TextView) view
				.findViewById(R.id.musicinfo_ablums);// 专辑
		TextView musicinfo_path = (TextView) view
				.findViewById(R.id.musicinfo_path);// 路径
		View showmusicinfo_ok = view
				.findViewById(R.id.showmusicinfo_ok);// 确定
		showmusicinfo_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// The time is held as a numeric string and parsed to a long; a null time shows as 0, and
		// text that is not a number makes parseLong throw NumberFormatException.
		long duration = 0;
		if (music.getTime() != null) {
			duration = Long.parseLong(music.getTime());
		}
		musicinfo_name.setText(music.getName() + "");
		musicinfo_singer.setText(music.getSinger() + "");
		musicinfo_time.setText(Timecontrol.timetoString(duration) + "");
		musicinfo_ablums.setText(music.getAblums() + "");
		musicinfo_path.setText(music.getPath() + "");
	}

	/**
	 * Four choices pass the song's path to RingSound as phone ringtone, notification sound, alarm,
	 * or all three at once, each showing its own toast and closing the popup.
	 */
	public void AdapterSettingLing(View parent, final Music music) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater
				.inflate(R.layout.popupwindow_ling, null);
		LinearLayout fromphone = (LinearLayout) view
				.findViewById(R.id.popupwindowling_fromphone);
		LinearLayout frommessage = (LinearLayout) view
				.findViewById(R.id.popupwindowling_frommessage);
		LinearLayout fromcolck = (LinearLayout) view
				.findViewById(R.id.popupwindowling_fromclock);
		LinearLayout fromall = (LinearLayout) view
				.findViewById(R.id.popupwindowling_fromall);
		TextView cancal = (TextView) view
				.findViewById(R.id.popupwindowling_cancal);

		final PopupWindow popupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
		// 必要的三步，为了保证点击Back键不让该popuwindow消失
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 只有设置了Mode之后，后面的输入框才会被顶上去
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		fromall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same path goes to the three setters in turn, so one tap sets all three
				// sounds.
				RingSound.setMyRingtone(music.getPath(), context);
				RingSound.setMyNotification(music.getPath(), context);
				RingSound.setMyAlarm(music.getPath(), context);
				Toast.makeText(context,
						R.string.setfromall_success, Toast.LENGTH_SHORT)
						.show();
				popupWindow.dismiss();
			}
		});
		fromphone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RingSound.setMyRingtone(music.getPath(), context);
				Toast.makeText(context,R.string.setfromphone_success ,
						Toast.LENGTH_SHORT).show();
				popupWindow.dismiss();
			}
		});
		frommessage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RingSound.setMyNotification(music.getPath(), context);
				Toast.makeText(context,
						R.string.setfrommessage_success, Toast.LENGTH_SHORT)
						.show();
				popupWindow.dismiss();
			}
		});
		fromcolck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RingSound.setMyAlarm(music.getPath(), context);
				Toast.makeText(context,
						R.string.setfromclocktime_success, Toast.LENGTH_SHORT)
						.show();
				popupWindow.dismiss();
			}
		});
		cancal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

}
