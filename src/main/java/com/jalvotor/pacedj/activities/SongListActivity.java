/*
 * Shows the music library in three tabs, by title, by BPM and unmatched, each a ListView backed by
 * a SongListAdapter over its own list. onCreate creates the three empty lists and hands them to
 * the adapters, then shows a one-time explanation. Finally it asks the music service to fill the
 * lists. When a child activity returns RESULT_OK, the same list objects are refilled and each
 * adapter is notified, so the views redraw without new adapters.
 */
package com.jalvotor.pacedj.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TabHost;

import com.flurry.android.FlurryAgent;
import com.jalvotor.pacedj.App;
import com.jalvotor.pacedj.R;

import java.util.ArrayList;

/**
 * Activity in which user can view song information and manually edit song tempos. 
 * 
 *
 */
public class SongListActivity extends Activity {
	/**
	 * Kept as fields so onActivityResult can reach each list's adapter.
	 */
	private ListView titleList = null, bpmList = null, unmatchedList = null;
	/**
	 * The adapters hold these same objects, so they are refilled in place rather than replaced.
	 */
	private ArrayList titleSongs, bpmSongs, unmatchedSongs;
	
	/**
	 * Any request code is accepted and only resultCode matters. SongDetailActivity sets RESULT_OK
	 * after saving a tapped tempo.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If user changed song list, reload song lists
		if (resultCode == RESULT_OK) {
			// Reload song lists
			App.musicService.collectSortedSongs(titleSongs, bpmSongs, unmatchedSongs);
			
			// Notify adapters
			SongListAdapter titleAdapter = (SongListAdapter) titleList.getAdapter();
			// Makes each list redraw from its refilled data.
			titleAdapter.notifyDataSetChanged();
			SongListAdapter bpmAdapter = (SongListAdapter) bpmList.getAdapter();
			bpmAdapter.notifyDataSetChanged();
			SongListAdapter unmatchedAdapter = (SongListAdapter) unmatchedList.getAdapter();
			unmatchedAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.songlist);
		
		// These lists are filled by collectSortedSongs at the end of onCreate and again after each
		// edit.
		titleSongs = new ArrayList();
		bpmSongs = new ArrayList();
		unmatchedSongs = new ArrayList();
		
		// Configure tab control
		TabHost tabControl = (TabHost) findViewById(R.id.tabHost);
		// setup() must come before adding tabs when the TabHost is looked up by id rather than
		// hosted by a TabActivity.
		tabControl.setup();
		
		// Title, BPM and unmatched tabs
		TabHost.TabSpec titleTab = tabControl.newTabSpec("title");
		titleTab.setIndicator(getString(R.string.tabTitle));
		titleTab.setContent(R.id.tabTitle);
		TabHost.TabSpec bpmTab = tabControl.newTabSpec("bpm");
		bpmTab.setIndicator(getString(R.string.tabBPM));
		bpmTab.setContent(R.id.tabBPM);
		TabHost.TabSpec unmatchedTab = tabControl.newTabSpec("unmatched");
		unmatchedTab.setIndicator(getString(R.string.tabUnmatched));
		unmatchedTab.setContent(R.id.tabUnmatched);
		// Tabs appear in the order added, so child indices 0, 1 and 2 below are title, BPM and
		// unmatched.
		tabControl.addTab(titleTab);
		tabControl.addTab(bpmTab);
		tabControl.addTab(unmatchedTab);
		
		// Adjust tab heights
		tabControl.getTabWidget().getChildAt(0).getLayoutParams().height = 80; 
		// Layout heights are raw pixel values.
		tabControl.getTabWidget().getChildAt(1).getLayoutParams().height = 80;
		tabControl.getTabWidget().getChildAt(2).getLayoutParams().height = 80;
		
		// Configure title list
		titleList = (ListView) findViewById(R.id.listTitle);
		// Each tab gets its own adapter over its own list, and each list gets its own click
		// listener bound to this activity.
		SongListAdapter titleAdapter = new SongListAdapter(this, this, titleSongs);
		titleList.setAdapter(titleAdapter);
		titleList.setOnItemClickListener(new SongListItemClickListener(this));
		
		// Configure numeric list
		bpmList = (ListView) findViewById(R.id.listBPM);
		SongListAdapter bpmAdapter = new SongListAdapter(this, this, bpmSongs);
		bpmList.setAdapter(bpmAdapter);
		bpmList.setOnItemClickListener(new SongListItemClickListener(this));
		
		// Configure unmatched list
		unmatchedList = (ListView) findViewById(R.id.listUnmatched);
		SongListAdapter unmatchedAdapter = new SongListAdapter(this, this, unmatchedSongs);
		unmatchedList.setAdapter(unmatchedAdapter);
		unmatchedList.setOnItemClickListener(new SongListItemClickListener(this));
		
		// If user has never seen this screen, display a quick explanation message
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to false, so the explanation shows on the first visit. The flag is committed
		// right after, so it shows only once.
		boolean explainedSongList = prefs.getBoolean("explainedSongList", false);
		
		if (!explainedSongList) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.editTempoExplanation))
					.setPositiveButton(getString(R.string.ok), null);
			AlertDialog alert = builder.create();
			alert.show();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("explainedSongList", true);
			editor.commit();
		}
		
		// Get song playlist from MusicService
		App.musicService.collectSortedSongs(titleSongs, bpmSongs, unmatchedSongs);
	}
	
	@Override
	protected void onStart() {
		FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));	
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}
}
