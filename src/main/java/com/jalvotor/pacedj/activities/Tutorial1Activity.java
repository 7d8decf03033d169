/*
 * Opens the first tutorial screen and wires its next button to OpenTutorial2ClickListener. A
 * Flurry analytics session runs from onStart to onStop.
 */
package com.jalvotor.pacedj.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.flurry.android.FlurryAgent;
import com.jalvotor.pacedj.R;

public class Tutorial1Activity extends Activity {
  private Button nextButton;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.tutorial1);
    // Find controls
    nextButton = (Button) findViewById(R.id.nextBtn);
    nextButton.setOnClickListener(new OpenTutorial2ClickListener(this));
  }

  @Override
  protected void onStart() {
    // The session starts before super.onStart and ends before super.onStop, the same order every
    // tutorial screen uses.
    FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
    super.onStart();
  }

  @Override
  protected void onStop() {
    FlurryAgent.onEndSession(this);
    super.onStop();
  }
}
