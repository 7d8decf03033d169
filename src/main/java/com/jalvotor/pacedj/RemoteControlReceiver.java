/*
 * Turns media-button key-up broadcasts into playback commands on App.tempoChooser, acting only
 * while App.isTempoChooserVisible reports true.
 */
package com.jalvotor.pacedj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

public class RemoteControlReceiver extends BroadcastReceiver {

    private long debounceMillis = 500;
    /**
     * Static, so it carries over between receiver instances; it starts at 0, so the first press is
     * never a repeat.
     */
    private static long lastKeyTime;

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        if (!App.isTempoChooserVisible()) return;
        assert App.tempoChooser != null;
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction))
            return;
        KeyEvent event = intent.getParcelableExtra(
                Intent.EXTRA_KEY_EVENT);
        // Key-down events are ignored so each press acts once.
        if (event == null || event.getAction() != KeyEvent.ACTION_UP) {
            return;
        }
        int keyCode = event.getKeyCode();
        // Skipping leaves lastKeyTime alone, so any key within 500 ms of the last handled press
        // skips: tapping play/pause at 0 and 300 ms toggles, then skips.
        if (System.currentTimeMillis() - lastKeyTime < debounceMillis) {
            assert App.tempoChooser != null;
            App.tempoChooser.skipToNext();
        }
        else {
            lastKeyTime = System.currentTimeMillis();
            switch (keyCode) {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    App.tempoChooser.togglePlayPause();
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    App.tempoChooser.skipToNext();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    App.tempoChooser.skipToPrevious();
                    break;
            }
        }
    }
}
