/*
 * Opens the last tutorial screen and wires its next button to FinishTutorialClickListener. A
 * Flurry analytics session runs from onStart to onStop.
 */
package com.jalvotor.pacedj.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.flurry.android.FlurryAgent;
import com.jalvotor.pacedj.R;

public class Tutorial9Activity extends Activity {
  private Button nextButton;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.tutorial9);
    // Find controls
    nextButton = (Button) findViewById(R.id.nextBtn);
    // This screen's button uses FinishTutorialClickListener rather than an open-next-screen
    // listener.
    nextButton.setOnClickListener(new FinishTutorialClickListener(this));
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
