/*
 * Shows the introduction to pace measurement and wires the next button to a listener that receives
 * this activity. The intro text comes from a string resource whose placeholder is filled with the
 * length of the measuring window taken from PedometerMainActivity.
 */
package com.jalvotor.pacedj.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.jalvotor.pacedj.R;

public class PedometerIntroActivity extends Activity {
	// Views
	private TextView introText;
	private Button nextButton;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Configure views
        setContentView(R.layout.pedometer_intro);
        introText = (TextView) findViewById(R.id.pedometerIntro);
        // The resource must hold one placeholder that accepts an int, because it is formatted with
        // TIMING_DURATION, which is 30.
        String introString = getString(R.string.pedometerIntro);
        // Fills the placeholder with the length of the measuring countdown.
        introText.setText(String.format(introString, PedometerMainActivity.TIMING_DURATION));
		nextButton = (Button) findViewById(R.id.nextBtn);
		// The listener gets this activity so it can act on it when the button is pressed.
		nextButton.setOnClickListener(new IntroContinueListener(this));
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
