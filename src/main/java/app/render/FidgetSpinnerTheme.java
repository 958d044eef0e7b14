package app.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import app.platform.AssetContext;
import app.game.BoardGenerator;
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
     * here. Slot 1 (board, 600 px) is a disc in the start surface's paint with, as in
     * PieceRenderer.drawTile, the goal at preset 0 and slots 0..2 at presets 1..3 as smaller discs
     * in their own paint (none where BoardGenerator.getPreset gives null); slot 2 (knob, 260 px) is a
     * disc in the goal's paint. Like PieceRenderer it redraws the slot's one texture on each call.
     * Runs on the render thread.
     */
    @Override
    public Texture loadSlotTexture(Design design, int slotId) {
        if (design == null || design.isEmpty()) {
            return null;
        }
        int size = (slotId == 1 ? 600 : 260);
        Pixmap board = disc((slotId == 1 ? design.start : design.goal).paint, size);
        if (slotId == 1) {
            Design.Surface[] pieces = {design.goal, design.slots[0], design.slots[1], design.slots[2]};
            for (int p = 0; p < pieces.length; p++) {
                BoardGenerator.Placement preset = BoardGenerator.getPreset(design.start.shape, p);
                if (preset == null) break;
                // The preset gives the piece centre as a fraction of the board and its side as a scale.
                int side = Math.round(size * preset.scale);
                Pixmap piece = disc(pieces[p].paint, side);
                board.drawPixmap(piece, Math.round(preset.posX * size - side / 2f), Math.round(preset.posY * size - side / 2f));
                piece.dispose();
            }
        }

        int i = (slotId == 1 ? 0 : 1);
        if (slotTextures[i] == null) {
            slotTextures[i] = new Texture(size, size, Pixmap.Format.RGBA8888);
            slotTextures[i].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        slotTextures[i].draw(board, 0, 0);
        board.dispose();
        return slotTextures[i];
    }

    /**
     * A disc of the given side in the paint: the colour, the textures/<name>.jpg image, or white for
     * no paint (an unpainted piece); transparent outside the circle.
     */
    private static Pixmap disc(Design.Paint paint, int size) {
        int r = size / 2;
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
        // Clears each row outside the circle, then blends again for what is drawn on it.
        disc.setBlending(Pixmap.Blending.None);
        disc.setColor(0);
        for (int y = 0; y < size; y++) {
            int half = (int) Math.sqrt(r * r - (y + 0.5f - r) * (y + 0.5f - r));
            disc.fillRectangle(0, y, r - half, 1);
            disc.fillRectangle(r + half, y, size - r - half, 1);
        }
        disc.setBlending(Pixmap.Blending.SourceOver);
        return disc;
    }
}
