/*
 * Drives the music browser through MainActivity under Robolectric. It checks what each all-music
 * tab, the playlist page and the song-row actions show on screen, and what they leave in the
 * preferences, the song database, the media store and the files. Every test starts from the same
 * five-song library loaded in setUp and opens a page with openAllMusic. It then reaches rows
 * through row, tapItem and openActions, each followed by an idle step before the next read. Popups
 * are read as the latest window the shadow application recorded, and the back key and back arrow
 * are checked to unwind a child list and then the page.
 */
package com.valletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import audio.mp3.mp3player.R;

import com.valletra.activity.MainActivity;
import com.valletra.activity.MusicPlay;
import com.valletra.activity.OnLongClickMusicManage;
import com.valletra.application.MyApplication;
import com.valletra.bean.Music;
import com.valletra.common.PopupWindowManager;
import com.valletra.common.SharePreferenceManage;
import com.valletra.fragment.AblumsFragment;
import com.valletra.fragment.FileFragment;
import com.valletra.fragment.MyLoveFragment;
import com.valletra.fragment.MyPlaylistsFragment;
import com.valletra.fragment.SingerFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	/**
	 * Set by each test from Phone.start and used by every helper, so no helper may run before it
	 * is set.
	 */
	MainActivity main;

	@Before
	public void setUp() throws Exception {
		// These statics outlive a single test, so the cached instances are cleared and each
		// IsListview flag is set back to false before the app starts.
		PopupWindowManager.popupWindowManager = null;
		MyPlaylistsFragment.myPlaylistsFragment = null;
		SingerFragment.singerIsListView = false;
		AblumsFragment.ablumsIsListview = false;
		MyPlaylistsFragment.myplaylistsIsListview = false;
		FileFragment.fileIslistview = false;
		Phone.setUp();
		// The fixture gives five songs, all under the Music folder, which later assertions name:
		// Morning Light, Night Drive, River Song, 月亮 and Zebra Walk.
		Phone.addSongs(new File("src/test/resources/songs.txt"));
	}

	@Test
	public void songsTabListsEverySongInPinyinOrder() throws Exception {
		main = Phone.start();
		ListView songs = openAllMusic(R.id.allmusic_tab_music, R.id.fragment_musiclist_listview);
		// 月亮 sorts by its pinyin initials yl, so it falls after River Song and before Zebra Walk;
		// the Latin names sort by their own letters.
		assertEquals(Arrays.asList("Morning Light", "Night Drive", "River Song", "月亮", "Zebra Walk"),
				texts(songs, R.id.item_fragment_musiclist_musicname));
		// Index 1 is Night Drive, whose singer text is checked here.
		assertEquals("Carl Otto", texts(songs, R.id.item_fragment_musiclist_singer).get(1));
	}

	@Test
	public void songsTabKeepsTheQueueOfAnOpenedFileInItsOrder() throws Exception {
		main = Phone.start();
		// River Song is opened as a file through MusicPlay rather than picked from a list.
		Intent file = new Intent(Intent.ACTION_VIEW, Uri.fromFile(Phone.sdcard("Music/River Song.mp3")));
		// The activity runs its whole lifecycle and is destroyed, so whatever queue it set must
		// outlast it.
		Robolectric.buildActivity(MusicPlay.class, file).setup().pause().stop().destroy();
		// Showing the songs tab in between must leave that queue in place; the tab's own order
		// would put 月亮 after River Song, not Night Drive.
		openAllMusic(R.id.allmusic_tab_music, 0);
		main.findViewById(R.id.main_playbar_nextmusic).performClick();
		assertEquals("Night Drive", MyApplication.getInstance().music.getName());
	}

	@Test
	public void singersTabCountsEachSingersSongsAndItsListGoesBack() throws Exception {
		main = Phone.start();
		// A list id of 0 makes openAllMusic return null; both lists are looked up in the singer
		// fragment's own view instead.
		openAllMusic(R.id.allmusic_tab_singer, 0);
		ListView singers = (ListView) SingerFragment.singerfragment.getView().findViewById(R.id.grouplist_listview);
		ListView songs = (ListView) SingerFragment.singerfragment.getView().findViewById(R.id.grouplist_childs_listview);
		// Singers come in name order, each with the number of its songs; 2 + 2 + 1 covers all
		// five.
		assertEquals(Arrays.asList("Anna Berg", "Carl Otto", "Li Wei"), texts(singers, R.id.item_fragmentsinger_singername));
		assertEquals(Arrays.asList("2 songs", "2 songs", "1 songs"), texts(singers, R.id.item_fragmentsinger_musiccount));
		// Tapping the second singer opens its songs in the child list, titled with the singer's
		// name.
		tapItem(singers, 1);
		assertChildOpen("Carl Otto", singers, songs);
		assertEquals(Arrays.asList("Night Drive", "Zebra Walk"), texts(songs, R.id.item_fragment_musiclist_musicname));
		// The back key closes only the child list and brings back the singers and the tab strip.
		backKey();
		assertChildClosed(singers, songs);
		// The third singer's single song shows that a second tap refills the child list rather
		// than adding to it.
		tapItem(singers, 2);
		assertEquals(Arrays.asList("月亮"), texts(songs, R.id.item_fragment_musiclist_musicname));
		assertBackArrowCloses(singers, songs);
	}

	@Test
	public void albumsTabListsEachAlbumsSongsAndItsListGoesBack() throws Exception {
		main = Phone.start();
		openAllMusic(R.id.allmusic_tab_ablums, 0);
		ListView albums = (ListView) AblumsFragment.ablumsfragment.getView().findViewById(R.id.grouplist_listview);
		ListView songs = (ListView) AblumsFragment.ablumsfragment.getView().findViewById(R.id.grouplist_childs_listview);
		// Albums come in name order; the second text in each row is the album's singer, one per
		// album here.
		assertEquals(Arrays.asList("Blue Hours", "City Lights", "Night Songs"), texts(albums, R.id.allmusicablums_name));
		assertEquals(Arrays.asList("Anna Berg", "Carl Otto", "Li Wei"), texts(albums, R.id.allmusicablums_other));
		tapItem(albums, 0);
		assertChildOpen("Blue Hours", albums, songs);
		assertEquals(Arrays.asList("Morning Light", "River Song"), texts(songs, R.id.item_fragment_musiclist_musicname));
		backKey();
		assertChildClosed(albums, songs);
		// Opening a second album after going back replaces the child rows.
		tapItem(albums, 1);
		assertEquals(Arrays.asList("Night Drive", "Zebra Walk"), texts(songs, R.id.item_fragment_musiclist_musicname));
		assertBackArrowCloses(albums, songs);
	}

	@Test
	public void foldersTabListsAFoldersSongsAndItsListGoesBack() throws Exception {
		// A sixth song in a subfolder gives the tab two folders to list.
		Phone.addSong("Music/Live/Encore.mp3", "Encore", "Li Wei", "Night Songs", 1000, null);
		main = Phone.start();
		ListView folders = openAllMusic(R.id.allmusic_tab_file, R.id.filefragment_listview);
		ListView songs = (ListView) main.findViewById(R.id.filefragment_childs_listview);
		// Folder rows are read only once the progress bar is hidden, waiting up to 10000 for it.
		Phone.waitFor(() -> !main.findViewById(R.id.filefragment_progressbarlinearlayout).isShown(), 10000);
		assertEquals(2, folders.getAdapter().getCount());
		// Folder order is not asserted, so each row is found by its name.
		int music = texts(folders, R.id.item_fragmentfile_mainfilename).indexOf("Music");
		int live = texts(folders, R.id.item_fragmentfile_mainfilename).indexOf("Live");
		// The Music folder counts 6, its five songs plus Encore from Live below it, so a folder's
		// count takes in its subfolders.
		assertTrue(texts(folders, R.id.item_fragmentfile_countandpath).get(music).startsWith("6 songs"));
		assertTrue(texts(folders, R.id.item_fragmentfile_countandpath).get(live).startsWith("1 songs"));
		tapItem(folders, live);
		assertChildOpen("Live", folders, songs);
		assertEquals(Arrays.asList("Encore"), texts(songs, R.id.item_fragment_musiclist_musicname));
		// A down event, a second of idle, then an up event at the same point make a press held
		// past the long-press timeout. This must open OnLongClickMusicManage and must not start
		// playback.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			songs.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 5, 5, 0));
			Phone.idle(1000);
		}
		assertEquals(OnLongClickMusicManage.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertFalse(MyApplication.getInstance().mediaPlayer.isPlaying());
		backKey();
		assertChildClosed(folders, songs);
		// The Music folder's list holds all six songs, with Encore first by name.
		tapItem(folders, music);
		assertEquals(Arrays.asList("Encore", "Morning Light", "Night Drive", "River Song", "月亮", "Zebra Walk"),
				texts(songs, R.id.item_fragment_musiclist_musicname));
		assertBackArrowCloses(folders, songs);
	}

	@Test
	public void aFolderFoundAroundOthersIsListedOnceAndKeepsTheOthers() throws Exception {
		main = Phone.start();
		openAllMusic(R.id.allmusic_tab_file, 0);
		Phone.waitFor(() -> !main.findViewById(R.id.filefragment_progressbarlinearlayout).isShown(), 10000);
		// The fragment's private handler is fetched by name and fed a message directly, so the
		// rows come from this message rather than from a folder scan.
		Handler handler = ReflectionHelpers.getField(FileFragment.filefragment, "handler");
		// The message carries a path list and a parallel count list in which /a appears at indexes
		// 0, 2 and 4. Only its last entry, at index 4, is kept, so the rows read b (1), c (3), a
		// (4), and the other paths are not dropped.
		handler.obtainMessage(1, new List<?>[] { Arrays.asList("/a", "/b", "/a", "/c", "/a"),
				Arrays.asList(1, 2, 1, 3, 1) }).sendToTarget();
		ListView folders = (ListView) main.findViewById(R.id.filefragment_listview);
		// A row's name is the last segment of its path.
		assertEquals(Arrays.asList("b", "c", "a"), texts(folders, R.id.item_fragmentfile_mainfilename));
		// Row 1 is /c; its text is the count 3 taken from index 3, a newline, then the full path.
		assertEquals("3 songs\n/c", texts(folders, R.id.item_fragmentfile_countandpath).get(1));
	}

	@Test
	public void foldersPageKeepsItsRowsAfterOtherTabs() throws Exception {
		main = Phone.start();
		openAllMusic(R.id.allmusic_tab_file, 0);
		Phone.waitFor(() -> !main.findViewById(R.id.filefragment_progressbarlinearlayout).isShown(), 10000);
		// Leaving for the songs tab and coming back must show the rows already found, without the
		// progress bar of a new scan.
		for (int tab : new int[] { R.id.allmusic_tab_music, R.id.allmusic_tab_file }) {
			main.findViewById(tab).performClick();
			Phone.idle(1000);
		}
		assertFalse(main.findViewById(R.id.filefragment_progressbarlinearlayout).isShown());
		assertTrue(main.findViewById(R.id.filefragment_listview).isShown());
	}

	@Test
	public void playlistsTabListsAPlaylistsSongsOneRemovableAndGoesBack() throws Exception {
		// Playlists are saved as a name list and a parallel list of media-store id lists, which
		// Load_myplaylist returns as elements 0 and 1.
		SharePreferenceManage.Save_myplaylist(Phone.app(), Arrays.asList("Road"),
				Arrays.asList(Arrays.asList(mediaId("River Song"), mediaId("Zebra Walk"))));
		main = Phone.start();
		// This page is reached from the main page's own playlist entry, not from the all-music
		// tabs.
		main.findViewById(R.id.fragmentmain_mymusiclist).performClick();
		Phone.idle(1000);
		ListView playlists = (ListView) main.findViewById(R.id.myplaylists_listview);
		View groups = main.findViewById(R.id.myplaylists_groups_linearlayout);
		ListView songs = (ListView) main.findViewById(R.id.myplaylists_childs_listview);
		assertEquals(Arrays.asList("2 songs"), texts(playlists, R.id.item_fragmentmyplaylist_musiccount));
		tapItem(playlists, 0);
		assertChildOpen("Road", groups, songs);
		assertEquals(Arrays.asList("River Song", "Zebra Walk"), texts(songs, R.id.item_fragment_musiclist_musicname));
		// Inside a playlist the row's plain delete is hidden, and delete_playlist removes the song
		// from this playlist, both on screen and in the saved id list.
		View row = openActions(songs, 0);
		assertFalse(row.findViewById(R.id.item_musiclist_delete).isShown());
		row.findViewById(R.id.item_musiclist_delete_playlist).performClick();
		assertEquals(Arrays.asList("Zebra Walk"), texts(songs, R.id.item_fragment_musiclist_musicname));
		assertEquals(Arrays.asList(Arrays.asList(mediaId("Zebra Walk"))),
				SharePreferenceManage.Load_myplaylist(Phone.app()).get(1));
		backKey();
		assertChildClosed(groups, songs);
		// Back on the playlist list, the count has followed the removal.
		assertEquals(Arrays.asList("1 songs"), texts(playlists, R.id.item_fragmentmyplaylist_musiccount));
		tapItem(playlists, 0);
		assertBackArrowCloses(groups, songs);
	}

	@Test
	public void removingASongFromAPlaylistDropsItsRowWhereverItSitsInOthers() throws Exception {
		SharePreferenceManage.Save_myplaylist(Phone.app(), Arrays.asList("Road", "Home"), Arrays.asList(
				Arrays.asList(mediaId("River Song"), mediaId("Zebra Walk"), mediaId("Night Drive")),
				Arrays.asList(mediaId("Zebra Walk"))));
		main = Phone.start();
		// The playlists page is also reachable as a tab of the all-music page.
		ListView songs = openAllMusic(R.id.allmusic_tab_myplaylists, R.id.myplaylists_childs_listview);
		tapItem((ListView) main.findViewById(R.id.myplaylists_listview), 0);
		// Zebra Walk sits at index 1 in Road and index 0 in Home. The rows left, River Song then
		// Night Drive, show that Road's own row 1 was removed and the rest kept their order.
		openActions(songs, 1).findViewById(R.id.item_musiclist_delete_playlist).performClick();
		assertEquals(Arrays.asList("River Song", "Night Drive"), texts(songs, R.id.item_fragment_musiclist_musicname));
	}

	@Test
	public void playlistIsRenamedKeepingItsSongsAndDeletedThroughTheEditSwitch() throws Exception {
		SharePreferenceManage.Save_myplaylist(Phone.app(), Arrays.asList("Road", "Home"),
				Arrays.asList(Arrays.asList(mediaId("River Song")), new ArrayList<Integer>()));
		main = Phone.start();
		ListView playlists = openAllMusic(R.id.allmusic_tab_myplaylists, R.id.myplaylists_listview);
		// The rename and delete buttons stay hidden until the edit switch is clicked, and its
		// label then turns to the done text.
		TextView edit = (TextView) main.findViewById(R.id.myplaylists_edit);
		assertFalse(row(playlists, 0).findViewById(R.id.item_myplaylist_itemrevise).isShown());
		edit.performClick();
		Phone.idle(100);
		assertEquals(main.getString(R.string.browse_myplaylists_done), edit.getText().toString());
		row(playlists, 0).findViewById(R.id.item_myplaylist_itemrevise).performClick();
		View rename = popup();
		// The rename popup starts with the current name in its EditText.
		assertEquals("Road", ((EditText) rename.findViewById(R.id.popupwindow_myplaylist_deletename)).getText().toString());
		((EditText) rename.findViewById(R.id.popupwindow_myplaylist_deletename)).setText("Trip");
		rename.findViewById(R.id.myplaylistdelete_sure).performClick();
		assertEquals(Arrays.asList("Trip", "Home"), texts(playlists, R.id.item_fragmentmyplaylist_playlistname));
		// Renaming changes only the name list: the first playlist still holds River Song and the
		// second stays empty, which equals Collections.emptyList by List equality.
		assertEquals(Arrays.asList(Arrays.asList(mediaId("River Song")), Collections.emptyList()),
				SharePreferenceManage.Load_myplaylist(Phone.app()).get(1));
		// The delete popup reuses the same ids but shows the name as plain text; confirming drops
		// both the name and its id list.
		row(playlists, 1).findViewById(R.id.item_myplaylist_itemdelete).performClick();
		View delete = popup();
		assertEquals("Home", ((TextView) delete.findViewById(R.id.popupwindow_myplaylist_deletename)).getText().toString());
		delete.findViewById(R.id.myplaylistdelete_sure).performClick();
		assertEquals(Arrays.asList("Trip"), texts(playlists, R.id.item_fragmentmyplaylist_playlistname));
		assertEquals(Arrays.asList("Trip"), SharePreferenceManage.Load_myplaylist(Phone.app()).get(0));
		// The renamed playlist still opens its songs.
		tapItem(playlists, 0);
		assertEquals(Arrays.asList("River Song"),
				texts((ListView) main.findViewById(R.id.myplaylists_childs_listview), R.id.item_fragment_musiclist_musicname));
	}

	@Test
	public void playlistsTabCountsSongsAddedFromRowsAndARenameKeepsThem() throws Exception {
		SharePreferenceManage.Save_myplaylist(Phone.app(), Arrays.asList("Road", "Home"),
				Arrays.asList(new ArrayList<Integer>(), new ArrayList<Integer>()));
		main = Phone.start();
		ListView songs = openAllMusic(R.id.allmusic_tab_music, R.id.fragment_musiclist_listview);
		// Row 0 goes to playlist 0 and row 1 to playlist 1, through the row's add button and the
		// picker popup.
		for (int song = 0; song < 2; song++) {
			openActions(songs, song).findViewById(R.id.item_musiclist_add).performClick();
			tapItem((ListView) popup().findViewById(R.id.popupwindow_addplaylist_listview), song);
		}
		main.findViewById(R.id.allmusic_tab_myplaylists).performClick();
		ListView playlists = (ListView) main.findViewById(R.id.myplaylists_listview);
		assertEquals(Arrays.asList("1 songs", "1 songs"), texts(playlists, R.id.item_fragmentmyplaylist_musiccount));
		main.findViewById(R.id.myplaylists_edit).performClick();
		Phone.idle(100);
		row(playlists, 0).findViewById(R.id.item_myplaylist_itemrevise).performClick();
		((EditText) popup().findViewById(R.id.popupwindow_myplaylist_deletename)).setText("Trip");
		popup().findViewById(R.id.myplaylistdelete_sure).performClick();
		// Morning Light and Night Drive are rows 0 and 1 of the songs tab, and the rename leaves
		// each in its own playlist.
		assertEquals(Arrays.asList(Arrays.asList(mediaId("Morning Light")), Arrays.asList(mediaId("Night Drive"))),
				SharePreferenceManage.Load_myplaylist(Phone.app()).get(1));
	}

	@Test
	public void rowMyLovePutsTheSongInAndTakesItOut() throws Exception {
		main = Phone.start();
		ListView songs = openAllMusic(R.id.allmusic_tab_music, R.id.fragment_musiclist_listview);
		// Row 4 is Zebra Walk; the heart button puts it into the saved favourites.
		openActions(songs, 4).findViewById(R.id.item_musiclist_addmylove).performClick();
		Phone.idle(100);
		assertEquals(Arrays.asList("Zebra Walk"), names(SharePreferenceManage.Load_mylovelist(Phone.app())));
		ImageView heart = (ImageView) row(songs, 4).findViewById(R.id.item_musiclist_myloveicon);
		// The heart shows the pressed drawable while the song is a favourite.
		assertEquals(R.drawable.musiclist_bottom_mylove_press, shadowOf(heart.getDrawable()).getCreatedFromResId());
		// The back arrow returns to the main page, whose favourites entry lists the song.
		main.base_back.performClick();
		main.findViewById(R.id.fragmentmain_mylove).performClick();
		Phone.idle(1000);
		ListView loved = (ListView) MyLoveFragment.myLoveFragment.getView().findViewById(R.id.songlist_listview);
		assertEquals(Arrays.asList("Zebra Walk"), texts(loved, R.id.item_fragment_musiclist_musicname));
		// Pressing the heart again on the favourites page removes the song from the store and from
		// that list at once.
		openActions(loved, 0).findViewById(R.id.item_musiclist_addmylove).performClick();
		Phone.idle(100);
		assertTrue(SharePreferenceManage.Load_mylovelist(Phone.app()).isEmpty());
		assertEquals(0, loved.getAdapter().getCount());
	}

	@Test
	public void rowAddsTheSongToAPickedPlaylistOrANewOne() throws Exception {
		main = Phone.start();
		ListView songs = openAllMusic(R.id.allmusic_tab_music, R.id.fragment_musiclist_listview);
		openActions(songs, 1).findViewById(R.id.item_musiclist_add).performClick();
		// The top of the add popup starts a new playlist; an empty name is refused with a toast.
		popup().findViewById(R.id.popupwindow_addplaylist_top).performClick();
		View name = popup();
		name.findViewById(R.id.addplaylist_sure_imageView).performClick();
		assertEquals(main.getString(R.string.listnameNotnull), ShadowToast.getTextOfLatestToast());
		((EditText) name.findViewById(R.id.addplaylist_edittext)).setText("Road");
		name.findViewById(R.id.addplaylist_sure_imageView).performClick();
		assertEquals(main.getString(R.string.newlistIssuccess), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Road"), SharePreferenceManage.Load_myplaylist(Phone.app()).get(0));
		// The new playlist now appears in the picker, and choosing it stores Night Drive's media
		// id in it.
		row(songs, 1).findViewById(R.id.item_musiclist_add).performClick();
		ListView picker = (ListView) popup().findViewById(R.id.popupwindow_addplaylist_listview);
		assertEquals(Arrays.asList("Road"), texts(picker, R.id.item_addplaylist_textview));
		tapItem(picker, 0);
		assertEquals(main.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(Arrays.asList(mediaId("Night Drive"))),
				SharePreferenceManage.Load_myplaylist(Phone.app()).get(1));
	}

	@Test
	public void rowSetsRingtoneNotificationAlarmOrAll() throws Exception {
		main = Phone.start();
		ListView songs = openAllMusic(R.id.allmusic_tab_music, R.id.fragment_musiclist_listview);
		// Each choice sets the song's flag in the media store and makes it the default sound of
		// that type; the all choice, checked on Zebra Walk, does all three.
		setSound(songs, 0, R.id.popupwindowling_fromphone, R.string.setfromphone_success);
		assertSound("Morning Light", MediaStore.Audio.Media.IS_RINGTONE, RingtoneManager.TYPE_RINGTONE);
		setSound(songs, 1, R.id.popupwindowling_frommessage, R.string.setfrommessage_success);
		assertSound("Night Drive", MediaStore.Audio.Media.IS_NOTIFICATION, RingtoneManager.TYPE_NOTIFICATION);
		setSound(songs, 2, R.id.popupwindowling_fromclock, R.string.setfromclocktime_success);
		assertSound("River Song", MediaStore.Audio.Media.IS_ALARM, RingtoneManager.TYPE_ALARM);
		setSound(songs, 4, R.id.popupwindowling_fromall, R.string.setfromall_success);
		assertSound("Zebra Walk", MediaStore.Audio.Media.IS_RINGTONE, RingtoneManager.TYPE_RINGTONE);
		assertSound("Zebra Walk", MediaStore.Audio.Media.IS_NOTIFICATION, RingtoneManager.TYPE_NOTIFICATION);
		assertSound("Zebra Walk", MediaStore.Audio.Media.IS_ALARM, RingtoneManager.TYPE_ALARM);
	}

	@Test
	public void rowSharesTheSongFileThroughAChooser() throws Exception {
		main = Phone.start();
		ListView songs = openAllMusic(R.id.allmusic_tab_music, R.id.fragment_musiclist_listview);
		// Sharing River Song starts a chooser around an ACTION_SEND whose stream is the song's
		// media-store content Uri, built from its id.
		openActions(songs, 2).findViewById(R.id.item_musiclist_send).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaId("River Song")),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void rowDeleteAfterConfirmRemovesTheSongEverywhere() throws Exception {
		main = Phone.start();
		ListView songs = openAllMusic(R.id.allmusic_tab_music, R.id.fragment_musiclist_listview);
		// Cancelling the confirm popup keeps all five songs.
		openActions(songs, 2).findViewById(R.id.item_musiclist_delete).performClick();
		View confirm = popup();
		assertEquals("River Song", ((TextView) confirm.findViewById(R.id.popupwindow_myplaylist_deletename)).getText().toString());
		confirm.findViewById(R.id.myplaylistdelete_cancal).performClick();
		Phone.idle(100);
		assertEquals(5, songs.getAdapter().getCount());
		// Confirming deletes the song from the list on screen, the app's song list, the song
		// database, the media store and the disk.
		row(songs, 2).findViewById(R.id.item_musiclist_delete).performClick();
		popup().findViewById(R.id.myplaylistdelete_sure).performClick();
		Phone.idle(100);
		assertEquals(Arrays.asList("Morning Light", "Night Drive", "月亮", "Zebra Walk"),
				texts(songs, R.id.item_fragment_musiclist_musicname));
		assertEquals(4, MyApplication.getInstance().musiclist.size());
		assertTrue(MyApplication.musicDao.queryForEq("name", "River Song").isEmpty());
		assertEquals(4, MyApplication.musicDao.countOf());
		// mediaId gives -1 when no media-store row has the title.
		assertEquals(-1, mediaId("River Song"));
		assertFalse(Phone.sdcard("Music/River Song.mp3").exists());
	}

	@Test
	public void rowRenameChangesTheFileAndTheSongsName() throws Exception {
		main = Phone.start();
		ListView songs = openAllMusic(R.id.allmusic_tab_music, R.id.fragment_musiclist_listview);
		openActions(songs, 1).findViewById(R.id.item_music_edit).performClick();
		EditText name = (EditText) popup().findViewById(R.id.popupwindow_myplaylist_deletename);
		assertEquals("Night Drive", name.getText().toString());
		// A name made only of a space is refused as empty.
		name.setText(" ");
		popup().findViewById(R.id.myplaylistdelete_sure).performClick();
		assertEquals(main.getString(R.string.filenotnull), ShadowToast.getTextOfLatestToast());
		// Taking another song's name fails and leaves the file and its database row as they were.
		name.setText("River Song");
		popup().findViewById(R.id.myplaylistdelete_sure).performClick();
		assertEquals(main.getString(R.string.changefilefail), ShadowToast.getTextOfLatestToast());
		assertTrue(Phone.sdcard("Music/Night Drive.mp3").isFile());
		assertEquals(1, MyApplication.musicDao.queryForEq("name", "Night Drive").size());
		// A free name renames the file, the row on screen, the stored name and the stored path.
		name.setText("Sunrise");
		popup().findViewById(R.id.myplaylistdelete_sure).performClick();
		Phone.idle(100);
		assertEquals(main.getString(R.string.changefilesuccess), ShadowToast.getTextOfLatestToast());
		assertTrue(Phone.sdcard("Music/Sunrise.mp3").isFile());
		assertFalse(Phone.sdcard("Music/Night Drive.mp3").exists());
		assertEquals("Sunrise", texts(songs, R.id.item_fragment_musiclist_musicname).get(1));
		Music stored = MyApplication.musicDao.queryForEq("name", "Sunrise").get(0);
		assertEquals(Phone.sdcard("Music/Sunrise.mp3").getPath(), stored.getPath());
	}

	@Test
	public void rowDetailsShowTheSongsInfo() throws Exception {
		main = Phone.start();
		ListView songs = openAllMusic(R.id.allmusic_tab_music, R.id.fragment_musiclist_listview);
		openActions(songs, 3).findViewById(R.id.item_music_check).performClick();
		View info = popup();
		// The info popup shows the name, singer, duration as minutes and two-digit seconds, album
		// and full file path.
		assertEquals("月亮", text(info, R.id.musicinfo_name));
		assertEquals("Li Wei", text(info, R.id.musicinfo_singer));
		assertEquals("2:56", text(info, R.id.musicinfo_time));
		assertEquals("Night Songs", text(info, R.id.musicinfo_ablums));
		assertEquals(Phone.sdcard("Music/月亮.mp3").getPath(), text(info, R.id.musicinfo_path));
	}

	/**
	 * Opens the all-music page and then the given tab, each followed by a second of idle; listId 0
	 * returns null for callers that look the list up elsewhere.
	 */
	private ListView openAllMusic(int tab, int listId) {
		main.findViewById(R.id.fragmentmain_allmusic).performClick();
		Phone.idle(1000);
		main.findViewById(tab).performClick();
		Phone.idle(1000);
		return listId == 0 ? null : (ListView) main.findViewById(listId);
	}

	/**
	 * Scrolls the row into view first, because a ListView holds only its laid-out rows as
	 * children, indexed from the first visible position: position 4 with first visible 2 is child
	 * 2.
	 */
	private View row(ListView list, int position) {
		list.setSelection(position);
		Phone.idle(100);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * Clicks through performItemClick with the row's view and adapter id, reaching the list's item
	 * listener as a tap would.
	 */
	private void tapItem(ListView list, int position) {
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
		Phone.idle(100);
	}

	/**
	 * Taps the row's arrow to expand its action bar, then fetches the row again so the caller gets
	 * the view laid out after the click; the bar must be shown.
	 */
	private View openActions(ListView list, int position) {
		row(list, position).findViewById(R.id.item_fragment_musiclist_showImageView).performClick();
		View row = row(list, position);
		assertTrue(row.findViewById(R.id.itemmusiclist_showdroplayout).isShown());
		return row;
	}

	/**
	 * Reads one text view from each attached child, so it covers only rows currently laid out.
	 */
	private List<String> texts(ListView list, int textId) {
		Phone.idle(100);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(text(list.getChildAt(i), textId));
		}
		return texts;
	}

	private static String text(View view, int textId) {
		return ((TextView) view.findViewById(textId)).getText().toString();
	}

	private static List<String> names(List<Music> musics) {
		List<String> names = new ArrayList<String>();
		for (Music music : musics) {
			names.add(music.getName());
		}
		return names;
	}

	/**
	 * The latest popup the shadow application recorded must still be showing; its content view
	 * holds the buttons.
	 */
	private View popup() {
		Phone.idle(100);
		PopupWindow window = shadowOf(Phone.app()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		return window.getContentView();
	}

	/**
	 * Calls onKeyDown directly, so the activity's own back handling runs without a key dispatch.
	 */
	private void backKey() {
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Phone.idle(100);
	}

	/**
	 * An open child list shows the group's name as title and hides both the groups and the tab
	 * strip.
	 */
	private void assertChildOpen(String title, View groups, ListView songs) {
		assertEquals(title, main.TextView_base_title.getText().toString());
		assertFalse(groups.isShown());
		assertTrue(songs.isShown());
		assertFalse(main.findViewById(R.id.allmusic_tabscrollview_relativelayout).isShown());
	}

	private void assertChildClosed(View groups, ListView songs) {
		assertEquals(main.getString(R.string.allmusic), main.TextView_base_title.getText().toString());
		assertTrue(groups.isShown());
		assertFalse(songs.isShown());
		assertTrue(main.findViewById(R.id.allmusic_tabscrollview_relativelayout).isShown());
	}

	/**
	 * The back arrow unwinds one level per click: the first closes the child list, and the second
	 * leaves the all-music page for the main page, titled with the app name.
	 */
	private void assertBackArrowCloses(View groups, ListView songs) {
		main.base_back.performClick();
		Phone.idle(100);
		assertChildClosed(groups, songs);
		main.base_back.performClick();
		Phone.idle(100);
		assertEquals(main.getString(R.string.app_name), main.TextView_base_title.getText().toString());
		assertTrue(main.findViewById(R.id.fragmentmain_allmusic).isShown());
	}

	/**
	 * Opens the row's sound button, picks a choice in the popup and checks its success toast.
	 */
	private void setSound(ListView songs, int position, int choice, int toast) {
		openActions(songs, position).findViewById(R.id.item_musiclist_ling).performClick();
		popup().findViewById(choice).performClick();
		Phone.idle(100);
		assertEquals(main.getString(toast), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Checks that the song's media-store flag column is 1 and that the default Uri of the type
	 * ends in the same id.
	 */
	private void assertSound(String title, String flag, int type) {
		long id = mediaId(title);
		try (Cursor c = Phone.app().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { flag }, MediaStore.Audio.Media._ID + "=?", new String[] { String.valueOf(id) }, null)) {
			assertTrue(c.moveToFirst());
			assertEquals(1, c.getInt(0));
		}
		Uri sound = RingtoneManager.getActualDefaultRingtoneUri(Phone.app(), type);
		assertNotNull(sound);
		assertEquals(id, ContentUris.parseId(sound));
	}

	/**
	 * Looks up a song's media-store id by title and returns -1 when none matches; the try block
	 * closes the cursor.
	 */
	private static int mediaId(String title) {
		try (Cursor c = Phone.app().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media._ID }, MediaStore.Audio.Media.TITLE + "=?",
				new String[] { title }, null)) {
			return c.moveToFirst() ? c.getInt(0) : -1;
		}
	}
}
