/*
 * Reports the library scan on Tutorial2Activity once a message arrives, as SongScanRunnable sends
 * after loading songs and playlists. It closes the progress dialog, shows the song count in the
 * title, and picks the body text from the song and playlist counts read from App.musicService.
 */
package com.jalvotor.pacedj.activities;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalvotor.pacedj.App;
import com.jalvotor.pacedj.R;

final class SongCountHandler extends Handler {
    final Tutorial2Activity activity;

    SongCountHandler(Tutorial2Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        this.activity.progressDialog.dismiss();
        int songCount = App.musicService.getQueueSize();
        int playlistCount = App.musicService.getPlaylistCount();
        String text = String.format(this.activity.getString(R.string.numSongsFound), songCount);
        this.activity.titleView.setText(text);
        // Zero songs hides the next button and calls enableBack, so this screen offers no way
        // forward.
        if(songCount == 0) {
            this.activity.bodyView.setText(R.string.noSongsFound);
            this.activity.nextButton.setVisibility(View.GONE);
            Tutorial2Activity.enableBack(this.activity);
        } else if(songCount < 50) {
            text = String.format(this.activity.getString(R.string.notEnoughSongs), songCount);
            this.activity.bodyView.setText(text);
            Tutorial2Activity.markScanFinished(this.activity);
        } else {
            // markScanFinished runs for under 50 songs and when there are no playlists, but never when
            // playlists exist.
            if(playlistCount > 0) {
                // One playlist uses the singular string; two or more pass both counts, for example
                // 120 songs and 3 playlists.
                if(playlistCount == 1) {
                    text = String.format(this.activity.getString(R.string.songsAnd1Playlist), songCount);
                } else {
                    text = String.format(this.activity.getString(R.string.songsAndNPlaylists), songCount, playlistCount);
                }
            } else {
                text = String.format(this.activity.getString(R.string.songsNoPlaylist), songCount);
                Tutorial2Activity.markScanFinished(this.activity);
            }

            this.activity.bodyView.setText(text);
        }

    }
}
