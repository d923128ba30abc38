/*
 * Base activity for the sliding-menu pages. onCreate hides the title bar, installs a shared frame
 * layout and caches its title view and content container. Subclasses fill the container by calling
 * addLayoutView and setLeftBatTiitle after super.onCreate. onResume repaints the frame from the
 * saved skin each time the page comes back to the front.
 */
package com.valletra.slidingmenuactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import audio.mp3.mp3player.R;

import com.valletra.common.SharePreferenceManage;
import com.valletra.common.SkinManage;

/**
 * 侧滑菜单页面的基类
 * 
 */
public class LeftBarBaseActivity extends Activity {
	LinearLayout leftbar_baseactivity_layout;
	TextView slidingmenu_title;
	LinearLayout leftbarlayout_addview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.leftbar_baseactivity);
		slidingmenu_title = (TextView) findViewById(R.id.slidingmenu_title);
		leftbar_baseactivity_layout = (LinearLayout) findViewById(R.id.leftbar_baseactivity_layout);
		leftbarlayout_addview = (LinearLayout) findViewById(R.id.leftbarlayout_addview);
	}

	/**
	 * 添加相应的布局方法
	 * 
	 * @param resource
	 *            传入相应的布局ID值
	 */
	public void addLayoutView(int resource) {
		// With a null parent, the inflated root's layout_ attributes are ignored and addView
		// applies default LinearLayout params.
		View view = LayoutInflater.from(this).inflate(resource, null);
		leftbarlayout_addview.addView(view);
	}

	/**
	 * 设置标题方法
	 * 
	 * @param title
	 *            标题名
	 */
	public void setLeftBatTiitle(String title) {
		slidingmenu_title.setText(title);
	}

	/**
	 * 按保存的皮肤设置背景
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The saved skin number indexes SkinManage.mainlayout directly, so it must stay within
		// that array's bounds.
		leftbar_baseactivity_layout.setBackgroundResource(SkinManage.mainlayout[SharePreferenceManage.Load_changeskin(this)]);
	}

	/**
	 * 返回方法
	 */
	public void back(View v) {
		finish();
	}
}
