/*
 * Builds the home screen of five entries, each of which calls a start method on
 * MainActivity.mainActivity to open another screen. onCreateView publishes the instance through
 * the static mainFragment, binds the views, lets SkinManage.LoadSkin apply a skin and then
 * attaches the click listeners. Both mainFragment and the public fragmentmain_bg are set before
 * the skin call. All music and my music list both open AllMusicFragment and differ only in the
 * viewposition they store first.
 */
package com.valletra.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import audio.mp3.mp3player.R;

import com.valletra.activity.MainActivity;
import com.valletra.application.MyApplication;
import com.valletra.common.SkinManage;
import com.valletra.tools.MyTools;

public class MainFragment extends Fragment {
    /**
     * Mirrors the last value passed to onHiddenChanged; false until the first call.
     */
    public boolean IsHidden;
    LinearLayout fragmentmain_recentlyadd;
    LinearLayout fragmentmain_recentlyplay;
    LinearLayout fragmentmain_allmusic;
    LinearLayout fragmentmain_mylove;
    LinearLayout fragmentmain_mymusiclist;
    public LinearLayout fragmentmain_bg;
    MyTools myTools =new MyTools();
    MyApplication myApplication;
    public final int SELECTMODULE =1;
    public static MainFragment mainFragment =null;
    public MainFragment() {}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        myApplication = MyApplication.getInstance();
        mainFragment =this;
        // findView must run before setListener, which dereferences every layout it assigns.
        findView(view);
        SkinManage.LoadSkin(getActivity());
        setListener();
        return view;
    }
    private void setListener() {
        fragmentmain_allmusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // viewposition is written before the start call: 0 here, 3 for my music list
                // below.
                AllMusicFragment.viewposition =0;
                MainActivity.mainActivity.startAllMusicFragment();
            }
        });
        fragmentmain_recentlyadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.mainActivity.startRecentlyAddFragment();
            }
        });
        fragmentmain_recentlyplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.mainActivity.startRecentlyPlayFragment();
            }
        });
        fragmentmain_mylove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.mainActivity.startMyLoveFragment();
            }
        });
        fragmentmain_mymusiclist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllMusicFragment.viewposition =3;
                MainActivity.mainActivity.startAllMusicFragment();
            }
        });
    }

    private void findView(View view){
        fragmentmain_bg=(LinearLayout)view.findViewById(R.id.fragmentmain_bg);
        fragmentmain_recentlyadd=(LinearLayout)view.findViewById(R.id.fragmentmain_recentlyadd);
        fragmentmain_recentlyplay=(LinearLayout)view.findViewById(R.id.fragmentmain_recentlyplay);
        fragmentmain_mylove=(LinearLayout)view.findViewById(R.id.fragmentmain_mylove);
        fragmentmain_mymusiclist=(LinearLayout)view.findViewById(R.id.fragmentmain_mymusiclist);
        fragmentmain_allmusic=(LinearLayout)view.findViewById(R.id.fragmentmain_allmusic);
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.IsHidden=hidden;
    }
}
