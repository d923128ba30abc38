/*
 * Keeps the app-wide player state of a local music player and coordinates playback, persistence
 * and the screens that show it. onCreate builds the MediaPlayer and an Equalizer on its audio
 * session, loads the song table through an ORMLite Dao, restores the saved effect and playlists,
 * and starts a notification service and two endless broadcast loops. Playback goes through
 * currentlist and musicposition: handlePlayMode moves the position, IsHandlePosition wraps it, and
 * playmusic resolves the Music, saves the queue and prepares the player. State changes are pushed
 * by hand to whichever screens currently have a static instance, and to the notification and
 * widget. Lyric import, the sleep timer and song deletion run beside this, sharing the executors
 * and the main-thread handler.
 */
package com.valletra.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.SQLException;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import audio.mp3.mp3player.R;

import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.valletra.activity.MainActivity;
import com.valletra.activity.MusicPlay;
import com.valletra.activity.OnLongClickMusicManage;
import com.valletra.adapter.FragmentMusicListAdapter;
import com.valletra.bean.Music;
import com.valletra.bean.MusicAdapterObject;
import com.valletra.common.Animation_selectMusic;
import com.valletra.common.AppConstant;
import com.valletra.common.Common;
import com.valletra.common.PopupWindowManager;
import com.valletra.common.SharePreferenceManage;
import com.valletra.common.SkinManage;
import com.valletra.database.DataHelper;
import com.valletra.lock.LockMainActivity;
import com.valletra.lock.StarLockService;
import com.valletra.pinyinindex.PingYinUtil;
import com.valletra.service.XmusicNoticeService;
import com.valletra.slidingmenuactivity.EffectActivity;
import com.valletra.slidingmenuactivity.TimingActivity;
import com.valletra.widgets.MusicWidgets;
import com.valletra.windowshow.FloatWindowBigView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyApplication extends Application{
	
	
	/**
	 * Null until onCreate sets it to false; Pause sets it to true only when it actually paused a
	 * playing track.
	 */
	private Boolean mIsStarPlay;

	/**
	 * The track currently loaded; null until startapp or playmusic resolves one, and Pause,
	 * PlayOrPause and nextMusic_topMusic refuse to act while it is null.
	 */
	public Music music;
	/**
	 * Filled from the database in onCreate; haveMusicfromId looks tracks up here by myid, so a
	 * queue entry missing from this list resolves to an empty Music.
	 */
	public List<Music> musiclist = new ArrayList<Music>(); //本地歌曲表
	/**
	 * The play queue; musicposition indexes into it and playmusic saves it on every call.
	 */
	public List<Music> currentlist = new ArrayList<Music>();//当前列表
	/**
	 * Set in onCreate; getInstance and other classes reach the shared state through it.
	 */
	public static MyApplication instance;
	/**
	 * Application context stored in onCreate; the static isWorked depends on it being set.
	 */
	public static Context context = null;
	public MediaPlayer mediaPlayer;    //音乐播放器
	public int skinPosition;
	public int SystemVersion;
	/**
	 * Shared by the lyric import in addlrc and the countdown in Time_progress, so at most three
	 * such tasks run at once.
	 */
	ExecutorService executorService = Executors.newFixedThreadPool(3);
	/**
	 * Used only by lockTime, whose loop never returns, so this one thread stays occupied.
	 */
	ExecutorService singleexExecutorService = Executors.newSingleThreadExecutor();
	/**
	 * Index into currentlist; it may step one past either end until IsHandlePosition wraps it.
	 */
	public int musicposition = 0;    //列表播放顺序
	public int playmode = AppConstant.ORDERPLAY;    //0:顺序   1:随机   2：单曲
	/**
	 * Playlist names, parallel by index to childslist, whose inner lists hold the myid values of
	 * each playlist's songs.
	 */
	public List<String> groupslist=new ArrayList<String>();
	public List<List<Integer>> childslist=new ArrayList<List<Integer>>();
	public KeyguardManager keyguardManager = null;
	public KeyguardManager.KeyguardLock keyguardLock = null;
	public boolean viewpagerIstouch = true;
	public Equalizer mEqualizer;
	/**
	 * Set by initSQL; onCreate reads musiclist through it and deleteMusic runs raw SQL through it.
	 */
	public static Dao<Music, Integer> musicDao;
	public int ScreenWidth = 0;
	
	
	
	
	
	/**
	 * Reads the width in pixels of the given activity's default display; the result is returned,
	 * not stored in ScreenWidth.
	 */
	public int getScreenWidth(Activity context){
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);   
		return dm.widthPixels;
	}
	
	@Override
	public void onCreate() {       
		super.onCreate();

		// Assigned first because the static isWorked and deleteMusic's failure toast use this
		// context.
		context = getApplicationContext();         //获取全局Context
		// Build.VERSION.SDK is the API level as a string, so it is parsed to an int here.
		SystemVersion = Integer.parseInt(Build.VERSION.SDK); //获取系统版本号
		
		
		
		new PopupWindowManager(getApplicationContext());  //初始化PopupWindowManager

		
		instance = this;
		// The player must exist before the Equalizer, which attaches to its audio session, and
		// before the completion listener and the dynamic thread that read it.
		mediaPlayer = new MediaPlayer();  //歌曲播放器
		// Priority 0 on the player's session; the band limits read below are cached for
		// userEffect.
		mEqualizer = new Equalizer(0, mediaPlayer.getAudioSessionId()); 
        mEqualizer.setEnabled(true); 
        mEqualizer.getNumberOfBands();
        minEqualizer = mEqualizer.getBandLevelRange()[0];
        maxEqualizer = mEqualizer.getBandLevelRange()[1];
        // Span of the band levels in millibels; userEffect scales the 0 to 100 preset values
        // across it. For example, limits of -1500 and 1500 give 3000.
        Equalizer_value = maxEqualizer-minEqualizer;

		initUniversaImageLoader();                    //初始化ImageLoader
		checkContentProviderChange();  //检测MediaStore数据库的更新
		// initSQL assigns musicDao, which the query below needs, so it must come first.
		initSQL();                                    //初始化数据库                           
		try {                                         //将获取的音乐加入musiclist列表
		// On a database error the exception is only printed and musiclist keeps its empty initial
		// list.
		musiclist = musicDao.queryForAll();               //从数据库查询音乐
	} catch (SQLException e) {
		e.printStackTrace();
	} catch (java.sql.SQLException e) {
		e.printStackTrace();
	}
		// Runs after the Equalizer and its cached limits are set up, since select_Effect applies
		// the saved preset to it.
		loadeffect(getApplicationContext());
		LoadMyPlaylist();
		initNoticeService();
		initKeyguardManager();
		lockTime();
		// A Thread can be started once; this starts the progress broadcaster for the life of the
		// process.
		dynamic.start();
		
		
		
		
		
		
		
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {          //歌曲播放完成，播放下一首
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				
				// With no MusicPlay screen the next track starts directly; otherwise the change is
				// handed to that screen's nextMusicAnimation.
				if(MusicPlay.musicplayinstence==null){
				nextMusic_topMusic(true);
				}
				else if(MusicPlay.musicplayinstence!=null){
					MusicPlay.musicplayinstence.nextMusicAnimation();
				}
			}
		});
		
		mIsStarPlay = false;
		
	

	
	}
	/**
	 * Broadcasts the lock-time action once a second, forever, on the single-thread executor, so
	 * any registered receiver gets a one-second tick for as long as the process lives.
	 */
	public void lockTime(){
		singleexExecutorService.submit(new Runnable() {
			
			@Override
			public void run() {
				while (true) {
					Intent broadintent = new Intent();
					broadintent.setAction("com.locktime.action.broadcase.xmusicplay");
					getApplicationContext().sendBroadcast(broadintent);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				
			}
		});
	}
	
	/**
	 * 开启后台服务
	 */
	
	
	Intent xmusicNoticeService;
	/**
	 * Starts XmusicNoticeService with the application context; CloseApp stops it and clears its
	 * static instance.
	 */
	private void initNoticeService() {  
		xmusicNoticeService = new Intent(getApplicationContext(), XmusicNoticeService.class);
		startService(xmusicNoticeService);
	  }  


	
	/**
	 * Advances (true) or steps back (false) through the queue: the play mode moves musicposition,
	 * IsHandlePosition wraps it, playmusic starts the track and the play bars switch to the pause
	 * icon. In single mode the position is unchanged, so the same track is replayed.
	 */
	public void nextMusic_topMusic(boolean nextortop){
		if(MusicPlay.musicplayinstence!=null){
		    // Resets the lyric timing on the player screen before the track changes.
		    MusicPlay.changelrctime = 0;	
		}
		if(music==null){
			Toast.makeText(getApplicationContext(), R.string.noplaylist, Toast.LENGTH_SHORT).show();
		}
		else if(music!=null){
		handlePlayMode(playmode,nextortop);
		IsHandlePosition();
		playmusic();
		playmusicNextIcon();
		
		
		
		
	
	   }
	}
	/**
	 * Modes matching no case fall through to default and leave musicposition unchanged.
	 */
	public void handlePlayMode(int mode,boolean addordown){
		switch (mode) {
		case AppConstant.ORDERPLAY:orderPlay(addordown);break;
		case AppConstant.RANDOMPLAY:randomMusicPlay();break;
		case AppConstant.SINGLEPLAY:singleMuiscPlay();break;
		default:
			break;
		}
		
	}
   /**
    * An empty currentlist leaves the position alone, so that playmusic shows its toast. The
    * local music hides the field; the field is set later by playmusic.
    */
   public void randomMusicPlay(){
		if(currentlist.size()==0){
			return;
		}
		Random random = new Random();
		// Picks an index from 0 to size-1; for a size of 5 and a random value of 13, 13 % 5 gives
		// 2.
		int randomposition = Math.abs(random.nextInt()) % currentlist.size();
		Music music = currentlist.get(randomposition);
		int musicid = music.getMyid();
		// Finds the index of the chosen track's myid; if the queue holds the same myid more than
		// once, the last occurrence wins, so the position can differ from randomposition.
		for(int i=0;i<currentlist.size();i++){
			Music tempmusic = currentlist.get(i);
			if(tempmusic.getMyid()==musicid){
				musicposition = i;
			}
		}
		
		
	}
	/**
	 * Leaves musicposition untouched so the current track plays again.
	 */
	public void singleMuiscPlay(){
	
	}
	/**
	 * Moves one step without bounds checks; IsHandlePosition corrects an out-of-range result
	 * afterwards.
	 */
	public void orderPlay(boolean addordown){
		if(addordown==true){
	      musicposition++;	
		}
		else{
		  musicposition--;	
		}
	}

  /**
   * Returns the object onCreate stored; if called before onCreate has run, a new MyApplication is
   * built and kept instead.
   */
  public static MyApplication getInstance(){
	  if(instance==null){
		  instance = new MyApplication();
	  }
    return instance;
  }
  /**
   * Linear search of musiclist by myid returning the first match; with no match it returns a new,
   * empty Music rather than null.
   */
  public Music haveMusicfromId(int musicid){
	  Music temp = new Music();
	  for(int i=0;i<musiclist.size();i++){
		  Music music = musiclist.get(i);
		  if(music.getMyid()==musicid){
			  return music;
		  }
		  
	  }
	  return temp;
  }
  /**
   * Loads the saved queue's current track at startup without playing it: it saves queue and
   * position, resolves music, refreshes the floating lyric view, broadcasts the track, then
   * prepares the player synchronously. Nothing is loaded when currentlist is empty, and
   * musicposition must already be a valid index.
   */
  public void startapp(){
	  SharePreferenceManage.Save_endplaylist(getApplicationContext(), currentlist);
	SharePreferenceManage.Save_endplayposition(getApplicationContext(), musicposition);  
		
	  if(currentlist!=null&&currentlist.size()>0){
		  music  = haveMusicfromId(currentlist.get(musicposition).getMyid());    //static 提供全局Music
		 
		  if(FloatWindowBigView.floatWindowBigView!=null){
			 FloatWindowBigView.floatWindowBigView.LoadLrc();
		  }
		  messagebroadcast();
		 
		
	  if (music.getPath()!=null){  //有些音乐路径为空，播放列表有这样的音乐
		  try{
			  mediaPlayer.setDataSource(music.getPath());
			  mediaPlayer.prepare();
			  // After 500 ms on the main thread the player is started and paused at once, so it
			  // sits prepared and paused and a later PlayOrPause start() resumes this track.
			  handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mediaPlayer.start(); //先start一下再pause
					mediaPlayer.pause();
				}
			}, 500);
			  
		  	}catch (IllegalArgumentException e) {
		  		e.printStackTrace();
			 } 
		  	catch (SecurityException e) {
					e.printStackTrace();
					
			 }
		    catch (IllegalStateException e) {
					e.printStackTrace();
			 }
		    catch (IOException e) {
					e.printStackTrace();
			 }
		
		}
	}
     
  }
  
 
  /**
   * Plays currentlist at musicposition from the start. The queue and position are saved first,
   * even when the queue is empty, in which case only a toast is shown. musicposition must be a
   * valid index; nextMusic_topMusic wraps it beforehand and listplaymusic takes it from the tapped
   * row.
   */
  public void playmusic(){
	  SharePreferenceManage.Save_endplaylist(getApplicationContext(), currentlist);
	SharePreferenceManage.Save_endplayposition(getApplicationContext(), musicposition);  
	if(currentlist.size()==0){
			Toast.makeText(getApplicationContext(), R.string.nowlistnomusic, Toast.LENGTH_SHORT).show();
	 }
	else{
	  music  = haveMusicfromId(currentlist.get(musicposition).getMyid());    //static 提供全局Music
	 
	  if(FloatWindowBigView.floatWindowBigView!=null){
		 FloatWindowBigView.floatWindowBigView.LoadLrc();
	  }
	  // Listeners learn of the new track before the player is reset and loaded.
	  messagebroadcast();
	  // reset returns the player to the idle state so setDataSource is accepted even when a track
	  // was already loaded.
	  mediaPlayer.reset();
		try {
			if(music.getPath()!=null){                           //音乐路径
				mediaPlayer.setDataSource(music.getPath());
				
				// Preparation runs in the background; the listener set next starts playback once
				// it completes, so isPlaying may still be false when the code below runs.
				mediaPlayer.prepareAsync();              //异步准备方法
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {    //准备完成开始播放音乐
					
					@Override
					public void onPrepared(MediaPlayer mp) {
						 mediaPlayer.start();
						
					}
				});
				
				
				
				// Each play appends to the saved recent list, so a track played twice appears
				// twice.
				List<Music> recentplaylist = SharePreferenceManage.Load_recentlyplaylist(getApplicationContext());
				recentplaylist.add(music);
				SharePreferenceManage.Save_recentlyplaylist(getApplicationContext(), recentplaylist);
				
				if(MusicPlay.musicplayinstence!=null){
					MusicPlay.musicplayinstence.staticMessageBroadcast();
				    MusicPlay.musicplayinstence.LoadLrc();
				}
				if(LockMainActivity.lockMainActivity!=null){
					LockMainActivity.lockMainActivity.readMusicstaticMessage();
				}
               // Both read the just-resolved music and the player state, so they must follow the
               // steps above.
               IsMylove();
               PlayOrPauseLockIcon();
			}
          	// Runs whenever the queue is non-empty, even for a track whose path is null.
          	updateWidget(getApplicationContext());
		} 
			catch (IllegalArgumentException e) {
				e.printStackTrace();
			} 
			catch (SecurityException e) {
				e.printStackTrace();
				
			}
			catch (IllegalStateException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		
    }
	     
  }
  /**
   * 更新Widget
   */
  public void updateWidget(Context context){
	
	  // The broadcast is addressed explicitly to MusicWidgets, with the action
	  // action_update_widget.
	  Intent intent = new Intent();
	  intent.setClass(this, MusicWidgets.class);
	  intent.setAction("action_update_widget");
	  sendBroadcast(intent);
  }

  
  /**
   * Reports whether any saved favorite has the same myid as the given track; the whole list is
   * scanned on each call.
   */
  public boolean IsMylove_adapter(Music music){
	  List<Music> mylovelist = SharePreferenceManage.Load_mylovelist(getApplicationContext());
	    boolean IsExist=false;
	    for(int i=0;i<mylovelist.size();i++){
    	Music myLoveMusic = mylovelist.get(i);
    	if(music.getMyid()==myLoveMusic.getMyid()){
    		IsExist = true;
    	}
      }
      return IsExist;
  }
  /**
   * Same favorite test for the current music, then sets the heart icon on the player and lock
   * screens, whichever exist. music must not be null here.
   */
  public void IsMylove(){
	    List<Music> mylovelist = SharePreferenceManage.Load_mylovelist(getApplicationContext());
	    boolean IsExist=false;
	    for(int i=0;i<mylovelist.size();i++){
    	Music myLoveMusic = mylovelist.get(i);
    	if(music.getMyid()==myLoveMusic.getMyid()){
    		IsExist = true;
    	}
      }
      if(IsExist == true){
     	 if(MusicPlay.musicplayinstence!=null){
     	    MusicPlay.musicplayinstence.musicplay_mylove.setImageResource(R.drawable.musicplay_already_mylove);
     	  }
     	 if(LockMainActivity.lockMainActivity!=null){
     		LockMainActivity.lockMainActivity.lock_love.setImageResource(R.drawable.lock_mylove_press);
     	  }
       }
       else{
     	   if(MusicPlay.musicplayinstence!=null){
     		  MusicPlay.musicplayinstence.musicplay_mylove.setImageResource(R.drawable.musicplay_addmylove);
     	    }
     	  if(LockMainActivity.lockMainActivity!=null){
     		  LockMainActivity.lockMainActivity.lock_love.setImageResource(R.drawable.lock_mylove_normal);
     	    }
      }
  }

  /**
   * Shows the icon for the current playmode on the player screen; a value matching no case changes
   * nothing.
   */
  public void loadPlaymode_icon(){
	switch(playmode){
	case AppConstant.ORDERPLAY: if(MusicPlay.musicplayinstence!=null){
		       MusicPlay.musicplayinstence.musicplay_playbar_module.setImageResource(R.drawable.orderplay_musicplay);
		    }
	       break;
	       
	case AppConstant.RANDOMPLAY: if(MusicPlay.musicplayinstence!=null){
		       MusicPlay.musicplayinstence.musicplay_playbar_module.setImageResource(R.drawable.randomplay_musicplay);
		    }
	       break;
	       
	case AppConstant.SINGLEPLAY: if(MusicPlay.musicplayinstence!=null){
		    MusicPlay.musicplayinstence.musicplay_playbar_module.setImageResource(R.drawable.singleplay_musicplay);
		    } 
	   break;
	         }  
   }
   /**
    * Cycles order, random, single, back to order, with a toast for the new mode, and saves the
    * result; a value matching no case is saved unchanged.
    */
   public void ChangePlaymode(){
	   switch(playmode){
			case AppConstant.ORDERPLAY: playmode =AppConstant.RANDOMPLAY;
					Toast.makeText(getApplicationContext(), R.string.randomplay, Toast.LENGTH_SHORT).show();
			   break;
			   
			case AppConstant.RANDOMPLAY: playmode =AppConstant.SINGLEPLAY;
					Toast.makeText(getApplicationContext(), R.string.samemusicplay, Toast.LENGTH_SHORT).show();
			   break;
			   
			case AppConstant.SINGLEPLAY: playmode =AppConstant.ORDERPLAY;
					Toast.makeText(getApplicationContext(), R.string.orderplay, Toast.LENGTH_SHORT).show();
		   break;
		         }
	   SharePreferenceManage.Save_playmode(getApplicationContext(), playmode);
   }


    /**
     * Switches the main bar, lock screen, player screen and notification to the pause icon, the
     * one shown while music plays. The notification is re-posted under id 0 because changed
     * RemoteViews only appear after notify.
     */
    private void playmusicNextIcon(){
    	if(MainActivity.mainActivity!=null){
	 	    MainActivity.mainActivity.ImageView_main_playbar_playorpause.setImageResource(R.drawable.main_player_pause);
	 	}
    	if(LockMainActivity.lockMainActivity!=null){
    		LockMainActivity.lockMainActivity.button_palyorpause.setImageResource(R.drawable.lock_pause);
     	    }
	 	if(MusicPlay.musicplayinstence!=null){
	 		MusicPlay.musicplayinstence.musicplay_playorpause_icon.setImageResource(R.drawable.musicplay_pause_icon);
	 	}
	 	if(XmusicNoticeService.xmusicNoticeService!=null){
	 		 XmusicNoticeService.mRemoteViews.setImageViewResource(R.id.notification_playorstop, R.drawable.notification_pause); 
	 		 XmusicNoticeService.mNotificationManager.notify(0, XmusicNoticeService.notification);	
	 	   }
    }
    
    /**
     * Mirror of playmusicNextIcon: the same four surfaces get the play icon.
     */
    private void pausemusicNextIcon(){
    	if(MainActivity.mainActivity!=null){
	 	    MainActivity.mainActivity.ImageView_main_playbar_playorpause.setImageResource(R.drawable.main_player_play);
	 	}
    	if(LockMainActivity.lockMainActivity!=null){
    		LockMainActivity.lockMainActivity.button_palyorpause.setImageResource(R.drawable.lock_play);
     	    }
	 	if(MusicPlay.musicplayinstence!=null){
	 		MusicPlay.musicplayinstence.musicplay_playorpause_icon.setImageResource(R.drawable.musicplay_play_icon);
	 	}
	 	if(XmusicNoticeService.xmusicNoticeService!=null){
	 		 XmusicNoticeService.mRemoteViews.setImageViewResource(R.id.notification_playorstop, R.drawable.notification_play); 
	 		 XmusicNoticeService.mNotificationManager.notify(0, XmusicNoticeService.notification);	
	 	   }
    }
    
    /**
     * Picks the icon set from the player's real state: not playing shows the play icons, playing
     * shows the pause icons.
     */
    public void PlayOrPauseLockIcon(){
		if(mediaPlayer.isPlaying() == false){
    		if(MainActivity.mainActivity!=null){
   	 	        MainActivity.mainActivity.ImageView_main_playbar_playorpause.setImageResource(R.drawable.main_player_play);
   	 	  	 }
        	if(LockMainActivity.lockMainActivity!=null){
        		LockMainActivity.lockMainActivity.button_palyorpause.setImageResource(R.drawable.lock_play);
         	 }
		 	if(MusicPlay.musicplayinstence!=null){
		 		MusicPlay.musicplayinstence.musicplay_playorpause_icon.setImageResource(R.drawable.musicplay_play_icon);
		 	}
		 	if(XmusicNoticeService.xmusicNoticeService!=null){
		 		 XmusicNoticeService.mRemoteViews.setImageViewResource(R.id.notification_playorstop, R.drawable.notification_play); 
		 		 XmusicNoticeService.mNotificationManager.notify(0, XmusicNoticeService.notification);	
		 	 }
		}
		else{
			if(MainActivity.mainActivity!=null){
    	 	    MainActivity.mainActivity.ImageView_main_playbar_playorpause.setImageResource(R.drawable.main_player_pause);
    	 	  }
	    	if(LockMainActivity.lockMainActivity!=null){
	    		LockMainActivity.lockMainActivity.button_palyorpause.setImageResource(R.drawable.lock_pause);
	    	  }
		 	if(MusicPlay.musicplayinstence!=null){
		 		MusicPlay.musicplayinstence.musicplay_playorpause_icon.setImageResource(R.drawable.musicplay_pause_icon);
		 	 }
		 	if(XmusicNoticeService.xmusicNoticeService!=null){
		 		 XmusicNoticeService.mRemoteViews.setImageViewResource(R.id.notification_playorstop, R.drawable.notification_pause); 
		 		 XmusicNoticeService.mNotificationManager.notify(0, XmusicNoticeService.notification);	
		 	 }
	    }
    }
