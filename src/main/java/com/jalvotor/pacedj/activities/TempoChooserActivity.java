package com.jalvotor.pacedj.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;
import com.jalvotor.pacedj.App;
import com.jalvotor.pacedj.R;
import com.jalvotor.pacedj.TempoLimits;
import com.jalvotor.pacedj.services.MusicService;

import java.io.IOException;

/**
 * Main screen: sets the target BPM, shows the current song and drives playback through
 * App.musicService. Most entry points check that service for null before touching it.
 */
public class TempoChooserActivity extends Activity {
  int bpm;                     // Current target BPM
  int stepDelta;               // Amount BPM should be adjusted (0, 1 or -1) 
  int seekDirection;           // Amount to seek forward or back (0, 1 or -1) 
  boolean returnedFromResult = false; // True if returned from result activity

  SharedPreferences prefs;     // Shared preferences for storing settings and BPM values
  Handler handler = new Handler();     // Handler for managing repeating code
  private NotificationManager notificationManager;  // Manager for toolbar notifications
  ProgressDialog progressDialog;

  private boolean serviceBound = false;  // True if service is currently bound
  private Handler dislikeSkipHandler = new SkipToNextHandler(this);
  /**
   * Compared against 400 ms on release to tell a tap from a held press.
   */
  private long pressStartTime;           // Time at which button press started

  Handler playlistLoadedHandler = new VisibilityHandler(this);
  Handler scanFinishedHandler = new ScanResultHandler(this);

  private TextView targetBpmView;      // View for displaying target BPM value
  private TextView thisBpmView,    // Views for displaying information about current song
      thisArtistView,
      thisTitleView,
      thisAlbumView;
  TextView noMatchesView;

  View spinnerView;            // View for hourglass icon when scanning
  private View playControlsView;  // View containing the playback controls
  private Button upButton,            // Increase tempo button
      downButton,          // Decrease tempo button
      rewindButton,        // Rewind button
      forwardButton,        // Fast forward button
      playPauseButton,      // Play/pause button
      likeButton,           // Like button
      dislikeButton,         // Dislike button
      shareButton,          // Share button
      settingsButton,       // Settings button
      fixBpmButton,       // Update BPM button
      measureButton;

  private com.a.a.a.a.i licenseChecker;
  private com.a.a.a.a.m licenseCallback;

  /* SERVICE CONNECTION CALLBACKS */

  private ServiceConnection serviceConnection = new TempoServiceConnection(this);

  /* FRAMEWORK METHODS */

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    licenseCallback = new LicenseCallback(this, (byte) 0);

    String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    licenseChecker = new com.a.a.a.a.i(App.appContext, new com.a.a.a.a.t(
        this, new com.a.a.a.a.a_2(App.keyBytes, getPackageName(), deviceId)), "YOUR_LICENSE_PUBLIC_KEY");
    licenseChecker.a(licenseCallback);

    Crittercism.init(App.appContext, "YOUR_CRITTERCISM_APP_ID");

    prefs = PreferenceManager.getDefaultSharedPreferences(this);  // BPM storage

    // Bind to our service
    bindService(new Intent(this, MusicService.class),
        serviceConnection, Context.BIND_AUTO_CREATE);
    // Set as soon as binding is requested, not when the connection completes, so callers also
    // check App.musicService.
    serviceBound = true;

    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    setContentView(R.layout.main);

    // Static reference that lets other components reach this activity.
    App.tempoChooser = this;

