/*
 * Stores the tapped activity-type row position in Tutorial6Activity.selectedActivity, which
 * ConfirmTempoClickListener later reads to pick tempo settings, and enables the activity's next
 * button.
 */
package com.jalvotor.pacedj.activities;

import android.view.View;
import android.widget.AdapterView;

final class ActivityTypeItemClickListener implements AdapterView.OnItemClickListener {
    final Tutorial6Activity activity;

    ActivityTypeItemClickListener(Tutorial6Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        this.activity.selectedActivity = position;
        this.activity.nextButton.setEnabled(true);
    }
}