/**
 * Uses the reverse mapping of PlayOrPauseLockIcon: while isPlaying is true it shows the play
 * icons, otherwise the pause icons. listplaymusic calls it right after playmusic.
 */
public void PlayOrPauseListIcon(){
	
	if(mediaPlayer.isPlaying()){//正在播放
		if(MainActivity.mainActivity!=null){
 	 	    MainActivity.mainActivity.ImageView_main_playbar_playorpause.setImageResource(R.drawable.main_player_play);
 	   }
	if(LockMainActivity.lockMainActivity!=null){
		LockMainActivity.lockMainActivity.button_palyorpause.setImageResource(R.drawable.lock_play);
  	    }
	 	if(MusicPlay.musicplayinstence!=null){
	 		MusicPlay.musicplayinstence.musicplay_playorpause_icon.setImageResource(R.drawable.musicplay_play_icon);
	 	 }
	 	if(XmusicNoticeService.xmusicNoticeService!=null){
	 		 XmusicNoticeService.mRemoteViews.setImageViewResource(R.id.notification_playorstop, R.drawable.notification_play); 
	 		 XmusicNoticeService.mNotificationManager.notify(0, XmusicNoticeService.notification);	
	 	 }
    }
	else{
		if(MainActivity.mainActivity!=null){
 	 	    MainActivity.mainActivity.ImageView_main_playbar_playorpause.setImageResource(R.drawable.main_player_pause);
 	   }
	if(LockMainActivity.lockMainActivity!=null){
		LockMainActivity.lockMainActivity.button_palyorpause.setImageResource(R.drawable.lock_pause);
  	  }
	 	if(MusicPlay.musicplayinstence!=null){
	 		MusicPlay.musicplayinstence.musicplay_playorpause_icon.setImageResource(R.drawable.musicplay_pause_icon);
	 	 }
	 	if(XmusicNoticeService.xmusicNoticeService!=null){
	 		 XmusicNoticeService.mRemoteViews.setImageViewResource(R.id.notification_playorstop, R.drawable.notification_pause); 
	 		 XmusicNoticeService.mNotificationManager.notify(0, XmusicNoticeService.notification);	
	 	 }
		
    }
}
public void setIsStarPlay(Boolean isStarPlay) {
	mIsStarPlay = isStarPlay;
	
}
/**
 * Boxed, so it is null if read before onCreate has run.
 */
