/*
 * Drives the settings dialog end to end through a GameHarness: each test starts a game, opens
 * settings from the menu button, taps rows by their label, then checks the saved preferences, the
 * Settings object and the calls the RecordingHost logged as strings. openSettings must run before
 * any tapRow, since the rows only exist once the dialog is up. The harness is kept in a field so
 * the After method stops whichever instance a test ends with, including one that restart swapped
 * in. The consent tests use a host whose query always answers 1, under which the Privacy row shows
 * a dialog with an Exit button.
 */
package app.game;

import static app.game.DialogsTest.button;
import static app.game.DialogsTest.imageButton;
import static app.game.DialogsTest.startClean;
import static app.game.DialogsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;

import org.junit.After;
import org.junit.Test;

import app.GameHarness;
import app.RecordingHost;
import app.dialogs.ConsentDialog;
import app.ui.NoticeDialog;

/** Settings, help, privacy consent and the change log. */
public class SettingsFlowTest {
    private GameHarness h;

    @After
    public void stop() {
        // The null check covers a test that fails before assigning h; because restart reassigns h,
        // the last running harness is the one stopped.
        if (h != null) h.stop();
    }

    private void openSettings() {
        // The menu button is found by its atlas region. Two frames let the options menu appear
        // before its fifth option is tapped, and thirty frames let the dialog finish opening, so
        // the assert fails here rather than in a later tap.
        h.click(imageButton(h, h.context().getWorld().findRegion("butmenu")));
        h.frames(2);
        tap(h, h.find("optionsmenu_but5"));
        h.frames(30);
        assertNotNull(h.findFirst(SettingsDialog.class));
    }

    /** A settings row or button row, by its title. */
    private void tapRow(String title) {
        tap(h, h.findLabel(title));
    }

    @Test
    public void rowsToggleAndSaveSlidersSave() {
        h = startClean(GameHarness.start());
        Settings s = h.context().getSettings();
        Preferences p = h.context().getPrefs();
        openSettings();
        tapRow("Sounds");
        tapRow("Vibration");
        tapRow("Shadows");
        tapRow("Full screen");
        // Each read uses the default opposite to the expected value, so a key that was never
        // written fails the check instead of passing it.
        assertFalse(p.getBoolean("config_sounds", true));
        assertFalse(p.getBoolean("config_vibration", true));
        assertFalse(p.getBoolean("config_shadows", true));
        // Turning shadows off must also hide the wheel's child tinted with SpinWheel.shadowColor;
        // the lambda returns true when no such child exists, so a missing shadow fails too.
        SpinWheel wheel = ((GameScreen) h.screen()).wheel;
        assertFalse(h.call(() -> {
            for (Actor a : wheel.getChildren()) if (a.getColor().equals(SpinWheel.shadowColor)) return a.isVisible();
            return true;
        }));
        // Full screen is saved as an int, 0 once toggled off; the default 1 makes a missing key
        // fail.
        assertEquals(0, p.getInteger("config_fullscreen", 1));
        // The host must have logged this track call during one of the four toggles above.
        assertTrue(h.host.calls.contains("track 16 null"));
        // The first tap turns notifications off in Settings without asking the host for anything;
        // only turning them back on calls refreshNotifications, which is why the two host checks
        // bracket the second tap.
        tapRow("Notifications");
        assertFalse(s.notificationsOn);
        assertFalse(h.host.calls.contains("refreshNotifications"));
        tapRow("Notifications");
        assertTrue(p.getBoolean("config_notifications", false));
        assertTrue(h.host.calls.contains("refreshNotifications"));
        // Each slider is the first child of a group named SLIDER1 or SLIDER2. The saved preference
        // is the slider value over 100: 35 gives 0.35 and 80 gives 0.8.
        Slider volume = (Slider) ((Group) h.find("SLIDER1")).getChildren().first();
        Slider force = (Slider) ((Group) h.find("SLIDER2")).getChildren().first();
        h.run(() -> {
            volume.setValue(35);
            force.setValue(80);
        });
        assertEquals(0.35f, p.getFloat("config_sounds_volume", 0), 0.001f);
        assertEquals(0.8f, p.getFloat("config_vibration_force", 0), 0.001f);
    }

