/*
 * Simulates the device around the app under Robolectric. The constructor wipes the app's static
 * state, binds one created MusicService, mounts storage, installs MediaStoreProvider under the
 * media authority and makes sure an accelerometer exists; addSong and addPlaylist then fill that
 * store. After launch or any action, settle loops: it idles the main looper, closes one finishing
 * activity or else opens one pending start, and repeats until neither happens. stack and
 * requestCodes grow and shrink together, one entry per open activity, so a closing activity's
 * result can reach the one below.
 */
package com.jalvotor.pacedj.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvotor.pacedj.App;
import com.jalvotor.pacedj.RemoteControlReceiver;
import com.jalvotor.pacedj.activities.SongDetailActivity;
import com.jalvotor.pacedj.db.SongDao;
import com.jalvotor.pacedj.echonest.EchonestSongFetcher;
import com.jalvotor.pacedj.services.MusicService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import standin.MediaStoreProvider;

/**
 * The part of a phone that Robolectric does not play by itself: the system creating the bound
 * service, the media store, mounted storage, the accelerometer, the device's decoder knowing song
 * files, and the activity stack (starting the activities the app starts, handing results back,
 * the task in front). Intents for other apps (browser, share) are kept in outsideIntents.
 */
public final class Phone {
    public final Application application;
    public final MusicService musicService;
    public final List<Intent> outsideIntents = new ArrayList<>();
    /** Every activity of the app that was opened, in order, also after it closed. */
    public final List<Activity> opened = new ArrayList<>();
    /**
     * Open activities, bottom first; the last entry is the one in front.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * The request code each entry was opened with: -1 for the launch, and only codes of 0 or more
     * get a result delivered when the entry closes.
     */
    private final List<Integer> requestCodes = new ArrayList<>();

