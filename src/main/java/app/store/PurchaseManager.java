/*
 * Keeps the wheel lock as one wall-clock time in milliseconds, saved under wheel_ready_time. load
 * must run before the first check, or the wheel reads as free until then. startWheelDelay sets and
 * saves a new time, and getWheelDelay and isUnlocked compare it with the current clock.
 */
package app.store;

import com.badlogic.gdx.Preferences;

/**
 * Timer of the free coin wheel. After a prize is taken the wheel waits WHEEL_DELAY seconds; the
 * time it becomes available again is kept in the preferences, so the wait survives a restart.
 */
public class PurchaseManager {

    /**
     * Seconds the wheel waits after a prize: 4 hours.
     */
    public static final int WHEEL_DELAY = 4 * 60 * 60;

    final private Preferences prefs;

    /**
     * System.currentTimeMillis at which the wheel is available again. 0, a fresh install, means
     * it is available now.
     */
    private long wheelReadyTime = 0;

    public PurchaseManager(Preferences prefs) {
        this.prefs = prefs;
    }

    public void load() {
        wheelReadyTime = prefs.getLong("wheel_ready_time", 0);
    }

    public boolean isUnlocked() {
        return getWheelDelay() == 0;
    }

    /**
     * Seconds until the wheel is available, rounded up, so it reads 0 only once the wait is over.
     */
    public int getWheelDelay() {
        long d = wheelReadyTime - System.currentTimeMillis();
        if (d <= 0) return 0;
        // Adding 999 before dividing rounds up: 1001 ms left gives 2, and 1 ms gives 1.
        return (int) ((d + 999) / 1000);
    }

    /**
     * Called when a wheel prize is taken: the wheel is locked for WHEEL_DELAY seconds from now.
     */
    public void startWheelDelay() {
        wheelReadyTime = System.currentTimeMillis() + WHEEL_DELAY * 1000L;
        prefs.putLong("wheel_ready_time", wheelReadyTime);
        // Flushing at once keeps the lock stored even if the game closes right after the prize.
        prefs.flush();
    }
}
