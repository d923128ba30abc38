/*
 * Shows the whole library held in myApplication.musiclist, sorted by pinyin head, with a side
 * letter index bound to the list view. findView builds the adapter objects, sorts the shared list
 * in place and binds the adapter and the index. A tap sends the tapped position to
 * myApplication.listplaymusic, and a long press opens the long-click activity. onResume scrolls to
 * myApplication.musicposition and rebuilds the adapter objects so that changes made elsewhere
 * appear.
 */
package com.valletra.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import audio.mp3.mp3player.R;

import com.valletra.adapter.FragmentMusicListAdapter;
import com.valletra.application.MyApplication;
import com.valletra.bean.Music;
import com.valletra.bean.MusicAdapterObject;
import com.valletra.common.Common;
import com.valletra.pinyinindex.PingYinUtil;
import com.valletra.pinyinindex.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MusicListFragment extends Fragment {
    ListView fragment_musiclist_listview;
    MyApplication myApplication;
    FragmentMusicListAdapter fragmentMusicListAdapter;
    List<MusicAdapterObject> musicAdapterObjectlist =new ArrayList<MusicAdapterObject>();
    private SideBar indexbar;
    public MusicListFragment() {}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_musiclist, container, false);
        findView(view);
        // Runs after findView, which sets myApplication and creates fragmentMusicListAdapter; in
        // the other order both would still be null here.
        myApplication.getBroadcardMessage(getActivity(),fragmentMusicListAdapter);
        return view;
    }

    private void findView(View view){
        myApplication = MyApplication.getInstance();
        fragment_musiclist_listview=(ListView)view.findViewById(R.id.fragment_musiclist_listview);
        this.musicAdapterObjectlist.clear();
        this.musicAdapterObjectlist.addAll(Common.returnAdapterMore(myApplication.musiclist));
        // Sorts myApplication.musiclist in place. The play queue is always a list of its own, so
        // musicposition still names the playing song.
        sortPinyin(myApplication.musiclist);
        indexbar = (SideBar) view.findViewById(R.id.indexbar);
        fragmentMusicListAdapter = new FragmentMusicListAdapter(getActivity(), myApplication.musiclist, musicAdapterObjectlist,fragment_musiclist_listview);
        fragment_musiclist_listview.setAdapter(fragmentMusicListAdapter);
        // Letters are taken from the list after sorting, so the side bar matches the order shown.
        indexbar.setLetters(PingYinUtil.haveCharlistIndex(myApplication.musiclist));
        indexbar.setListView(fragment_musiclist_listview);
        fragment_musiclist_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                myApplication.StartOnLongClickActivity(getActivity(), myApplication.musiclist, musicAdapterObjectlist);
                return true;
            }
        });
        fragment_musiclist_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes myApplication.musiclist in its sorted order, the same list
                // the adapter draws.
                myApplication.listplaymusic(myApplication.musiclist,position,fragmentMusicListAdapter,getActivity(),view);
            }
        });
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Skips the refresh when no view has been created.
        if(fragment_musiclist_listview!=null){
            fragment_musiclist_listview.setSelection(myApplication.musicposition);
            // Rebuilt from the current library each time, so the flags follow changes made while
            // the fragment was away.
            musicAdapterObjectlist.clear();
            musicAdapterObjectlist.addAll(Common.returnAdapterMore(myApplication.musiclist));
            fragmentMusicListAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Same in-place sort as in FileFragment: by upper-cased pinyin head, with a failed comparison,
     * e.g. a null head, counted as equal.
     */
    public void sortPinyin(List<Music> musiclist){
        if(musiclist!=null&&musiclist.size()>0){
            Collections.sort(musiclist, new Comparator<Music>(){
                @Override
                public int compare(Music musicA, Music musicB) {
                    int result = 0;
                    try
                    {
                        String compareA = musicA.getPinyinhead().toUpperCase();
                        String compareB = musicB.getPinyinhead().toUpperCase();
                        result = compareA.compareTo(compareB);
                    }catch(Exception e) {}
                    return result;
                }
            });
        }
    }
}