    @Test
    public void languageOrientationShareAndRate() {
        h = startClean(GameHarness.start());
        openSettings();
        tapRow("Orientation");
        // The orientation picker's first option is found by its uiAtlas region; picking it saves 1
        // and the host logs a track call carrying the same 1.
        tap(h, imageButton(h, h.context().getWorld().uiAtlas.findRegion("orientation1")));
        assertEquals(1, h.context().getPrefs().getInteger("config_orientation"));
        assertTrue(h.host.calls.contains("track 11 1"));
        h.frames(40);
        tapRow("Share");
        tapRow("Rate");
        // Share and Rate each send a request to the host; both calls must be logged, in either
        // order.
        assertTrue(h.host.calls.contains("request 3 null"));
        assertTrue(h.host.calls.contains("request 2 null"));
        tapRow("Language");
        // Picking es saves the language, switches localize at once and rebuilds the menu screen,
        // so a button labelled in Spanish can be found.
        tap(h, imageButton(h, h.context().getWorld().findLangRegion("es")));
        assertEquals("es", h.context().getPrefs().getString("config_langDefault"));
        assertEquals("Ajustes", h.context().localize("window_settings_title"));
        // The menu screen is rebuilt in Spanish.
        assertNotNull(h.findButton("Monedas"));
    }

    @Test
    public void helpSavesShownHelp() {
        h = startClean(GameHarness.start());
        openSettings();
        // shown_help is written as soon as the help dialog opens, before it is closed.
        assertFalse(h.context().getPrefs().getBoolean("shown_help", false));
        tapRow("Help");
        assertNotNull(h.findFirst(HelpDialog.class));
        assertTrue(h.context().getPrefs().getBoolean("shown_help", false));
    }

    @Test
    public void changeLogOncePerVersionAtStartAlwaysFromSettings() {
        // Started without startClean, so the start-up change log is left in place.
        h = GameHarness.start();
        h.frames(2);
        // A rebuilt screen opens it again until the player has closed it.
        h.run(() -> h.game.resize(GameHarness.WIDTH, GameHarness.HEIGHT));
        h.frames(2);
        assertNotNull(h.findLabel("What's new"));
        // Closing the notice saves the current version string 1.0 to shown_log; the restart below
        // must then show no NoticeDialog.
        h.click(h.findButton("Close"));
        assertEquals("1.0", h.context().getPrefs().getString("shown_log"));
        h = h.restart();
        h.frames(2);
        assertNull(h.findFirst(NoticeDialog.class));
        // An older saved version, 0.9, makes the next start show the log again, while the About
        // row shows it whatever shown_log holds.
        h.run(() -> h.context().getPrefs().putString("shown_log", "0.9").flush());
        h = h.restart();
        h.frames(2);
        assertNotNull(h.findLabel("What's new"));
        h = startClean(h.restart());
        openSettings();
        tapRow("About");
        assertNotNull(h.findLabel("What's new"));
    }

    /** A host that asks for the consent dialog. */
    private void startWithConsent() {
        h = startClean(GameHarness.start(new RecordingHost() {
            // super.query keeps the RecordingHost's call log while every query answers 1.
            @Override public int query(int type, String key) {
                super.query(type, key);
                return 1;
            }
        }));
    }

    @Test
    public void consentAcceptAndDeclineSaveTheirChoice() {
        startWithConsent();
        Preferences p = h.context().getPrefs();
        openSettings();
        tapRow("Privacy");
        ConsentDialog consent = h.findFirst(ConsentDialog.class);
        assertNotNull(h.findButton("Exit"));
        tap(h, button(h, consent, "Yes, personalise"));
        // Accepting clears both the first-run flag and the no-relevant-ads flag; the opposite
        // defaults make an unwritten key fail.
        assertFalse(p.getBoolean("cookies_isFirstRun2", true));
        assertFalse(p.getBoolean("cookies_setNoRelevantAds", true));
        // Forty frames let the dialog close before the Privacy row is tapped again.
        h.frames(40);
        tapRow("Privacy");
        consent = h.findFirst(ConsentDialog.class);
        tap(h, button(h, consent, "No, non-personalised ads"));
        assertTrue(p.getBoolean("cookies_setNoRelevantAds", false));
        // Declining sets the no-relevant-ads flag and, unlike Exit, leaves the game running.
        assertTrue(h.isRunning());
    }

    @Test
    public void consentExitOnTheFirstRunQuits() {
        startWithConsent();
        openSettings();
        tapRow("Privacy");
        Actor exit = h.findButton("Exit");
        // Exit is pressed with a raw touch down and up at its centre in stage coordinates,
        // computed inside call.
        Vector2 c = h.call(() -> exit.localToStageCoordinates(new Vector2(exit.getWidth() / 2, exit.getHeight() / 2)));
        h.touchDown(c.x, c.y);
        h.touchUp(c.x, c.y);
        // The game stops some time after the touch, so the test polls for up to five seconds;
        // leaving this way writes no first-run flag.
        assertTrue(h.waitUntil(() -> !h.isRunning(), 5000));
        assertFalse(h.context().getPrefs().contains("cookies_isFirstRun2"));
    }
}
