/*
 * Opens LegalActivity inside the app when the attached preference is tapped, starting it from the
 * held PreferencesActivity and reporting the click as handled.
 */
package com.jalvotor.pacedj.activities;

import android.content.Intent;
import android.preference.Preference;

final class LegalPreferenceClickListener implements Preference.OnPreferenceClickListener {

    final PreferencesActivity activity;

    LegalPreferenceClickListener(PreferencesActivity prefs) {
        activity = prefs;
    }
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        activity.startActivity(new Intent(activity, LegalActivity.class));
        return true;
    }

}
