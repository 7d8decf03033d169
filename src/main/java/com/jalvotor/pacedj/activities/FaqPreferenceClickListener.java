/*
 * Opens the FAQ web page through an ACTION_VIEW intent when the attached preference is tapped,
 * using the held PreferencesActivity to start it and returning true.
 */
package com.jalvotor.pacedj.activities;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

final class FaqPreferenceClickListener implements Preference.OnPreferenceClickListener {

    final PreferencesActivity activity;

    FaqPreferenceClickListener(PreferencesActivity prefs) {
        activity = prefs;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.tempo-app.example/faq/")));
        return true;
    }

}
