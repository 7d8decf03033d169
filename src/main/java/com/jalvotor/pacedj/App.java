/*
 * Process-wide static references: the application context, set in onCreate, plus the music service
 * and tempo chooser, which other code assigns.
 */
package com.jalvotor.pacedj;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.jalvotor.pacedj.activities.TempoChooserActivity;
import com.jalvotor.pacedj.services.MusicService;

public class App extends Application {
    public static MusicService musicService;
    public static TempoChooserActivity tempoChooser;
    public static Context appContext;
    public static final byte[] keyBytes = new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Checks the top activity of the front task; one from outside this app's package counts as
     * visible, so only another screen of this app gives false.
     */
    public static boolean isTempoChooserVisible() {
        String topClass = ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName();
        if (topClass.startsWith("com.jalvotor"))
            return topClass.endsWith("TempoChooserActivity");
        else
            return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
