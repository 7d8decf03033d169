/*
 * Measures the user's step pace from the accelerometer and shows it as beats per minute. onCreate
 * sets up views, the sensor, the vibrator and a sound, then startCountdown shows a five-second
 * lead-in, posts countdownTick and registers for sensor events. onSensorChanged stores samples
 * only while measuring is true, which startRecording sets. finishMeasurement unregisters the
 * sensor and passes the four parallel sample lists to TempoDetector. A result from 60 to 230 is
 * saved as the "bpm" preference and enables upload. countdownTick and the pending sensor
 * registration are cancelled in onStop.
 */
package com.jalvotor.pacedj.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.jalvotor.pacedj.App;
import com.jalvotor.pacedj.R;
import com.jalvotor.pacedj.TempoDetector;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class PedometerMainActivity extends Activity implements SensorEventListener {
	/**
	 * When true, writeLog appends lines to a log file on external storage. When false, every
	 * writeLog call returns at once.
	 */
	static boolean debugLogging = false;
	
	// Constants
	final static int TIMING_DURATION = 30;
	
	// Views
	Button uploadButton;
	private Button tryAgainButton;
	TextView countdownText, bpmText, countdownLabel, recordingText;
	View timingLayout, resultsLayout;
	
	// State
	int countdown, measuredBpm;
	/**
	 * Gates onSensorChanged. It is false during the five-second lead-in and true from
	 * startRecording on, so only readings taken in the measuring window are kept.
	 */
	boolean measuring;
	/**
	 * Parallel lists: index i of each holds the time and the x, y and z acceleration of one
	 * sample. They are filled together and cleared together, so their sizes stay equal.
	 */
	ArrayList timestamps, xValues, yValues, zValues;
	
	// Handlers
	Handler handler = new Handler();
	
	// SensorEventListener callbacks
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {	
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		Sensor sensor = event.sensor;
		// The listener is already registered during the lead-in, so this flag discards those
		// readings.
		if (sensor.getType() == Sensor.TYPE_ACCELEROMETER && measuring) {
			// Wall-clock milliseconds are stored instead of the event's own timestamp, and these
			// are the times TempoDetector receives.
			long timestamp = System.currentTimeMillis();
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			
			// The raw lists autobox these values as Long and Float objects.
			timestamps.add(timestamp);
			xValues.add(x);
			yValues.add(y);
			zValues.add(z);

			// Builds one CSV line per sample in the form x,y,z,millis. It is built even when
			// debugLogging is false, in which case writeLog ignores it.
			String debugLine = Float.toString(x) + "," + Float.toString(y)
					+ "," + Float.toString(z) + "," + Long.toString(timestamp);
			writeLog(debugLine);
		}
	}
	
	/**
	 * Write input to an external log file for debugging.
	 * @param input The string to write to the file.
	 */
	static void writeLog(String input) {
		if (debugLogging) {
			String storageState = 
				Environment.getExternalStorageState();
			
			if (Environment.MEDIA_MOUNTED.equals(storageState)) {
				File logFile = new File("sdcard/pedometer.log");
				if (!logFile.exists()) {
					try {
						logFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				try {
					// Passing true to FileWriter appends, so each call adds one line after earlier
					// runs. The file is opened and closed on every call.
					BufferedWriter bufferedWriter = new BufferedWriter(
							new FileWriter(logFile, true));
					
					bufferedWriter.append(input);
					bufferedWriter.newLine();
					bufferedWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Resets views and starts the countdown before measuring begins.
	 */
	final void startCountdown() {
		// Show countdown timer
		measuring = false;
		timingLayout.setVisibility(View.VISIBLE);
		resultsLayout.setVisibility(View.INVISIBLE);
		countdownLabel.setText(R.string.paceMeasurementWillBegin);
		// The lead-in starts at 5 and is shown at once. The first tick is posted 1000 ms later.
		countdown = 5;
		countdownText.setText(Integer.toString(countdown));
		recordingText.setVisibility(View.INVISIBLE);
		
		// Start listening for updates
		handler.removeCallbacks(countdownTick);
		handler.postDelayed(countdownTick, 1000);
		// Sensor events start arriving during the lead-in but are dropped until measuring becomes
		// true.
		sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
	}
	
	/**
	 * Stops measuring, computes the pace from the recorded samples and shows the result.
	 * @param activity The activity that measured.
	 */
	static void finishMeasurement(PedometerMainActivity activity) {
		// Stops further sensor callbacks before the samples are analysed.
		activity.sensorManager.unregisterListener(activity);
		activity.vibrator.vibrate(200L);
		activity.soundPool.play(activity.startSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
		activity.measuredBpm = TempoDetector.estimateBpm(activity.timestamps, activity.xValues,
				activity.yValues, activity.zValues);
		
		// Only accept a pace within the plausible range
		boolean validBpm = activity.measuredBpm <= 230 && activity.measuredBpm >= 60;
		// For example, an estimate of 170 is saved under "bpm" and enables upload. An estimate of
		// 45 or 240 is only displayed, with upload disabled.
		if (validBpm) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
			editor.putLong("bpm", activity.measuredBpm);
			editor.commit();
			// As in the preferences screen, setSuspended(true) is the call used to force the song
			// lists to reload, here for the new target pace.
			App.musicService.setSuspended(true);
		}
		// The number is shown even when it falls outside the range. Only uploading depends on it.
		activity.uploadButton.setEnabled(validBpm);
		activity.bpmText.setText(Integer.toString(activity.measuredBpm));
		activity.timingLayout.setVisibility(View.INVISIBLE);
		activity.resultsLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Starts recording sensor samples and the measurement countdown.
	 * @param activity The activity that measures.
	 */
	static void startRecording(PedometerMainActivity activity) {
		activity.measuring = true;
		// The same counter is reused for the measuring window, now starting from 30.
		activity.countdown = TIMING_DURATION;
		activity.countdownText.setText(Integer.toString(activity.countdown));
		activity.countdownLabel.setText(R.string.paceMeasurementWillEnd);
		activity.recordingText.setVisibility(View.VISIBLE);
		// Marks the start of a run in the debug log, separating it from earlier runs appended to
		// the same file.
		writeLog("===== START =====");
		activity.vibrator.vibrate(200L);
		activity.soundPool.play(activity.startSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
	}
	
	/**
	 * Discards all recorded sensor samples.
	 * @param activity The activity holding the samples.
	 */
	static void clearSamples(PedometerMainActivity activity) {
		// All four lists are cleared together so their indices stay aligned.
		activity.timestamps.clear();
		activity.xValues.clear();
		activity.yValues.clear();
		activity.zValues.clear();
	}
	
	/**
	 * Built at field initialisation with this activity. startCountdown posts it and onStop removes
	 * it.
	 */
	Runnable countdownTick = new PedometerCountdownTicker(this);
	
	/**
	 * Asks the user to confirm uploading the measured pace.
	 */
	public final void confirmUpload() {
		// Ask user for confirmation
		String msg = String.format(getString(R.string.uploadConfirmMsg), measuredBpm);
		
		// The message format needs one integer placeholder for measuredBpm. The negative button
		// has no listener, so it only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info)
		.setMessage(msg).setPositiveButton(R.string.ok,
				new SyncPaceDialogListener(this))
		.setNegativeButton(R.string.notYet, null);
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	// Sensor listener
	private Sensor accelerometer;
	SensorManager sensorManager;
	
	// Sound
	Vibrator vibrator;
	SoundPool soundPool;
	/**
	 * Id returned by SoundPool.load. The same sound plays when recording starts and when it
	 * finishes.
	 */
	int startSoundId;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Configure views
        setContentView(R.layout.pedometer_main);
        
        // These are raw lists, so readers get Object back and must cast.
        timestamps = new ArrayList();
        xValues = new ArrayList();
        yValues = new ArrayList();
        zValues = new ArrayList();
		
		// Configure buttons
		uploadButton = (Button) findViewById(R.id.uploadBtn);
		uploadButton.setOnClickListener(new PedometerUploadClickListener(this));
		tryAgainButton = (Button) findViewById(R.id.tryAgainBtn);
		tryAgainButton.setOnClickListener(new PedometerResetClickListener(this));
		
		// Text fields
		countdownText = (TextView) findViewById(R.id.countdown);
		bpmText = (TextView) findViewById(R.id.bpm);
		timingLayout = findViewById(R.id.timingLayout);
		resultsLayout = findViewById(R.id.resultsLayout);
		countdownLabel = (TextView) findViewById(R.id.countdownLabel);
		recordingText = (TextView) findViewById(R.id.recording);
		
		// Get accelerometer
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		
		// Initialize vibrator and sound
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// At most one stream plays at a time, on the music audio stream.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		startSoundId = soundPool.load(this, R.raw.glass, 1);
		
		// Start processing
		startCountdown();
	}
	
	@Override
	protected void onStart() {
		FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));	
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		// Cancels the countdown and sampling once the screen is no longer visible.
		handler.removeCallbacks(countdownTick);
		sensorManager.unregisterListener(this);
		super.onStop();
	}
}
