/*
 * Runs a one-second fly-off effect: MainActivity's shared animalimageview is placed over the
 * tapped view, then moved toward the play bar's artist icon while fading out. It reads static
 * views from MainActivity, so they must already be set when this is called.
 */
package com.valletra.common;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.valletra.activity.MainActivity;
import com.valletra.application.MyApplication;
import com.valletra.tools.MyTools;

public class Animation_selectMusic {

	public static void playmusicAnimation(Context context,View view){
		MyApplication myApplication=MyApplication.getInstance();
		int[] position_ablums=new int[2]; 
		MainActivity.main_playbar_artists_icon.getLocationOnScreen(position_ablums);
		// Only the icon's x is used; the vertical end point comes from the screen height instead.
		int end_x=position_ablums[0];//动画结束x坐标
			
		int[] start_location = new int[2];//一个整型数组，用来存储视图在屏幕的X、Y坐标
		int pos_x=0;
		int pos_y=0;
		view.getLocationOnScreen(start_location);// 获取被点击视图在屏幕的X、Y坐标（这也是动画开始的坐标）
		pos_x=start_location[0];
		pos_y= start_location[1];
		

		int screenHeight=new MyTools().getScreenHeight(MainActivity.mainActivity);
		// Places the overlay at the tapped view's x, 5dp above its top, so the movement starts
		// from there.
		Common.setLayout(MainActivity.animalimageview, pos_x, pos_y-new MyTools().dip2px(myApplication, 5));
		MainActivity.animalimageview.setVisibility(View.VISIBLE);
		
		
		// The values are pixel offsets from the overlay's laid-out position. For example, with
		// icon x 40, view x 300 and 15dp = 30px, x ends at -290; with a 1920px screen, view y 800
		// and 110dp = 220px, y ends at 900.
		Animation translateAnimation = new TranslateAnimation(1,end_x-pos_x-new MyTools().dip2px(myApplication, 15), 1, screenHeight-pos_y-new MyTools().dip2px(myApplication, 110));
		translateAnimation.setDuration(1000l);
		Animation alphaAnimation=new AlphaAnimation(1.0f, 0f);
		alphaAnimation.setDuration(1000l);
		AnimationSet animationSet=new AnimationSet(context, null);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(alphaAnimation);
		// Fill-after keeps the overlay at its end point and fully transparent while its visibility
		// stays VISIBLE.
		animationSet.setFillAfter(true);
		MainActivity.animalimageview.startAnimation(animationSet);
	}
	
	
}
