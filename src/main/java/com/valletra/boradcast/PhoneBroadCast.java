/*
 * Pauses playback on the shared application object when the phone starts ringing or a call is in
 * progress. When the line goes idle, it resumes playback only if the application's IsStarPlay flag
 * is set and the player is not already playing. Each broadcast reads the current state from
 * TelephonyManager instead of the intent's extras.
 */
package com.valletra.boradcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.valletra.application.MyApplication;

public class PhoneBroadCast extends BroadcastReceiver{
	
	MyApplication myApplication;
	String packname;
	/**
	 * The application instance is fetched once, when the receiver is built; the null checks below
	 * keep a receiver made before it exists from crashing.
	 */
	public PhoneBroadCast() {
		myApplication=MyApplication.getInstance();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		TelephonyManager tm=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		switch (tm.getCallState()) {
		case TelephonyManager.CALL_STATE_RINGING:
			//来电
			if(myApplication != null){
				myApplication.Pause();
			}
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			//空闲
			if(myApplication != null){
				// Clearing the flag right after resuming means a second idle broadcast will not
				// call PlayOrPause again.
				if(myApplication.getIsStarPlay() && !myApplication.mediaPlayer.isPlaying()){
					myApplication.PlayOrPause();
					myApplication.setIsStarPlay(false);
				}
			}
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			
			//拨打或接听
			if(myApplication != null){
				myApplication.Pause();
			}
			
			break;
		default:
			break;
		}
		
	}
	
}
