/*
 * Opens a fixed external social page through an ACTION_VIEW intent when the attached preference is
 * tapped, letting the system pick the app or browser that handles the link.
 */
package com.jalvotor.pacedj.activities;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

final class FacebookPreferenceClickListener implements Preference.OnPreferenceClickListener {

    final PreferencesActivity activity;

    FacebookPreferenceClickListener(PreferencesActivity prefs) {
        activity = prefs;
    }
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://touch.facebook.com/pages/TempoApp/000000000000000")));
        // Returning true tells the preference framework that the click has been consumed.
        return true;
    }

}
