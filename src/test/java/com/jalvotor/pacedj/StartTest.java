/*
 * Launches the app on a fresh phone and checks the first start. The tempo chooser shows a 160
 * target, binds the shared music service and opens the first tutorial screen in front of itself.
 * Meanwhile a refused-licence dialog shows, and its positive button finishes the chooser.
 */
package com.jalvotor.pacedj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.jalvotor.pacedj.activities.TempoChooserActivity;
import com.jalvotor.pacedj.activities.Tutorial1Activity;
import com.jalvotor.pacedj.start.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 1: the launcher screen checks the licence, binds the service and opens the tutorial. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherRefusedLicenceAndFirstStartOpensTutorial() {
        Phone phone = new Phone();
        Activity chooser = phone.launch();

        assertTrue(chooser instanceof TempoChooserActivity);
        // 160 is the target before any activity type has been chosen.
        assertEquals("160", ((TextView) chooser.findViewById(R.id.targetBPM)).getText().toString());
        // The same object, so App.musicService is the phone's bound service.
        assertTrue(App.musicService == phone.musicService);
        assertTrue(phone.front() instanceof Tutorial1Activity);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(chooser.getString(R.string.unlicensed_dialog_title), shadowOf(dialog).getTitle().toString());
        assertEquals(chooser.getString(R.string.unlicensed_dialog_body), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.settle();
        assertTrue(chooser.isFinishing());
    }
}
