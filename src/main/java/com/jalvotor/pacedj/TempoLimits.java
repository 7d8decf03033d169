package com.jalvotor.pacedj;

public final class TempoLimits {
    /**
     * Genre preference 0 gives 160, 1 gives 130, 2 gives 75; any other value gives 140.
     */
    public static int maxTempo(int genrePref) {
        switch (genrePref) {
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
     * Size preference 0 gives 3 samples, 1 gives 5; any other value gives 10.
     */
    public static int sampleWindow(int sizePref) {
        switch (sizePref) {
            default:
                return 10;
            case 0:
                return 3;
            case 1:
                return 5;
        }
    }
}