    // Get controls
    targetBpmView = (TextView) findViewById(R.id.targetBPM);
    upButton = (Button) findViewById(R.id.upBtn);
    upButton.setOnTouchListener(new UpButtonTouchListener(this));
    downButton = (Button) findViewById(R.id.downBtn);
    downButton.setOnTouchListener(new DownButtonTouchListener(this));
    thisBpmView = (TextView) findViewById(R.id.thisBPM);
    thisArtistView = (TextView) findViewById(R.id.thisArtist);
    thisTitleView = (TextView) findViewById(R.id.thisTitle);
    thisAlbumView = (TextView) findViewById(R.id.thisAlbum);
    noMatchesView = (TextView) findViewById(R.id.noMatches);
    spinnerView = findViewById(R.id.spinner);
    playControlsView = findViewById(R.id.playControls);
    shareButton = (Button) findViewById(R.id.shareBtn);
    shareButton.setOnClickListener(new ShareTextClickListener(this));
    settingsButton = (Button) findViewById(R.id.settingsBtn);
    settingsButton.setOnClickListener(new OpenPreferencesClickListener(this));
    fixBpmButton = (Button) findViewById(R.id.fixBPMBtn);
    fixBpmButton.setOnClickListener(new OpenSongDetailClickListener(this));
    rewindButton = (Button) findViewById(R.id.rewindBtn);
    rewindButton.setOnTouchListener(new RewindButtonTouchListener(this));
    playPauseButton = (Button) findViewById(R.id.playPauseBtn);
    playPauseButton.setOnClickListener(new PlayPauseClickListener(this));
    forwardButton = (Button) findViewById(R.id.forwardBtn);
    forwardButton.setOnTouchListener(new ForwardButtonTouchListener(this));
    likeButton = (Button) findViewById(R.id.likeBtn);
    likeButton.setOnClickListener(new LikeButtonClickListener(this));
    dislikeButton = (Button) findViewById(R.id.dislikeBtn);
    dislikeButton.setOnClickListener(new DislikeButtonClickListener(this));
    measureButton = (Button) findViewById(R.id.measureMyPaceBtn);
    measureButton.setOnClickListener(new OpenPedometerIntroClickListener(this));
  }

  /**
   * The flag makes the next startPlayback reload songs even if a song is playing or paused.
   * startPlayback clears it.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data){
    // This gets called just before onResume
    returnedFromResult = true;
  }

  @Override
  public void onBackPressed() {
    // Back exits at once when nothing is playing. Otherwise the user must confirm, and "no" just
    // closes the dialog.
    if (App.musicService == null || !App.musicService.isPlaying()) {
      super.onBackPressed();
    } else {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setIcon(android.R.drawable.ic_dialog_alert)
          .setTitle(R.string.quit_confirm_title)
          .setMessage(R.string.quit_confirm)
          .setPositiveButton(R.string.yes, new FinishDialogListener(this))
          .setNegativeButton(R.string.no, null);
      AlertDialog dialog = builder.create();
      dialog.show();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    licenseChecker.a();
    // serviceBound is cleared after unbinding, so the connection is released at most once.
    if (serviceBound) {
      unbindService(serviceConnection);
      serviceBound = false;
    }
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
    // Id 1 must match the id used when posting the song notification in showCurrentSong.
    notificationManager.cancel(1);
  }

  @Override
  protected void onStart() {
    FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));

    // Load BPM
    bpm = (int) prefs.getLong("bpm", TempoLimits.defaultTempo(0));
    targetBpmView.setText(Integer.toString(bpm));

    // Show/hide measure button
    int activityType = Integer.parseInt(prefs.getString("activityTypePref", Integer.toString(0)));
    measureButton.setVisibility((activityType == 0 || activityType == 1) ?
        View.VISIBLE : View.INVISIBLE);

    // Start playback when the activity starts
    if (serviceBound && App.musicService != null) {
      startPlayback();
    }
    super.onStart();
  }

  @Override
  protected void onStop() {
    FlurryAgent.onEndSession(this);
    super.onStop();
  }

  /* PRIVATE METHODS */

  private void updateControls(boolean enabled) {
    playControlsView.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    playPauseButton.setEnabled(enabled);
    rewindButton.setEnabled(enabled);
    forwardButton.setEnabled(enabled);
    thisBpmView.setText(App.musicService.nextSong == null ? "" : Integer.toString(App.musicService.nextSong.bpm));
    thisArtistView.setText(App.musicService.nextSong == null ? "" : App.musicService.nextSong.artist);
    thisTitleView.setText(App.musicService.nextSong == null ? "" : App.musicService.nextSong.title);
    thisAlbumView.setText(App.musicService.nextSong == null ? "" : App.musicService.nextSong.album);
    likeButton.setSelected(App.musicService.nextSong != null && App.musicService.nextSong.likeState > 0);
    dislikeButton.setSelected(App.musicService.nextSong != null && App.musicService.nextSong.likeState < 0);
  }

  /*
  If the library needs scanning, displays a progress dialog and scans the
  user's music in the background.
  Otherwise refreshes the controls if a song is playing or paused, or
  clears the current song and loads new songs.
  Assumes the app is already bound to the service.
   */
  final void startPlayback() {
    // A finished service triggers a library scan on a new thread, under an indeterminate,
    // non-cancelable progress dialog.
    if (App.musicService.isFinished()) {
      progressDialog = ProgressDialog.show(this, "", getString(R.string.scanningSongs), true, false);
      new Thread(new LibraryScanRunnable(this)).start();
    } else {
      // The flag is consumed here, so only the first start after a result forces a reload.
      if (returnedFromResult) {
        // Returned from result or detail activity, clear the flag
        returnedFromResult = false;
      } else if (App.musicService.isPlaying() || App.musicService.isPaused()) {
        // Already playing or paused, just refresh the controls
        playPauseButton.setSelected(App.musicService.isPlaying());
        updateControls(true);
        return;
      }
      clearSongAndLoad();
    }
  }

  /*
  Saves BPM to music database and loads songs
   */
  final void reloadSongs() {
    // Save the current BPM in background
    new Thread(new SaveBpmRunnable(this)).start();
    // Load new songs
    clearSongAndLoad();
    stepDelta = 0;
  }

  /*
  Clears the current song and loads new songs
   */
  final void clearSongAndLoad() {
    // nextSong is cleared before updateControls(false), so the song fields go blank while the
    // spinner shows.
    App.musicService.nextSong = null;
    spinnerView.setVisibility(View.VISIBLE);
    noMatchesView.setVisibility(View.INVISIBLE);
    updateControls(false);
    new Thread(new LoadTempoRunnable(this)).start();
  }

  /*
  Plays the next song and shows its details and a notification. If the file
  cannot be accessed, the user is notified.
   */
  final void showCurrentSong() {
    assert(App.musicService.nextSong != null);
    try {
      App.musicService.playSong(App.musicService.nextSong.filePath, new StorageStateCallback(this));
    } catch (IOException ioe) {
      updateControls(false);
      String msg = String.format(getString(R.string.errorAccessingSongFileMsg), App.musicService.nextSong.title);
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setIcon(android.R.drawable.ic_dialog_alert)
          .setMessage(msg)
          .setPositiveButton(R.string.ok, new StorageStateDialogListener(this));
      AlertDialog dialog = builder.create();
      dialog.show();
      return;
    }
    updateControls(true);
    playPauseButton.setSelected(true);
    final String songBpm = Integer.toString(App.musicService.nextSong.bpm);
    thisBpmView.setText(songBpm);
    thisArtistView.setText(App.musicService.nextSong.artist);
    thisTitleView.setText(App.musicService.nextSong.title);
    thisAlbumView.setText(App.musicService.nextSong.album);
    likeButton.setSelected(App.musicService.nextSong.likeState > 0);
    dislikeButton.setSelected(App.musicService.nextSong.likeState < 0);

    // Reusing id 1 makes each song replace the previous notification. FLAG_ONGOING_EVENT keeps it
    // from being swiped away.
    Notification note = new Notification(R.drawable.ic_stat_playing, null, System.currentTimeMillis());
    note.flags = Notification.FLAG_ONGOING_EVENT;
    RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification);
    contentView.setTextViewText(R.id.title, App.musicService.nextSong.title);
    contentView.setTextViewText(R.id.artist, App.musicService.nextSong.artist);
    contentView.setTextViewText(R.id.bpm, songBpm);
    note.contentView = contentView;
    Intent resultIntent = new Intent(this, TempoChooserActivity.class);
    // CLEAR_TOP with SINGLE_TOP brings back the existing instance instead of stacking a new one.
    resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    PendingIntent pending = PendingIntent.getActivity(this, 0, resultIntent, 0);
    note.contentIntent = pending;
    notificationManager.notify(1, note);
  }

  /*
  Adjusts the BPM by the given delta, limited between 60 and 230
  stepDelta should be 1 or -1
   */
  final void adjustBpm() {
    // Example: 230 with a step of +1 gives 231, which clamps back to 230. 60 with -1 stays 60, and
    // a step of 0 changes nothing.
    bpm += stepDelta;
    if (bpm < 60) {
      bpm = 60;
    } else if (bpm > 230) {
      bpm = 230;
    }
    targetBpmView.setText(Integer.toString(bpm));
  }

  static void clearProgressDialog(TempoChooserActivity activity) {
    activity.progressDialog = null;
  }

  /*
  Asks the user whether the found songs should be imported
   */
  static void showImportSongsPrompt(TempoChooserActivity activity) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    // Not cancelable, so the dialog closes only through yes or no.
    builder.setMessage(String.format(activity.getString(R.string.importSongsPrompt),
            App.musicService.getQueueSize()))
        .setCancelable(false)
        .setPositiveButton(activity.getString(R.string.yes), new OpenLoadingForResultClickListener(activity))
        .setNegativeButton(activity.getString(R.string.no), new CancelDialogClickListener(activity));
    AlertDialog dialog = builder.create();
    dialog.setTitle(activity.getString(R.string.importSongs));
    dialog.show();
  }

  /* EVENT HANDLERS AND LISTENERS */

  /*
  Moves to the next song in the list and plays it
   */
  public final void skipToNext() {
    // Does nothing without a service, without a current song, or while the service reports
    // finished.
    if (App.musicService != null && App.musicService.nextSong != null && !App.musicService.isFinished()) {
      App.musicService.nextPlaylistSong();
      showCurrentSong();
    }
  }

  /**
   * Shared touch handler for the tempo and seek buttons. It always returns false, so the event is
   * not consumed.
   */
  public final boolean handleTouch(View v, MotionEvent event) {
    if (App.musicService != null) {
      // ACTION_MASK strips the pointer index bits from the action.
      switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
          stepDelta = 0;
          seekDirection = 0;
          if (v == rewindButton) {
            seekDirection = -1;
          } else if (v == forwardButton) {
            seekDirection = 1;
          } else if (v == upButton) {
            stepDelta = 1;
          } else if (v == downButton) {
            stepDelta = -1;
          }
          pressStartTime = System.currentTimeMillis();
          // Stop playback if we will be changing the tempo
          if (stepDelta != 0) {
            updateControls(false);
            App.musicService.stopPlayback();
          }
          // Removing first ensures a second down event never queues two repeat callbacks.
          handler.removeCallbacks(repeatRunnable);
          handler.postDelayed(repeatRunnable, 400L);
          break;
        case MotionEvent.ACTION_UP:
          long held = System.currentTimeMillis() - pressStartTime;
          handler.removeCallbacks(repeatRunnable);
          // Example: released after 250 ms it counts as a tap, giving one step or skip. Released
          // after 900 ms it counts as a hold, ending in a reload.
          if (held < 400L) {
            // Button was released before repeat interval time
            // Force a step or skip
            if (seekDirection == 1) {
              skipToNext();
            } else if (seekDirection == -1) {
              // Skip to previous song, unless we are more than three
              // seconds into a song, in which case seek to start
              if (App.musicService.getPlaybackPosition() < 3000L) {
                skipToPrevious();
              } else {
                App.musicService.seekToStart();
              }
            } else if (stepDelta != 0) {
              adjustBpm();
              // Start repeating interval
              handler.postDelayed(repeatRunnable, 400L);
            }
          } else {
            // Repeat interval over, reload songs
            if (stepDelta != 0) {
              // Only tempo holds reload songs. Seek holds need nothing on release.
              reloadSongs();
            }
          }
          // Reset so that later events see no pending step or seek.
          stepDelta = 0;
          seekDirection = 0;
          break;
      }
    }
    return false;
  }

  public final void skipToPrevious() {
    if (App.musicService != null && App.musicService.nextSong != null && !App.musicService.isFinished()) {
      App.musicService.previousPlaylistSong();
      showCurrentSong();
    }
  }

  public final void togglePlayPause() {
    if (App.musicService != null && App.musicService.nextSong != null && !App.musicService.isFinished()) {
      boolean paused = playPauseButton.isSelected();
      // Swap the play/pause icon before toggling pause
      playPauseButton.setSelected(!paused);
      App.musicService.togglePause();
    }
  }

  /**
   * likeState is tri-state: 1 liked, -1 disliked, 0 neither. Pressing the active button clears it,
   * and pressing the other one switches. Example: liked (1) plus dislike gives -1.
   */
  public void onClickLikeOrDislikeBtn(View v) {
    if (App.musicService != null && App.musicService.nextSong != null) {
      int likeState = App.musicService.nextSong.likeState;
      if (v == likeButton) {
        likeState = likeState > 0 ? 0 : 1;
      } else if (v == dislikeButton) {
        likeState = likeState < 0 ? 0 : -1;
      }
      likeButton.setSelected(likeState > 0);
      dislikeButton.setSelected(likeState < 0);
      App.musicService.nextSong.likeState = likeState;
      // The new state is persisted through storeSong before the display can change songs.
      App.musicService.storeSong(App.musicService.nextSong);
      if (App.musicService.nextSong.likeState < 0) {
        // After a dislike, message 0 goes to dislikeSkipHandler 250 ms later.
        dislikeSkipHandler.sendEmptyMessageDelayed(0, 250L);
      }
    }
  }

  /* THREAD OBJECTS AND CALLBACKS */

  /*
  Controls repetition of changing target BPM or seeking
   */
  private Runnable repeatRunnable = new TempoTickRunnable(this);
}
