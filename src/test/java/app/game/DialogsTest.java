/*
 * Drives the game through taps on the real stage and checks the dialogs from the bottom bar: the
 * coins notice, the options menu, buying and choosing spinners, backgrounds and the stats dialog.
 * Each test starts on a fresh harness with the first-start notice removed; the static helpers are
 * reused by the other test classes. Results are checked in the game context and saved preferences,
 * not only on screen.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.List;

import org.junit.After;
import org.junit.Test;

import app.GameHarness;
import app.ui.BaseDialog;
import app.ui.ChoiceDialog;
import app.ui.NoticeDialog;

/** The coins notice, options menu, spinners, backgrounds and stats. */
public class DialogsTest {
    private GameHarness h;

    @After
    public void stop() {
        if (h != null) h.stop();
    }

    /** After the first frames, closes the change log notice of the first start, which would take the touches, without its fade. */
    static GameHarness startClean(GameHarness h) {
        // Two frames give the first-start notice time to be added to the stage before it is looked
        // up.
        h.frames(2);
        List<BaseDialog> dialogs = h.findAll(BaseDialog.class);
        // hide starts its closing, and remove takes it off the stage at once, so the notice
        // neither waits for a fade nor blocks taps.
        h.run(() -> dialogs.forEach(d -> { d.hide(); d.remove(); }));
        return h;
    }

    /** Scrolls the actor into view in its scroll pane, then taps it through the stage. */
    static void tap(GameHarness h, Actor a) {
        h.run(() -> {
            // Every enclosing scroll pane is scrolled, innermost first, so nested panes also bring
            // the actor into view.
            for (Group p = a.getParent(); p != null; p = p.getParent()) {
                if (p instanceof ScrollPane) {
                    ScrollPane sp = (ScrollPane) p;
                    Vector2 v = a.localToActorCoordinates(sp.getActor(), new Vector2());
                    sp.scrollTo(v.x, v.y, a.getWidth(), a.getHeight());
                    // Applies the scroll immediately instead of animating it, so the tap's
                    // coordinates already match the visible spot.
                    sp.updateVisualScroll();
                }
            }
        });
        h.frames(2);
        h.click(a);
        h.frames(2);
    }

    /** The image button (bar or dialog) drawn with this region. */
    static ImageButton imageButton(GameHarness h, TextureRegion region) {
        for (ImageButton b : h.findAll(ImageButton.class)) {
            // Compares regions by identity, so only a button built from that exact atlas region
            // matches; an imageUp that is not a TextureRegionDrawable throws ClassCastException.
            if (((TextureRegionDrawable) b.getStyle().imageUp).getRegion() == region) return b;
        }
        return null;
    }

    static TextButton button(GameHarness h, Group in, String text) {
        for (TextButton b : h.findAll(TextButton.class)) {
            // Exact text after trimming, limited to buttons inside the given group, so a
            // same-named button in another dialog is not picked.
            if (b.isDescendantOf(in) && b.getText().toString().trim().equals(text)) return b;
        }
        return null;
    }

    private ImageButton bar(String region) {
        return imageButton(h, h.context().getWorld().findRegion(region));
    }

    @Test
    public void balanceOpensCoinsNoticeAndItsButtonRunsOnClose() {
        h = startClean(GameHarness.start());
        // The label showing "100" is the starting balance.
        h.click(h.findLabel("100"));
        h.frames(2);
        NoticeDialog notice = h.findFirst(NoticeDialog.class);
        assertNotNull(h.findLabel("Earn coins by spinning"));
        int launches = h.context().launchCount;
        h.click(button(h, notice, "Close"));
        // The wheel is at rest, so onClose finishes the session.
        assertEquals(launches + 1, h.context().launchCount);
        // Forty frames give the notice's closing time to finish before its removal is checked.
        h.frames(40);
        assertNull(h.findFirst(NoticeDialog.class));
    }

    @Test
    public void menuButtonListsOptionsFewerOffTheMenu() {
        h = startClean(GameHarness.start());
        h.click(bar("butmenu"));
        h.frames(2);
        assertNotNull(h.findFirst(OptionsDialog.class));
        // On the main screen options 1, 2, 3, 5, 6 and 7 are present and 4 is absent; in the
        // workshop 1 and 3 also disappear while 5 stays.
        for (int i : new int[] {1, 2, 3, 5, 6, 7}) assertNotNull(h.find("optionsmenu_but" + i));
        assertNull(h.find("optionsmenu_but4"));
        h.run(() -> h.screen().openWorkshop());
        h.frames(2);
        h.click(bar("butmenu"));
        h.frames(2);
        assertNull(h.find("optionsmenu_but1"));
        assertNull(h.find("optionsmenu_but3"));
        assertNotNull(h.find("optionsmenu_but5"));
    }

    private TextButton spinnerButton(int id) {
        TextureRegion icon = h.context().getWorld().getSpinnerAtlas(id).findRegion("p1");
        for (AchievementDialog.SpinnerRow row : h.findAll(AchievementDialog.SpinnerRow.class)) {
            // A row is recognised by its image2 showing the spinner's own "p1" region; its first
            // text button is the select or buy button.
            if (((TextureRegionDrawable) ((Image) row.findActor("image2")).getDrawable()).getRegion() != icon) continue;
            for (TextButton b : h.findAll(TextButton.class)) if (b.isDescendantOf(row)) return b;
        }
        return null;
    }