public Boolean getIsStarPlay() {
	return mIsStarPlay;
}

/**
 * Pauses only when something is playing, updating the icons, the floating lyric button and the
 * flag; the widget is refreshed either way once music is set.
 */
public void Pause(){
	
	if(music==null){
		Toast.makeText(getApplicationContext(), R.string.noplaylist, Toast.LENGTH_SHORT).show();
	}
	else if(music!=null){
	if(mediaPlayer.isPlaying()==true){
		mediaPlayer.pause();
		pausemusicNextIcon();
		if(FloatWindowBigView.windowlrc_playbar_play!=null){
			FloatWindowBigView.windowlrc_playbar_play.setImageResource(R.drawable.windowlrc_playbar_play);
		}
		setIsStarPlay(true);
	}
	updateWidget(getApplicationContext());
	}
	}
/**
 * Toggles playback. When resuming, the icons change before start() is called; when pausing, the
 * player stops first. The flag used by Pause is not touched here.
 */
public void PlayOrPause(){
	
	if(music==null){
		Toast.makeText(getApplicationContext(), R.string.noplaylist, Toast.LENGTH_SHORT).show();
	}
	else if(music!=null){
	if(mediaPlayer.isPlaying()){
		mediaPlayer.pause();
		if(MainActivity.mainActivity!=null){
	 	    MainActivity.mainActivity.ImageView_main_playbar_playorpause.setImageResource(R.drawable.main_player_play);
	 	   }
    	if(LockMainActivity.lockMainActivity!=null){
    		LockMainActivity.lockMainActivity.button_palyorpause.setImageResource(R.drawable.lock_play);
     	    }
    	 	if(MusicPlay.musicplayinstence!=null){
    	 		MusicPlay.musicplayinstence.musicplay_playorpause_icon.setImageResource(R.drawable.musicplay_play_icon);
    	 	 }
    	 	if(XmusicNoticeService.xmusicNoticeService!=null){
    	 		 XmusicNoticeService.mRemoteViews.setImageViewResource(R.id.notification_playorstop, R.drawable.notification_play); 
    	 		 XmusicNoticeService.mNotificationManager.notify(0, XmusicNoticeService.notification);	
    	 	 }
    	 	 if(FloatWindowBigView.windowlrc_playbar_play!=null){
    	 		 FloatWindowBigView.windowlrc_playbar_play.setImageResource(R.drawable.windowlrc_playbar_play);
    	 	 }
    }
	else{
		if(MainActivity.mainActivity!=null){
 	 	    MainActivity.mainActivity.ImageView_main_playbar_playorpause.setImageResource(R.drawable.main_player_pause);
 	   }
	if(LockMainActivity.lockMainActivity!=null){
		LockMainActivity.lockMainActivity.button_palyorpause.setImageResource(R.drawable.lock_pause);
  	  }
	 	if(MusicPlay.musicplayinstence!=null){
	 		MusicPlay.musicplayinstence.musicplay_playorpause_icon.setImageResource(R.drawable.musicplay_pause_icon);
	 	 }
	 	if(XmusicNoticeService.xmusicNoticeService!=null){
	 		 XmusicNoticeService.mRemoteViews.setImageViewResource(R.id.notification_playorstop, R.drawable.notification_pause); 
	 		 XmusicNoticeService.mNotificationManager.notify(0, XmusicNoticeService.notification);	
	 	   }
	 	if(FloatWindowBigView.windowlrc_playbar_play!=null){
	 		FloatWindowBigView.windowlrc_playbar_play.setImageResource(R.drawable.windowlrc_playbar_pause);
	 	 }
		// Resumes from the current position; after startapp this is the prepared, paused track.
		mediaPlayer.start();
    }
	updateWidget(getApplicationContext());
	}
}

