/*
 * Starts the game on the desktop by handing a FidgetSpinnerTheme, built on a new AssetContext, to
 * an LWJGL3 window that runs the game loop.
 */
package app.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import app.platform.AssetContext;
import app.render.FidgetSpinnerTheme;

/**
 * Desktop start: the game in a portrait window.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Spinner");
        // 540 by 960 gives a tall 9:16 window.
        config.setWindowedMode(540, 960);
        new Lwjgl3Application(new FidgetSpinnerTheme(new AssetContext()), config);
    }
}
