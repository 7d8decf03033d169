/*
 * Lets the user pick a playlist in a single-choice list. The list shows an all-songs entry, then
 * the playlist names returned by App.musicService. Item taps go to PlaylistItemClickListener and
 * the next button to PlaylistClickListener. Those listeners can reach the package-visible fields
 * such as groups and selectedGroup, and openTutorial4 starts the next screen.
 */
package com.jalvotor.pacedj.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.jalvotor.pacedj.App;
import com.jalvotor.pacedj.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the playlist tutorial screen
 */
public class Tutorial3Activity extends ListActivity {
  Button nextButton;
  /**
   * Map returned by getPlaylistIds; only its keys are shown in the list.
   */
  HashMap groups;
  SharedPreferences prefs;
  /**
   * Starts null, before any list item has been chosen.
   */
  String selectedGroup = null;

  static void openTutorial4(Tutorial3Activity activity) {
    activity.startActivity(new Intent(activity, Tutorial4Activity.class));
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.tutorial3);
    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    // Configure controls
    nextButton = (Button) findViewById(R.id.nextBtn);
    nextButton.setOnClickListener(new PlaylistClickListener(this));
    // The next button starts disabled; this class never enables it itself.
    nextButton.setEnabled(false);
    // Get list view
    ListView list = getListView();
    list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    list.setOnItemClickListener(new PlaylistItemClickListener(this));
    // Get the playlists from the background playback controller
    groups = App.musicService.getPlaylistIds();
    ArrayList allGroups = new ArrayList(groups.keySet());
    // The all-songs label is inserted at index 0, so a list position above 0 is a playlist name,
    // in the HashMap's unsorted key order.
    allGroups.add(0, getString(R.string.allSongs));
    setListAdapter(new ArrayAdapter(this, R.layout.single_choice_list_item, allGroups));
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
