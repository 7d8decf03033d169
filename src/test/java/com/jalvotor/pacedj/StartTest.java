package com.jalvotor.pacedj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;


import com.jalvotor.pacedj.activities.Tutorial1Activity;
import com.jalvotor.pacedj.start.PhoneHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 1: the launcher screen checks the licence, binds the service and opens the tutorial. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherRefusedLicenceAndFirstStartOpensTutorial() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        PhoneHost.provideMusicService(application);
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("160", ((TextView) activity.findViewById(R.id.targetBPM)).getText().toString());
        assertNotNull(App.musicService);
        assertEquals(Tutorial1Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(application.getString(R.string.unlicensed_dialog_title),
                shadowOf(dialog).getTitle().toString());
        assertEquals(application.getString(R.string.unlicensed_dialog_body),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
