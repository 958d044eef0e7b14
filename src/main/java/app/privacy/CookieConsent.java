/*
 * Shows the ad-personalization consent dialog when needed and saves the player's answer in
 * preferences. The cookies_isFirstRun2 flag links the methods: while no choice is saved it stays
 * true, which makes the dialog impossible to skip, and needsConsent then asks the host whether
 * consent is required.
 */
package app.privacy;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.dialogs.ConsentDialog;
import app.platform.AssetContext;
import app.ui.BaseDialog;

public class CookieConsent {

    public static void showIfNeeded(GameInterface game, Stage stage, boolean fromSettings) {
        // On desktop the dialog is always shown; elsewhere the host's query 19 must return 1, and
        // it is passed "fromSettings" or an empty string.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop
            || game.getHost().query(19, fromSettings ? "fromSettings" : "") == 1)
            showDialog(game, stage);
    }

    public static void showDialog(GameInterface game, Stage stage) {
        Preferences preferences = game.getPrefs();
        boolean isFirstRun = preferences.getBoolean("cookies_isFirstRun2", true);
        ConsentDialog.ConsentListener listener = new ConsentDialog.ConsentListener() {
            @Override
            public void onChoice(int choice) {
                // Choice 1 saves cookies_setNoRelevantAds as false and choice 2 as true; both
                // clear the first-run flag.
                if(choice == 1) {
                    saveChoice(preferences, false);
                } else if(choice == 2) {
                    saveChoice(preferences, true);
                } else if(choice == 3) {
                    // closing the dialog on the first run quits the game
                    if(isFirstRun) {
                        Gdx.app.exit();
                    }
                }
            }
        };

        BaseDialog dialog = new ConsentDialog(game, isFirstRun, listener);

        // Until a choice is saved, back cannot dismiss the dialog, so the player must choose or
        // quit.
        if(isFirstRun)
            dialog.disableBackClose();

        dialog.showCentered(stage);
    }

    /**
     * Returns whether the game needs to show
     * a dialog to get consent to personalize ads
     * @return needed
     */
    public static boolean needsConsent(GameInterface game) {
        if(game.getPrefs().getBoolean("cookies_isFirstRun2", true)) {
            AssetContext context = game.getHost();
            // A null host counts as consent not required.
            if(context != null && context.isConsentRequired())
                return true;
        }

        return false;
    }

    private static void saveChoice(Preferences prefs, boolean setNoRelevantAds) {
        // flush writes both values to storage so the next run reads the saved choice.
        prefs.putBoolean("cookies_isFirstRun2", false)
                .putBoolean("cookies_setNoRelevantAds", setNoRelevantAds)
                .flush();
    }

}
