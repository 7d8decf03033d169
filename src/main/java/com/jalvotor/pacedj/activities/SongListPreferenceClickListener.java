/*
 * Opens SongListActivity inside the app when the attached preference is tapped, starting it from
 * the held PreferencesActivity and returning true.
 */
package com.jalvotor.pacedj.activities;

import android.content.Intent;
import android.preference.Preference;

final class SongListPreferenceClickListener implements Preference.OnPreferenceClickListener {

    final PreferencesActivity activity;

    SongListPreferenceClickListener(PreferencesActivity prefs) {
        activity = prefs;
    }
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        activity.startActivity(new Intent(activity, SongListActivity.class));
        return true;
    }

}
