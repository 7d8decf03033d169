/*
 * Publishes the bound music service in the global App.musicService as soon as the connection is
 * made. It then shows the first tutorial if the "seenTutorials" preference is unset or false, and
 * starts playback otherwise. On disconnect it sets the global back to null, so code that reads
 * App.musicService afterwards has to handle null.
 */
package com.jalvotor.pacedj.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jalvotor.pacedj.App;
import com.jalvotor.pacedj.services.MusicBinder;

final class TempoServiceConnection implements ServiceConnection {

    final TempoChooserActivity activity;

    TempoServiceConnection(TempoChooserActivity incomingActivity) {
        activity = incomingActivity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The cast assumes the binder returned by the bound service is a MusicBinder.
        App.musicService = ((MusicBinder)service).getService();
        if(!activity.prefs.getBoolean("seenTutorials", false)) {
            activity.startActivity(new Intent(activity, Tutorial1Activity.class));
        } else {
            activity.startPlayback();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        App.musicService = null;
    }
}
