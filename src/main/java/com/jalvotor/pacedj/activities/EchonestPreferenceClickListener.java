/*
 * Opens a fixed external web page through an ACTION_VIEW intent whenever the attached preference
 * is tapped, and reports the click as handled so the preference does nothing more.
 */
package com.jalvotor.pacedj.activities;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

final class EchonestPreferenceClickListener implements Preference.OnPreferenceClickListener {

    final PreferencesActivity activity;

    EchonestPreferenceClickListener(PreferencesActivity prefs) {
        activity = prefs;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://the.echonest.com/")));
        return true;
    }

}
