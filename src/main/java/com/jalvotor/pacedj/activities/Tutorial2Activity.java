/*
 * Scans the music library on a background thread while an indeterminate, non-cancelable progress
 * dialog is shown. scanHandler is a SongCountHandler bound to this activity. The static helpers
 * enableBack and markScanFinished let other classes in this package set the two flags.
 */
package com.jalvotor.pacedj.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.jalvotor.pacedj.R;

/**
 * Shows the song scanning tutorial screen
 */
public class Tutorial2Activity extends Activity {
  TextView titleView, bodyView;
  Button nextButton;
  ProgressDialog progressDialog;
  boolean scanFinished;
  /**
   * While false, the back key does nothing at all.
   */
  boolean backEnabled = false;

  Handler scanHandler = new SongCountHandler(this);

  static void enableBack(Tutorial2Activity activity) {
    activity.backEnabled = true;
  }

  static void markScanFinished(Tutorial2Activity activity) {
    activity.scanFinished = true;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.tutorial2);
    // Find controls
    titleView = (TextView) findViewById(R.id.title);
    bodyView = (TextView) findViewById(R.id.textView);
    nextButton = (Button) findViewById(R.id.nextBtn);
    nextButton.setOnClickListener(new TutorialNextClickListener(this));
    // Scan the music library
    scanFinished = false;
    progressDialog = ProgressDialog.show(this, "", getString(R.string.scanningSongs), true, false);
    new Thread(new SongScanRunnable(this)).start();
  }

  @Override
  public void onBackPressed() {
    // Back only moves the task to the background once enabled
    if (backEnabled) {
      // Sends the whole task to the background instead of finishing this screen, so the tutorial
      // is still there on return.
      moveTaskToBack(true);
    }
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