/**
 * Restores the saved play mode and shows its icon; the icon only changes if the player screen
 * exists.
 */
public void loadplaymode(){
	playmode=SharePreferenceManage.Load_playmode(getApplicationContext());
	loadPlaymode_icon();
}
/**
 * Sends the current music in the extra message; the receiver from getBroadcardMessage refreshes
 * list adapters on this action.
 */
public void messagebroadcast(){  //static 发送静态广播
		Intent intent = new Intent();
		intent.setAction("com.static.message.action.broadcase.xmusicplay");
		intent.putExtra("message",music);
		getApplicationContext().sendBroadcast(intent);
}




 


/**
 * Reads every row of the external audio table in MediaStore into new Music objects, apart from
 * musiclist and the database. Rows whose path contains no dot are skipped. Returns an empty list
 * when the query yields nothing.
 */
public ArrayList<Music> getMultiDatas(Context context) {
	ArrayList<Music> musics = new ArrayList<Music>();  
	ContentResolver resolver = context.getContentResolver(); 
	Cursor musicCursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
			                            null, null, null, null); 
	if (musicCursor != null && musicCursor.getCount() > 0) {  
		musicCursor.moveToFirst();  
		while (!musicCursor.isAfterLast()) {            //当游标为空的时候返回false
			Music music = new Music();   
			int musicColumnIndex = musicCursor. getColumnIndex(MediaStore.Audio.Media._ID); 
			music.setMyid(musicCursor.getInt(musicColumnIndex));
			
			musicColumnIndex = musicCursor. getColumnIndex(MediaStore.Audio.Media.DATA);
			music.setPath(musicCursor.getString(musicColumnIndex));
			// The skip must advance the cursor before continue, or the loop would read the same
			// row forever.
			if(music.getPath().contains(".")==false) {
				musicCursor.moveToNext();
				continue;  //路径中没有“.”的去掉
			}
			else{
			 // The display name is the text between the last slash and the last dot;
			 // /sdcard/Music/song.mp3 gives song.
			 String name = music.getPath().substring(music.getPath().lastIndexOf("/") + 1, music.getPath().lastIndexOf("."));
			 music.setName(name);
			 // The pinyin head comes from the file-based name, while the TITLE column goes to
			 // lrcname.
			 music.setPinyinhead(PingYinUtil.getFirstPingYin(music.getName()));
			 musicColumnIndex = musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
			 music.setLrcname(musicCursor.getString(musicColumnIndex));
         
			 musicColumnIndex = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);   //专辑
			 music.setAblums(musicCursor.getString(musicColumnIndex));
			 musicColumnIndex = musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);  //艺术家
			 music.setSinger(musicCursor.getString(musicColumnIndex));

			 musicColumnIndex = musicCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);//时长
			 music.setTime(musicCursor.getString(musicColumnIndex));
			 musicColumnIndex = musicCursor.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED);
			 // DATE_MODIFIED holds seconds since the epoch, read as a long.
			 music.setMkdietime(musicCursor.getLong(musicColumnIndex));
			 musicColumnIndex = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
			 music.setAblumsid(musicCursor.getInt(musicColumnIndex));
			 musics.add(music);                                                  //加入列表 
			 musicCursor.moveToNext();
		   }
	     }
	  // Closes the cursor and returns from inside the branch; the code after this block is reached
	  // only when the cursor is null or empty.
	  musicCursor.close();
	  return musics;
	}
	// An empty but non-null cursor still needs closing.
	if (musicCursor != null) {
		musicCursor.close();
	}
	return musics;
}

