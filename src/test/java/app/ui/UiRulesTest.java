/*
 * Checks three small rules on their own: SpinWheel.angleDelta's signed shortest difference across
 * the 0/360 seam, VelocityTracker's rate over its stored samples, and ColorUtils.colorFor moving
 * alpha from the high byte to the low byte. No game is started; only Gdx.files is set, for the
 * wheel's construction.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;

import org.junit.Test;

import app.game.SpinWheel;

/** Rules of the spin's angle wrap, the drag rate and the ARGB to RGBA colour form. */
public class UiRulesTest {

    @Test
    public void angleDeltaWrapsAcrossTheSeam() {
        // Table's cell defaults need Gdx.files.
        Gdx.files = new HeadlessFiles();
        SpinWheel wheel = new SpinWheel(3, 0.95f, 0.31f, null);
        // The result is the first angle minus the second, taken the short way: 5 after 355 is +10,
        // 355 after 5 is -10, and 10 to 180 is +170 with no wrap.
        assertEquals(10f, wheel.angleDelta(5f, 355f), 0.001f);
        assertEquals(-10f, wheel.angleDelta(355f, 5f), 0.001f);
        assertEquals(170f, wheel.angleDelta(180f, 10f), 0.001f);
    }

    @Test
    public void velocityTrackerWeighsNewerPairsAndDropsOldest() {
        VelocityTracker t = new VelocityTracker(10);
        t.pushValue(0, 0);
        t.pushValue(10, 10);
        t.pushValue(30, 20);
        // Pairs are value then time; the pair rates are 10/10 = 1 and 20/10 = 2, which combine to
        // 1.5.
        assertEquals(1.5f, t.getRate(), 0.0001f);

        // Full at two samples: only 10@10 and 30@20 are left.
        VelocityTracker full = new VelocityTracker(2);
        full.pushValue(0, 0);
        full.pushValue(10, 10);
        full.pushValue(30, 20);
        assertEquals(2f, full.getRate(), 0.0001f);

        // Samples at the same time give no rate.
        VelocityTracker same = new VelocityTracker(4);
        // Both samples are at time 5, so there is no time span and the rate is 0 rather than a
        // division by zero.
        same.pushValue(0, 5);
        same.pushValue(40, 5);
        assertEquals(0f, same.getRate(), 0.0001f);
    }

    @Test
    public void colorForMovesAlphaToTheLowByte() {
        // 0xff202020 becomes 0x202020ff: the top byte moves to the bottom and the other three
        // shift up one byte.
        assertEquals(0x202020ff, ColorUtils.colorFor(0xff202020));
        assertEquals(0xff000080, ColorUtils.colorFor(0x80ff0000));
    }
}
