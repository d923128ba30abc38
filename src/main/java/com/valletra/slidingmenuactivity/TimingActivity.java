/*
 * Runs a sleep-timer screen where minutes are picked on a full-circle SeekArc and an image switch
 * turns timing on or off; on Honeycomb or older it shows a message and closes instead. The picked
 * minutes live in seekarc_progress, and turning the switch on writes them as milliseconds into the
 * shared MyApplication.maxValues and calls StartTiming, while turning it off zeroes that shared
 * state. On entry, a nonzero maxValues restores the on state. The activity, the text view and the
 * arc are kept in static fields, reachable from outside the activity.
 */
package com.valletra.slidingmenuactivity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import audio.mp3.mp3player.R;

import com.triggertrap.seekarc.SeekArc;
import com.valletra.application.MyApplication;

/**
 * Sleep-timer screen. isTimerOn is true while the timer runs and selects the timing_on image;
 * maxValues holds the timer length in milliseconds, and 0 means no timer.
 */
public class TimingActivity extends LeftBarBaseActivity {

    MyApplication myApplication;

    ImageView timing_switch;
    /**
     * Set only in the supported branch of onCreate, so it stays null when the activity finishes
     * early.
     */
    public static TimingActivity timingActivity = null;
    TextView slidingmenu_title;
    public static TextView seekarc_textview;

    /**
     * Minutes chosen on the arc: 15 at start, replaced by user drags, and reset to 0 when the
     * timer is switched off.
     */
    int seekarc_progress;

    Color c;

    public static SeekArc seekArc;

    private boolean isTimerOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApplication = MyApplication.getInstance();
        // In this branch no layout is added and no views are looked up before finish().
        if (myApplication.SystemVersion <= Build.VERSION_CODES.HONEYCOMB) {
            Toast.makeText(this, R.string.systemnotsuppost, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            addLayoutView(R.layout.slindingmenuactivity_timing);
            setLeftBatTiitle(getString(R.string.timming));
            timingActivity = this;
            timing_switch = (ImageView) findViewById(R.id.timing_switch);
            slidingmenu_title = (TextView) findViewById(R.id.slidingmenu_title);
            seekarc_textview = (TextView) findViewById(R.id.seekarc_textview);

            seekArc = (SeekArc) findViewById(R.id.seekArc);

            // A 360-degree sweep from angle 0 lets the progress run around the whole ring.
            seekArc.setSweepAngle(360);

            seekArc.setStartAngle(0);

            seekArc.setRotation(0);
            seekArc.setArcWidth(10);
            seekArc.setProgressWidth(10);
            seekArc.setRoundedEdges(true);// 设置圆弧两端是直角还是圆

            // The arc and the field start together, so switching on without touching the arc gives
            // 15 × 60 × 1000 = 900000 ms.
            seekArc.setProgress(15);
            seekarc_progress = 15;
            seekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekArc seekArc) {

                }

                @Override
                public void onStartTrackingTouch(SeekArc seekArc) {

                }

                @Override
                public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                    // Changes reported with fromUser false are ignored, so the field and text
                    // follow touch input only.
                    if (fromUser) {
                        seekarc_progress = progress;
                        // Shows the minutes with zero seconds, e.g. progress 20 gives "20:00".
                        seekarc_textview.setText(progress + ":" + "00");
                        if (isTimerOn) {
                            // While running, a drag sets a new length and restarts elapsed time at
                            // 0, e.g. 30 minutes gives 1800000 ms; StartTiming is not called again
                            // here.
                            myApplication.maxValues = seekarc_progress * 60 * 1000;
                            myApplication.time_progress = 0;
                        }
                    }
                }
            });
            //判断Timing是否已经存在
            if (myApplication.maxValues == 0) {
                timing_switch.setImageResource(R.drawable.timing_off);
            } else {
                // Shows elapsed whole minutes from time_progress, e.g. 125000 ms gives "2:", while
                // the arc itself keeps its default progress of 15.
                seekarc_textview.setText((myApplication.time_progress / 1000 / 60) + ":");
                isTimerOn = true;
                timing_switch.setImageResource(R.drawable.timing_on);
            }
            timing_switch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Flips the flag before applying it; checkboxonlistener may set it back to
                    // false.
                    if (isTimerOn) {
                        isTimerOn = false;
                    } else {
                        isTimerOn = true;
                    }
                    //点击切换定时按键就触发
                    checkboxonlistener(isTimerOn);
                }
            });
        }
    }

    /**
     * On: converts the chosen minutes to milliseconds and starts timing. Off, or on with no
     * minutes chosen: zeroes maxValues, time_progress and the arc, so the switch and the next
     * visit show the off state.
     */
    public void checkboxonlistener(boolean isChecked) {
        // With 0 minutes chosen, a request to turn on takes the off branch, so the switch cannot
        // stay on at zero.
        if (isChecked && seekarc_progress > 0) {
            timing_switch.setImageResource(R.drawable.timing_on);
            myApplication.maxValues = seekarc_progress * 60 * 1000;
            myApplication.StartTiming();
        } else {
            timing_switch.setImageResource(R.drawable.timing_off);
            seekarc_textview.setText("00:00");
            seekArc.setProgress(0);
            myApplication.maxValues = 0;
            myApplication.time_progress = 0;
            seekarc_progress = 0;
            isTimerOn = false;
        }
    }

}
