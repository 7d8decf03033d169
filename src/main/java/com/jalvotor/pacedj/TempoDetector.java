/*
 * Estimates a step rate in beats per minute from three-axis accelerometer samples and their
 * timestamps. estimateBpm high-passes each axis, smooths it with a 5-sample moving average and
 * scales it by the high-passed signal's statistics. It then keeps the axis whose scaled signal
 * varies most and turns the spacing of its mean crossings into a rate.
 */
package com.jalvotor.pacedj;

import java.util.ArrayList;

public final class TempoDetector {
    private static float mean(ArrayList<Float> values) {
        // Fewer than two values give 0, so a single value does not return itself.
        if (values.size() > 1) {
            float sum = 0;
            for (float v : values)
                sum += v;
            return sum / values.size();
        } else {
            return 0;
        }
    }

    private static float stdDev(ArrayList<Float> values) {
        if (values.size() > 1) {
            float mean = mean(values);
            float sum = 0;
            for (float v : values)
                sum += (v - mean) * (v - mean);
            return (float) Math.sqrt(sum / values.size());
        } else {
            return 0;
        }
    }

    private static float meanInterval(ArrayList<Long> values) {
        if (values.size() > 1) {
            long sum = 0;
            for (long v : values)
                sum += v;
            return (float)sum / values.size();
        } else {
            return 0;
        }
    }


    /**
     * Same population formula as stdDev, but over long intervals and about a mean the caller
     * supplies.
     */
    private static float rmsDeviation(ArrayList<Long> values, float mean) {
        if (values.size() > 1) {
            float sum = 0;
            for (float v : values)
                sum += (v - mean) * (v - mean);
            return (float) Math.sqrt(sum / values.size());
        } else {
            return 0;
        }
    }

    /**
     * Centres and scales arr by the statistics of vals, not of arr; zero spread in vals gives
     * infinite or NaN outputs.
     */
    private static ArrayList<Float> normalize(ArrayList<Float> vals, ArrayList<Float> arr) {
        float mean = mean(vals);
        float std = stdDev(vals);
        ArrayList<Float> out = new ArrayList<Float>();
        for (float v : arr)
            out.add((v - mean) / std);
        return out;
    }

    public static int estimateBpm(ArrayList<Long> timestamps, ArrayList<Float> xvals, ArrayList<Float> yvals, ArrayList<Float> zvals) {
        // returns 0 if tempo estimation "fails"
        // timestamps must be monotonically increasing
        int bwSamples = 5;
        int numTrimmed;
        int n = xvals.size();
        if (n <= bwSamples) {
            return 0;
        }
        float lpX = xvals.get(0);
        float lpY = yvals.get(0);
        float lpZ = zvals.get(0);
        float lpFrac = 0.15f;
        // a + lpFrac = 1, so the low-pass has unit gain; seeding it with the first sample avoids a
        // start-up jump.
        double a = 0.85f;
        ArrayList<Float> xhVals = new ArrayList<>();
        ArrayList<Float> yhVals = new ArrayList<>();
        ArrayList<Float> zhVals = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            lpX = (float) (a * lpX + lpFrac * xvals.get(i));
            lpY = (float) (a * lpY + lpFrac * yvals.get(i));
            lpZ = (float) (a * lpZ + lpFrac * zvals.get(i));
            xhVals.add(xvals.get(i) - lpX);
            yhVals.add(yvals.get(i) - lpY);
            zhVals.add(zvals.get(i) - lpZ);
        }
        ArrayList<Float> xbwVals = new ArrayList<>();
        ArrayList<Float> ybwVals = new ArrayList<>();
        ArrayList<Float> zbwVals = new ArrayList<>();
        for (int i = bwSamples; i < n; i++) {
            float x = 0;
            float y = 0;
            float z = 0;
            // Averages the 5 samples before i, excluding i, so with n = 12 there are 7 smoothed
            // values, the k-th ending just before input k + 5.
            for (int j = i-bwSamples; j < i; j++) {
                x += xhVals.get(j);
                y += yhVals.get(j);
                z += zhVals.get(j);
            }
            xbwVals.add(x / bwSamples);
            ybwVals.add(y / bwSamples);
            zbwVals.add(z / bwSamples);
        }
        // trim timestamps
        numTrimmed = n - bwSamples;
        // Removes the first 5 entries from the caller's list in place, so timestamps.get(i) pairs
        // with smoothed value i.
        timestamps.subList(0, bwSamples).clear();
        ArrayList<Float> xnormVals = normalize(xhVals, xbwVals);
        ArrayList<Float> ynormVals = normalize(yhVals, ybwVals);
        ArrayList<Float> znormVals = normalize(zhVals, zbwVals);
        float xstd = stdDev(xnormVals);
        float ystd = stdDev(ynormVals);
        float zstd = stdDev(znormVals);
        ArrayList<Float> normVals;
        // Ties between spreads fall through to the z axis.
        if (xstd > ystd && xstd > zstd) {
            normVals = xnormVals;
        } else if (ystd > xstd && ystd > zstd) {
            normVals = ynormVals;
        } else {
            normVals = znormVals;
        }
        float m = mean(normVals);
        float std = stdDev(normVals);
        float upperThresh = m;
        float lowerThresh = m;
        float lastVal = 0;
        long lastBeat = 0;
        ArrayList<Long> beatTimes = new ArrayList<>();
        for (int i = 0; i < numTrimmed; i++) {
            float v = normVals.get(i);
            long ts = timestamps.get(i);
            // lastVal is 0 before the first sample, so sample 0 never counts; rising and falling
            // crossings both count.
            if (lastVal!= 0 && ((v < m && lastVal > m) || (v > m && lastVal < m))) {
                // ignore first zero crossing
                if (lastBeat > 0) {
                    // ignore beats that didn't cross thresholds (??)
                    if ((upperThresh - m > 0.40F * std) || (m - lowerThresh > 0.40F * std)) {
                        // Stores the interval since the previous crossing, not an absolute time,
                        // once the peak or trough passed 0.4 standard deviations.
                        beatTimes.add(ts - lastBeat);
                    }
                }
                // Runs for every crossing, so a rejected interval still moves the reference point
                // and resets the peak and trough.
                lastBeat = ts;
                upperThresh = m;
                lowerThresh = m;
            }
            if (v > upperThresh)
                upperThresh = v;
            if (v < lowerThresh)
                lowerThresh = v;
            lastVal = v;
        }
        // Needs at least 8 intervals, then drops any more than 250 ms from their mean and again
        // requires 8 survivors.
        if (beatTimes.size() >= 8) {
            float meanBeat = meanInterval(beatTimes);
            float rmsDev = rmsDeviation(beatTimes, meanBeat);
            int totalBeats = 0;
            long totalTime = 0;
            for (long b : beatTimes) {
                if (Math.abs(b - meanBeat) > 250)
                    continue;
                totalBeats++;
                totalTime += b;
            }
            if (totalBeats >= 8 && totalTime > 0) {
                // Example: 8 intervals totalling 4000 ms give 60000 * 8 / 4000 = 120. The division
                // is on longs, so it truncates before Math.round.
                return Math.round((1000*60 * totalBeats) / totalTime);
            }
        }
        return 0;
    }
}
