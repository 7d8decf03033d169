/*
 * Opens a fixed external social profile page through an ACTION_VIEW intent when the attached
 * preference is tapped, and returns true so the framework treats the click as handled.
 */
package com.jalvotor.pacedj.activities;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

final class TwitterPreferenceClickListener implements Preference.OnPreferenceClickListener {

    final PreferencesActivity activity;

    TwitterPreferenceClickListener(PreferencesActivity prefs) {
        activity = prefs;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://mobile.twitter.com/tempoapp")));
        return true;
    }

}
