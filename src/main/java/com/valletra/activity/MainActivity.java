/*
 * Hosts the music player's main screen: a fragment area that swaps between a home fragment and
 * four list fragments, a bottom play bar, a title bar and a left drawer of settings toggles.
 * onCreate loads the song table and the last saved playlist into the MyApplication singleton,
 * finds the views, registers two broadcast receivers and attaches every fragment at once. After
 * that, screens change only by hiding and showing those fragments. The title text doubles as the
 * record of which screen is showing, and onBackPressed and onKeyDown compare against it. The
 * receivers feed track details and playback progress into the play bar, and drawer clicks switch
 * night mode, the lock-screen service and the floating window, saving each choice in
 * SharePreferenceManage.
 */
package com.valletra.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import audio.mp3.mp3player.R;

import com.mobcells.CellsView;
import com.mobcells.MobCells;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.valletra.application.MyApplication;
import com.valletra.bean.Music;
import com.valletra.common.AnimateFirstDisplayListener;
import com.valletra.common.Common;
import com.valletra.common.PopupWindowManager;
import com.valletra.common.SharePreferenceManage;
import com.valletra.common.SkinManage;
import com.valletra.fragment.AblumsFragment;
import com.valletra.fragment.AllMusicFragment;
import com.valletra.fragment.FileFragment;
import com.valletra.fragment.MainFragment;
import com.valletra.fragment.MyLoveFragment;
import com.valletra.fragment.MyPlaylistsFragment;
import com.valletra.fragment.RecentlyAddFragment;
import com.valletra.fragment.RecentlyPlayFragment;
import com.valletra.fragment.SingerFragment;
import com.valletra.lock.StarLockService;
import com.valletra.slidingmenuactivity.ChangeSkinActivity;
import com.valletra.slidingmenuactivity.EffectActivity;
import com.valletra.slidingmenuactivity.ScanActivity;
import com.valletra.slidingmenuactivity.TimingActivity;
import com.valletra.tools.MyTools;
import com.valletra.view.MyViewpager;
import com.valletra.windowshow.FloatWindowService;
import com.valletra.windowshow.MyWindowManager;

import java.sql.SQLException;
import java.util.List;

import rate.mobcells.Rate;
import rate.mobcells.RateDialog;
import rate.mobcells.SSButtonPressListener;

/**
 * Handles its own clicks for the drawer entries and the search bar through one switch on the view
 * id; the play bar and the more button get their own anonymous listeners.
 */
public class MainActivity extends FragmentActivity implements OnClickListener  {
	public LinearLayout linearLayout_main_addfragment;//mainFragment的容器
	public FragmentManager mFragmentManager;
	/**
	 * The five fragments are created once, with the activity, and stay attached for its whole
	 * life, so switching between them keeps each one's views and state.
	 */
	MainFragment mMainFragment=new MainFragment();
	AllMusicFragment allMusicFragment=new AllMusicFragment();
	MyLoveFragment myLoveFragment=new MyLoveFragment();
	RecentlyAddFragment recentlyAdd=new RecentlyAddFragment();
	RecentlyPlayFragment recentlyPlay=new RecentlyPlayFragment();
	/**
	 * Opened from the title bar's more button and from the menu key.
	 */
	private DrawerLayout drawer_layout;//转门放侧滑菜单上上边的自定义布局的	
	/**
	 * Static so the back button's listener and other code can reach the live activity and its
	 * icons; onDestroy clears them only when they still point at this instance.
	 */
	public static MainActivity mainActivity;
	public static ImageView animalimageview;
	
	//MainFragment内部的
	public ImageView ImageView_main_playbar_list_more;
	//the playbar
	public static ImageView main_playbar_artists_icon;
	public  ImageView ImageView_main_playbar_playorpause;
	ImageView ImageView_main_playbar_nextmusic;
	TextView TextView_main_playbar_musicname;
	TextView main_playbar_singer;
	/**
	 * Its max is the current track's time and its progress is fed by the dynamic receiver, so a
	 * user drag maps straight to a seekTo position.
	 */
	SeekBar SeeKBar_main_playbar_seekbar;//播放进度条
	// the top title bar
	public TextView 	TextView_base_title;
	public ImageView 	base_back;
	LinearLayout base_more;
	//the leftlayout/slidingmenu
	private FrameLayout leftlayout_finish;
	private FrameLayout leftlayout_toplayout ;
	private ImageView    	leftlayout_changeskin;
	private LinearLayout 	leftlayout_nightmodel;
    private LinearLayout 	leftlayout_lockscreenshow;
    private LinearLayout 	leftlayout_windowshow;
	private LinearLayout 	leftlayout_effect;
	private LinearLayout 	leftlayout_timing;
	private LinearLayout 	leftlayout_scan;
	//base search---banner
	private LinearLayout 	base_search;

