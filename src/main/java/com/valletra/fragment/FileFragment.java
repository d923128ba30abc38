/*
 * Lists each folder under external storage that holds audio files, with a file count for each, and
 * on a tap shows that folder's songs in a second list sorted by pinyin head with a side letter
 * index. A scan runs on a five-thread pool. SearchFiles walks the tree recursively, and findPath
 * groups the hits by parent folder and counts them. The handler copies the result into filepath
 * and countlist on its own looper thread and drops repeated folders. Opening a folder maps each
 * file back to an entry of myApplication.musiclist, and the back button or onKeyDown restores the
 * folder list and empties the song lists.
 */
package com.valletra.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import audio.mp3.mp3player.R;

import com.valletra.activity.MainActivity;
import com.valletra.adapter.FragmentFileAdapter;
import com.valletra.adapter.FragmentMusicListAdapter;
import com.valletra.application.MyApplication;
import com.valletra.bean.Music;
import com.valletra.bean.MusicAdapterObject;
import com.valletra.common.Common;
import com.valletra.pinyinindex.PingYinUtil;
import com.valletra.pinyinindex.SideBar;
import com.valletra.view.MyViewpager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileFragment extends Fragment {
    public FileFragment(){}

    MyApplication myApplication;
    /**
     * Set in onCreateView to the latest instance so other classes can reach it statically; it is
     * null until a view has been made.
     */
    public static  FileFragment filefragment =null;
    ListView filefragment_listview;
    ListView filefragment_childs_listview;
    /**
     * True while a folder's songs are shown; the back button listener sets it back to false.
     */
    public static boolean fileIslistview=false;
    FragmentMusicListAdapter fragmentMusicListAdapter;
    LinearLayout filefragment_progressbarlinearlayout;
    /**
     * countlist.get(i) is the number of audio files under filepath.get(i), subfolders included;
     * the handler removes from both lists at the same index, so the pairs stay aligned.
     */
    List<Integer> countlist  = new ArrayList<Integer>();
    FragmentFileAdapter fileAdapter;
    List<String> filepath=new ArrayList<String>();;
    List<Music> musiclist=new ArrayList<Music>();
    /**
     * One entry per song in musiclist, paired by index for FragmentMusicListAdapter.
     */
    List<MusicAdapterObject> musicAdapterObjectlist = new ArrayList<MusicAdapterObject>();
    private SideBar indexbar;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file, container, false);
        indexbar = (SideBar) view.findViewById(R.id.indexbar);
        indexbar.setVisibility(View.GONE);
        myApplication = MyApplication.getInstance();
        filefragment=this;
        filefragment_progressbarlinearlayout=(LinearLayout)view.findViewById(R.id.filefragment_progressbarlinearlayout);
        filefragment_childs_listview=(ListView)view.findViewById(R.id.filefragment_childs_listview);
        filefragment_listview=(ListView)view.findViewById(R.id.filefragment_listview);
        // The adapters are built once over these field lists; later changes clear and refill the
        // same lists and then call notifyDataSetChanged rather than making new adapters.
        fragmentMusicListAdapter=new FragmentMusicListAdapter(getActivity(),musiclist,musicAdapterObjectlist,filefragment_childs_listview);
        filefragment_childs_listview.setAdapter(fragmentMusicListAdapter);

        fileAdapter = new FragmentFileAdapter(getActivity(), countlist, filepath);
        filefragment_listview.setAdapter(fileAdapter);
        filefragment_childs_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                myApplication.StartOnLongClickActivity(getActivity(),musiclist,musicAdapterObjectlist);
                return true;
            }

        });
        filefragment_childs_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                myApplication.listplaymusic(musiclist,position,fragmentMusicListAdapter,getActivity(),view);
            }
        });

        filefragment_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      /* 文件夹的下标点击事件 */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The toolbar back button is rebound on each folder tap; its handler undoes the
                // view changes below, empties both song lists, refreshes both adapters and resets
                // fileIslistview.
                MainActivity.mainActivity.base_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        indexbar.setVisibility(View.GONE);
                        MyViewpager.isCanScroll=true;
                        MainActivity.mainActivity.TextView_base_title.setText(getResources().getString(R.string.allmusic));
                        AllMusicFragment.tabscrollview_Relativelayout.setVisibility(View.VISIBLE);
                        filefragment_listview.setVisibility(View.VISIBLE);
                        filefragment_childs_listview.setVisibility(View.GONE);
                        musiclist.clear();
                        musicAdapterObjectlist.clear();
                        indexbar.setLetters(PingYinUtil.haveCharlistIndex(musiclist));
                        indexbar.setListView(filefragment_childs_listview);
                        indexbar.invalidate();
                        fragmentMusicListAdapter.notifyDataSetChanged();
                        fileAdapter.notifyDataSetChanged();
                        fileIslistview=false;
                        MainActivity.mainActivity.base_icon_back();
                    }});
                indexbar.setVisibility(View.VISIBLE);
                // Paging is switched off and the tab strip hidden while a folder's songs are open.
                MyViewpager.isCanScroll=false;
                AllMusicFragment.tabscrollview_Relativelayout.setVisibility(View.GONE);
                fileIslistview=true;
                filefragment_listview.setVisibility(View.GONE);
                filefragment_childs_listview.setVisibility(View.VISIBLE);
                String pathname = filepath.get(position) + "/";
                // The title is the text after the last slash, e.g. /storage/emulated/0/Music gives
                // Music.
                MainActivity.mainActivity.TextView_base_title.setText(filepath.get(position).substring(filepath.get(position).lastIndexOf("/")+1));
                File file = new File(pathname);
                musiclist.clear();
                // fileList is reused on each tap; since SearchFiles recurses, songs in subfolders
                // of the tapped folder are listed too.
                fileList.clear();
                SearchFiles(file, fileList);
                for (String temp : fileList) {
                    // Each entry ends in the newline SearchFiles appends, so cutting the last five
                    // characters removes a three-letter extension and that newline: /x/Song.mp3
                    // plus newline gives Song. The name goes to Common.haveMusiclistId, its result
                    // to Common.haveMusiclistPosition, and that position indexes
                    // myApplication.musiclist.
                    int musicpositon=Common.haveMusiclistPosition(Common.haveMusiclistId(temp.substring(temp.lastIndexOf("/") + 1, temp.length() - 5).trim()));
                    musiclist.add(myApplication.musiclist.get(musicpositon));

                    // Every entry gets the same two false flags, so sorting only musiclist below
                    // still leaves each song paired with an equal adapter object.
                    MusicAdapterObject musicAdapterObject =new MusicAdapterObject();
                    musicAdapterObject.setExistPlaylist(false);
                    musicAdapterObject.setShowDrop(false);
                    musicAdapterObjectlist.add(musicAdapterObject);
                }
                sortPinyin(musiclist);
                // Letters are computed after the sort so the side bar follows the order shown.
                indexbar.setLetters(PingYinUtil.haveCharlistIndex(musiclist));
                indexbar.setListView(filefragment_childs_listview);
                fragmentMusicListAdapter.notifyDataSetChanged();
            }
        });
        myApplication.getBroadcardMessage(getActivity(),fragmentMusicListAdapter);
            /*初始化 获取路径*/
        if(filepath.size()==0){
            // The scan runs only while the field filepath is empty; when the view is recreated on
            // the same instance, the earlier result is reused and only the progress bar is hidden.
            findPath();
        }else{
            filefragment_progressbarlinearlayout.setVisibility(View.GONE);
        }
        return view;
    }
    public List<String> fileList=new ArrayList<String>();
    /**
     * Shut down in onDestroy: after that no new scan is accepted, but one already running is not
     * interrupted.
     */
    ExecutorService executorService = Executors.newFixedThreadPool(5);
    @Override
    public void onDestroy() {
        super.onDestroy();
        executorService.shutdown();
    }
    /**
     * synchronized covers only the submit call; the scan itself runs later on a pool thread.
     */
    private synchronized void findPath(){
        // Fills lists of its own off the main thread; handler puts them in the shown filepath and
        // countlist on the main thread.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                List<String> fileList=new ArrayList<String>();
                List<String> filepath=new ArrayList<String>();
                List<Integer> countlist=new ArrayList<Integer>();
                SearchFiles(Environment.getExternalStorageDirectory(), fileList);
                /* 没有找到音频文件时直接结束加载 */
                if (fileList.isEmpty()) {
                    // Empty lists are still sent so the handler hides the progress bar.
                    Message emptyMsg =new Message();
                    emptyMsg.what=1;
                    emptyMsg.obj=new List<?>[]{filepath, countlist};
                    handler.sendMessage(emptyMsg);
                    return;
                }
                // The first file's folder seeds the list because the loop below adds a folder only
                // when the next file's folder differs; e.g. /a/b/x.mp3 plus newline gives /a/b.
                String zeropath=fileList.get(0);
                zeropath=zeropath.substring(0, zeropath.lastIndexOf("/")).trim();
                filepath.add(zeropath);
                int i;
                // Adds a folder whenever the next file's folder differs from the current one.
                // Recursion can list a folder's files on both sides of a subfolder, so the same
                // path may be added more than once; the handler removes the repeats.
                for(i=0;i<fileList.size();i++) {
                    String temp = fileList.get(i).trim();
                    temp = temp.substring(0, temp.lastIndexOf("/")).trim();
                    if (i != fileList.size() - 1) {
                        String temp2 = fileList.get(i + 1).trim();
                        temp2 = temp2.substring(0, temp2.lastIndexOf("/")).trim();
                        if (!temp.equals(temp2)) {
                            filepath.add(temp2);
                        }

                    }
                }
                // Each folder is searched again recursively, so a parent's count includes its
                // subfolders: /Music with 3 files and /Music/Live with 2 gives counts 5 and 2.
                for (i = 0; i< filepath.size(); i++) {
                    fileList.clear();
                    File file = new File(filepath.get(i));
                    SearchFiles(file, fileList);
                    countlist.add(fileList.size());
                }
                Message msg =new Message();
                msg.what=1;
                // Both lists travel in one array; the handler reads index 0 as paths and index 1
                // as counts.
                msg.obj=new List<?>[]{filepath, countlist};
                handler.sendMessage(msg);
            }
        });
    }

    /* 递归函数 查找该路径下的音频文件 */
    public void SearchFiles(File filePath, List<String> fileList) {
        // listFiles gives null for a path that is not a readable directory, which ends this branch
        // with nothing added.
        File[] files = filePath.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    // Folders whose name starts with a dot, and folders whose trimmed name ends in
                    // tencent, are not entered.
                    if(!(files[i].getName().startsWith(".")))
                    {if(!(files[i].getName().trim().matches(".*tencent$")))
                    {
                        SearchFiles(files[i], fileList);}
                    }
                } else {
                    // The extension is the text from the last dot of the lower-cased name, so
                    // Song.MP3 matches .mp3, and a name with no dot is skipped.
                    String tempfilename = files[i].getName().toLowerCase();
                    if(tempfilename.contains(".")){
                        String type= tempfilename.substring(tempfilename.lastIndexOf("."));
                        if (type.equals(".mp3") || type.equals(".aac")|| type.equals(".m4a")|| type.equals(".wma")|| type.equals(".ogg")
                                ){
                            // The folder tap depends on this trailing newline when it cuts the
                            // last five characters.
                            fileList.add(files[i].getAbsoluteFile() + "\n");
                        }
                    };
                }
            }
        }
    }
    private Set<String> typeSet = new HashSet<>(Arrays.asList(Common.AUDIO_EXTENSIONS));
    /**
     * The no-argument Handler takes the looper of the thread that built the fragment, so
     * handleMessage runs there and not on the pool thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    filefragment_progressbarlinearlayout.setVisibility(View.GONE);
                    filepath.clear();
                    filepath.addAll((List<String>) ((List<?>[]) msg.obj)[0]);
                    countlist.clear();
                    countlist.addAll((List<Integer>) ((List<?>[]) msg.obj)[1]);
                    // When any other index holds the same path, the entry at i and its count are
                    // removed and i steps back, so only the last copy survives: [A, B, A] with
                    // counts [3, 1, 3] becomes [B, A] with [1, 3].
                    for (int i=0;i<filepath.size();i++) {
                        String temp =filepath.get(i).trim();
                        for (int j = 0; j < filepath.size(); j++) {
                            if (temp.equals(filepath.get(j).trim()) && i != j) {
                                filepath.remove(i);
                                countlist.remove(i);
                                i--;
                                break;
                            }
                        }
                    }
                    fileAdapter.notifyDataSetChanged();
                }
                break;
            }
        };};
    /**
     * Runs the same reset as the back button listener and returns true whatever the key code, so
     * every key passed in counts as handled.
     */
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        if (KeyCode == KeyEvent.KEYCODE_BACK) {
            indexbar.setVisibility(View.GONE);
            MyViewpager.isCanScroll=true;
            MainActivity.mainActivity.TextView_base_title.setText(getResources().getString(R.string.allmusic));
            AllMusicFragment.tabscrollview_Relativelayout.setVisibility(View.VISIBLE);
            filefragment_listview.setVisibility(View.VISIBLE);
            filefragment_childs_listview.setVisibility(View.GONE);
            musiclist.clear();
            musicAdapterObjectlist.clear();
            indexbar.setLetters(PingYinUtil.haveCharlistIndex(musiclist));
            indexbar.setListView(filefragment_childs_listview);
            indexbar.invalidate();
            fragmentMusicListAdapter.notifyDataSetChanged();
            fileAdapter.notifyDataSetChanged();
            MainActivity.mainActivity.base_icon_back();
        }
        return true;
    }

    public void sortPinyin(List<Music> musiclist){
        if(musiclist!=null&&musiclist.size()>0){
            // Sorts in place by upper-cased pinyin head; an exception in a comparison, such as
            // from a null head, makes that pair compare equal instead of stopping the sort.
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
