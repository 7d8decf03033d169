/*
 * Runs playback and tempo lookup for the device's music library as a bound Android service.
 * loadSongLibrary reads songs from the media store through a SongDao into three maps keyed by song
 * key: pendingSongs still await lookup, analyzedSongs have a tempo and unanalyzedSongs do not.
 * Callers walk playQueue with hasNext, moveCurrentSong and incrementQueueIndex; each step fetches
 * one song's details and moves it out of pendingSongs once the fetch succeeds. loadPlaylist then
 * picks analyzed songs for a tempo, which startPlaylist and the next and previous methods cycle
 * through. playSong hands a file to MediaPlayer under audio focus.
 */
package com.jalvotor.pacedj.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;

import com.jalvotor.pacedj.App;
import com.jalvotor.pacedj.RemoteControlReceiver;
import com.jalvotor.pacedj.Song;
import com.jalvotor.pacedj.db.SongDao;
import com.jalvotor.pacedj.echonest.ApiStatusException;
import com.jalvotor.pacedj.echonest.EchonestSongFetcher;
import com.jalvotor.pacedj.echonest.RateLimitException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.http.ParseException;

public class MusicService extends Service
{
	/**
	 * Created in the constructor and returned by every onBind call.
	 */
	private final IBinder binder;
	MediaPlayer mediaPlayer;
	/**
	 * Song key to Song for songs with a tempo; loadPlaylist and the playlist-cycling methods read
	 * only from this map.
	 */
	HashMap analyzedSongs;
	/**
	 * Songs still waiting for a lookup. loadSongLibrary can build the queue from its keys, and
	 * moveCurrentSong removes each song after a successful fetch.
	 */
	private HashMap pendingSongs;
	private HashMap unanalyzedSongs;
	/**
	 * Song keys to look up, walked from 0 by queueIndex; each library load replaces it with a new
	 * list.
	 */
	private ArrayList playQueue;
	/**
	 * Playlist name to id; a later playlist with the same name overwrites an earlier one.
	 */
	private HashMap playlistIds;
	/**
	 * Keys of analyzedSongs chosen by loadPlaylist; playlistIndex points into it and wraps at both
	 * ends.
	 */
	private ArrayList playlistKeys;
	private int queueIndex;
	private int playlistIndex;
	/**
	 * Nonzero only while togglePause has playback paused; resuming, stopPlayback and playSong reset
	 * it to 0. A pause at position 0 is not reported by isPaused.
	 */
	private long pausePosition;
	public Song currentSong;
	public Song nextSong;
	private EchonestSongFetcher songFetcher;
	private SongDao songStore;
	PlaybackListener completionCallback;
	AudioManager audioManager;
	ComponentName mediaButtonReceiver;
	/**
	 * Set by setSuspended and cleared by loadSongLibrary; while it is set, isFinished reports
	 * true.
	 */
	private boolean suspended;
	Random random;
	/**
	 * AudioFocusHandler sets this only when a transient focus loss paused audio that was playing,
	 * so a later focus gain resumes only the pauses it caused.
	 */
	boolean pausedByFocusLoss = false;
	boolean shuffleEnabled;
	AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusHandler(this);

