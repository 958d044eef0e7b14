/*
 * Checks the game's first start, the back key on the menu and in a dialog, and that coins,
 * settings, stats and the open screen survive a restart on the same preferences.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.After;
import org.junit.Test;

import app.GameHarness;

/** Start, back and persistence. */
public class GameStartTest {
    private GameHarness h;

    @After
    public void stop() {
        if (h != null) h.stop();
    }

    @Test
    public void startLoadsContextAndOpensMenu() {
        h = GameHarness.start();
        GameContext c = h.context();
        assertNotNull(c.getPrefs());
        assertNotNull(c.getSkin());
        assertNotNull(c.getWorld().uiAtlas);
        // A fresh start gives 100 coins.
        assertEquals(100, c.getWallet().getCoins());
        // The localized name must come back as text, not as the @-prefixed form.
        assertFalse(c.localize("NAME").startsWith("@"));
        assertTrue(h.screen() instanceof GameScreen);
        h.frames(2);
        assertNotNull(h.findLabel("100"));
        assertTrue(h.findAll(Image.class).size() > 3);
        assertNotNull(h.find("but4"));
    }

    @Test
    public void backOnMenuQuitsOnlyWhenUnpaid() {
        h = GameHarness.start();
        // While the host answers 1 to the quit request the game keeps running; after it answers 0
        // the next back press ends the application within 5 seconds.
        h.host.answer = 1;
        h.key(Input.Keys.ESCAPE);
        assertTrue(h.isRunning());
        h.host.answer = 0;
        h.key(Input.Keys.ESCAPE);
        assertTrue(h.waitUntil(() -> !h.isRunning(), 5000));
    }

    @Test
    public void backInDialogClosesOnlyTheDialog() {
        h = GameHarness.start();
        h.run(() -> h.screen().showStats());
        h.frames(2);
        assertNotNull(h.findFirst(StatsDialog.class));
        // Back must close only the dialog; forty frames let its closing finish.
        h.key(Input.Keys.ESCAPE);
        h.frames(40);
        assertNull(h.findFirst(StatsDialog.class));
        assertTrue(h.isRunning());
    }

    @Test
    public void restartBringsStateBack() {
        h = GameHarness.start();
        h.run(() -> {
            h.context().getWallet().addCoins(23);
            h.context().getSettings().toggleSounds();
            h.context().getStats().addSpinTime(12);
            h.screen().openWorkshop();
        });
        h = h.restart();
        assertTrue(h.screen() instanceof WorkshopScreen);
        // 100 starting coins plus 23 gives 123, and the toggled sound setting reads off after the
        // restart.
        assertEquals(123, h.context().getWallet().getCoins());
        assertFalse(h.context().getSettings().soundsOn);
        assertEquals(12, h.context().getStats().getMaxSpinTime());
        // After leaving the workshop, the next restart opens the main game screen again.
        h.run(() -> h.screen().goBack());
        h = h.restart();
        assertTrue(h.screen() instanceof GameScreen);
    }
}
