package app.render;

import assets.AssetContext;
import app.game.MainGame;

/**
 * Adaptador NON-Android
 */
public class FidgetSpinnerTheme extends MainGame {
    public FidgetSpinnerTheme(AssetContext assets) {
        // Fixes the theme name to "fidgetspinner"; no Android types are used here.
        super("fidgetspinner", assets);
    }
}
