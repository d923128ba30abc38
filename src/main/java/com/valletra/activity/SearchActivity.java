/*
 * Searches the app's songs by name, using one copy of musiclist for both the drop-down suggestions
 * and a result list that is rebuilt after every edit. Tapping a suggestion plays it at its
 * position, relying on AutoCompleteAdapter having made its matches the current list. Tapping a
 * result copies the results into currentlist and plays from there. Both paths then call
 * PlayOrPauseListIcon after playmusic.
 */
package com.valletra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import audio.mp3.mp3player.R;

import com.valletra.adapter.AutoCompleteAdapter;
import com.valletra.adapter.SearchAdapter;
import com.valletra.application.MyApplication;
import com.valletra.bean.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索歌曲: the suggestions come from AutoCompleteAdapter, and the list below shows the same
 * matches (name holds the typed text, in any case). A tap plays the song from the matches.
 */
public class SearchActivity extends Activity {
	MyApplication myApplication;
	TextView search_back;
	AutoCompleteTextView search_autocompletetextview;
	ListView search_listview;
	AutoCompleteAdapter autoCompleteAdapter;
	SearchAdapter searchAdapter;
	/**所有歌曲的副本**/
	ArrayList<Music> allmusiclist;
	/**过滤之后的歌曲**/
	List<Music> searchlist = new ArrayList<Music>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search);
		myApplication = MyApplication.getInstance();
		// Copied once when the screen opens, so changes to musiclist while searching don't show up
		// here.
		allmusiclist = new ArrayList<Music>(myApplication.musiclist);

		search_back = (TextView) findViewById(R.id.search_back);
		search_autocompletetextview = (AutoCompleteTextView) findViewById(R.id.search_autocompletetextview);
		search_listview = (ListView) findViewById(R.id.search_listview);

		// 0: no limit, so the suggestions hold the same songs as the list.
		autoCompleteAdapter = new AutoCompleteAdapter(this, allmusiclist, 0);
		// Suggestions appear from the first typed character.
		search_autocompletetextview.setThreshold(1);
		search_autocompletetextview.setAdapter(autoCompleteAdapter);
		searchAdapter = new SearchAdapter(this, searchlist);
		search_listview.setAdapter(searchAdapter);

		search_autocompletetextview.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				searchlist.clear();
				// Both sides are lower-cased, so the match ignores case; for example, "LOVE"
				// matches a song named "My love".
				String key = s.toString().toLowerCase();
				// Empty text lists nothing.
				if (key.length() > 0) {
					for (int i = 0; i < allmusiclist.size(); i++) {
						Music music = allmusiclist.get(i);
						if (music.getName().toLowerCase().contains(key)) {
							searchlist.add(music);
						}
					}
				}
				searchAdapter.notifyDataSetChanged();
			}
		});

		search_autocompletetextview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// AutoCompleteAdapter has already made its matches the current list.
				myApplication.musicposition = position;
				myApplication.playmusic();
				myApplication.PlayOrPauseListIcon();
				// The box would otherwise hold Music.toString(); show the name without filtering again.
				Music music = (Music) autoCompleteAdapter.getItem(position);
				search_autocompletetextview.setText(music.getName(), false);
				// Puts the cursor after the last character of the name.
				search_autocompletetextview.setSelection(search_autocompletetextview.getText().length());
			}
		});

		search_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A copy, so the next edit's clear of searchlist doesn't change the list being
				// played; position indexes the same order the result list shows.
				myApplication.currentlist = new ArrayList<Music>(searchlist);
				myApplication.musicposition = position;
				myApplication.playmusic();
				myApplication.PlayOrPauseListIcon();
			}
		});

		search_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
