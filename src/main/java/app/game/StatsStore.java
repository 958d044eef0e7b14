/*
 * Keeps the spin counters and records in one preference entry, encoded through NumberFormat. Wheel
 * events drive it: rollBonus runs per segment change, recordMaxima per speed sample and
 * addSpinTime per stop. The first two save at most once every five seconds, while addSpinTime
 * saves at once. The constructor sets only defaults, so load must run to pick up stored values;
 * the getters and updaters are synchronized on the instance.
 */
package app.game;

import com.badlogic.gdx.Preferences;
import app.util.NumberFormat;

/**
 * Persisted counters for spins and spin times with a throttled save.
 * 
 */
public class StatsStore {

    final private Preferences prefs;
    final private GameContext game;
    private static String VERSION = "1";
    private int maxSpinTime;
    private int maxSpeed;
    private int spinCount;
    private int totalSpinTime;
    private int spinsLeft;

    public StatsStore(GameContext g) {
        game = g;
        prefs = g.getPrefs();
        reset();

    }

    /**
     * Stored as "VERSION|spinCount|totalSpinTime|spinsLeft|maxSpeed|maxSpinTime" through
     * NumberFormat.encode; load expects exactly these six fields in this order.
     */
    private synchronized void save() {
        String stats = VERSION + "|" + spinCount + "|" + totalSpinTime + "|" + spinsLeft + "|" + maxSpeed + "|" + maxSpinTime;
        prefs.putString("stats", NumberFormat.encode(stats));
        prefs.flush();
    }
    long nextSaveTime = 0;

    /**
     * A change made within five seconds of the previous save is not written by this call. It goes
     * out with the next call after the window, or with a direct save.
     */
    private synchronized void saveThrottled() {
        long t = System.currentTimeMillis();
        long d = nextSaveTime - t;
        if (d < 0) {
            save();
            nextSaveTime = t + 5000;
        }
    }

    private void reset() {
        spinCount = 0;
        totalSpinTime = 0;
        // Sets the countdown so the first bonus comes on the 100th roll.
        spinsLeft = 100;
        maxSpeed = 0;
        maxSpinTime = 0;
    }

    public synchronized int getMaxSpeed() {
        return maxSpeed;
    }

    public synchronized int getMaxSpinTime() {
        return maxSpinTime;
    }

    public synchronized int getSpinsLeft() {
        return spinsLeft;
    }

    public synchronized int getSpinCount() {
        return spinCount;
    }

    /**
     * Field 0, the version, is skipped and not checked. If parsing throws, fields parsed before
     * the failure keep their stored values and the rest stay at the reset defaults.
     */
    public synchronized void load() {
        reset();
        String stats = prefs.getString("stats");
        if (NumberFormat.isEmpty(stats)) {
            reset();
        }
        try {
            stats = NumberFormat.decode(stats);
            if (!NumberFormat.isEmpty(stats)) {
                String[] array = NumberFormat.split(stats, '|');
                if (array != null && array.length == 6) {
                    spinCount = Integer.parseInt(array[1]);
                    totalSpinTime = Integer.parseInt(array[2]);
                    spinsLeft = Integer.parseInt(array[3]);
                    maxSpeed = Integer.parseInt(array[4]);
                    maxSpinTime = Integer.parseInt(array[5]);
                }
            }
        } catch (Exception ex) {
        }

    }

    public synchronized void addSpinTime(int seconds) {
        totalSpinTime += seconds;
        if (seconds > maxSpinTime) {
            maxSpinTime = seconds;
        }
        // Spin times save at once, bypassing the throttle.
        save();
    }

    /**
     * Example: with spinsLeft at 1, the call counts a spin, drops spinsLeft to 0 and returns true.
     * It then draws a new countdown between 1 and 1000, since nextInt(1000) yields 0 to 999.
     */
    synchronized public boolean rollBonus() {

        // returns true when the bonus countdown has run out
        boolean bonus = false;
        spinCount++;
        spinsLeft--;
        if (spinsLeft <= 0) {
            spinsLeft = 1 + game.getRandom().nextInt(1000);
            bonus = true;
        }
        saveThrottled();
        return bonus;
    }

    /**
     * A new speed record and a new time record in the same call collapse into at most one save
     * through the throttle.
     */
    synchronized public void recordMaxima(int speed, int spinTime) {
        if (speed > maxSpeed) {
            maxSpeed = speed;
            saveThrottled();
        }

        if (spinTime > maxSpinTime) {
            maxSpinTime = spinTime;
            saveThrottled();
        }
    }
}
