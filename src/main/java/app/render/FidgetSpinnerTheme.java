package app.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import app.platform.AssetContext;
import app.game.Design;
import app.game.MainGame;
import app.ui.ColorUtils;

/**
 * Adaptador NON-Android
 */
public class FidgetSpinnerTheme extends MainGame {
    /** One texture per slot, as PieceRenderer keeps: [0] board (slot 1), [1] knob (slot 2). */
    private final Texture[] slotTextures = new Texture[2];

    public FidgetSpinnerTheme(AssetContext assets) {
        // Fixes the theme name to "fidgetspinner"; no Android types are used here.
        super("fidgetspinner", assets);
    }

    /**
     * Plain desktop stand-in for Android's PieceRenderer (ContextThemeProvider), which is not rebuilt
     * here. Slot 1 (board, 600 px) is a disc in the start surface's paint, slot 2 (knob, 260 px) a disc
     * in the goal's: the colour, the textures/<name>.jpg image, or white for no paint (an unpainted
     * piece). Like PieceRenderer it redraws the slot's one texture on each call. Runs on the render
     * thread.
     */
    @Override
    public Texture loadSlotTexture(Design design, int slotId) {
        if (design == null || design.isEmpty()) {
            return null;
        }
        int size = (slotId == 1 ? 600 : 260), r = size / 2;
        Design.Paint2 paint = (slotId == 1 ? design.start : design.goal).paint;

        Pixmap disc = new Pixmap(size, size, Pixmap.Format.RGBA8888);
        if (paint != null && paint.type == Design.PaintType.TEXTURE) {
            Pixmap image = new Pixmap(Gdx.files.internal("textures/" + paint.texture + ".jpg"));
            disc.drawPixmap(image, 0, 0, image.getWidth(), image.getHeight(), 0, 0, size, size);
            image.dispose();
        } else {
            // Design colours are ARGB; Pixmap takes RGBA8888.
            disc.setColor(paint == null ? 0xffffffff : ColorUtils.colorFor(paint.color));
            disc.fill();
        }
        // Clears each row outside the circle.
        disc.setBlending(Pixmap.Blending.None);
        disc.setColor(0);
        for (int y = 0; y < size; y++) {
            int half = (int) Math.sqrt(r * r - (y + 0.5f - r) * (y + 0.5f - r));
            disc.fillRectangle(0, y, r - half, 1);
            disc.fillRectangle(r + half, y, r - half, 1);
        }

        int i = (slotId == 1 ? 0 : 1);
        if (slotTextures[i] == null) {
            slotTextures[i] = new Texture(size, size, Pixmap.Format.RGBA8888);
            slotTextures[i].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        slotTextures[i].draw(disc, 0, 0);
        disc.dispose();
        return slotTextures[i];
    }
}