//**************************************添加歌词相关**************************************//
public void addlrc(){
	// Runs on the shared three-thread pool, off the main thread, since it walks the whole external
	// storage.
	executorService.submit(new Runnable() {
		
		@Override
		public void run() {
			File filemkdir = new File(AppConstant.MKDIRLRC);                     
			// Empties the lyric folder of its direct files first, so each import starts from fresh
			// copies.
			if(filemkdir.exists()){
			    if(filemkdir.listFiles().length>0){
				  File[] files=filemkdir.listFiles();
				for(File f:files){
					f.delete();
		  		 }
	           }
			}
		  mkdirLrc();
		
		  SearchLrcfromAllFile();
		}
	});
	
}

public void mkdirLrc(){
	  boolean sdCardExist = Environment.getExternalStorageState()   
      .equals(Environment.MEDIA_MOUNTED);                                     //判断sd卡是否存在  
  // Creates the folder only when external storage is mounted; mkdir makes one level, so its parent
  // must already exist.
  if(sdCardExist){   
  	File lrcDir = new File(AppConstant.MKDIRLRC);//新建文件夹  
          if (!lrcDir.exists()) {  
              lrcDir.mkdir(); 
           }      
          }
  else{
	  // addlrc calls this on its executor thread; the toast is shown from the main thread.
	  handler.post(new Runnable() {
		  @Override
		  public void run() {
			  Toast.makeText(getApplicationContext(), R.string.nothingSDcard, Toast.LENGTH_SHORT).show();
		  }
	  });
  }
}
/**
 * Collects every lyric file under external storage, then copies each readable one into the lyric
 * folder under its own file name. Files with the same name in different folders overwrite one
 * another, the last one copied winning.
 */
public void SearchLrcfromAllFile(){      //查询手机中所有歌词文件，添加进相应的lrc文件夹中
	List<String> fileList = new ArrayList<String>(); 
	  SearchFiles(Environment.getExternalStorageDirectory(), fileList);
	  for(String path:fileList){
		    // trim strips the newline SearchFiles appends to each path.
		    File oldPath = new File(path.trim());
		    if (oldPath.isFile() && oldPath.canRead()) { //文件存在且可读
		    	// The name still carries the trailing newline here; trim on the next line removes
		    	// it, so /sdcard/a/song.lrc gives song.lrc.
		    	String lrcname = path.substring(path.lastIndexOf("/") + 1);
		    	File newPath = new File(AppConstant.MKDIRLRC+lrcname.trim());
		        copyFile(oldPath, newPath);
	       }
	  }
}
/**
 * Copies s to t through file channels in a single transferTo call; t is created or truncated.
 * Errors are printed, not thrown, so the caller cannot tell a failed copy, and the handles are
 * closed in finally.
 */
