/*
 * Reads the stored consent choice once at start and only reports it in the log; nothing is changed
 * or passed on. It logs through Gdx.app, so it must run once the application exists.
 */
package app.privacy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Consent setup run once at start, before any screen.
 */
public class PrivacyConsent {

    public static void init(Preferences prefs) {
        // The choice CookieConsent saved. The desktop has no ad service to hand it to, so it is
        // only logged.
        boolean chosen = !prefs.getBoolean("cookies_isFirstRun2", true);
        // Read even when no choice exists, but in that case the log line below ignores it.
        boolean noRelevantAds = prefs.getBoolean("cookies_setNoRelevantAds", false);
        Gdx.app.log("PrivacyConsent", chosen ? (noRelevantAds ? "non-personalised ads" : "personalised ads") : "no choice yet");
    }
}
