/*
 * Sends the host's numbered requests into the game on the render thread and checks what each one
 * does: reward coins with a delayed reward screen, help and toast messages, and the wheel
 * notification list. Each test starts from a clean first screen and deletes its preferences
 * afterwards.
 */
package app.game;

import static app.game.DialogsTest.startClean;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.GameHarness;
import app.core.BaseGame;
import app.store.PurchaseManager;

/** What the phone host asks of the game. */
public class HostRequestsTest {
    private GameHarness h;

    @Before
    public void start() {
        h = startClean(GameHarness.start());
    }

    @After
    public void stop() {
        h.stop();
    }

    private void request(int dialog, String data) {
        // Goes through call so handleRequest runs on the render thread, like the game's own code.
        h.call(() -> h.game.handleRequest(dialog, data));
    }

    /** The reward notice comes 200 ms later, from the delay thread. */
    private void awaitReward(String message) {
        assertTrue(h.waitUntil(() -> h.findFirst(RewardScreen.class) != null, 3000));
        assertNotNull(h.findLabel(message));
        // The reward screen is removed so a later wait cannot see this one again.
        h.run(h.findFirst(RewardScreen.class)::remove);
    }

    @Test
    public void rewardVideoAndPurchaseAddCoinsAndShowTheReward() {
        request(3, null);
        // Request 3 adds 15 coins to the starting 100; request 4 with "coins20" then adds 280,
        // giving 395.
        assertEquals(115, h.context().getWallet().getCoins());
        assertNotNull(h.findLabel("115"));
        awaitReward("Thanks for watching! You got [#FED218]15[] coins.");
        request(4, "coins20");
        assertEquals(395, h.context().getWallet().getCoins());
        assertNotNull(h.findLabel("395"));
        awaitReward("Thanks for your purchase! You got [#FED218]280[] coins.");
    }

    @Test
    public void helpAndMessageRequests() {
        request(2, null);
        assertNotNull(h.findFirst(TextHelpDialog.class));
        BaseScreen screen = h.screen();
        request(6, null);
        assertTrue(h.waitUntil(() -> screen.toast != null, 3000));
        // The toast is cleared so the next wait only succeeds on a toast from request 8.
        h.run(() -> screen.toast = null);
        request(8, "hello");
        assertTrue(h.waitUntil(() -> screen.toast != null, 3000));
    }

    @Test
    public void oneWheelNotificationWhenOnNoneWhenOff() {
        h.run(() -> h.context().getPurchases().startWheelDelay());
        ArrayList<BaseGame.Notification> list = h.game.getNotifications();
        assertEquals(1, list.size());
        BaseGame.Notification n = list.get(0);
        assertEquals(1, n.id);
        // The delay in seconds must lie between WHEEL_DELAY less one second and one hour beyond
        // it.
        assertTrue(n.delaySec >= PurchaseManager.WHEEL_DELAY - 1 && n.delaySec <= PurchaseManager.WHEEL_DELAY + 3600);
        assertTrue(Arrays.asList(h.context().localize("wheel_notification_msg1"),
                h.context().localize("wheel_notification_msg2")).contains(n.message));
        h.run(() -> h.context().getSettings().toggleNotifications(h.context()));
        // With notifications off the list is null, not empty.
        assertNull(h.game.getNotifications());
    }
}
