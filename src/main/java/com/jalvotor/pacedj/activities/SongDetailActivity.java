package com.jalvotor.pacedj.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.jalvotor.pacedj.App;
import com.jalvotor.pacedj.R;
import com.jalvotor.pacedj.Song;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Activity in which user can view song information, listen to a preview clip, and tap out the true tempo. 
 * 
 *
 */
public class SongDetailActivity extends Activity {
	// Static song reference which must be set by calling setSong()
	static Song songRef; 
	
	// Tap-tempo stuff
	private final static int TAP_COUNT = 15;
	/**
	 * Holds one rounded tempo in BPM for each gap between taps, not the gaps themselves.
	 */
	ArrayList tapTempos;
	long lastTapTime;
	int tapCount, tappedBpm;
	
	// Views/widgets
	private Button drumButton;
	Button saveBpmButton;
	private TextView libraryArtistText, libraryTitleText;
	private TextView matchedBpmText, matchedArtistText, matchedTitleText;
	private TextView unmatchedBpmText;
	private RelativeLayout matchedInfoBlock, unmatchedInfoBlock;
	
	// Additional views
	TextView tapTimesText, tappedBpmText;
	
	/**
	 * Records a tap and, once enough taps were made, computes the tapped tempo
	 * from the middle ten of the sorted per-tap tempos.
	 * @param activity The activity that received the tap.
	 */
	static void registerTap(SongDetailActivity activity) {
		long tapTime = System.currentTimeMillis();
		if (activity.lastTapTime > 0L) {
			// Divides 60000 ms per minute by the gap and rounds. A 470 ms gap gives 127.66 + 0.5,
			// so 128.
			int tapBpm = (int) (60000.0 / (tapTime - activity.lastTapTime) + 0.5);
			activity.tapTempos.add(tapBpm);
			// tapCount counts the earlier taps, so this branch first runs on the 15th tap, with 14
			// tempos. Then start = (14 - 10) / 2 = 2, and indices 2 to 11 are averaged, dropping
			// the two lowest and two highest. Further taps recompute over the longer list.
			// TAP_COUNT must stay at least 11, or the ten-item window runs past the end of the
			// list.
			if (activity.tapCount >= TAP_COUNT - 1) {
				Collections.sort(activity.tapTempos);
				int start = (activity.tapTempos.size() - 10) / 2;
				int sum = 0;
				for (int index = start; index < start + 10; index++) {
					sum += ((Integer) activity.tapTempos.get(index)).intValue();
				}
				// Mean of the ten values, rounded half up: a sum of 1205 gives 121.
				activity.tappedBpm = (int) (sum / 10.0 + 0.5);
				activity.tappedBpmText.setText(Integer.toString(activity.tappedBpm));
				activity.findViewById(R.id.tapLabel1TextView).setVisibility(View.GONE);
				activity.tapTimesText.setVisibility(View.GONE);
				activity.findViewById(R.id.tapLabel2TextView).setVisibility(View.GONE);
				activity.saveBpmButton.setEnabled(true);
			}
		}
		// Shows the taps still needed. Once the count reaches TAP_COUNT, this label has already
		// been hidden.
		if (++activity.tapCount < TAP_COUNT) {
			activity.tapTimesText.setText(Integer.toString(TAP_COUNT - activity.tapCount));
		}
		// The first tap only records its time.
		activity.lastTapTime = tapTime;
	}
	
	/**
	 * Sets the song reference that should be used when Activity starts.
	 * @param newSong The song object to reference.
	 */
	public static void setSong(Song newSong) {
		songRef = newSong;
	}
	
	/**
	 * Stores the tapped tempo for the song and closes the activity.
	 * @param activity The activity holding the tapped tempo.
	 */
	static void saveTappedBpm(SongDetailActivity activity) {
		App.musicService.setSongBpm(activity.tappedBpm, songRef);
		// RESULT_OK tells the caller that a tempo was saved, so SongListActivity reloads its
		// lists.
		activity.setResult(RESULT_OK, new Intent());
		activity.finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Java assertions are off unless enabled, so a missing setSong() usually shows up as a
		// NullPointerException below.
		assert songRef != null;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.songdetail);
		
		tapTempos = new ArrayList();
		// A song with no tempo but more than one match uses the unmatched views.
		boolean unmatched = (songRef.bpm == 0 && songRef.unmatchedBpm > 1);
		
		// Configure views
		matchedInfoBlock = (RelativeLayout) findViewById(R.id.matchedInfoBlock);
		unmatchedInfoBlock = (RelativeLayout) findViewById(R.id.unmatchedInfoBlock);
		matchedBpmText = (TextView) findViewById(R.id.matchedBPM);
		unmatchedBpmText = (TextView) findViewById(R.id.unmatchedBPM);
		matchedArtistText = (TextView) findViewById(R.id.matchedArtist);
		matchedTitleText = (TextView) findViewById(R.id.matchedTitle);
		libraryArtistText = (TextView) findViewById(unmatched ? R.id.unmatchedLibraryArtist : R.id.libraryArtist);
		libraryTitleText = (TextView) findViewById(unmatched ? R.id.unmatchedLibraryTitle : R.id.libraryTitle);
		tapTimesText = (TextView) findViewById(R.id.tapTimesTextView);
		tapTimesText.setText(Integer.toString(TAP_COUNT));
		tappedBpmText = (TextView) findViewById(R.id.tappedBPMTextView);
		
		// Fill in song info
		libraryArtistText.setText(songRef.artist);
		libraryTitleText.setText(songRef.title);
		if (songRef.bpm > 0) {
			matchedBpmText.setText(Integer.toString(songRef.bpm));
		} else if (unmatched){ // Multiple BPM matches
			unmatchedInfoBlock.setVisibility(View.VISIBLE);
			matchedInfoBlock.setVisibility(View.GONE);
			unmatchedBpmText.setText(Integer.toString(songRef.unmatchedBpm));
			matchedArtistText.setText(songRef.echonestArtist);
			matchedTitleText.setText(songRef.echonestTitle);
		} else {
			matchedBpmText.setText("??");
		}
		
		// Create button listener
		drumButton = (Button) findViewById(R.id.drum);
		drumButton.setOnClickListener(new DrumTapClickListener(this));
		saveBpmButton = (Button) findViewById(R.id.saveBPMBtn);
		saveBpmButton.setOnClickListener(new SaveTappedBpmClickListener(this));
		saveBpmButton.setEnabled(false);
		
		// Load song into MusicService
		try {
			// On failure a dialog reports the problem and the screen stays open.
			App.musicService.playSong(songRef.filePath, null);
		} catch (IOException e) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String errorMsg = String.format(getString(R.string.errorAccessingSongFileMsg), songRef.title);
			builder.setMessage(errorMsg)
					.setPositiveButton(getString(R.string.ok), null);
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	@Override
	protected void onPause() {
		if (App.musicService.isPlaying()) {
			App.musicService.stopPlayback();
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Each return to this screen restarts the tap sequence. A lastTapTime of 0 means there is
		// no earlier tap.
		lastTapTime = 0L;
		tapTempos.clear();
		tapCount = 0;
		super.onResume();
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
