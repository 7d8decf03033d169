package com.jalvotor.pacedj;

public final class TempoLimits {
    /**
     * Activity type 0 (running) gives 160, 1 (walking) gives 130, 2 (cycling) gives 75; any other
     * value gives 140.
     */
    public static int defaultTempo(int activityType) {
        switch (activityType) {
            default:
                return 140;
            case 0:
                return 160;
            case 1:
                return 130;
            case 2:
                return 75;
        }

    }

    /**
     * The tempo range in BPM: activity type 0 gives 3, 1 gives 5; any other value gives 10.
     */
    public static int tempoRange(int activityType) {
        switch (activityType) {
            default:
                return 10;
            case 0:
                return 3;
            case 1:
                return 5;
        }
    }
}
