/*
 * Gives the consent dialog the game's UI texture atlas and the shared screen layout.
 */
package app.privacy;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.ui.ScreenLayout;

/**
 * The game's UI resources that the consent dialog draws with.
 */
public interface WorldView {
    TextureAtlas getUiAtlas();

    ScreenLayout getScreenLayout();
}
