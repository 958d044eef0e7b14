/*
 * Android version of the slot-texture hook, which passes each request to the pieceRenderer held by
 * the AppGlobal application object.
 */
package app.render;

import android.app.Activity;

import com.badlogic.gdx.graphics.Texture;
import com.quarzo.fidgetspinner.AppGlobal;

import app.platform.AssetContext;
import app.game.Design;

/**
 * Adaptador Android
 */
public class ContextThemeProvider extends FidgetSpinnerTheme {
    private final Activity activity;

    public ContextThemeProvider(Activity activity, AssetContext assets) {
        super(assets);
        this.activity = activity;
    }

    @Override
    public Texture loadSlotTexture(Design design, int who) {
        // With no activity there is no application object to reach, so no texture is made.
        if (activity == null) return null;
        return ((AppGlobal) activity.getApplicationContext()).pieceRenderer.getTexture(activity, design, who);
    }
}
