/*
 * Shows the About notice, whose title is the localized NAME in quotes followed by v. and VERSION,
 * above the change log text. The shown_log preference holds the last VERSION whose log the player
 * closed.
 */
package app.log;

import app.game.GameContext;
import app.ui.NoticeDialog;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * The "About" notice with this version's change log.
 */
public class LogDialog {

    /**
     * With keep, the log opens only if this VERSION's log has not been seen yet, and is remembered
     * when the player closes it (a rebuilt screen opens it again until then); without it, it always
     * opens.
     */
    public static void open(boolean keep, GameContext context, Stage stage) {
        String version = context.localize("VERSION");
        Preferences prefs = context.getPrefs();
        // For example, if shown_log is "2.1" and VERSION is "2.1", a call with keep returns at
        // once.
        if (keep && version.equals(prefs.getString("shown_log", ""))) return;
        String title = "\"" + context.localize("NAME") + "\" v." + version;
        new NoticeDialog(context.getSkin(), title, context.localize("window_log_text"),
                context.localize("but_label_close"), null) {
            @Override
            public void hide() {
                // Its button, its X, Back and a touch outside all close it through here.
                if (keep) prefs.putString("shown_log", version).flush();
                super.hide();
            }
        }.showCentered(stage);
    }
}
