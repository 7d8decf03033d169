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
        String introString = getString(R.string.pedometerIntro);
        // Fills the placeholder with 30, the same value as PedometerMainActivity.TIMING_DURATION,
        // the length of the measuring countdown. Keep the two in step.
        introText.setText(String.format(introString, 30));
		nextButton = (Button) findViewById(R.id.nextBtn);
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
