/*
 * Exercises WorkshopScreen, where a spinner design is edited, saved to a slot and played, then
 * checks that the main screen's wheel draws the played design's textures. Setup removes start-up
 * dialogs; openWorkshop switches screens inside h.run and keeps the WorkshopScreen in ws, which
 * pick then drives through its selector buttons, tabs and item grid. The second test lowers the
 * wallet to 5 coins and swaps in a mocked no-sound to check the refusal path before adding coins
 * and unlocking a texture.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.Comparator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.GameHarness;
import app.ui.BaseDialog;
import app.ui.ChoiceDialog;
import app.ui.ColorIds;

/** Designing a spinner in the workshop, and spinning the designed spinner. */
public class WorkshopTest {
    private GameHarness h;
    private WorkshopScreen ws;

    @Before
    public void start() {
        h = GameHarness.start();
        h.frames(2);
        java.util.List<BaseDialog> dialogs = h.findAll(BaseDialog.class);
        h.run(() -> dialogs.forEach(Actor::remove));
    }

    @After
    public void stop() {
        h.stop();
    }

    private void openWorkshop() {
        h.run(() -> h.screen().openWorkshop());
        h.frames(2);
        ws = (WorkshopScreen) h.screen();
    }

    /** A tap at a fraction of the actor's size, through the stage. */
    private void tap(Actor a, float fx, float fy) {
        // Points are fractions of the actor's size, so 0.5 and 0.15 is the lower middle; a tap is
        // a touch down and up at one stage point, then a frame lets the stage react.
        Vector2 p = h.call(() -> a.localToStageCoordinates(new Vector2(a.getWidth() * fx, a.getHeight() * fy)));
        h.touchDown(p.x, p.y);
        h.touchUp(p.x, p.y);
        h.frames(1);
    }

    /** Selector 0 is the body (start set), 1 the goal: picks it, then the tab, then the item. */
    private void pick(int selector, String tab, int item) {
        // The body selector is the largest button; the goal's is added right after it.
        ImageButton body = h.findAll(ImageButton.class).stream().max(Comparator.comparing(Actor::getWidth)).get();
        // getZIndex is the body's position among its parent's children, so the next index is the
        // sibling added right after it.
        Actor sel = selector == 0 ? body : h.call(() -> body.getParent().getChildren().get(body.getZIndex() + 1));
        // The body's centre lies under the goal selector: tap its lower middle.
        tap(sel, 0.5f, selector == 0 ? 0.15f : 0.5f);
        // The tab is found through localize, so the lookup follows the active language; item is an
        // index into the scroll pane's grid children.
        h.click(h.findButton(h.context().localize(tab)));
        Table grid = (Table) h.findFirst(ScrollPane.class).getActor();
        h.click(h.call(() -> grid.getChildren().get(item)));
    }

    private Texture texture(Actor image) {
        // Reads the texture behind an Image's region drawable so it can be compared by identity
        // with loadSlotTexture.
        return ((TextureRegionDrawable) ((Image) image).getDrawable()).getRegion().getTexture();
    }

