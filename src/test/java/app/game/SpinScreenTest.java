/*
 * Exercises the main screen's SpinWheel through the harness: flings and drags go in as stage
 * touches, while finer checks call wheel.act inside h.run or h.call to step time by hand. The
 * Before method removes every BaseDialog from the stage root so touches reach the wheel, then
 * caches the screen and wheel that all tests share. The wheel's last two children are the dial and
 * the knob, which child reaches by counting back from the end, and each test ends with After
 * stopping the harness.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.GameHarness;
import app.ui.BaseDialog;

/** Spinning and moving the spinner, and the toast of showMessage. */
public class SpinScreenTest {
    private GameHarness h;
    private GameScreen screen;
    private SpinWheel wheel;

    @Before
    public void start() {
        h = GameHarness.start();
        h.frames(2);
        screen = (GameScreen) h.screen();
        // The change log notice opens on the first start; it would take the touches.
        h.run(() -> {
            // toArray gives a separate array, so removing dialogs in the loop leaves the array
            // being walked unchanged.
            for (Actor a : screen.getStage().getRoot().getChildren().toArray()) {
                if (a instanceof BaseDialog) a.remove();
            }
        });
        wheel = screen.wheel;
    }

    @After
    public void stop() {
        h.stop();
    }

    private Actor child(int fromEnd) {
        // child(1) is the last child, the knob, and child(2) the dial; the size is read inside
        // call at the moment of the lookup.
        return h.call(() -> wheel.getChildren().get(wheel.getChildren().size - fromEnd));
    }

    private Vector2 centre(Actor a) {
        return h.call(() -> a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
    }

    @Test
    public void flingOnDialSpinsSlowsAndStops() {
        // After the fling the wheel must have positive angular velocity and the screen must report
        // spinning.
        h.fling(centre(child(2)), 180);
        assertTrue(h.call(() -> wheel.angularVelocity) > 0);
        assertTrue(h.call(screen::isSpinning));
        // The rpm label must show a positive whole number followed by rpm, such as 12 rpm; 0 rpm
        // or a leading zero does not match.
        assertTrue(h.waitUntil(() -> screen.rpmLabelB.getText().toString().matches("[1-9]\\d* rpm"), 3000));
        assertTrue(h.waitUntil(() -> wheel.getSpinTime() > 1.1f, 5000));
        assertFalse(h.call(() -> screen.timeLabelB.getText().toString()).isEmpty());
        // One act of half a second must lower the velocity, so the slowdown applies per step of
        // time.
        float before = h.call(() -> wheel.angularVelocity);
        h.run(() -> wheel.act(0.5f));
        assertTrue(h.call(() -> wheel.angularVelocity) < before);
        // Steps of ten seconds, at most 400 of them, run until the velocity is exactly zero; the
        // cap stops a wheel that never stops from hanging the test.
        for (int i = 0; i < 400 && h.call(() -> wheel.angularVelocity) != 0; i++) {
            h.run(() -> wheel.act(10f));
        }
        assertEquals(0f, h.call(() -> wheel.angularVelocity), 0f);
        assertFalse(h.call(screen::isSpinning));
        StatsStore stats = h.context().getStats();
        // Stopping must have recorded a spin, a speed and a spin time of at least one into
        // StatsStore.
        assertTrue(stats.getSpinCount() > 0);
        assertTrue(stats.getMaxSpeed() > 0);
        assertTrue(stats.getMaxSpinTime() >= 1);
    }

    @Test
    public void aTurnOfTheDialTicksOncePerSegment() {
        StatsStore stats = h.context().getStats();
        int before = stats.getSpinCount();
        Actor dial = child(2);
        h.run(() -> {
            // Thirty-six turns of 10 degrees make one full turn; act(0) after each lets the wheel
            // see the new angle with no time passing.
            for (int i = 0; i < 36; i++) {
                dial.rotateBy(10);
                wheel.act(0);
            }
        });
        // The first spinner has three segments; each change counts a roll.
        assertEquals(3, stats.getSpinCount() - before);
    }

    @Test
    public void aWheelAwayFromTheOriginCentresItsDialInItsBounds() {
        // The bounds start at 100,50 and are 400 by 300, so their centre is 100 + 200 = 300 and 50
        // + 150 = 200, where the dial's centre must land.
        SpinWheel moved = new SpinWheel(3, 0.95f, 0.31f, null);
        h.run(() -> moved.setupFromAtlas(new Rectangle(100, 50, 400, 300), h.context().getWorld().wheelAtlas));
        Vector2 c = centre(h.call(() -> moved.getChildren().get(1)));
        assertEquals(300f, c.x, 0.01f);
        assertEquals(200f, c.y, 0.01f);
    }

    @Test
    public void knobDragMovesDialAndKnobAndDropsStepsPastBounds() {
        Actor dial = child(2), knob = child(1);
        Vector2 k = centre(knob);
        float dialX = dial.getX(), dialY = dial.getY(), knobX = knob.getX(), knobY = knob.getY();
        h.touchDown(k.x, k.y);
        // The drag starts once past the tap square; the knob moves from the next step on.
        h.touchDragged(k.x + 20, k.y);
        h.touchDragged(k.x + 50, k.y + 20);
        // The first 20-pixel step only passes the tap square, so the knob moves by the second
        // step's difference: 50 - 20 = 30 in x and 20 in y, with about a pixel of slack.
        float movedX = knob.getX() - knobX, movedY = knob.getY() - knobY;
        assertEquals(30f, movedX, 1.01f);
        assertEquals(20f, movedY, 1.01f);
        // Dial and knob must move by exactly the same amount.
        assertEquals(movedX, dial.getX() - dialX, 0.001f);
        assertEquals(movedY, dial.getY() - dialY, 0.001f);
        // 300 more to the right would leave the bounds: the step is dropped, not clamped.
        h.touchDragged(k.x + 350, k.y + 20);
        assertEquals(knobX + movedX, knob.getX(), 0.001f);
        assertEquals(dialX + movedX, dial.getX(), 0.001f);
        h.touchUp(k.x + 350, k.y + 20);
    }

    @Test
    public void showMessageShowsToastThatFades() {
        // showMessage is called from the test, so the toast appears only later, hence the wait;
        // update returns true while it shows and false once ten seconds have passed.
        h.game.showMessage("hello");
        assertTrue(h.waitUntil(() -> screen.toast != null, 3000));
        assertTrue(h.call(() -> screen.toast.update(0f)));
        assertFalse(h.call(() -> screen.toast.update(10f)));
    }
}
