/*
 * Shows the legal notices screen and turns any web addresses in its text into tappable links. An
 * analytics session stays open from onStart to onStop, so it covers the time the screen is
 * visible.
 */
package com.jalvotor.pacedj.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.jalvotor.pacedj.R;

public class LegalActivity extends Activity {
	// Views
	private TextView legalText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.legal);
		
		legalText = (TextView) findViewById(R.id.legalText);
		// Runs after the layout is inflated, so the text already in the view is scanned for URLs.
		Linkify.addLinks(legalText, Linkify.WEB_URLS);	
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
