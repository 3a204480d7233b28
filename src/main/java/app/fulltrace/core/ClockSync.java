package app.fulltrace.core;

import android.os.SystemClock;

public class ClockSync {

    // Difference between wall-clock time and elapsed time since boot
    public static long bootOffset = -1L;

    static {
        bootOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    /**
     * Wall-clock estimate; clock changes made after class load are not followed.
     */
    public static long now() {
        return SystemClock.elapsedRealtime() + bootOffset;
    }
}
