/*
 * Gathers in one interface what the consent code asks of the game: localized text, the skin,
 * stored preferences, the locale, the platform host and, through WorldView, the UI atlas and
 * layout.
 */
package app.privacy;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import app.platform.AssetContext;

/**
 * What the privacy consent needs from a game: its strings, skin, preferences, host and UI
 * resources.
 */
public interface GameInterface {
    String localize(String textId);

    Skin getSkin();

    Preferences getPrefs();

    String getLocaleTag();

    AssetContext getHost();

    WorldView getWorldView();

    String getLanguageCode();

    int getFontSize();
}
