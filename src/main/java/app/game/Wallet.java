/*
 * Keeps the coin balance in memory and in preferences under the key "configc". Each change writes
 * the count, encoded digit by digit after a fixed six-letter prefix, through Codec.encrypt and
 * NumberFormat.encode; loadCoins applies decode and then decrypt. It also formats amounts with the
 * yellow markup used by labels and maps product ids to coin amounts.
 */
package app.game;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;

import java.util.Random;

import app.util.Codec;
import app.util.NumberFormat;

// Баланс на монети, пазен кодиран в настройките
public class Wallet {
    /**
     * 0xfed218 * 256 + 0xff gives RGBA 0xfed218ff: the same yellow as the [#FED218] markup, fully
     * opaque.
     */
    public static final Color coinColor = new Color(0xfed218 * 256 + 0xff);

    final private Preferences prefs; // Локален диск
    final private GameContext context;

    private int coins = 0; // Количество

    @SuppressWarnings("CanBeFinal")
    private Random random = new Random();

    public Wallet(GameContext context, Preferences prefs) {
        this.context = context;
        this.prefs = prefs;
    }

    // Записване на баланса
    private void saveCoins() {
        // Each change is flushed at once, so the saved balance follows every add.
        prefs.putString("configc", NumberFormat.encode(Codec.encrypt("QUARZO" + encodeCount(coins), random)));
        prefs.flush();
    }

    // Всяка цифра се записва като буква от 'F' нататък
    private String encodeCount(int value) {
        // Example: 305 becomes "IFK", since 3, 0 and 5 are added to 'F'. Zero and negative counts
        // are stored as "F", which decodes to 0.
        if(value <= 0) return "F";
        com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder();
        String v = "" + value;
        for(int i = 0; i < v.length(); i++) sb.append((char)( (v.charAt(i) - '0') + 'F'));
        return sb.toString();
    }

    private int decodeCount(String s) {
        if(NumberFormat.isEmpty(s)) return 0;
        com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder();
        // Reverses encodeCount; text that does not parse as a number gives 0.
        for(int i = 0; i < s.length(); i++) sb.append((char) (s.charAt(i) - 'F' + '0'));
        try {
            return Integer.parseInt(sb.toString());
        } catch(Exception ex) {
            return 0;
        }
    }

    /**
     * delta may be negative. The method returns delta, so spendCoins returns −price on success.
     */
    synchronized public int addCoins(int delta) {
        coins += delta;
        saveCoins();
        return delta;
    }

    synchronized public int spendCoins(int price) {
        // An unaffordable price returns 0 and leaves the balance unchanged.
        if(coins < price) return 0;
        return addCoins(-price);
    }

    public int getCoins() {
        return coins;
    }

    public String localizeWithArg(String resId, String arg) {
        String res = context.localize(resId);
        if(!NumberFormat.isEmpty(res) && !NumberFormat.isEmpty(arg)) res = res.replace("$$$", arg);
        return res;
    }

    public static String formatCoinsMarked(int coins) {
        return "[#FED218]" + coins + "[] \u00AE";
    }

    public String formatBalance(boolean marked) {
        return "[#FED218]" + coins + "[]" + (marked ? " \u00AE" : "");
    }

    public static String formatCoins(int coins, boolean markAsBranded) {
        if(markAsBranded) return formatCoinsMarked(coins);
        return "[#FED218]" + coins + "[]";
    }

    public void loadCoins() {
        coins = 0; // Инициализация
        String code = prefs.getString("configc");
        if(NumberFormat.isEmpty(code)) {
            // With nothing saved, a new player starts with 100 coins, which are stored only at the
            // next addCoins.
            coins = 100;
        } else {
            code = NumberFormat.decode(code);
            if(!NumberFormat.isEmpty(code)) {
                code = Codec.decrypt(code);
                // substring(6) skips the six-character prefix that saveCoins writes. Shorter or
                // undecodable data leaves the balance at 0.
                if((!NumberFormat.isEmpty(code)) && (code.length() >= 6))
                    coins = decodeCount(code.substring(6));
            }
        }
    }

    public static int priceForProduct(String productId) {
        if (NumberFormat.isEmpty(productId)) return 0;
        // Tags are matched by substring in this order, so an id containing "coins10" gets 120
        // first. Unknown ids give 0.
        if (productId.contains("coins10")) return 120;
        if (productId.contains("coins20")) return 280;
        if (productId.contains("coins30")) return 650;
        if (productId.contains("coins40")) return 1500;
        if (productId.contains("coins50")) return 4000;
        return 0;
    }
}
