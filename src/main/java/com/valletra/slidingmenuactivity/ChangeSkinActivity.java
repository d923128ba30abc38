/*
 * Shows the available skins in a grid, marks the saved one, and on a tap saves the new choice,
 * applies it as the background and reloads the skin. IsSelectlist holds one flag per entry of
 * SkinManage.mainlayout and is true only at the chosen index. The adapter is given this list, so
 * it is edited in place and the adapter is then notified.
 */
package com.valletra.slidingmenuactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import audio.mp3.mp3player.R;

import com.valletra.adapter.ChangeskinAdapter;
import com.valletra.common.SharePreferenceManage;
import com.valletra.common.SkinManage;

import java.util.ArrayList;
import java.util.List;

public class ChangeSkinActivity extends LeftBarBaseActivity{

	GridView changeskin_gridview;
	TextView slidingmenu_title;
	List<Boolean> IsSelectlist;
	ChangeskinAdapter changeskinAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IsSelectlist = new ArrayList<Boolean>();
		
		addLayoutView(R.layout.slindingmenuactivity_changeskin);
		
		setLeftBatTiitle(getString(R.string.changeskin));
		changeskin_gridview = (GridView) findViewById(R.id.changeskin_gridview);
		// The saved skin index; if it falls outside mainlayout, no flag is set true.
		int position = SharePreferenceManage.Load_changeskin(this);
		for(int i=0;i<SkinManage.mainlayout.length;i++)
		{
			if(i == position)
			{
				IsSelectlist.add(true);
			}
			else {
				IsSelectlist.add(false);
			}
		}
		changeskinAdapter = new ChangeskinAdapter(this,SkinManage.mainlayout,IsSelectlist);
		changeskin_gridview.setAdapter(changeskinAdapter);
		// Scrolls the grid so the saved skin is in view.
		changeskin_gridview.setSelection(position);
		changeskin_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clearing and refilling keeps the same list object the adapter was built with, so
				// notifyDataSetChanged sees the new flags.
				IsSelectlist.clear();
				for(int i=0;i<SkinManage.mainlayout.length;i++){
					
					if(i == position)
					{
						IsSelectlist.add(true);
					}
					else {
						IsSelectlist.add(false);
					}
				}		
				changeskinAdapter.notifyDataSetChanged();
				// Saved before the background is set, because the next step reads the index back
				// from preferences to pick the layout resource.
				SharePreferenceManage.Save_changeskin(ChangeSkinActivity.this, position);
				
				//设置皮肤
				leftbar_baseactivity_layout.setBackgroundResource(SkinManage.mainlayout[SharePreferenceManage.Load_changeskin(ChangeSkinActivity.this)]);
				SkinManage.LoadSkin(getApplicationContext());
				
				Toast.makeText(ChangeSkinActivity.this, R.string.successselectskin, Toast.LENGTH_SHORT).show();
				changeskin_gridview.setSelection(position);
			}
		});
	}

}
