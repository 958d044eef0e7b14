/*
 * Checks three preference-backed stores against the running game's Preferences: Wallet for coins
 * and product prices, StatsStore for a packed statistics string, and ProgressStore for unlock
 * flags and item prices. Store calls run inside h.run, and each check builds a fresh store, so
 * what is checked is a reload from the preferences rather than state held in one object. Each test
 * starts its own harness and takes the shared prefs field from it.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.GameHarness;
import app.util.NumberFormat;

/** Wallet, StatsStore and ProgressStore on the running game's preferences. */
public class StoresTest {
    private GameHarness h;
    private Preferences prefs;

    @Before
    public void start() {
        h = GameHarness.start();
        prefs = h.context().getPrefs();
    }

    @After
    public void stop() {
        if (h != null) h.stop();
    }

    private Wallet loadWallet() {
        // A new Wallet reflects the saved coins only after loadCoins, so every reload goes through
        // this helper.
        Wallet w = new Wallet(h.context(), prefs);
        w.loadCoins();
        return w;
    }

    @Test
    public void wallet() {
        h.run(() -> {
            Wallet w = loadWallet();
            // Starting from 100 coins, a spend of 101 returns 0 and takes nothing, while a spend
            // that fits returns the negative amount, 40 giving -40; 100 - 40 + 245 = 305 is then
            // reloaded.
            assertEquals(0, w.spendCoins(101));
            assertEquals(-40, w.spendCoins(40));
            w.addCoins(245);
            assertEquals(305, loadWallet().getCoins());

            // A configc value that is not valid encoded text, or that encodes something other than
            // a number, loads as 0 coins; only a missing key gives the default of 100.
            prefs.putString("configc", "not*base64");
            assertEquals(0, loadWallet().getCoins());
            prefs.putString("configc", NumberFormat.encode("QUARZOIFK"));
            assertEquals(0, loadWallet().getCoins());
            prefs.remove("configc");
            assertEquals(100, loadWallet().getCoins());
        });
        // Known product ids return their price; an unknown id such as coins60, or the empty
        // string, returns 0.
        assertEquals(120, Wallet.priceForProduct("shop.coins10"));
        assertEquals(4000, Wallet.priceForProduct("coins50"));
        assertEquals(0, Wallet.priceForProduct("coins60"));
        assertEquals(0, Wallet.priceForProduct(""));
    }

    @Test
    public void statsStore() {
        h.run(() -> {
            StatsStore s = new StatsStore(h.context());
            // addSpinTime saves at once, so a later load still reads a max spin time of 70.
            s.addSpinTime(70);
            s.load();
            assertEquals(70, s.getMaxSpinTime());

            // The stats string holds six bar-separated numbers; after the first, the fields give
            // spin count 5, an unchecked 6, spins left 7, max speed 8 and max spin time 9.
            prefs.putString("stats", NumberFormat.encode("1|5|6|7|8|9"));
            s.load();
            assertEquals(5, s.getSpinCount());
            assertEquals(7, s.getSpinsLeft());
            assertEquals(8, s.getMaxSpeed());
            assertEquals(9, s.getMaxSpinTime());

            // With only five fields the string is rejected and the defaults return: count 0 and
            // spins left 100.
            prefs.putString("stats", NumberFormat.encode("1|5|6|7|8"));
            s.load();
            assertEquals(0, s.getSpinCount());
            assertEquals(100, s.getSpinsLeft());

            // With spins left at 2, the first rollBonus returns false and the second true, each
            // adding one to the count; spins left then lies between 1 and 1000.
            prefs.putString("stats", NumberFormat.encode("1|0|0|2|0|0"));
            s.load();
            assertFalse(s.rollBonus());
            assertTrue(s.rollBonus());
            assertEquals(2, s.getSpinCount());
            assertTrue(s.getSpinsLeft() >= 1 && s.getSpinsLeft() <= 1000);
        });
    }

    @Test
    public void progressStore() {
        h.run(() -> {
            ProgressStore p = new ProgressStore(prefs);
            // getValue gives an item's price, such as 50 for item 9 of type 1, 10 for mat01 of
            // type 3 and 20 for gl600 of type 4, and priced items stay locked until unlock.
            assertTrue(p.isUnlocked(2, "any"));
            assertTrue(p.isUnlocked(1, "4"));
            assertEquals(50, p.getValue(1, "9"));
            assertFalse(p.isUnlocked(1, "9"));
            assertEquals(0, p.getValue(3, "ftex1109"));
            assertEquals(10, p.getValue(3, "mat01"));
            assertEquals(0, p.getValue(4, "gl050"));
            assertEquals(20, p.getValue(4, "gl600"));
            assertFalse(p.isUnlocked(4, "gl600"));

            // unlock writes obj_bgt_<type>_<name> as true, so a second store on the same prefs
            // sees it; the flag is per type, so type 4 with the same name stays locked.
            p.unlock(3, "mat01");
            assertTrue(p.isUnlocked(3, "mat01"));
            assertTrue(prefs.getBoolean("obj_bgt_3_mat01"));
            ProgressStore again = new ProgressStore(prefs);
            assertTrue(again.isUnlocked(3, "mat01"));
            assertFalse(again.isUnlocked(4, "mat01"));
        });
    }
}
