/*
 * Gives the game one object for its platform services, and on the desktop every call is answered
 * at once with nothing more than a log line. The int-returning calls always give 0 and the boolean
 * checks always false, so callers take their no-service path. premium and consentEnabled are plain
 * fields that other code may set.
 */
package app.platform;

import com.badlogic.gdx.Gdx;

/**
 * Stand-in for the phone's services (ads, billing, analytics, rating, sharing, notifications and
 * consent). The desktop has none of them, so each call is only logged and answered with "no
 * service": requests return 0, which billing reads as unpaid, and nothing is ready or required.
 */
public class AssetContext {
    private static final String TAG = "AssetContext";

    /** Whether the player has bought the premium version; never on the desktop. */
    public boolean premium = false;
    /** Whether the host asks for the privacy consent dialog. */
    public boolean consentEnabled = false;

    /** Analytics event. */
    public int track(int eventId, String extra) {
        log("track " + eventId + " " + extra);
        return 0;
    }

    public boolean isReady() {
        return false;
    }

    /** Called after each loading step. */
    public void sync() {
    }

    /** Called once every asset is loaded. */
    public void start() {
        log("start");
    }

    public void refreshNotifications() {
        log("refreshNotifications");
    }

    /** Asks a service for something (2 rate, 3 share, 9 purchase state...); 0 means no service. */
    public int request(int type, String key) {
        log("request " + type + " " + key);
        return 0;
    }

    /**
     * Same answer as request: the call is logged, then 0 comes back for every type and key.
     */
    public int query(int type, String key) {
        log("query " + type + " " + key);
        return 0;
    }

    public boolean isConsentRequired() {
        return false;
    }

    /**
     * Skips logging while Gdx.app is null, so these calls do not fail before the application
     * exists.
     */
    private void log(String message) {
        if (Gdx.app != null) {
            Gdx.app.log(TAG, message);
        }
    }
}
