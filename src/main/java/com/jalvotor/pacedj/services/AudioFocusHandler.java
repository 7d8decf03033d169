package com.jalvotor.pacedj.services;

import android.media.AudioManager;

/**
 * Pauses, ducks or releases the service's player as audio focus changes.
 */
final class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener
{
	final MusicService service;

	AudioFocusHandler(MusicService service)
	{
		this.service = service;
	}

	@Override
	public final void onAudioFocusChange(int change)
	{
		switch (change)
		{
			case AudioManager.AUDIOFOCUS_GAIN:
				// resume playback
				if (service.mediaPlayer == null)
					service.initPlayer();
				else if (!service.mediaPlayer.isPlaying())
				{
					// Resumes only a pause caused by focus loss, never one made by the user.
					if (service.isPaused() && service.pausedByFocusLoss)
						service.togglePause();
				}
				// Restores full volume after ducking.
				service.mediaPlayer.setVolume(1.0f, 1.0f);
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				// lost focus for an unbounded amount of time: stop and release the player
				service.audioManager.unregisterMediaButtonEventReceiver(service.mediaButtonReceiver);
				service.audioManager.abandonAudioFocus(service.audioFocusListener);
				if (service.mediaPlayer != null)
				{
					if (service.mediaPlayer.isPlaying())
						service.stopPlayback();
					service.mediaPlayer.release();
					service.mediaPlayer = null;
					service.pausedByFocusLoss = false;
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				// lost focus for a short time: pause but don't stop
				if (service.mediaPlayer != null && service.mediaPlayer.isPlaying())
				{
					service.togglePause();
					// Marks this pause as caused by focus loss, so a later gain resumes it.
					service.pausedByFocusLoss = true;
				}
				else
					service.pausedByFocusLoss = false;
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				// lost focus for a short time: lower volumes but continue playing
				if (service.mediaPlayer != null && service.mediaPlayer.isPlaying())
				{
					service.mediaPlayer.setVolume(0.1f, 0.1f);
				}
				break;
		}
	}
}
