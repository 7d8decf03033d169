/*
 * Explains the starting tempo using three values from the default shared preferences: activity
 * type, target BPM and tempo range. The heading text is chosen by activity type, and the
 * explanation is formatted with the BPM and the range. The next button goes to
 * OpenTutorial8ClickListener.
 */
package com.jalvotor.pacedj.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.jalvotor.pacedj.R;
import com.jalvotor.pacedj.TempoLimits;

/**
 * Shows the starting tempo tutorial screen
 */
public class Tutorial7Activity extends Activity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.tutorial7);
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    // Get the selected activity type
    int activityType = Integer.parseInt(prefs.getString("activityTypePref", Integer.toString(0)));
    // Get the saved starting BPM and the tempo range
    int startTempo = (int) prefs.getLong("bpm",
        TempoLimits.defaultTempo(0));
    // The range is a string preference, defaulting to TempoLimits.tempoRange(0).
    int tempoRange = Integer.parseInt(prefs.getString("tempoRangePref",
        Integer.toString(TempoLimits.tempoRange(0))));
    // Configure starting tempo text view
    TextView startTempoView = (TextView) findViewById(R.id.yourStartingTempo);
    int resource;
    // Types 0, 1 and 2 pick the running, walking and cycling headings; any other value gets the
    // generic starting-tempo heading.
    switch (activityType) {
      case 0:
        resource = R.string.yourRunningTempo;
        break;
      case 1:
        resource = R.string.yourWalkingTempo;
        break;
      case 2:
        resource = R.string.yourCyclingTempo;
        break;
      default:
        resource = R.string.yourStartingTempo;
        break;
    }
    startTempoView.setText(getString(resource));
    // Configure explanation
    TextView explanationView = (TextView) findViewById(R.id.explanation);
    // Only type 2 gets the cycling explanation; every other value, including unknown ones, gets
    // the running text.
    resource = (activityType == 2) ? R.string.tutorial7Cycling :
        R.string.tutorial7Running;
    // Format arguments are passed in order: starting tempo first, then tempo range.
    explanationView.setText(String.format(getString(resource),
        startTempo, tempoRange));
    // Configure button
    Button nextButton = (Button) findViewById(R.id.nextBtn);
    nextButton.setOnClickListener(new OpenTutorial8ClickListener(this));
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