    @Test
    public void designIsSavedPlayedAndSpunOnTheMainScreen() {
        Settings settings = h.context().getSettings();
        // A default design with its start painted in the fourth colour is saved to slot 1 first,
        // and the workshop must open with exactly that serialised form.
        Design saved = BoardGenerator.createDefault();
        saved.start.paint = new Design.Paint(Design.PaintType.SOLID, ColorIds.all[3]);
        settings.saveSlot(saved, 1);
        openWorkshop();
        assertEquals(saved.serialize(), ws.workshopData.serialize());

        // Item 1 of the option2 tab on the body repaints the start solid with ColorIds.all[1] and
        // sets selectedSet to 999; pausing the game then writes the design to custom_slot1.
        pick(0, "workshop_option2", 1);
        assertEquals(999, ws.selectedSet);
        assertEquals(Design.PaintType.SOLID, ws.workshopData.start.paint.type);
        assertEquals(ColorIds.all[1], ws.workshopData.start.paint.color);
        h.run(() -> h.game.pause());
        assertEquals(ws.workshopData.serialize(), h.context().getPrefs().getString("custom_slot1"));

        Design before = ws.workshopData;
        // The dice creates a new, non-empty Design object rather than changing the old one.
        h.click(ws.diceButton);
        assertNotSame(before, ws.workshopData);
        assertFalse(ws.workshopData.isEmpty());
        Design played = ws.workshopData;

        // Playing stores spinner 1000 in Settings and config_spinner, saves the design both as
        // custom_current and back to slot 1, and returns to the main screen.
        h.click(h.findButton(h.context().localize("workshop_but_play")));
        h.frames(2);
        assertEquals(1000, settings.spinner);
        assertEquals(1000, h.context().getPrefs().getInteger("config_spinner"));
        assertEquals(played.serialize(), h.context().getPrefs().getString("custom_current"));
        assertEquals(played.serialize(), h.context().getPrefs().getString("custom_slot1"));
        assertTrue(h.screen() instanceof GameScreen);

        SpinWheel wheel = ((GameScreen) h.screen()).wheel;
        Design current = settings.loadCurrentDesign();
        assertEquals(played.serialize(), current.serialize());
        Actor dial = h.call(() -> wheel.getChildren().get(wheel.getChildren().size - 2));
        Actor knob = h.call(() -> wheel.getChildren().get(wheel.getChildren().size - 1));
        // The dial uses the current design's slot 1 texture and the knob its slot 2 texture;
        // assertSame means loadSlotTexture returns the same Texture object on repeated calls. An
        // empty Design gets no texture.
        assertSame(h.call(() -> h.game.loadSlotTexture(current, 1)), texture(dial));
        assertSame(h.call(() -> h.game.loadSlotTexture(current, 2)), texture(knob));
        assertNull(h.call(() -> h.game.loadSlotTexture(new Design(), 1)));
    }

    @Test
    public void lockedTextureNeedsCoinsThenAsksAndUnlocks() {
        Wallet wallet = h.context().getWallet();
        // Spending all but 5 coins leaves too few for a texture priced at 10.
        wallet.spendCoins(wallet.getCoins() - 5);
        Sound no = mock(Sound.class);
        h.context().getWorld().noSound = no;
        openWorkshop();
        // Bearing items spread over 3 rows: the first of the second row is allTextures[rows].
        int index = (WordLists.allTextures.length + 2) / 3;
        String name = WordLists.allTextures[index];
        String key = "obj_bgt_3_" + name;
        assertEquals(10, WordLists.getPrice(1, name));

        // With 5 coins the pick plays the mocked no-sound, opens no ChoiceDialog and changes
        // neither the coins, the flag nor the goal's paint.
        pick(1, "workshop_option3", index);
        verify(no).play(anyFloat());
        assertNull(h.findFirst(ChoiceDialog.class));
        assertEquals(5, wallet.getCoins());
        assertFalse(h.context().getPrefs().getBoolean(key, false));
        assertNull(ws.workshopData.goal.paint);

        // With 15 coins the same grid item asks first; ten frames let the question open before
        // Yes, which takes 10 coins back down to 5, writes the unlock flag and paints the goal
        // with the texture.
        wallet.addCoins(10);
        h.click(h.call(() -> ((Table) h.findFirst(ScrollPane.class).getActor()).getChildren().get(index)));
        assertNotNull(h.findFirst(ChoiceDialog.class));
        h.frames(10);
        h.click(h.findButton(h.context().localize("window_workshop_unlock_yes")));
        assertEquals(5, wallet.getCoins());
        assertTrue(h.context().getPrefs().getBoolean(key, false));
        assertTrue(h.context().getProgress().isUnlocked(3, name));
        assertEquals(Design.PaintType.TEXTURE, ws.workshopData.goal.paint.type);
        assertEquals(name, ws.workshopData.goal.paint.texture);
    }
}
