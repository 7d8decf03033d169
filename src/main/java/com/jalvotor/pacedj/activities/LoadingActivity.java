package com.jalvotor.pacedj.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.jalvotor.pacedj.App;
import com.jalvotor.pacedj.R;

public class LoadingActivity extends Activity {
	// Music service stuff
	volatile Thread loadingThread;
	/**
	 * Both flags are reset in onCreate before the loading thread starts.
	 */
	boolean errorDialogOpen, loadingFinished;
	long retryDelay;
	Handler handler = new Handler();
	Object lock = new Object();
	AlertDialog errorDialog;
	
	// Views
	private Button cancelButton;
	private TextView songTitleView;
	private ProgressBar progressBar;
	
	// Handler for updating views after loading thread finishes or fails
	Handler progressHandler = new LoadingFinishHandler(this);
	
	/**
	 * Marks loading as finished.
	 * @param activity The activity to update.
	 */
	static void markLoadingFinished(LoadingActivity activity) {
		activity.loadingFinished = true;
	}
	
	/**
	 * Displays an alert message and retry/cancel buttons if
	 * an error occurs during loading.
	 */
	public final void showServerError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog cannot be cancelled, so it closes only through the retry or cancel button.
		builder.setMessage(getString(R.string.serverError)).setTitle(getString(R.string.serverErrorTitle))
				.setCancelable(false).setPositiveButton(getString(R.string.retry),
						new LoadingRetryDialogListener(this)).setNegativeButton(getString(R.string.cancel),
								new LoadingCancelDialogListener(this));
		
		errorDialog = builder.create(); 
		errorDialog.show();
	}
	
	/**
	 * Updates the current song progress bar.
	 * @param progress The amount of progress to display (up to the number of songs).
	 */
	public final void setSongProgress(int progress) {
		progressBar.setProgress(progress);
	}
	
	/**
	 * Updates the song title label prior to analyzing a song.
	 * @param prompt The text to display and update title with.
	 */
	public final void setTitleText(String prompt) {
		songTitleView.setText(prompt);
	}
	
	/**
	 * Notifies the locked thread that music service is done loading and analyzing songs.
	 */
	public final synchronized void notifyLoadingDone() {
		// This runs with the activity's monitor held, which notify() requires. Clearing
		// loadingThread first makes later calls do nothing, so the waiting thread is woken at most
		// once.
		if (loadingThread != null) {
			loadingThread = null;
			notify();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);
		
		// Configure views
		cancelButton = (Button) findViewById(R.id.cancelBtn);
		songTitleView = (TextView) findViewById(R.id.songTitle);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		progressBar.setProgress(0);
		// The maximum is the song count, so setSongProgress expects the number of songs done, from
		// 0 up to that count.
		progressBar.setMax(App.musicService.getQueueSize());
		cancelButton.setOnClickListener(new LoadingCancelClickListener(this));
		
		// Start loading on a separate thread
		errorDialogOpen = false;
		// These are set before start(), which makes the writes visible to the loading thread.
		loadingFinished = false;
		loadingThread = new Thread(new LoadingPollTask(this));
		loadingThread.start();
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