    public Phone() {
        // A new phone runs the app in a new process: nothing kept from an earlier run in this JVM.
        for (Class<?> kept : new Class<?>[] {App.class, SongDao.class, EchonestSongFetcher.class,
                RemoteControlReceiver.class, SongDetailActivity.class})
            clearStaticFields(kept);
        // The loop above nulled appContext along with the other static fields, so it is set again
        // before MusicService is created.
        App.appContext = RuntimeEnvironment.getApplication();
        application = RuntimeEnvironment.getApplication();
        musicService = Robolectric.buildService(MusicService.class).create().get();
        // Any bindService to MusicService now gets this one instance's binder, so the app and the
        // tests share musicService.
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, MusicService.class), musicService.onBind(null));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        SensorManager sensors = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
        if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null)
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /**
     * Sets each static, non-final field of the class to 0 if it is a long and to null otherwise;
     * final fields are skipped because set cannot change static finals.
     */
    private static void clearStaticFields(Class<?> kept) {
        for (Field field : kept.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()))
                continue;
            field.setAccessible(true);
            try {
                field.set(null, field.getType() == long.class ? (Object) 0L : null);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the player decode this file, with the given length, as a device's decoder would. */
    private void knowSongFile(String path, int durationMs) {
        // ShadowMediaPlayer refuses a data source it has no media info for; the second argument,
        // 0, lets preparation finish without delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(application, Uri.parse(path)),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /**
     * Puts a song into the media store: a small file in the folder, which the device's decoder
     * knows as a song of four minutes. Returns its media id.
     */
    public long addSong(File folder, String artist, String title, String album) throws IOException {
        // The same artist and title give the same file, which Files.write overwrites, yet each
        // call still inserts its own row.
        File file = new File(folder, artist + " - " + title + ".mp3");
        Files.write(file.toPath(), new byte[] {1, 2, 3, 4});
        knowSongFile(file.getPath(), 240000);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getPath());
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        values.put(MediaStore.Audio.Media.DURATION, 240000);
        return ContentUris.parseId(application.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values));
    }

    /** Puts a playlist of these media ids into the media store. Returns its id. */
    public long addPlaylist(String name, long... songIds) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        long playlistId = ContentUris.parseId(application.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values));
        // Members take play_order 0, 1, 2 in argument order: addPlaylist("Evening run", 7, 9)
        // stores 7 at 0 and 9 at 1. With no ids the playlist stays empty.
        for (int order = 0; order < songIds.length; order++) {
            values = new ContentValues();
            values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songIds[order]);
            values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, order);
            application.getContentResolver().insert(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), values);
        }
        return playlistId;
    }

    /** Opens the manifest's launcher activity, as the home screen does, and returns it. */
    public Activity launch() {
        open(application.getPackageManager().getLaunchIntentForPackage(application.getPackageName()), -1);
        // Read before settle, which may open or close activities, so the launched activity is
        // returned even if it is no longer in front.
        Activity launched = front();
        settle();
        return launched;
    }

    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main thread's queue and the activity stack until nothing is left to do now. */
    public void settle() {
        boolean changed;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            // Each round closes at most one activity or, failing that, opens one start, since ||
            // skips startNext after a close. Example: A starts B for a result and B finishes in
            // onCreate. Round one opens B, round two closes B and gives A the result, and round
            // three finds nothing and ends the loop.
            changed = closeFinished() || startNext();
        } while (changed);
        // With nothing open, a class name that belongs to none of the app's activities is reported
        // as the top.
        setTopActivity(front() == null ? "other.app.Home" : front().getClass().getName());
    }

    /** Lets time pass, as the phone's clock does, until the condition holds or the time is up. */
    public boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // The deadline is real time. Each round sleeps 10 ms so other threads can work, and moves
        // the looper's clock by 10 ms, so the simulated clock advances no faster than the real
        // one; with 120000 there are at most 12000 rounds.
        long end = System.nanoTime() + timeoutMs * 1000000L;
        settle();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end)
                return false;
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            settle();
        }
        return true;
    }

    /** Presses the back key on the activity in front. */
    public void back() {
        front().onBackPressed();
        settle();
    }

    /** Makes the given activity class the top of the task in front. */
    private void setTopActivity(String className) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(application.getPackageName(), className);
        ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));
    }

    /** The activity in front and the texts it shows. */
    public String describeScreen() {
        StringBuilder text = new StringBuilder(front() == null ? "(none)" : front().getClass().getSimpleName());
        if (front() != null)
            collectTexts(front().getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collectTexts(View view, StringBuilder text) {
        // isShown is false when the view or any ancestor is hidden, so a hidden group ends the
        // walk of its whole subtree.
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            text.append("\n  ").append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++)
                collectTexts(((ViewGroup) view).getChildAt(index), text);
    }

    private boolean startNext() {
        // Works from the front down and opens the first pending start.
        // getNextStartedActivityForResult removes that start, so each start opens once, and settle
        // calls again for the rest.
        for (int index = stack.size() - 1; index >= 0; index--) {
            ShadowActivity.IntentForResult started = shadowOf(stack.get(index).get()).getNextStartedActivityForResult();
            if (started != null) {
                open(started.intent, started.requestCode);
                return true;
            }
        }
        return false;
    }

    private void open(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        // An intent with no explicit component, or one for another package, is only recorded, even
        // when it would resolve to one of the app's activities.
        if (component == null || !component.getPackageName().equals(application.getPackageName())) {
            outsideIntents.add(intent);
            return;
        }
        // With FLAG_ACTIVITY_CLEAR_TOP and that class already open, the lowest match is kept.
        // Everything above it closes from the top, each passing its result down, and the kept
        // activity gets the intent through onNewIntent; this requestCode is dropped. Without the
        // flag a further instance is pushed.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int index = 0; index < stack.size(); index++) {
                if (stack.get(index).get().getClass().getName().equals(component.getClassName())) {
                    while (stack.size() > index + 1)
                        remove(stack.size() - 1);
                    ActivityController<? extends Activity> found = stack.get(index);
                    found.newIntent(intent);
                    return;
                }
            }
        }
        Class<? extends Activity> activityClass;
        try {
            activityClass = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // As on a device, the activity below pauses, setup() creates, starts and resumes the new
        // one, and only then does the one below stop.
        if (below != null)
            below.pause();
        stack.add(Robolectric.buildActivity(activityClass, intent).setup());
        opened.add(front());
        requestCodes.add(requestCode);
        if (below != null)
            below.stop();
    }

    private boolean closeFinished() {
        for (int index = stack.size() - 1; index >= 0; index--) {
            if (stack.get(index).get().isFinishing()) {
                remove(index);
                return true;
            }
        }
        return false;
    }

    /** Closes the activity at this place; the one below, if it comes to the front, gets its result. */
    private void remove(int index) {
        ActivityController<? extends Activity> leaving = stack.remove(index);
        int requestCode = requestCodes.remove(index);
        // Checked after the removal: the index equals the new size only if the entry was last.
        // Example: with three open, remove(2) removes the front and brings back index 1, while
        // remove(1) just stops and destroys the middle one.
        boolean wasFront = index == stack.size();
        ActivityController<? extends Activity> below = (wasFront && index > 0) ? stack.get(index - 1) : null;
        if (wasFront)
            leaving.pause();
        if (below != null) {
            // As the app's target SDK has it, a result comes before the activity restarts.
            if (requestCode >= 0) {
                // The result code and data are what the leaving activity set; receiveResult passes
                // them to onActivityResult of the activity below.
                ShadowActivity result = shadowOf(leaving.get());
                shadowOf(below.get()).receiveResult(leaving.getIntent(), result.getResultCode(), result.getResultIntent());
            }
            below.restart().resume();
        }
        leaving.stop().destroy();
    }
}
