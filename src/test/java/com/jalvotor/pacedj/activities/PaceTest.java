/*
 * Measures pace from accelerometer samples of a synthetic gait and checks what follows: the result
 * saved as the target tempo, the vibration and sound, the upload link, a retry whose out-of-range
 * result is not saved, and the main screen's new target. measure drives the pedometer screen
 * through its 5 s countdown and 30 s recording by idling the main looper and feeding sensor
 * events. The second test calls TempoDetector.estimateBpm directly with sample lists, showing that
 * it counts crossings of the mean and returns 0 when there are too few.
 */
package com.jalvotor.pacedj.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.jalvotor.pacedj.App;
import com.jalvotor.pacedj.MainScreen;
import com.jalvotor.pacedj.R;
import com.jalvotor.pacedj.TempoDetector;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 15: measure my pace, from the main screen; and the tempo detection it rests on. */
@RunWith(RobolectricTestRunner.class)
public class PaceTest {
    private static final double STEADY_GAIT_PERIOD_MS = 750; // a crossing of the mean every 375 ms: 160 BPM

    /** A gait: the phone swings up and down, and a little across, once a period. */
    private static float[] gait(double time, double periodMs) {
        // The phase makes one turn per period, so the y axis, carrying gravity plus a swing of 3,
        // crosses its mean twice a period.
        double phase = 2 * Math.PI * time / periodMs;
        return new float[] {0.1f + (float) (0.5 * Math.sin(phase + 1)), 9.8f + (float) (3 * Math.sin(phase)),
                0.2f + (float) (0.3 * Math.cos(phase))};
    }

    /** Runs the 5 s countdown and the 30 s recording, feeding the accelerometer with a gait of this period. */
    private static void measure(MainScreen screen, PedometerMainActivity pedometer, double periodMs)
            throws InterruptedException {
        // Fifty steps of 100 ms run out the 5 s countdown.
        for (int tenth = 0; tenth < 50; tenth++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, pedometer.findViewById(R.id.recording).getVisibility());
        SensorManager sensors = (SensorManager) pedometer.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Sample times come from the wall clock, matching the real 20 ms sleeps.
        long start = System.currentTimeMillis();
        // 300 samples about 20 ms apart in real time, while each also moves the main looper 100
        // ms, so the looper covers the 30 s recording.
        for (int sample = 0; sample < 300; sample++) {
            Thread.sleep(20);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(gait(System.currentTimeMillis() - start, periodMs)).build());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        screen.phone.settle();
    }

    @Test
    public void measuredPaceBecomesTheTargetTryAgainAndUpload() throws Exception {
        MainScreen screen = new MainScreen(135, "The Velvet Cartographers", "Northbound Signal");
        try {
            screen.click(R.id.measureMyPaceBtn);
            PedometerIntroActivity intro = (PedometerIntroActivity) screen.phone.front();
            // The intro names the 30 s recording.
            assertTrue(((TextView) intro.findViewById(R.id.pedometerIntro)).getText().toString().contains("30"));
            screen.phone.front().findViewById(R.id.nextBtn).performClick();
            screen.phone.settle();
            PedometerMainActivity pedometer = (PedometerMainActivity) screen.phone.front();
            assertEquals("5", ((TextView) pedometer.findViewById(R.id.countdown)).getText().toString());

            measure(screen, pedometer, STEADY_GAIT_PERIOD_MS);
            assertEquals(View.VISIBLE, pedometer.findViewById(R.id.resultsLayout).getVisibility());
            int pace = Integer.parseInt(((TextView) pedometer.findViewById(R.id.bpm)).getText().toString());
            // A 750 ms period gives 160 BPM; 150 to 170 is allowed for timing drift.
            assertTrue("pace " + pace, pace >= 150 && pace <= 170);
            // The measured pace becomes the stored target.
            assertEquals(pace, PreferenceManager.getDefaultSharedPreferences(pedometer).getLong("bpm", 0));
            Vibrator vibrator = (Vibrator) pedometer.getSystemService(Context.VIBRATOR_SERVICE);
            assertEquals(200, shadowOf(vibrator).getMilliseconds());
            assertTrue(shadowOf(pedometer.soundPool).wasResourcePlayed(R.raw.glass));

            pedometer.findViewById(R.id.uploadBtn).performClick();
            AlertDialog upload = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(String.format(pedometer.getString(R.string.uploadConfirmMsg), pace), shadowOf(upload).getMessage().toString());
            upload.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            screen.phone.settle();
            Intent browser = screen.phone.outsideIntents.get(screen.phone.outsideIntents.size() - 1);
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            // The link sent to the browser ends with the pace.
            assertTrue(browser.getDataString().endsWith("pace=" + pace));

            pedometer.findViewById(R.id.tryAgainBtn).performClick();
            assertEquals("5", ((TextView) pedometer.findViewById(R.id.countdown)).getText().toString());
            // A 300 ms period gives 60000 / 150 = 400 BPM by crossings; the result must be above
            // 230, upload is off and the stored target keeps the first pace.
            measure(screen, pedometer, 300);
            assertTrue(Integer.parseInt(((TextView) pedometer.findViewById(R.id.bpm)).getText().toString()) > 230);
            assertFalse(pedometer.findViewById(R.id.uploadBtn).isEnabled());
            assertEquals(pace, PreferenceManager.getDefaultSharedPreferences(pedometer).getLong("bpm", 0));

            screen.phone.back();
            // After one more second on the looper, the main screen shows the stored pace as its
            // target.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            screen.phone.settle();
            assertEquals(Integer.toString(pace), ((TextView) App.tempoChooser.findViewById(R.id.targetBPM)).getText().toString());
        } finally {
            // Stops the main screen even when an assertion fails.
            screen.stop();
        }
    }

    @Test
    public void tempoDetectorCountsMeanCrossingsOfASteadySignalAndNeedsEnoughOfThem() {
        ArrayList<Long> times = new ArrayList<>();
        ArrayList<Float> x = new ArrayList<>();
        ArrayList<Float> y = new ArrayList<>();
        ArrayList<Float> z = new ArrayList<>();
        // 1500 samples over 30 s with a 600 ms period give a crossing every 300 ms, which is 200
        // BPM.
        for (long time = 0; time < 30000; time += 20) {
            float[] sample = gait(time, 600);
            times.add(time);
            x.add(sample[0]);
            y.add(sample[1]);
            z.add(sample[2]);
        }
        assertEquals(200, TempoDetector.estimateBpm(times, x, y, z), 2);
        // estimateBpm drops five entries from the times list it is given, while the axis lists
        // keep their size.
        assertEquals(x.size() - 5, times.size());

        // Two seconds of the same gait: fewer crossings than the eight intervals needed.
        ArrayList<Long> shortTimes = new ArrayList<>(times.subList(0, 100));
        // The sublists are copied into new lists, because estimateBpm changes the times list it
        // gets.
        assertEquals(0, TempoDetector.estimateBpm(shortTimes, new ArrayList<>(x.subList(0, shortTimes.size())),
                new ArrayList<>(y.subList(0, shortTimes.size())), new ArrayList<>(z.subList(0, shortTimes.size()))));
        // Five samples of a straight ramp also give 0.
        assertEquals(0, TempoDetector.estimateBpm(new ArrayList<>(Arrays.asList(1L, 2L, 3L, 4L, 5L)),
                new ArrayList<>(Arrays.asList(1f, 2f, 3f, 4f, 5f)), new ArrayList<>(Arrays.asList(1f, 2f, 3f, 4f, 5f)),
                new ArrayList<>(Arrays.asList(1f, 2f, 3f, 4f, 5f))));
    }
}