    private void openSpinners() {
        h.click(bar("butspinners"));
        h.frames(2);
    }

    @Test
    public void spinnersSelectFreeBuyPaidRefuseTooDear() {
        h = startClean(GameHarness.start());
        GameContext c = h.context();
        openSpinners();
        // Spinner 15 needs no confirmation, so a single tap selects and saves it.
        tap(h, spinnerButton(15));
        assertEquals(15, c.getSettings().spinner);
        assertEquals(15, c.getPrefs().getInteger("config_spinner"));
        // The main screen is rebuilt around the chosen spinner.
        SpinWheel wheel = ((GameScreen) h.screen()).wheel;
        TextureRegion dial = c.getWorld().getSpinnerAtlas(15).findRegion("p1");
        assertTrue(h.call(() -> {
            for (Actor a : wheel.getChildren()) {
                if (a instanceof Image && ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion() == dial) return true;
            }
            return false;
        }));

        openSpinners();
        tap(h, spinnerButton(7));
        ChoiceDialog confirm = h.findFirst(ChoiceDialog.class);
        tap(h, button(h, confirm, "Unlock"));
        // 100 coins less the unlock price leaves 70, so spinner 7 costs 30.
        assertEquals(70, c.getWallet().getCoins());
        assertTrue(c.getPrefs().getBoolean("spi_bgt_7", false));
        assertEquals(7, c.getSettings().spinner);

        h.frames(40);
        openSpinners();
        Sound no = mock(Sound.class);
        // The world's refusal sound is swapped for a mock so the test can verify it played.
        c.getWorld().noSound = no;
        tap(h, spinnerButton(10));
        verify(no).play(anyFloat());
        assertNull(h.findFirst(ChoiceDialog.class));
        // With 70 coins spinner 10 stays locked: no confirm dialog, no coins spent, no purchase
        // flag, selection still 7.
        assertEquals(70, c.getWallet().getCoins());
        assertFalse(c.getPrefs().getBoolean("spi_bgt_10", false));
        assertEquals(7, c.getSettings().spinner);
    }

    @Test
    public void backgroundPickSavesAndShows() {
        h = startClean(GameHarness.start());
        h.click(bar("buttheme"));
        h.frames(2);
        assertNotNull(h.findFirst(BackgroundDialog.class));
        tap(h, imageButton(h, h.context().getWorld().backsAtlas.findRegion("2")));
        assertEquals(2, h.context().getPrefs().getInteger("config_background"));
        Image back = (Image) h.find("IMA_background");
        assertSame(h.context().getWorld().backRegion, ((TextureRegionDrawable) back.getDrawable()).getRegion());
        Texture first = h.context().getWorld().backTexture;
        assertNotNull(first);
        // A second pick releases the first image.
        h.click(bar("buttheme"));
        h.frames(2);
        tap(h, imageButton(h, h.context().getWorld().backsAtlas.findRegion("3")));
        assertEquals(3, h.context().getPrefs().getInteger("config_background"));
        // The mocked GL gives each texture its own handle, and the first background reads 0 once
        // it has been disposed.
        assertEquals(0, first.getTextureObjectHandle());
        assertTrue(h.context().getWorld().backTexture.getTextureObjectHandle() != 0);
    }

    @Test
    public void aDialogShownAgainHoldsItsContentOnce() {
        h = startClean(GameHarness.start());
        StatsDialog dialog = new StatsDialog(h.context());
        h.run(() -> {
            dialog.showCentered(h.stage());
            // hide(null) closes without an action, so the second show follows at once on the same
            // instance.
            dialog.hide(null);
            dialog.showCentered(h.stage());
        });
        // Exactly one Close button means showing a dialog again does not add its content a second
        // time.
        assertEquals(1, h.findAll(TextButton.class).stream().filter(b -> b.isDescendantOf(dialog)
                && b.getText().toString().trim().equals("Close")).count());
    }

    @Test
    public void statsShowTheCountersWhileOpen() {
        h = startClean(GameHarness.start());
        StatsStore stats = h.context().getStats();
        h.run(() -> {
            // One roll and the recorded maxima give the figures the dialog must show: 1234, the
            // bonus counter at 99 and 75 seconds as time.
            stats.rollBonus();
            stats.recordMaxima(1234, 75);
        });
        h.click(bar("butmenu"));
        h.frames(2);
        tap(h, h.find("optionsmenu_but6"));
        assertNotNull(h.findFirst(StatsDialog.class));
        assertNotNull(h.findLabel("1234"));
        assertNotNull(h.findLabel("99"));
        assertNotNull(h.findLabel(app.util.TimeFormat.format(75, "hms")));
        h.run(stats::rollBonus);
        // Rolling again while the dialog is open must bring 98 on screen within 3 seconds, so the
        // dialog refreshes its figures.
        assertTrue(h.waitUntil(() -> h.findLabel("98") != null, 3000));
    }
}
