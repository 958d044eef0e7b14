/*
 * Covers the free coin wheel screen: opening it from the main screen's but4 button, spinning,
 * paying the prize into the Wallet, and PurchaseManager locking the wheel for a delay that
 * survives a restart. Dialogs are removed after start and after a prize so touches and the back
 * key reach the screen. spinAndStopAt decides the stop segment by setting the dial's rotation and
 * a small velocity after a real fling, then waits for the wheel to stop by itself, which runs the
 * screen's stop listener.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.GameHarness;
import app.store.PurchaseManager;
import app.ui.BaseDialog;

/** The free coin wheel (WheelScreen and PurchaseManager's delay). */
public class WheelScreenTest {
    private GameHarness h;

    @Before
    public void start() {
        h = GameHarness.start();
        h.frames(2);
        // The change log notice opens on the first start; it would take the touches.
        closeDialogs();
    }

    private void closeDialogs() {
        // Dialogs are collected first and then removed inside h.run.
        List<BaseDialog> dialogs = h.findAll(BaseDialog.class);
        h.run(() -> dialogs.forEach(Actor::remove));
    }

    @After
    public void stop() {
        h.stop();
    }

    private WheelScreen openWheel() {
        // but4 is the main screen's wheel button; the tests check it is gone while the wheel is
        // locked.
        Actor spin = h.find("but4");
        assertNotNull(spin);
        h.click(spin);
        h.frames(2);
        return (WheelScreen) h.screen();
    }

    private Vector2 dialCentre(SpinWheel wheel) {
        return h.call(() -> {
            Actor dial = wheel.getChildren().get(wheel.getChildren().size - 2);
            return dial.localToStageCoordinates(new Vector2(dial.getWidth() / 2, dial.getHeight() / 2));
        });
    }

    /** A counter-clockwise drag of 300 degrees round the dial's centre, then release. */
    private void fling(SpinWheel wheel) {
        h.fling(dialCentre(wheel), 150);
    }

    /**
     * A real fling, then the dial is turned to the given angle and the spin cut short, so the
     * wheel stops there. onSpinStop gets the index of the nearest of the wheel's three segment
     * lines: 0 below 60 degrees, 1 from 60 to 180.
     */
    private void spinAndStopAt(SpinWheel wheel, float degrees) {
        fling(wheel);
        assertTrue(h.call(() -> wheel.angularVelocity) > 0);
        h.run(() -> {
            // Rotating after the fling chooses the segment, and a velocity of 1 keeps the spin
            // alive so the wheel's own stopping code ends it near that angle.
            wheel.getChildren().get(wheel.getChildren().size - 2).setRotation(degrees);
            wheel.angularVelocity = 1;
        });
        assertTrue(h.waitUntil(() -> h.call(() -> wheel.angularVelocity) == 0, 3000));
    }

    @Test
    public void spinButtonOpensWheelAndAPrizeLocksIt() {
        Wallet wallet = h.context().getWallet();
        PurchaseManager purchases = h.context().getPurchases();
        int before = wallet.getCoins();
        WheelScreen screen = openWheel();
        SpinWheel wheel = screen.wheel;

        // Segment 0: no prize, and the wheel stays available.
        spinAndStopAt(wheel, 10);
        assertEquals(before, wallet.getCoins());
        assertTrue(purchases.isUnlocked());
        assertEquals(0, purchases.getWheelDelay());

        // At 130 degrees the nearest line is index 1 and the prize is one coin; the coin bar then
        // shows the new total, a RewardScreen opens and the wheel locks for a delay between 0 and
        // WHEEL_DELAY.
        spinAndStopAt(wheel, 130);
        assertEquals(before + 1, wallet.getCoins());
        h.frames(2);
        assertTrue(h.call(() -> screen.coinBar.coinLabel.getText().toString()).contains("" + (before + 1)));
        assertNotNull(h.findFirst(RewardScreen.class));
        assertFalse(purchases.isUnlocked());
        assertTrue(purchases.getWheelDelay() > 0 && purchases.getWheelDelay() <= PurchaseManager.WHEEL_DELAY);

        // The wheel takes no more input: another drag leaves the dial where it is.
        closeDialogs();
        // Rotation and velocity are compared with no tolerance, since a locked wheel must not move
        // at all.
        float rotation = h.call(wheel::getRotation);
        fling(wheel);
        assertEquals(rotation, h.call(wheel::getRotation), 0f);
        assertEquals(0f, h.call(() -> wheel.angularVelocity), 0f);

        // Back from the coin bar returns to the main screen, which no longer shows but4 while the
        // delay runs.
        h.click(screen.coinBar.backButton);
        h.frames(2);
        assertTrue(h.screen() instanceof GameScreen);
        assertNull(h.find("but4"));
    }

    @Test
    public void aPrizeIsTheSegmentAndTheDelaySurvivesARestart() {
        Wallet wallet = h.context().getWallet();
        int before = wallet.getCoins();
        WheelScreen screen = openWheel();

        // Calling onSpinStop with index 2 pays 2 coins and removes every listener from the wheel,
        // so no later spin can pay out.
        h.run(() -> screen.wheelListener.onSpinStop(2));
        assertEquals(before + 2, wallet.getCoins());
        assertEquals(0, (int) h.call(() -> screen.wheel.getListeners().size));
        int delay = h.context().getPurchases().getWheelDelay();
        assertTrue(delay > 0);

        // The prize notice would take the back key first.
        h.frames(2);
        closeDialogs();
        h.key(Input.Keys.BACK);
        h.frames(2);
        assertTrue(h.screen() instanceof GameScreen);
        assertNull(h.find("but4"));

        h = h.restart();
        h.frames(2);
        // After a restart the delay is read back and may only have shrunk; the coins are kept and
        // but4 stays hidden.
        int reloaded = h.context().getPurchases().getWheelDelay();
        assertTrue(reloaded > 0 && reloaded <= delay);
        assertEquals(before + 2, h.context().getWallet().getCoins());
        assertNull(h.find("but4"));
    }
}