	 //一个静态广播,一个动态广播,
	MusicMessageBroadCast musicMessageBroadCast;
	MusicDynamicBroadcastReceiver  musicDynamicBroadcastReceiver;
	
	public FrameLayout mainactivity_bigbg;//fragment_main/main/ 的父布局,用来换背景.
	
	
	MyApplication myApplication;//全局唯一对象
	MyTools myTools=new MyTools();
	int viewPaperPosition=-1;
	
    /**
     * True whenever the lock-screen service has been turned off, either by the saved setting at
     * start or by the drawer toggle.
     */
    public static boolean lockservice_iscolse=false;//是否关闭了锁屏window
    //leftlayout///////////////////////////////////////////////////////////////////
    public  ImageView slidingmenu_nightmodel;
    public  ImageView slidingmenu_windowshow;
    private ImageView slidingmenu_lockscreenshow;
    /**
     * Built once in onCreate so the same intent can both start and stop the service.
     */
    Intent lockService;//开启锁屏需要开启的service
    
    
  	/**
  	 * Holds the length of the last track announced by the static broadcast.
  	 */
  	Long maxtime;
  	
  	
  	/**
  	 * Built by initUniversalImageLoader before any broadcast can arrive, since the receiver passes
  	 * it to every album art load.
  	 */
  	DisplayImageOptions options;
  	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
  	/**
  	 * Holds the CellsView; it is hidden when a list screen opens and shown again when back returns
  	 * to the home screen.
  	 */
  	private LinearLayout mGiftLayout;
    private CellsView cellsView;
	/**
	 * Setup order matters: the views must be found before the receivers are registered and before
	 * LoadWindowShow and LoadLockIcon change drawer icons, and lockService must exist before
	 * LoadLockIcon may start it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		mainActivity=this;
		
		myApplication=MyApplication.getInstance();
        // If the query throws, the stack trace is printed and musiclist keeps whatever it held
        // before.
        try {
        	myApplication.musiclist=MyApplication.musicDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		mGiftLayout = (LinearLayout) findViewById(R.id.layout);
		// The CellsView is created and added only once, so the layout never holds two of them.
		if (cellsView == null) {
			cellsView = new CellsView(this);
			mGiftLayout.addView(cellsView);
		}
		
		
		//开启锁屏需要的.
        lockService=new Intent(MainActivity.this,StarLockService.class);	
		initUniversalImageLoader();
		
		// Must run before initbroadcast, because both receivers write straight into the play bar
		// views found here.
		findview();
		initbroadcast();
		initFragment();
		
		// The saved list is read before loadplaymode and before any screen can ask the application
		// for its current list.
		loadendmusic();//加载最后的播放音乐 	
		myApplication.loadplaymode();//加载最后的播放模式
		LoadWindowShow();//得到window图标,并显示图标
		LoadLockIcon();
					
		LoadWindowShow();
		
		// Reads the system brightness through the application object.
		myApplication.userBrightness(this, this);//getScreenBrightness获得系统亮度
		
		myApplication.ScreenWidth=myApplication.getScreenWidth(mainActivity);//得到屏幕宽
		
		
	}
	/**
	 * The stub, empty-URI and failure cases all show the same default singer icon, so a track
	 * without album art still gets a round placeholder.
	 */
	private void initUniversalImageLoader() {
		
		   //显示图片正在加载中的图表
		     options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.defalut_singer_icon)
				.showImageForEmptyUri(R.drawable.defalut_singer_icon) 				
				.showImageOnFail(R.drawable.defalut_singer_icon) 
				.cacheInMemory(true) 
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(100))  //设置成圆角图片 
				.build();
		 
		}
	/**
	 * Looks up every view once; the drawer rows share this activity as their click listener, which
	 * dispatches in onClick by view id.
	 */
	private void findview()
	{
		
		mainactivity_bigbg=(FrameLayout) findViewById(R.id.mainactivity_bigbg);
		TextView_base_title     =(TextView)findViewById(R.id.base_actionbar_title);
		base_more    =(LinearLayout) findViewById(R.id.base_more);
        base_back                  =(ImageView) findViewById(R.id.base_back);
		
		animalimageview        =(ImageView) findViewById(R.id.animalimageview);	
		main_playbar_artists_icon =(ImageView) findViewById(R.id.main_playbar_artists_icon);	
	    ImageView_main_playbar_playorpause     =(ImageView) findViewById(R.id.main_playbar_playorpause);
	    ImageView_main_playbar_nextmusic        =(ImageView) findViewById(R.id.main_playbar_nextmusic);
	    ImageView_main_playbar_list_more           =(ImageView) findViewById(R.id.main_playbar_list_more);
	    TextView_main_playbar_musicname =(TextView)findViewById(R.id.main_playbar_musicname);
	    main_playbar_singer        =(TextView)findViewById(R.id.main_playbar_singer);
		SeeKBar_main_playbar_seekbar=(SeekBar) findViewById(R.id.main_playbar_seekbar);
		
		leftlayout_finish    =(FrameLayout) findViewById(R.id.leftlayout_finish);
		leftlayout_nightmodel =(LinearLayout) findViewById(R.id.leftlayout_nightmodel);
		leftlayout_lockscreenshow =(LinearLayout) findViewById(R.id.leftlayout_lockscreenshow);
		leftlayout_windowshow =(LinearLayout) findViewById(R.id.leftlayout_windowshow);
		leftlayout_effect         =(LinearLayout) findViewById(R.id.leftlayout_effect);
		leftlayout_timing         =(LinearLayout) findViewById(R.id.leftlayout_timing);
		leftlayout_scan           =(LinearLayout) findViewById(R.id.leftlayout_scan);
		base_search = (LinearLayout) findViewById(R.id.base_search);
		leftlayout_changeskin    =(ImageView) findViewById(R.id.leftlayout_changeskin);
		slidingmenu_nightmodel    =(ImageView) findViewById(R.id.slidingmenu_nightmodel);
		slidingmenu_lockscreenshow=(ImageView) findViewById(R.id.slidingmenu_lockscreenshow);
        slidingmenu_windowshow    =(ImageView) findViewById(R.id.slidingmenu_windowshow);
		leftlayout_toplayout=(FrameLayout) findViewById(R.id.leftlayout_toplayout);
		drawer_layout   =(DrawerLayout) findViewById(R.id.drawer_layout);
		
		leftlayout_toplayout.setOnClickListener(this);
		leftlayout_changeskin.setOnClickListener(this);
		leftlayout_finish.setOnClickListener(this);
		leftlayout_nightmodel.setOnClickListener(this);
		leftlayout_lockscreenshow.setOnClickListener(this);
		leftlayout_windowshow.setOnClickListener(this);
		leftlayout_effect.setOnClickListener(this);
		leftlayout_timing.setOnClickListener(this);
		leftlayout_scan.setOnClickListener(this);
		base_search.setOnClickListener(this);
		linearLayout_main_addfragment=(LinearLayout)findViewById(R.id.linearLayout_main_addfragment);
		// The drawer opens only from the showFinish callback, so it waits until AdManager.showAd
		// reports back, whatever status code it gives.
		base_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				AdManager.showAd(MainActivity.this, new AdManager.AdShowListener() {
					
					@Override
					public void showFinish(int statusCode) {
						
						drawer_layout.openDrawer(Gravity.LEFT);
						
					}
				});
				
			}
		});
	     // Runs last because it needs the play bar views found above.
	     Playbar_SetOnclick(); //设置播放条事件
	}
	/***
	 * 设置播放条事件
	 */
	private void Playbar_SetOnclick()
	{
		//播放按钮.
		ImageView_main_playbar_playorpause.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Play and pause go through the application object, which owns the player; the
				// icon itself is not changed here.
				myApplication.PlayOrPause();
				
			}
		});
		//下一首歌曲按钮.
		ImageView_main_playbar_nextmusic.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Passes true to nextMusic_topMusic; the meaning of the flag lives in
				// MyApplication.
				myApplication.nextMusic_topMusic(true);
				
			}
		});
		//进入音乐播放页
		main_playbar_artists_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//启动音乐播放界面.
				
				AdManager.showAd(MainActivity.this, new AdManager.AdShowListener() {
					
					@Override
					public void showFinish(int statusCode) {
						
						// The MusicPlay screen opens only after the ad callback, with a slide-in
						// animation while this window holds still.
						startActivity(new Intent(MainActivity.this,MusicPlay.class));
						overridePendingTransition(R.anim.musicplay_in, R.anim.window_hold);
					}
				});
				
			}
		});
		//出现音乐列表
		ImageView_main_playbar_list_more.setOnClickListener(new OnClickListener() {
			
	    @Override
			public void onClick(View v) {
		      PopupWindowManager popupWindowManager=PopupWindowManager.getInstance();
		      // Shows the application's current list with the playing position, anchored to the
		      // list button.
		      popupWindowManager.mainActivity_currentlyPlaylist(myApplication.currentlist, myApplication.musicposition, ImageView_main_playbar_list_more, MainActivity.this);

			}
		});
	}
	/**
	 * MobCells and MobclickAgent are told about resume and pause in step with the activity
	 * lifecycle.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobCells.onResume(this, cellsView);
		 MobclickAgent.onResume(this);
	}
	@Override  
    protected void onPause() {  
        super.onPause(); 
        MobCells.onPause(this);
        MobclickAgent.onPause(this);
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registrations in initbroadcast; both receivers are registered on every
		// create, so both must be unregistered here.
		unregisterReceiver(musicMessageBroadCast);
		unregisterReceiver(musicDynamicBroadcastReceiver);
		if(mainActivity==this){//a newer MainActivity may already hold these
			mainActivity=null;
			animalimageview=null;
			main_playbar_artists_icon=null;
		}
	}
	/**
	 * Two separate actions: the static one carries a whole Music object when the track changes,
	 * and the dynamic one carries only a progress number during playback.
	 */
	private void initbroadcast()//初始化广播,静态广播,动态广播
	{
		musicMessageBroadCast=new MusicMessageBroadCast();
		musicDynamicBroadcastReceiver=new MusicDynamicBroadcastReceiver();
		
		IntentFilter staticintentFilter = new IntentFilter();
		staticintentFilter.addAction("com.static.message.action.broadcase.xmusicplay");       
         registerReceiver(musicMessageBroadCast, staticintentFilter);//注册静态广播接收器。
		
		IntentFilter dynamicintentFilter = new IntentFilter();
		dynamicintentFilter.addAction("com.dynamic.message.action.broadcase.xmusicplay");
		 registerReceiver(musicDynamicBroadcastReceiver, dynamicintentFilter);//注册动态
		
	}
	
	/*
	 * 加载最后播放的音乐/
	 */
	private void loadendmusic()
	{
		// Restores the playlist and position saved at the last exit.
		List<Music> list=SharePreferenceManage.Load_endplaylist(getApplicationContext());
        int musicposition=SharePreferenceManage.Load_endplayposition(getApplicationContext());
        // startapp runs in both branches; only a non-empty saved list replaces the application's
        // current list and position, so an empty save leaves the defaults in place.
        if(list.size()==0)
        {
        	myApplication.startapp();
        }
        else
        {
        	myApplication.currentlist=list;
        	myApplication.musicposition=musicposition;
        	myApplication.startapp();
        }
			
	   
	}
	/**
	 * Called from onCreate so that the drawer icon and the floating window service match the saved
	 * choice; calling it again only restarts the same service.
	 */
	public  void LoadWindowShow()//得到window图标,并显示图标
	{
		 boolean IsWindowShow= SharePreferenceManage.Load_Windowshow(this);//是否开启window

		 if(IsWindowShow)
			{
				slidingmenu_windowshow.setImageResource(R.drawable.slidingmenu_windowshow_press);
				Intent intent = new Intent(this, FloatWindowService.class);			
				startService(intent);//启动服务			
		
				
			}
			else
			{
				
				slidingmenu_windowshow.setImageResource(R.drawable.slidingmenu_windowshow_normal);
			}
	   
	}
	/**
	 * All five fragments go into one container in a single transaction; four are hidden, so only
	 * the home fragment is visible at start.
	 */
	private void initFragment()//初始化fragment
	{
		mFragmentManager=getSupportFragmentManager();
		FragmentTransaction mFragmentTransaction=mFragmentManager.beginTransaction();
		mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		
		 //allMusicFragment,recentlyAdd,myLoveFragment主界面Fragment.
		mFragmentTransaction.add(R.id.linearLayout_main_addfragment, recentlyPlay, "fragment_recentlyplay");
		mFragmentTransaction.add(R.id.linearLayout_main_addfragment, recentlyAdd, "fragment_recentyladd");
		mFragmentTransaction.add(R.id.linearLayout_main_addfragment, myLoveFragment, "fragment_mylove");
		mFragmentTransaction.add(R.id.linearLayout_main_addfragment, allMusicFragment, "fragment_allmusic");
		
		//MainActivity的主界面Fragment
		mFragmentTransaction.add(R.id.linearLayout_main_addfragment, mMainFragment, "fragment_main");
		// Gives the home screen its own back stack entry.
		mFragmentTransaction.addToBackStack("mainfragment");
		// The tags set above stay on the fragments; onKeyDown finds the all-music fragment by
		// "fragment_allmusic".
		mFragmentTransaction.hide(allMusicFragment);
		 mFragmentTransaction.hide(myLoveFragment);
		 mFragmentTransaction.hide(recentlyAdd);
		 mFragmentTransaction.hide(recentlyPlay);
		 mFragmentTransaction.show(mMainFragment);
		 mFragmentTransaction.commit();
		
	}
	/**
	 * Each start method follows the same pattern: wait for AdManager's showFinish callback, hide
	 * the home fragment, show the target, set the title and show the back button.
	 */
	public void startAllMusicFragment()
	{
		
		AdManager.showAd(this, new AdManager.AdShowListener() {
			
			@Override
			public void showFinish(int statusCode) {
				
				// commitAllowingStateLoss is used because the callback may arrive after the
				// activity has saved its state, when a plain commit would throw.
				FragmentTransaction mFragmentTransaction=MainActivity.this.mFragmentManager .beginTransaction();
				mFragmentTransaction.addToBackStack("allMusicFragment");
				mFragmentTransaction.hide(mMainFragment).show(allMusicFragment).commitAllowingStateLoss();
				// The title string is what onBackPressed and onKeyDown later test to learn which
				// screen is showing.
				TextView_base_title.setText(R.string.allmusic);
				base_icon_back();
				
			}
		});
	}
	/**
	 * Same flow as startAllMusicFragment, for the favourites list.
	 */
	public void startMyLoveFragment()
	{
		AdManager.showAd(this, new AdManager.AdShowListener() {
			
			@Override
			public void showFinish(int statusCode) {
				FragmentTransaction mFragmentTransaction=MainActivity.this.mFragmentManager.beginTransaction();
				mFragmentTransaction.addToBackStack("myLoveFragment");
				mFragmentTransaction.hide(mMainFragment).show(myLoveFragment).commitAllowingStateLoss();;
				TextView_base_title.setText(R.string.mylove);
				base_icon_back();
				
			}
		});
	}
	/**
	 * Same flow, for recently added tracks.
	 */
	public void startRecentlyAddFragment()
	{
		
		AdManager.showAd(this, new AdManager.AdShowListener() {
			
			@Override
			public void showFinish(int statusCode) {
				FragmentTransaction mFragmentTransaction=MainActivity.this.mFragmentManager.beginTransaction();
				mFragmentTransaction.addToBackStack("recentlyAdd");
				mFragmentTransaction.hide(mMainFragment).show(recentlyAdd).commitAllowingStateLoss();;
				TextView_base_title.setText(R.string.recently_add);
				base_icon_back();
				
			}
		});
		
	}
	/**
	 * Same flow, for recently played tracks.
	 */
	public void startRecentlyPlayFragment()
	{
		AdManager.showAd(this, new AdManager.AdShowListener() {
			
			@Override
			public void showFinish(int statusCode) {
				FragmentTransaction mFragmentTransaction=MainActivity.this.mFragmentManager.beginTransaction();
				mFragmentTransaction.addToBackStack("recentlyPlay");
				
				mFragmentTransaction.hide(mMainFragment).show(recentlyPlay).commitAllowingStateLoss();;
				
				TextView_base_title.setText(R.string.recently_play);
				base_icon_back();
				
			}
		});
		
		
	}
	/**
	 * First lets the framework pop the back stack, then checks whether the title still shows a
	 * list screen and, if it does, forces the home layout back.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Any title other than app_name means a list screen is open; on the home screen nothing
		// more happens.
		if(!TextView_base_title.getText().toString().trim().equals(getResources().getString(R.string.app_name)))
		{
			FragmentTransaction mFragmentTransaction=mFragmentManager.beginTransaction();
			mFragmentTransaction.addToBackStack("recentlyPlay");
			
			 mFragmentTransaction.hide(recentlyAdd);
			 mFragmentTransaction.hide(recentlyPlay);
			 mFragmentTransaction.hide(allMusicFragment);
			 mFragmentTransaction.hide(myLoveFragment);
			 // All four list fragments are hidden no matter which one was open, so this works from
			 // any list screen.
			 mFragmentTransaction.show(mMainFragment).commit();
				TextView_base_title.setText(R.string.app_name);
				base_back.setVisibility(View.GONE);
				mGiftLayout.setVisibility(View.VISIBLE);
			  
		}
		
	}
	
	/**
	 * Back presses go through a chain: a rate dialog when home is visible, then sub-list handling
	 * inside the all-music screen, then title checks for the other list screens. Menu opens the
	 * drawer.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) //捕获按钮的监听
	{
		boolean IsExistFragment=false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
		  
			if(MainFragment.mainFragment!=null)
			{
				// IsHidden is read from the static MainFragment instance; the dialog shows only
				// while the home fragment is visible.
				if(!MainFragment.mainFragment.IsHidden)
				{
					// Both dialog buttons send the task to the background instead of finishing the
					// activity.
					RateDialog.showRateDialog(this, true, new SSButtonPressListener() {

						  @Override
						  public void onPress(Dialog dialog) {
							 moveTaskToBack(true);
						  }
						},new SSButtonPressListener() {
								  	
					   @Override
	                   public void onPress(Dialog dialog) {
	                	   moveTaskToBack(true);
	                   }
	               },null);
						 
				
				}
			}
		      

		      mFragmentManager.beginTransaction();	     
		      List<Fragment> fragmentlist=mFragmentManager.getFragments();
		        // Ends true only when some visible fragment has the tag "fragment_allmusic",
		        // because the break skips the reset that follows.
		        for (int i=0;i<fragmentlist.size();i++)
		        {
		        	Fragment fragment=fragmentlist.get(i);
		        	if(fragment.isHidden()==false)
		        	{
		        		if(fragment.getTag().equals("fragment_allmusic"))
		        		{
		        			IsExistFragment=true;
		        			break;
		        		}
		        		
		        	}
		        	IsExistFragment=false;
		        }
		        
		        if(IsExistFragment)//判断是否是allmusic的Fragment存在,存在的话就移动switch防止点击键失效
		        {
		        	// viewposition picks the tab inside the all-music screen. Tab 0 has no nested
		        	// list and always goes back; tabs 1 to 4 each have a detail-list flag.
		        	switch (AllMusicFragment.viewposition)
			     	     {
			     	          case 0:
			     	        	  onBackPressed();  
			     	             return true;
			     	          case 1:
			     	             // When the singer tab is showing a nested list, the key goes to
			     	             // that fragment and the flag is cleared, so the next back press
			     	             // leaves the screen.
			     	             if(SingerFragment.singerIsListView)
			     	             {
			     	        		   SingerFragment.singerfragment.onKeyDown(keyCode, event);
			     	        		   SingerFragment.singerIsListView=false;
			     	        		   // Returns false after forwarding, so the framework also
			     	        		   // sees the key as unhandled.
			     	        		   return false;
			     	             }
			     	             else
			     	             {
			     	        	  onBackPressed();  
			     	        	  return true;
			     	             }
			     	              
			     	          case 2:
			     	        	  // Same pattern as the singer tab, for albums.
			     	        	  if(AblumsFragment.ablumsIsListview)
			     	        	  {
			     	        	      AblumsFragment.ablumsfragment.onKeyDown(keyCode, event);
			     	        	      AblumsFragment.ablumsIsListview=false;
			     	        	      return false;
			     	        	  }
			     	        	  else
			     	        	  {
			     	        		  onBackPressed();  
			     	        		  return true;
			     	        	  }
			     	    
			     	          case 3:
			     	        	 // Same pattern, for the user's playlists.
			     	        	 if(MyPlaylistsFragment.myplaylistsIsListview)
			     	        	 {
				     	        	  MyPlaylistsFragment.myPlaylistsFragment.onKeyDown(keyCode, event);
				     	        	  MyPlaylistsFragment.myplaylistsIsListview=false;
				     	        	  return false;
			     	        	 }
			     	        	 else
			     	        	 {
			     	        		  onBackPressed();  
			     	        		  return true;
			     	        	 }
			     	              
			     	          case 4:
			     	   
			     	        	 // Same pattern, for the folder view.
			     	        	 if(FileFragment.fileIslistview)
			     	        	 {
				     	        	  FileFragment.filefragment.onKeyDown(keyCode, event);
				     	        	  FileFragment.fileIslistview=false;
				     	        	  return false;
			     	        	 }
			     	        	 else
			     	        	 {
			     	        		 onBackPressed();
			     	        		 return true;
			     	        	 }
			     	  
			     	       }
		        }
		        else
		        {
					   // Outside the all-music screen, the title decides: each of the three other
					   // list titles leads to onBackPressed.
					   if(TextView_base_title.getText().toString().trim().equals(getResources().getString(R.string.recently_add)))
					   {
					    	onBackPressed();
						} 
					   if(TextView_base_title.getText().toString().trim().equals(getResources().getString(R.string.recently_play)))
					   {
					    	onBackPressed();
						} 
					   if(TextView_base_title.getText().toString().trim().equals(getResources().getString(R.string.mylove)))
					   {
					    	onBackPressed();
						} 
		       	   
		        }
     
		   
		} 
		   
		else if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			// The menu key opens the same left drawer as the title bar's more button.
			drawer_layout.openDrawer(Gravity.LEFT);
		}
		
		// Reached for every other path, including the home screen after the rate dialog and any
		// tab index outside 0 to 4.
		return false;
	}
	
	/**
	 * Applies the saved lock-screen choice at start: when on, it starts the service, disables the
	 * system keyguard and marks the drawer icon; when off, it only re-enables the keyguard.
	 */
	public void LoadLockIcon()//根据保存的设置开启或关闭锁屏
	{
		boolean Islockwindow= SharePreferenceManage.Load_lockwindow(getApplicationContext());
		if(Islockwindow)
		{
			startService(lockService);
			lockservice_iscolse=false;
			myApplication.keyguardLock.disableKeyguard();
			slidingmenu_nightmodel    =(ImageView) findViewById(R.id.slidingmenu_nightmodel);
			slidingmenu_windowshow    =(ImageView) findViewById(R.id.slidingmenu_windowshow);
			slidingmenu_lockscreenshow.setImageResource(R.drawable.slidingmenu_lockscreenshow_isselect);
			SharePreferenceManage.Save_lockwindow(this, true);
		}
		else
		{
			// The keyguard is re-enabled even when the service was never started, so the system
			// lock always returns when the setting is off.
			lockservice_iscolse=true;
			myApplication.keyguardLock.reenableKeyguard();
		}
	}
	
	/**
	 * 广播接收器
	 * 
	 */
	class MusicMessageBroadCast extends BroadcastReceiver
	{

		/**
		 * Fires on each track change and refreshes the name, singer, album art and seek bar.
		 */
		@Override
		public void onReceive(Context context, Intent intent) 
		{
		   if(intent.getAction().equals("com.static.message.action.broadcase.xmusicplay"))
			{
				// The sender must put a serializable Music under the "message" key.
				Music music=(Music) intent.getSerializableExtra("message");
				 TextView_main_playbar_musicname.setText(""+music.getName());
				 main_playbar_singer.setText(""+music.getSinger());
				 
				 
				 ImageLoader imageLoader = ImageLoader.getInstance();
				 // The album art path is turned into a file URI so the image loader reads it from
				 // disk, using the rounded options and first-display listener.
				 imageLoader.displayImage("file://"+Common.getAlbumArt(MainActivity.this, music.getAblumsid()),main_playbar_artists_icon, 
						 options, animateFirstListener); 
				  // With no time, the old max stays in place and only the progress is reset.
				  if(music.getTime()!=null)
					{
						maxtime=Long.valueOf(music.getTime());
						SeeKBar_main_playbar_seekbar.setMax(Integer.valueOf(music.getTime()));
					}
					 SeeKBar_main_playbar_seekbar.setProgress(0);
					 // A fresh listener replaces the old one on every track change; it reacts only
					 // to user drags, never to progress set by the dynamic receiver.
					 SeeKBar_main_playbar_seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						
					}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						
					}
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						if(fromUser)
						{
							boolean wasPlaying=false;
							// The player is paused before seeking and the pause is remembered, so
							// playback resumes only if it was already playing.
							if(myApplication.mediaPlayer!=null&&myApplication.mediaPlayer.isPlaying())
							{
								myApplication.mediaPlayer.pause();
								wasPlaying=true;
							}
							
							// MediaPlayer.seekTo takes milliseconds, so the seek bar's range from
							// the track time is treated as milliseconds.
							myApplication.mediaPlayer.seekTo(progress);
							if(wasPlaying)
							{
								// Restarts 800 ms after the seek; a drag at 30000 on a playing
								// track pauses, seeks to 30 s and resumes about 0.8 s later.
								Handler handler=new Handler();
								handler.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										myApplication.mediaPlayer.start();
										
									}
								}, 800);
							}
						}	
					
					   
					}
				});
							
			}
		}
		
	}

	
			/**
		 * 广播接收器
		 * 
		 */
		class MusicDynamicBroadcastReceiver extends BroadcastReceiver
		{

			/**
			 * Updates only the seek bar's position; a missing "progress" extra puts the bar at 0.
			 */
			@Override
			public void onReceive(Context context, Intent intent) 
			{
			   if(intent.getAction().equals("com.dynamic.message.action.broadcase.xmusicplay"))
				{
				   int progress=intent.getIntExtra("progress",0);
				   SeeKBar_main_playbar_seekbar.setProgress(progress);
				}
			}
			
		}
	
		/**
		 * Dispatches the drawer rows and the search bar by view id; the settings screens open as
		 * separate activities.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.leftlayout_changeskin:
				startActivity(new Intent(this,ChangeSkinActivity.class));
				break;
				
			case R.id.leftlayout_effect:
				startActivity(new Intent(this,EffectActivity.class));
				break;
				
			case R.id.leftlayout_timing:
				startActivity(new Intent(this,TimingActivity.class));
				break;
				
			case R.id.leftlayout_scan:
				startActivity(new Intent(this,ScanActivity.class));
				break;
				
			case R.id.base_search:
				// SearchActivity is started with an empty "mainsearchbundle" extra.
				startActivity(new Intent(this,SearchActivity.class).putExtra("mainsearchbundle", ""));
				break;
				
			case R.id.leftlayout_nightmodel:
				
				 // Night mode toggles on the saved flag, not on the current screen brightness.
				 boolean  IsNight=SharePreferenceManage.Load_IsNightmodel(this);
				 if(IsNight)
				 {
					 SharePreferenceManage.Save_IsNightmodel(this, false);
					 Toast.makeText(getApplicationContext(), R.string.nightmodel_alreadyclose,Toast.LENGTH_SHORT).show();
					 
					 int oldBrightness=SharePreferenceManage.Load_oldbrightness(this,this);
					 SkinManage.setLightness(this, oldBrightness);//恢复原来的亮度
					 slidingmenu_nightmodel.setImageResource(R.drawable.slidingmenu_nightmodel);
				 }
				 else
				 {
					
					 
					 int brightness= SkinManage.getLightness(this);
					 // A brightness of 1 is the night level itself, so it is never saved as the
					 // level to restore. Example: at 180, turning night on saves 180 and sets 1,
					 // and turning it off restores 180.
					 if(brightness!=1)//只记住正常的
					 {
						 SharePreferenceManage.Save_oldbrightness(this, brightness);
					 }
					 //开启夜间模式
					 SharePreferenceManage.Save_IsNightmodel(this, true);
					
					 Toast.makeText(getApplicationContext(), R.string.nightmodel_alreadyopen,Toast.LENGTH_SHORT).show();
					 SkinManage.setLightness(this, 1);
					 slidingmenu_nightmodel.setImageResource(R.drawable.slidingmenu_nightmodel_press);
					 
				 }
				break;
				
			case R.id.leftlayout_lockscreenshow://当前安卓系统要求大于3.0,否则该功能不好用
				
				// API 11 and older get only a toast, and the saved setting is left as it was.
				if(myApplication.SystemVersion<=Build.VERSION_CODES.HONEYCOMB)
				{
					Toast.makeText(mainActivity, R.string.systemnotsuppost, Toast.LENGTH_SHORT).show();
				
				}
				else
				{
					boolean Islockwindow= SharePreferenceManage.Load_lockwindow(this);
					 
					 // Turning off stops the service and re-enables the keyguard; turning on
					 // starts the service, disables the keyguard and saves true, mirroring
					 // LoadLockIcon.
					 if(Islockwindow)
					 {
						 
						 SharePreferenceManage.Save_lockwindow(this, false);
						 
						 this.lockservice_iscolse=true;
						 
						 
						 this.stopService(lockService);//关闭锁屏service
						 slidingmenu_lockscreenshow.setImageResource(R.drawable.slidingmenu_lockscreenshow);
						 
						 myApplication.keyguardLock.reenableKeyguard();//开启系统锁屏,这样锁屏图标就显示了.
					 }
					 else
					 {
						 startService(lockService);			
						 
						 this.lockservice_iscolse=false;
						 
						 myApplication.keyguardLock.disableKeyguard();//关闭系统锁屏,不然的话锁屏图标显示不出来...
						 slidingmenu_lockscreenshow.setImageResource(R.drawable.slidingmenu_lockscreenshow_isselect);
						 SharePreferenceManage.Save_lockwindow(this, true);
					 }
				}
				
				break;
						
			case R.id.leftlayout_windowshow:

				onclick_windowshow();
				break;	
			case R.id.leftlayout_finish:			
				// Both rate-dialog buttons close the app through MyApplication.CloseApp.
				Rate.showRateDialog(this, true, new SSButtonPressListener() {

					  @Override
					  public void onPress(Dialog dialog) {
						  myApplication.CloseApp(MainActivity.this, MainActivity.this);
					 
					  }
					},new SSButtonPressListener() {
							  	
				   @Override
                   public void onPress(Dialog dialog) {
					   myApplication.CloseApp(MainActivity.this, MainActivity.this);
                   }
               },null);
				break;
				
				

			default:
				break;
			}
			
			
		}
		/**
		 * Called after every switch to a list screen; the back button's listener sends taps
		 * through the static mainActivity to onBackPressed, the same path as the hardware key.
		 */
		public  void base_icon_back()//显示返回键,隐藏广告栏
		{
			// Sets the static scroll flag on MyViewpager before the list screen is shown.
			MyViewpager.isCanScroll=true;
			base_back.setVisibility(View.VISIBLE);
			mGiftLayout.setVisibility(View.GONE);
			base_back.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mainActivity.onBackPressed();
					
				}
			});
		}
		/**
		 * Flips the saved floating-window setting and starts or stops FloatWindowService to match,
		 * updating the drawer icon.
		 */
		public void onclick_windowshow()//切换桌面悬浮窗
		  {
				 boolean IsWindowShow= SharePreferenceManage.Load_Windowshow(this);
				 if(IsWindowShow)
				 {
					 slidingmenu_windowshow.setImageResource(R.drawable.slidingmenu_windowshow);
					 SharePreferenceManage.Save_Wondowshow(this, false);
					  // The big floating window is removed before the service stops, so no window
					  // is left on the home screen.
					  MyWindowManager.removeBigWindow(this);	//移除弹出来的桌面图标									 
					 Intent intent = new Intent(this, FloatWindowService.class);
					 if(intent!=null)
					 {
						 stopService(intent);
					 }
					
				 }
				 else
				 {
					 slidingmenu_windowshow.setImageResource(R.drawable.slidingmenu_windowshow_press);
					 SharePreferenceManage.Save_Wondowshow(this, true);
					 Intent intent = new Intent(this, FloatWindowService.class);			
						startService(intent);//启动服务		
				 }  
			 
		  }

		
}