public void copyFile(File s, File t) {
	   FileInputStream fi = null;
	     FileOutputStream fo = null;
	     FileChannel in = null;
	     FileChannel out = null;
	     try {
	         fi = new FileInputStream(s);
	         fo = new FileOutputStream(t);
	         in = fi.getChannel();//得到对应的文件通道
	         out = fo.getChannel();//得到对应的文件通道
	         in.transferTo(0, in.size(), out);//连接两个通道，并且从in通道读取，然后写入out通道
	     } catch (IOException e) {
	         e.printStackTrace();
	     } finally {
	         try {
	             if (fi != null) {
	                 fi.close();
	             }
	             if (in != null) {
	                 in.close();
	             }
	             if (fo != null) {
	                 fo.close();
	             }
	             if (out != null) {
	                 out.close();
	             }
	         } catch (IOException e) {
	             e.printStackTrace();
	         }
	     }
}
/**
 * Depth-first walk adding every file whose lower-cased name contains .lrc anywhere, such as
 * song.LRC; listFiles returns null for folders it cannot list, which are skipped. Each path is
 * stored with a trailing newline.
 */
public void SearchFiles(File filePath, List<String> filelist) // 递归搜索目录下的歌词文件
{
	File[] files = filePath.listFiles(); // 获取目录下的所有文件
	String tempString = ".lrc";
	if (files != null) {
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				SearchFiles(files[i], filelist);
			} else {
				if (files[i].getName().toLowerCase().contains(tempString)) // 判断是否为相应的歌词文件
				{
					filelist.add(files[i].getAbsoluteFile() + "\n");
				}
			}
		}
	}
}
//**************************************添加歌词相关**************************************//



//**************************************初始化相关**************************************//
private void initSQL() {
	// If getMusicDao throws, the error is printed and musicDao keeps its previous value.
	DataHelper dataHelper = new DataHelper(getApplicationContext());
	try {
		musicDao = dataHelper.getMusicDao();
	} catch (SQLException e) {
		e.printStackTrace();
	} catch (java.sql.SQLException e) {
		e.printStackTrace();
	}
}

/**
 * Must run before any ImageLoader use. Loads at reduced thread priority, keeps one size per image
 * in memory, names disc cache files by MD5 and caps them at 60, and serves the newest request
 * first.
 */
private void initUniversaImageLoader() {
    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
    .threadPriority(Thread.NORM_PRIORITY - 2)
    .denyCacheImageMultipleSizesInMemory()
    .discCacheFileNameGenerator(new Md5FileNameGenerator())
    .discCacheFileCount(60)
    .tasksProcessingOrder(QueueProcessingType.LIFO)
    .enableLogging()
    .build();
    
    ImageLoader.getInstance().init(config);

}

/**
 * Asks the media scanner to rescan the external storage root; if sending that broadcast throws, it
 * falls back to scanning the DCIM directory. Runs at startup and again in CloseApp.
 */
public void checkContentProviderChange(){                                 //检测扫描多媒体数据库
	Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath());	
    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
    try{
    sendBroadcast(intent);
    } catch (Exception e) {
        e.printStackTrace();
        MediaScannerConnection.scanFile(this, new String[]{
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()}
                , null, null);
    }
}
/**
 * Scans one file so MediaStore picks it up, logging the path and resulting uri when done.
 */
public void updateGallery(String filename)//filename是文件全名,包括后缀

{ 

    MediaScannerConnection.scanFile(this, 

            new String[] { filename }, null, 

            new MediaScannerConnection.OnScanCompletedListener() { 

        public void onScanCompleted(String path, Uri uri) { 

            Log.i("ExternalStorage", "Scanned " + path + ":"); 

            Log.i("ExternalStorage", "-> uri=" + uri); 

        } 

    }); 
  }
//**************************************初始化相关**************************************//    

//**************************************均衡器相关**************************************//    
public void loadeffect(Context context){  //载入用户上次保存的效果
	// Applies the last saved preset index at startup.
	int effectposition = SharePreferenceManage.Load_endselectEffect(context);
	select_Effect(effectposition);
}
/**
 * Maps a preset index from 0 to 11 to five slider values between 0 and 100 and applies them; any
 * other index leaves all five at 0, which puts every band at minEqualizer. If the effect screen is
 * open, its seek bars are moved and notified as well.
 */
public void select_Effect(int position){
	int[] effectvalue = new int[5];
	switch(position){
	case 0: effectvalue[0] = 50;effectvalue[1] = 50;effectvalue[2] = 50;effectvalue[3] = 50;effectvalue[4] = 50;break;
	case 1: effectvalue[0] = 82;effectvalue[1] = 70;effectvalue[2] = 35;effectvalue[3] = 77;effectvalue[4] = 77;break;
	case 2: effectvalue[0] = 90;effectvalue[1] = 50;effectvalue[2] = 65;effectvalue[3] = 77;effectvalue[4] = 57;break;
	case 3: effectvalue[0] = 90;effectvalue[1] = 50;effectvalue[2] = 65;effectvalue[3] = 77;effectvalue[4] = 57;break;
	case 4: effectvalue[0] = 77;effectvalue[1] = 57;effectvalue[2] = 100;effectvalue[3] = 70;effectvalue[4] = 50;break;
	case 5: effectvalue[0] = 42;effectvalue[1] = 65;effectvalue[2] = 82;effectvalue[3] = 57;effectvalue[4] = 35;break;
	case 6: effectvalue[0] = 90;effectvalue[1] = 65;effectvalue[2] = 30;effectvalue[3] = 57;effectvalue[4] = 98;break;
	case 7: effectvalue[0] = 83;effectvalue[1] = 70;effectvalue[2] = 42;effectvalue[3] = 70;effectvalue[4] = 83;break;
	case 8: effectvalue[0] = 67;effectvalue[1] = 77;effectvalue[2] = 90;effectvalue[3] = 50;effectvalue[4] = 50;break; 
	case 9: effectvalue[0] = 83;effectvalue[1] = 70;effectvalue[2] = 50;effectvalue[3] = 70;effectvalue[4] = 83;break; 
	case 10: effectvalue[0] = 40;effectvalue[1] = 50;effectvalue[2] = 40;effectvalue[3] = 50;effectvalue[4] = 40;break; 
	case 11: effectvalue[0] = 60;effectvalue[1] = 50;effectvalue[2] = 60;effectvalue[3] = 50;effectvalue[4] = 60;break; 
	}
	userEffect(effectvalue);
	if(EffectActivity.effectActivity!=null){
		EffectActivity.effectActivity.effect_oneseekbar.setProgress(effectvalue[0]);
		EffectActivity.effectActivity.effect_twoseekbar.setProgress(effectvalue[1]);
		EffectActivity.effectActivity.effect_threeseekbar.setProgress(effectvalue[2]);
		EffectActivity.effectActivity.effect_fourseekbar.setProgress(effectvalue[3]);
		EffectActivity.effectActivity.effect_fiveseekbar.setProgress(effectvalue[4]);
		EffectActivity.effectActivity.effect_oneseekbar.onSeekBarChanged();
		EffectActivity.effectActivity.effect_twoseekbar.onSeekBarChanged();
		EffectActivity.effectActivity.effect_threeseekbar.onSeekBarChanged();
		EffectActivity.effectActivity.effect_fourseekbar.onSeekBarChanged();
		EffectActivity.effectActivity.effect_fiveseekbar.onSeekBarChanged();
	}
	
}


