package com.jalvotor.pacedj.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.jalvotor.pacedj.services.MusicService;

import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The part of a phone that Robolectric does not play by itself: the system creating a bound
 * service, the device's decoder knowing a song file, mounted storage and the task in front.
 */
public final class PhoneHost {
    private PhoneHost() {
    }

    /** Creates MusicService as the system would on bindService, and hands its binder to the bind. */
    public static MusicService provideMusicService(Application application) {
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, MusicService.class), service.onBind(null));
        return service;
    }

    /** Mounts the external storage. */
    public static void mountStorage(boolean mounted) {
        ShadowEnvironment.setExternalStorageState(mounted ? Environment.MEDIA_MOUNTED : Environment.MEDIA_REMOVED);
    }

    /** Lets the player decode this file, with the given length, as a device's decoder would. */
    public static void knowSongFile(Context context, String path, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(path)),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** Makes the given activity class the top of the task in front. */
    public static void setTopActivity(Context context, String className) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(className.startsWith("com.jalvotor") ? "com.jalvotor.pacedj" : "other.app", className);
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));
    }
}
