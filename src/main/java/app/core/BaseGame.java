/*
 * Defines the contract between the phone host and the game. The host sends dialog requests, each
 * with a string payload, to handleRequest, and schedules the Notification values returned by
 * getNotifications.
 */
package app.core;

import com.badlogic.gdx.Game;

import java.util.ArrayList;

/**
 * Base of the game class that the phone host talks to: it asks for dialogs through handleRequest
 * and schedules the game's local notifications from getNotifications.
 */
public abstract class BaseGame extends Game {

    /**
     * A local notification: shown delaySec seconds from now, replacing any earlier one with the
     * same id.
     */
    public static class Notification {
        public final int id;
        public final int delaySec;
        public final String message;

        public Notification(int id, int delaySec, String message) {
            this.id = id;
            this.delaySec = delaySec;
            this.message = message;
        }
    }

    /**
     * The int result goes back to the host, and each subclass decides what it means.
     */
    public abstract int handleRequest(int dialog, String data);

    /**
     * Null when no notification is to be scheduled.
     */
    public abstract ArrayList<Notification> getNotifications();
}