/**
 * Span between maxEqualizer and minEqualizer, set once in onCreate from the band level range.
 */
public int Equalizer_value;
public short minEqualizer;
public short maxEqualizer;
/**
 * Converts each 0 to 100 value to a band level: value × (Equalizer_value / 100) + minEqualizer,
 * with the division done first in integer arithmetic. With limits -1500 and 1500 the step is 3000
 * / 100 = 30, so 50 gives 0, 100 gives 1500 and 0 gives -1500. Bands 0 to 4 are set, so the
 * equalizer must have at least five.
 */
public void userEffect(int[] effectvalue){
	mEqualizer.setBandLevel((short)0,(short)(effectvalue[0]*(Equalizer_value/100) +minEqualizer));
	mEqualizer.setBandLevel((short)1,(short)(effectvalue[1]*(Equalizer_value/100) +minEqualizer));
	mEqualizer.setBandLevel((short)2,(short)(effectvalue[2]*(Equalizer_value/100) +minEqualizer));
	mEqualizer.setBandLevel((short)3,(short)(effectvalue[3]*(Equalizer_value/100) +minEqualizer));
	mEqualizer.setBandLevel((short)4,(short)(effectvalue[4]*(Equalizer_value/100) +minEqualizer));
}



/**
 * Wraps musicposition after a step: with five tracks, 5 becomes 0 and -1 becomes 4.
 */
public void IsHandlePosition() {
	if(musicposition>currentlist.size()-1){
		musicposition = 0;
	}
	if(musicposition<0){
		musicposition = currentlist.size()-1;
	}
	
}

/**
 * Replaces both fields with the saved lists: element 0 holds the names and element 1 the myid
 * lists. The clear calls empty the old lists first, so anything still holding them sees them
 * empty.
 */
public void  LoadMyPlaylist(){
	groupslist.clear();
	childslist.clear();
	List<Object> list = SharePreferenceManage.Load_myplaylist(getApplicationContext());
	groupslist=(List<String>)list.get(0);
	childslist=(List<List<Integer>>)list.get(1);
}
//**************************************均衡器相关**************************************//  

//**************************************用户长按歌曲响应**************************************//  

public void StartOnLongClickActivity(Context context,List<Music> musiclist,List<MusicAdapterObject> musicobjectlist){//启动通过长按启动
	// Packs both lists as the two elements of one list under longbundle, inside the extra
	// longbundlename; the receiving activity must unpack them in that order. NEW_TASK lets a
	// non-activity context start it.
	Bundle bundle = new Bundle();
	ArrayList list = new ArrayList();
	list.add(musiclist);
	list.add(musicobjectlist);
	bundle.putParcelableArrayList("longbundle", list);
	Intent intent = new Intent(context,OnLongClickMusicManage.class);
	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	intent.putExtra("longbundlename", bundle);
	context.startActivity(intent);
}
//**************************************用户长按歌曲响应**************************************//  

//**************************************App关闭**************************************//  
public void CloseApp(Context context,Activity activity){
	// Shuts the app down in order: rescan media, restore the brightness saved by userBrightness if
	// night mode is on, stop the notification and lock services, finish the main and player
	// screens, refresh the widget, then kill the process.
	checkContentProviderChange();
	if(SharePreferenceManage.Load_IsNightmodel(context)==true){
    int values = SharePreferenceManage.Load_oldbrightness(context,activity);
	SkinManage.setLightness(context,values);
    }
	
	if(XmusicNoticeService.xmusicNoticeService!=null){
		Intent xmusicNoticeService = new Intent(getApplicationContext(), XmusicNoticeService.class);
		 stopService(xmusicNoticeService);
		 XmusicNoticeService.down();
		 // The static reference is cleared so the xmusicNoticeService checks in this class skip
		 // the notification afterwards.
		 XmusicNoticeService.xmusicNoticeService = null;
	}
	if(isWorked("com.valletra.lock.StarLockService")){
		stopService(new Intent(getApplicationContext(), StarLockService.class));
	}
	
	if(MainActivity.mainActivity!=null){
	   MainActivity.mainActivity.finish();
	}
	if(MusicPlay.musicplayinstence!=null){
	   MusicPlay.musicplayinstence.finish();
	}
	updateWidget(getApplicationContext());
	android.os.Process.killProcess(android.os.Process.myPid());
	System.gc(); 
}
/**
 * Matches the class name against at most 30 running services; needs the static context set in
 * onCreate.
 */
public static boolean isWorked(String serviceName) { 
	ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 
	List<ActivityManager.RunningServiceInfo> runningService = myManager .getRunningServices(30); 
	boolean isWork = false; 
	for (int i = 0; i < runningService.size(); i++) { 
	if (runningService.get(i).service.getClassName().equals(serviceName)) {
	  isWork = true; 
	 } 
	} 
	return isWork; 
} 
//**************************************App关闭**************************************//  

//**************************************主界面夜间模式**************************************//  
public void userBrightness(Context context, Activity activity) {                //夜间模式切换亮度
	// In night mode, saves the current brightness for CloseApp to restore and sets it to 1;
	// otherwise only the menu icon changes and brightness is left as is.
	boolean IsNight =SharePreferenceManage.Load_IsNightmodel(context);
	if(IsNight==true){
		int values = SkinManage.getLightness(activity);
		SharePreferenceManage.Save_oldbrightness(activity, values);
		SkinManage.setLightness(context, 1);
		if(MainActivity.mainActivity!=null){
		   MainActivity.mainActivity.slidingmenu_nightmodel.setImageResource(R.drawable.slidingmenu_nightmodel_press);  //图片切换成按住
		}
	}
	else{
		if(MainActivity.mainActivity!=null){
		   MainActivity.mainActivity.slidingmenu_nightmodel.setImageResource(R.drawable.slidingmenu_nightmodel_normal);//图片切换成未按住
		}
	}
}


//**************************************主界面夜间模式**************************************//  

