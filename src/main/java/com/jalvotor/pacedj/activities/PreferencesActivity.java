package com.jalvotor.pacedj.activities;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.jalvotor.pacedj.App;
import com.jalvotor.pacedj.R;
import com.jalvotor.pacedj.TempoLimits;

/**
 * Class responsible for loading and interacting with preferences.
 *
 */
public class PreferencesActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	// Preference views
	private ListPreference activityTypePref, tempoRangePref;
	private CheckBoxPreference halfTempoPref, doubleTempoPref;
	ListPreference playlistPref;
	private Preference versionPref, patentPref, manageMusicPref;
	
	// Handler for receiving messages to update playlist preferences view
	Handler handler = new PlaylistPreferenceHandler(this);
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        
        // Get reference to activity dropdown
        activityTypePref = (ListPreference) getPreferenceScreen().findPreference("activityTypePref");
        tempoRangePref = (ListPreference) getPreferenceScreen().findPreference("tempoRangePref");
        halfTempoPref = (CheckBoxPreference) getPreferenceScreen().findPreference("halfTempoPref");
        doubleTempoPref = (CheckBoxPreference) getPreferenceScreen().findPreference("doubleTempoPref");
        playlistPref = (ListPreference) getPreferenceScreen().findPreference("playlistPref");
        
        // Set version number and patent numbers
        String version = "1.0";
        // If the package lookup fails, the version summary falls back to "1.0".
        try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("tag", e.getMessage());
		}
        versionPref = findPreference("applicationVersion");
        versionPref.setSummary(version);
        patentPref = findPreference("patentNumber");
        patentPref.setSummary(R.string.usPatentNumbers);
        
        // Create listener for managing music
		manageMusicPref = findPreference("manageMusicBtn");
		manageMusicPref.setOnPreferenceClickListener(new SongListPreferenceClickListener(this));
		
		// Create listener for FAQ page
		findPreference("faqBtn").setOnPreferenceClickListener(new FaqPreferenceClickListener(this));
		
		// Create listener for Facebook and Twitter links
		Preference facebookBtn = findPreference("facebookBtn");
		facebookBtn.setOnPreferenceClickListener(new FacebookPreferenceClickListener(this));
		Preference twitterBtn = findPreference("twitterBtn");
		twitterBtn.setOnPreferenceClickListener(new TwitterPreferenceClickListener(this));
		
		// Create listener for legal notices/credits page
		Preference legalBtn = findPreference("legal");
		legalBtn.setOnPreferenceClickListener(new LegalPreferenceClickListener(this));
		
		// Create listener for Echo Nest button
		Preference echonestBtn = findPreference("echonestBtn");
		echonestBtn.setOnPreferenceClickListener(new EchonestPreferenceClickListener(this));
		
		// Start background thread
		Thread backgroundThread = new Thread(new PreferencesBackgroundTask(this));
		backgroundThread.start();
    }
	
	@Override
	protected void onPause() {
		// The listener is registered only while the activity is resumed. Changes made in the
		// meantime are not handled here, which is why onResume refreshes the summaries.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		
		// Display selected activity
		activityTypePref.setSummary(activityTypePref.getEntry());
		tempoRangePref.setSummary(tempoRangePref.getEntry());
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (key.equals("activityTypePref")) {
			// Get new default target BPM given selected activity
			int activityType = Integer.parseInt(activityTypePref.getValue());
			// The new default target is the default tempo for the chosen activity type.
			int newTargetBpm = TempoLimits.defaultTempo(activityType);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putLong("bpm", newTargetBpm);
			
			// Change tempo range pref checkbox(es)
			if (activityType == 2) {
				halfTempoPref.setChecked(false);
				doubleTempoPref.setChecked(true);
			} else { // Otherwise half-time locking is assumed
				halfTempoPref.setChecked(true);
				doubleTempoPref.setChecked(false);
			}
			
			// Save changes
			editor.commit();
			
			// Notify user
			String newTargetBpmMsg = String.format(getResources().getString(R.string.newTargetBpmMsg), newTargetBpm);
			// Shown through the application context, centred on screen.
			Toast newBpmToast = Toast.makeText(App.appContext, newTargetBpmMsg, Toast.LENGTH_SHORT);
			newBpmToast.setGravity(Gravity.CENTER, 0, 0);
			newBpmToast.show();
			
			// Display selected activity
			activityTypePref.setSummary(activityTypePref.getEntry());
		} else if (key.equals("tempoRangePref")) {
			tempoRangePref.setSummary(tempoRangePref.getEntry());
		} else if (key.equals("playlistPref")) {
			playlistPref.setSummary(playlistPref.getEntry());
		} else if (!key.equals("halfTempoPref") && !key.equals("doubleTempoPref") && !key.equals("shufflePref")) {
			return;
		}
		
		// Force reload of song lists (and therefore playlist)
		App.musicService.setSuspended(true);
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
