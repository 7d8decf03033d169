/*
 * Lets the user choose an activity type from the activityTypes string array in a single-choice
 * list. ActivityTypeItemClickListener handles list taps and ConfirmTempoClickListener handles the
 * next button. prefs and selectedActivity are package-visible so those listeners can use them.
 */
package com.jalvotor.pacedj.activities;

import android.app.ListActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.jalvotor.pacedj.R;

/**
 * Shows the activity type tutorial screen
 */
public class Tutorial6Activity extends ListActivity {
  Button nextButton;
  SharedPreferences prefs;
  /**
   * Starts at 0, the first entry in the list.
   */
  int selectedActivity = 0;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.tutorial6);
    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    // Configure controls
    nextButton = (Button) findViewById(R.id.nextBtn);
    nextButton.setOnClickListener(new ConfirmTempoClickListener(this));
    // Starts disabled; this class never enables the button itself.
    nextButton.setEnabled(false);
    // Load activity types
    String[] activityTypes = getResources().getStringArray(R.array.activityTypes);
    // The adapter is set before the list view is configured; the choice mode then applies to these
    // rows.
    setListAdapter(new ArrayAdapter<String>(this, R.layout.single_choice_list_item, activityTypes));
    // Configure and populate list view
    ListView list = getListView();
    list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    list.setOnItemClickListener(new ActivityTypeItemClickListener(this));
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