	public MusicService()
	{
		binder = new MusicBinder(this);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	@Override
	public void onCreate()
	{
		analyzedSongs = new HashMap();
		pendingSongs = new HashMap();
		unanalyzedSongs = new HashMap();
		playQueue = new ArrayList();
		playlistIds = new HashMap();
		queueIndex = 0;
		playlistIndex = 0;
		currentSong = null;
		nextSong = null;
		// The shared fetcher instance, so its last-client state lasts across service instances in
		// the same process.
		songFetcher = EchonestSongFetcher.getInstance();
		audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
		mediaButtonReceiver = new ComponentName("com.jalvotor.pacedj", RemoteControlReceiver.class.getName());
		random = new Random(System.nanoTime());
		playlistKeys = new ArrayList();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Asks the system to recreate the service after it is killed while started; the intent is
		// not used.
		return START_STICKY;
	}

	@Override
	public void onDestroy()
	{
		// Playback is stopped and focus given up before the player is released and nulled, so
		// later calls find no player.
		stopPlayback();
		audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
		audioManager.abandonAudioFocus(audioFocusListener);
		if (mediaPlayer != null)
		{
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Creates the player only when it is absent, then applies wake mode, stream type and the error
	 * and prepared listeners on every call; the partial wake lock keeps the CPU awake during
	 * playback.
	 */
	final void initPlayer()
	{
		if (mediaPlayer == null)
			mediaPlayer = new MediaPlayer();
		mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnErrorListener(new MediaErrorListener(this));
		mediaPlayer.setOnPreparedListener(new MediaPreparedListener(this));
	}

	public final void stopPlayback()
	{
		if (mediaPlayer != null && mediaPlayer.isPlaying())
		{
			mediaPlayer.stop();
		}
		// Cleared even when there is no player, so isPaused reports false after any stop.
		pausePosition = 0;
	}

	public final void togglePause()
	{
		if (mediaPlayer != null)
		{
			if (mediaPlayer.isPlaying())
			{
				mediaPlayer.pause();
				pausePosition = mediaPlayer.getCurrentPosition();
			}
			else
			{
				mediaPlayer.start();
				// Resuming clears the saved position, so isPaused turns false.
				pausePosition = 0;
			}
		}
	}

	public final void seekForward()
	{
		if (mediaPlayer != null)
		{
			int position = mediaPlayer.getCurrentPosition();
			// Adds one second; no upper limit is applied here.
			mediaPlayer.seekTo(position + 1000);
		}
	}

	public final void seekBackward()
	{
		if (mediaPlayer != null)
		{
			// Clamped at 0: from 400 ms the target of -600 becomes 0.
			int position = mediaPlayer.getCurrentPosition() - 1000;
			if (position < 0) position = 0;
			mediaPlayer.seekTo(position);
		}
	}

	public final void seekToStart()
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.seekTo(0);
		}
	}

	public final void loadPlaylists()
	{
		// Cleared first, so playlists deleted since the last call disappear from the map.
		playlistIds.clear();
		String playlistIdCol = MediaStore.Audio.Playlists._ID;
		String playlistNameCol = MediaStore.Audio.Playlists.NAME;
		String[] projection = new String[]
				{
						playlistIdCol, playlistNameCol
				};
		Cursor cursor = null;
		try
		{
			cursor = getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, projection, null, null, null);
			while (cursor != null && cursor.moveToNext())
			{
				// The id column is read as text and parsed to a long.
				long id = Long.valueOf(cursor.getString(0));
				String name = cursor.getString(1);
				playlistIds.put(name, id);
			}
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Rebuilds playlistKeys from the keys the store returns for this tempo, keeping only those
	 * present in analyzedSongs and resetting their weight to 0. A bpm of 0 leaves the list empty,
	 * so startPlaylist then returns false.
	 */
	public final void loadPlaylist(int bpm)
	{
		playlistKeys.clear();
		playlistIndex = 0;
		// A fresh SongDao on each call; this also sets songStore for setSongBpm and storeSong.
		songStore = new SongDao();
		if (bpm != 0)
		{
			Cursor cursor = null;
			try
			{
				cursor = songStore.querySongsForTempo(bpm);
				if (cursor != null && cursor.moveToFirst())
				{
					while (!cursor.isAfterLast())
					{
						String songKey = cursor.getString(0);
						Song song = (Song)analyzedSongs.get(songKey);
						if (song != null)
						{
							playlistKeys.add(songKey);
							song.weight = 0;
						}
						cursor.moveToNext();
					}
				}
			}
			catch (SQLiteException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (cursor != null)
					cursor.close();
			}
			if (playlistKeys.size() != 0)
			{
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
				long playlistId = Long.valueOf(preferences.getString("playlistPref", "0"));
				shuffleEnabled = preferences.getBoolean("shufflePref", false);
				// With a chosen playlist and shuffle off, the keys keep the store's order;
				// otherwise they are sorted by SongWeightComparator. shuffleEnabled is refreshed
				// only when some keys were found.
				if (playlistId > 0 && !shuffleEnabled) return;
				Collections.sort(playlistKeys, new SongWeightComparator(this));
			}
		}
	}

	/**
	 * Stores a chosen tempo and writes the song, setting energy to 0.5 when it is 0. Only when the
	 * song had no tempo before does it reload all three maps through a fresh SongDao. songStore
	 * must already be set by an earlier load.
	 */
	public final void setSongBpm(int bpm, Song song)
	{
		boolean newlyDetermined = (song.bpm == 0);
		song.bpm = bpm;
		if (song.energy == 0.0)
		{
			song.energy = 0.5f;
		}
		songStore.updateSongDetails(song);
		if (newlyDetermined)
		{
			songStore = new SongDao();
			songStore.loadSongs(analyzedSongs, pendingSongs, unanalyzedSongs);
		}
	}

	public final void storeSong(Song song)
	{
		// songStore must already be set by loadSongLibrary or loadPlaylist.
		songStore.updateLikeScore(song);
	}

	/**
	 * Checks that the file exists, resets the player and then requests audio focus. Only when
	 * focus is granted does it set the source and start asynchronous preparation, so a denied
	 * request returns without error and without playing. The listener is saved before any check,
	 * even when an IOException follows.
	 */
	public final void playSong(String path, PlaybackListener listener) throws IOException
	{
		completionCallback = listener;
		File file = new File(path);
		if (!file.exists())
		{
			Log.e("MusicService", "Error accessing song file " + path);
			throw new IOException();
		}
		Uri songUri = Uri.parse(path);
		try
		{
			if (mediaPlayer == null)
				initPlayer();
			else if (mediaPlayer.isPlaying())
				mediaPlayer.stop();
			// reset returns the player to the idle state, so setDataSource is allowed again.
			mediaPlayer.reset();
			pausePosition = 0;
			pausedByFocusLoss = false;
			if (audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
			{
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource(App.appContext, songUri);
				audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);

				// A null listener clears any earlier completion listener, so no callback fires for
				// this song.
				if (listener == null)
					mediaPlayer.setOnCompletionListener(null);
				else
					mediaPlayer.setOnCompletionListener(new MediaCompletionListener(this));
				mediaPlayer.prepareAsync();
			}
		}
		catch (IOException e)
		{
			Log.e("MusicService", "Error preparing song file " + path, e);
			throw e;
		}
	}

	/**
	 * Fills the three caller lists afresh. songs and songsByTempo both get every analyzed song,
	 * sorted by title and by tempo with the highest first; unanalyzed gets the unanalyzed songs by
	 * title. Pending songs appear in none of them.
	 */
	public final void collectSortedSongs(ArrayList songs, ArrayList songsByTempo, ArrayList unanalyzed)
	{
		songs.clear();
		songsByTempo.clear();
		unanalyzed.clear();
		for (Object entry : analyzedSongs.entrySet())
		{
			songs.add(((Map.Entry)entry).getValue());
			songsByTempo.add(((Map.Entry)entry).getValue());
		}
		for (Object entry : unanalyzedSongs.entrySet())
		{
			unanalyzed.add(((Map.Entry)entry).getValue());
		}
		Collections.sort(songs, new TitleComparator(this));
		Collections.sort(songsByTempo, new BpmTitleComparator(this));
		Collections.sort(unanalyzed, new SecondaryTitleComparator(this));
	}

	public final void setSuspended(boolean suspended)
	{
		this.suspended = suspended;
	}

	public final void loadSongLibrary()
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		long playlistId = Long.valueOf(preferences.getString("playlistPref", "0"));

		songStore = new SongDao();
		songStore.loadSongs(analyzedSongs, pendingSongs, unanalyzedSongs);
		playQueue.clear();
		String songPathCol = MediaStore.Audio.Media.DATA;
		String songArtistCol = MediaStore.Audio.Media.ARTIST;
		String songTitleCol = MediaStore.Audio.Media.TITLE;
		String songAlbumCol = MediaStore.Audio.Media.ALBUM;
		String songArtistKeyCol = MediaStore.Audio.Media.ARTIST_KEY;
		String songTitleKeyCol = MediaStore.Audio.Media.TITLE_KEY;
		String[] projection = new String[]
				{
						songPathCol, songArtistCol, songTitleCol, songAlbumCol, songArtistKeyCol, songTitleKeyCol
				};
		Uri queryUri;
		Set playlistSongs = null;
		// A positive playlist id limits the query to that playlist's members and collects their
		// keys in a set, which drops duplicates and has no fixed order.
		if (playlistId > 0)
		{
			queryUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
			playlistSongs = new HashSet();
		}
		else
			queryUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		// Skips non-music rows and rows with an empty title or artist.
		String where = "is_music != 0 AND title != '' AND artist != '' AND duration > 30";
		Cursor cursor = null;
		// One transaction covers clearing the playlist marks and every insert and mark; the
		// finally block commits it even if the query fails.
		songStore.beginTransaction();
		songStore.clearPlaylist();
		try
		{
			cursor = getContentResolver().query(queryUri, projection, where, null, null);
			while (cursor != null && cursor.moveToNext())
			{
				String songKey = songStore.buildKey(cursor.getString(5), cursor.getString(4));
				// A song already pending is only noted for the playlist queue; nothing is written
				// for it.
				if (pendingSongs.containsKey(songKey))
				{
					if (playlistSongs != null)
						playlistSongs.add(songKey);
					continue;
				}

				// Unknown songs go through insertSong together with pendingSongs. Songs already
				// analyzed or unanalyzed are only marked as in the playlist and are never queued.
				if (!analyzedSongs.containsKey(songKey) &&
					!unanalyzedSongs.containsKey(songKey))
				{
					String path = cursor.getString(0);
					String artist = cursor.getString(1);
					String title = cursor.getString(2);
					String album = cursor.getString(3);

					songStore.insertSong(path, artist, title, album, pendingSongs);
					if (playlistSongs != null)
					{
						playlistSongs.add(songKey);
					}
				}
				else
				{
					songStore.markInPlaylist(songKey);
				}
			}
		}
		finally
		{
			if (cursor != null)
				cursor.close();
			songStore.commitTransaction();
		}

		suspended = false;

		queueIndex = 0;
		// In both cases the queue follows set or map iteration order, not the media store's order.
		if (playlistSongs != null)
		{
			playQueue = new ArrayList(playlistSongs);
		}
		else
		{
			playQueue = new ArrayList(pendingSongs.keySet());
		}
		// currentSong becomes the first queued pending song, or null when the queue is empty.
		if (playQueue.size() > 0)
		{
			String currentSongKey = (String)playQueue.get(queueIndex);
			currentSong = (Song)pendingSongs.get(currentSongKey);
		}
		else
			currentSong = null;
	}

	public final int getQueueSize()
	{
		return playQueue.size();
	}

	public final int getPlaylistCount()
	{
		return playlistIds.size();
	}

	public final HashMap getPlaylistIds()
	{
		return playlistIds;
	}

	public final int getQueueIndex()
	{
		return queueIndex;
	}

	public final String getCurrentTitle()
	{
		// Needs a non-null currentSong, which an empty queue after loadSongLibrary does not give.
		return currentSong.title;
	}

	public final boolean hasNext()
	{
		// moveCurrentSong needs this to be true before it is called.
		return queueIndex < playQueue.size();
	}

	/**
	 * Looks up the song at queueIndex without advancing; the caller moves on with
	 * incrementQueueIndex. After a successful fetch the song leaves pendingSongs for analyzedSongs
	 * when bpm > 0, else for unanalyzedSongs, and is saved. A ParseException is logged and
	 * dropped, leaving the song pending; network, rate-limit and status errors propagate and also
	 * leave it pending.
	 */
	public final void moveCurrentSong() throws IOException, RateLimitException, ApiStatusException
	{
		String currentSongKey = (String)playQueue.get(queueIndex);
		currentSong = (Song)pendingSongs.get(currentSongKey);

		try
		{
			songFetcher.fetchSongInfo(currentSong);
			pendingSongs.remove(currentSongKey);
			// The fetcher returns normally on a non-200 reply, so a song with no tempo still lands
			// in unanalyzedSongs.
			if (currentSong.bpm > 0)
				analyzedSongs.put(currentSongKey, currentSong);
			else
				unanalyzedSongs.put(currentSongKey, currentSong);
			songStore.updateSongDetails(currentSong);
		}
		catch (ParseException e)
		{
			Log.e("MusicService", "ParseException");
		}
		catch (IOException e)
		{
			Log.e("MusicService", "IOException");
			throw e;
		}
		catch (RateLimitException e)
		{
			throw e;
		}
		catch (ApiStatusException e)
		{
			throw e;
		}
	}

	public final void incrementQueueIndex()
	{
		++queueIndex;
	}

	public final void nextPlaylistSong()
	{
		++playlistIndex;
		// Wraps to 0: with three keys, index 2 becomes 3 and then 0. An empty list makes get throw
		// IndexOutOfBoundsException, so call this only after startPlaylist returned true.
		if (playlistIndex >= playlistKeys.size())
			playlistIndex = 0;
		nextSong = (Song)analyzedSongs.get(playlistKeys.get(playlistIndex));
	}

	public final void previousPlaylistSong()
	{
		--playlistIndex;
		// From 0 it wraps to the last index, size - 1.
		if (playlistIndex < 0)
			playlistIndex = playlistKeys.size() - 1;
		nextSong = (Song)analyzedSongs.get(playlistKeys.get(playlistIndex));
	}

	/**
	 * Resets to the first key. Returns false when there are no keys or when the first key no
	 * longer maps to an analyzed song.
	 */
	public final boolean startPlaylist()
	{
		playlistIndex = 0;
		boolean result;
		if (playlistKeys.size() == 0)
			result = false;
		else
		{
			nextSong = (Song)analyzedSongs.get(playlistKeys.get(playlistIndex));
			result = (nextSong != null);
		}
		return result;
	}

	public final boolean isPlaying()
	{
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	public final boolean isPaused()
	{
		return pausePosition > 0;
	}

	public final int getPlaybackPosition()
	{
		return (mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition());
	}

	public final boolean isFinished()
	{
		// A suspended service or an empty analyzed map both count as finished.
		return suspended || analyzedSongs.size() == 0;
	}
}
