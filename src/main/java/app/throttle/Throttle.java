package app.throttle;

import android.os.SystemClock;

/**
 * Tells a repeated tap from a new one.
 */
public class Throttle {
    public static final long INTERVAL_MS = 500;

    public static long lastCallTime = -INTERVAL_MS;

    /**
     * True when the previous call was less than INTERVAL_MS ago. Every call counts as the last one.
     */
    public static synchronized boolean isRapidRepeat() {
        long now = SystemClock.elapsedRealtime();
        boolean rapid = now - lastCallTime < INTERVAL_MS;
        lastCallTime = now;
        return rapid;
    }
}
