/*
 * On any message, rebuilds the playlist list preference from the service's name-to-id map, putting
 * the "all songs" entry at index 0 with value "0". It selects the entry whose id matches the
 * stored value and shows that entry's name as the summary; if no entry matches, index 0 stays
 * selected.
 */
package com.jalvotor.pacedj.activities;

import android.os.Handler;
import android.os.Message;

import com.jalvotor.pacedj.App;
import com.jalvotor.pacedj.R;

import java.util.ArrayList;
import java.util.HashMap;

final class PlaylistPreferenceHandler extends Handler {

    final PreferencesActivity activity;

    PlaylistPreferenceHandler(PreferencesActivity prefs) {
        activity = prefs;
    }

    @Override
    public final void handleMessage(Message message) {
        // The stored value must parse as an int, or a NumberFormatException is thrown.
        int selectedPlaylistId = Integer.parseInt(activity.playlistPref.getValue());
        int selectedPlaylistIndex = 0;
        HashMap playlists = App.musicService.getPlaylistIds();
        // Names follow the HashMap's key order, which is unspecified, so the list order can differ
        // between loads.
        ArrayList names = new ArrayList(playlists.keySet());
        names.add(0, activity.getString(R.string.allSongs));
        int len = names.size();
        CharSequence playlistNames[] = (CharSequence[]) names.toArray(new CharSequence[len]);
        CharSequence playlistIds[] = new CharSequence[len];
        playlistIds[0] = "0";
        // For example, with a stored value of "42" and names [all, Run, Walk] where Walk maps to
        // 42, the loop ends with selectedPlaylistIndex 2.
        for (int i = 1; i < len; i++) {
            Long id = (Long) playlists.get(names.get(i));
            playlistIds[i] = Long.toString(id);
            if (id == selectedPlaylistId)
                selectedPlaylistIndex = i;
        }

        activity.playlistPref.setEntryValues(playlistIds);
        activity.playlistPref.setEntries(playlistNames);

        activity.playlistPref.setValueIndex(selectedPlaylistIndex);
        activity.playlistPref.setSummary(playlistNames[selectedPlaylistIndex]);
    }

}
