/*
 * Opens the fourth tutorial screen and wires its next button to OpenTutorial5ClickListener. A
 * Flurry analytics session runs from onStart to onStop.
 */
package com.jalvotor.pacedj.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.flurry.android.FlurryAgent;
import com.jalvotor.pacedj.R;

public class Tutorial4Activity extends Activity {
  private Button nextButton;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.tutorial4);
    // Find controls
    nextButton = (Button) findViewById(R.id.nextBtn);
    // The listener holds this activity so it can start the next screen from it.
    nextButton.setOnClickListener(new OpenTutorial5ClickListener(this));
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