//**************************************删除歌曲**************************************//  
public void deleteMusic(Music deletemusic,boolean show){
	
	// Deletes a track everywhere it is kept: database row, file, musiclist, recent list, favorites
	// and playlists, then decrements the saved song count. If the database delete fails, it stops
	// with a toast before touching anything else.
	try {
		// The row is addressed by getId, while every list below matches on getMyid.
		musicDao.executeRaw("delete from music where id="+deletemusic.getId()+";");
	} catch (java.sql.SQLException e) {
		e.printStackTrace();
		Toast.makeText(context, R.string.deletemusicfail, Toast.LENGTH_SHORT).show();
		return;
	}
	Common.deleteFile(getApplicationContext(), deletemusic.getPath());

	musiclist.remove(Common.haveMusiclistPosition(deletemusic.getMyid()));  //本地歌曲列表删除
  
    List<Music> recentlyplaylist = SharePreferenceManage.Load_recentlyplaylist(getApplicationContext());
	for(int i=0;i<recentlyplaylist.size();i++){
		Music music = recentlyplaylist.get(i);
		if(music.getMyid()==deletemusic.getMyid()){
			recentlyplaylist.remove(i);            //最近播放列表删除
			// Stepping i back after a removal re-checks the element that slid into slot i, so
			// adjacent duplicates are all removed; in [A, X, X, B], both X go.
			i--;
		}
	}
	SharePreferenceManage.Save_recentlyplaylist(getApplicationContext(), recentlyplaylist);
	
	List<Music> mylovelist = SharePreferenceManage.Load_mylovelist(getApplicationContext());
	for(int i=0;i<mylovelist.size();i++){
		Music music = mylovelist.get(i);
		if(music.getMyid()==deletemusic.getMyid()){
			mylovelist.remove(i);      //我的最爱列表删除
			i--;
		}
	}
	SharePreferenceManage.Save_mylovelist(getApplicationContext(), mylovelist);
	
	// Works on a fresh copy of the playlists from preferences, not on the childslist field, and
	// saves it alongside the in-memory groupslist.
	List<List<Integer>> childslist = (List<List<Integer>>) SharePreferenceManage.Load_myplaylist(getApplicationContext()).get(1);
	for(int i=0;i<childslist.size();i++){
		List<Integer> integerlist = childslist.get(i);
		for(int j=0;j<integerlist.size();j++){
			int myid = integerlist.get(j);
			if(myid==deletemusic.getMyid()){
				integerlist.remove(j);
				j--;
			}
		}
		// Removing and re-inserting at i keeps each playlist in its place.
		childslist.remove(i);
		childslist.add(i, integerlist);   //歌单列表删除
	}
	SharePreferenceManage.Save_myplaylist(getApplicationContext(), groupslist, childslist);
	int musiccount  = SharePreferenceManage.Load_musiccount(getApplicationContext());
	// Decremented once per call, whatever the lists held.
	SharePreferenceManage.Save_musiccount(getApplicationContext(), musiccount-1);
	if(show==true){
	   Toast.makeText(getApplicationContext(), R.string.fileDeleteSuccess, Toast.LENGTH_SHORT).show();
	}  
}
//**************************************删除歌曲**************************************//  


//**************************************计时**************************************//  
public int time_progress;                    //计时进度
/**
 * Countdown length in milliseconds; time_progress counts toward it in 1000 ms steps.
 */
public int maxValues;
/**
 * Starts the countdown from zero only while the timing screen exists.
 */
public void StartTiming(){
	if(TimingActivity.timingActivity!=null){
	     time_progress=0;
	     Time_progress();
	}
}
/**
 * Ticks once a second on the shared pool: each tick adds 1000 and posts message 0; when the count
 * lands exactly on a nonzero maxValues, message 1 ends the app. With maxValues 120000 that happens
 * on the 120th tick.
 */
public void Time_progress(){
	executorService.submit(new Runnable() {
		
		@Override
		public void run() {
			while (time_progress<maxValues) {
				time_progress +=1000;
				Message msg = new Message();
				msg.what=0;
				handler.sendMessage(msg);
				if(time_progress == maxValues && time_progress!=0){
				Message endmsg = new Message();
                endmsg.what=1;
                handler.sendMessage(endmsg);	
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	});
	
}
/**
 * Built during Application creation on the main thread, so its messages and posts run there; the
 * countdown worker relies on that to touch the timing views.
 */
Handler handler = new Handler(){
	int minute;
	public void handleMessage(android.os.Message msg) {
		switch(msg.what){
		case 0:
			// Remaining whole minutes; maxValues 600000 and time_progress 1000 give 599000 / 1000
			// / 60 = 9.
			minute = (maxValues-time_progress)/1000/60;
			if(minute<61 && minute>=0){
				TimingActivity.seekArc.setProgress(minute);
				// The seconds shown count down from 59: after 1 s, (60 - 1) % 60 = 59 giving 9:59;
				// after 60 s, (60 - 0) % 60 = 0 giving 9:00.
				int sec = (60-time_progress/1000%60)%60;
				String secstring = ""+sec;
				if(secstring.length()<2){
					secstring="0"+secstring;
				}
				TimingActivity.seekarc_textview.setText(minute+":"+secstring);
			  }
		
		   break;
		case 1:
			// Waits 2 s on a Timer thread after the toast, then closes the timing screen and the
			// whole app.
			final Timer timer = new Timer();
			Toast.makeText(getApplicationContext(), R.string.finishing_app, Toast.LENGTH_LONG).show();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					   if(TimingActivity.timingActivity!=null){
					         TimingActivity.timingActivity.finish();
					   }
					 CloseApp(getApplicationContext(),MainActivity.mainActivity);
					
				}
			}, 2000);
			break;
		}
		
	};
};




//**************************************计时**************************************//  

public void initKeyguardManager(){
	// Used to obtain a KeyguardLock, which is only created here.
	keyguardManager = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
	keyguardLock = keyguardManager.newKeyguardLock("");
}
/**
 * Copies the tapped list into currentlist, so later changes to childlist do not alter the queue,
 * then plays the tapped index and refreshes icons, adapter and row animation.
 */
public void listplaymusic(List<Music> childlist,int position,final FragmentMusicListAdapter fragmentMusicListAdapter,Context context,View view){
	currentlist.clear();
	currentlist.addAll(childlist);
	musicposition = position;
	playmusic();
	PlayOrPauseListIcon();
	fragmentMusicListAdapter.notifyDataSetChanged();
	Animation_selectMusic.playmusicAnimation(context, view);
}
/**
 * Registers a receiver on the given context that refreshes the adapter each time messagebroadcast
 * announces a track.
 */
public void getBroadcardMessage( Context context, final FragmentMusicListAdapter fragmentMusicListAdapter) {
	IntentFilter  staticintentFilter = new IntentFilter();
	staticintentFilter.addAction("com.static.message.action.broadcase.xmusicplay");
	BroadcastReceiver staticbroadcast = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		 if(action.equals("com.static.message.action.broadcase.xmusicplay")){
			
			 fragmentMusicListAdapter.notifyDataSetChanged();
		
	        }	
		
	}
};
context.registerReceiver(staticbroadcast, staticintentFilter);
}
/**
 * Every 200 ms, while a track is playing, broadcasts the player position in milliseconds under
 * progress; the loop only ends if mediaPlayer becomes null.
 */
Thread dynamic = new Thread(new Runnable() {
	
	@Override
	public void run() {
		while (mediaPlayer!=null) {
			if(mediaPlayer.isPlaying()){
				int currentposition = mediaPlayer.getCurrentPosition();
				Intent broadintent = new Intent();
				broadintent.setAction("com.dynamic.message.action.broadcase.xmusicplay");
				broadintent.putExtra("progress", currentposition);
				getApplicationContext().sendBroadcast(broadintent);
			}
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	   }
	 }
	});

}
