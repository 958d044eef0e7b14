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
     * With keep, the log opens only if this VERSION's log has not been shown yet, and is then
     * remembered; without it, it always opens.
     */
    public static void open(boolean keep, GameContext context, Stage stage) {
        String version = context.localize("VERSION");
        if (keep) {
            Preferences prefs = context.getPrefs();
            if (version.equals(prefs.getString("shown_log", ""))) return;
            prefs.putString("shown_log", version).flush();
        }
        String title = "\"" + context.localize("NAME") + "\" v." + version;
        new NoticeDialog(context.getSkin(), title, context.localize("window_log_text"),
                context.localize("but_label_close"), null).showCentered(stage);
    }
}
