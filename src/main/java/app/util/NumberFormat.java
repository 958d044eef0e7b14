/*
 * Static text helpers with no state. split goes through String.split with a quoted pattern. encode
 * and decode wrap libGDX's Base64Coder for text kept in the preferences, and format fixes the
 * locale so numbers do not depend on the machine.
 */
package app.util;

import com.badlogic.gdx.utils.Base64Coder;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Text helpers shared by the game: empty checks, number formatting, splitting and the plain
 * encoding used for values kept in the preferences.
 */
public class NumberFormat {

    public static boolean isEmpty(String s) {
        // Text of only spaces does not count as empty.
        return s == null || s.length() == 0;
    }

    /**
     * Always formats with the US locale, so "%.2f" gives "7.25" whatever the machine's locale is.
     */
    public static String format(String pattern, Object... args) {
        return String.format(Locale.US, pattern, args);
    }

    // Plain digits, no grouping: 1500 gives "1500".
    public static String format(int value) {
        return Integer.toString(value);
    }

    /**
     * Every separator starts a new field. Empty fields inside are kept and trailing ones dropped,
     * so text written with a '|' after every field splits into just those fields: "a||b|" gives
     * {"a", "", "b"}.
     */
    public static String[] split(String text, char separator) {
        return split(text, separator, 0);
    }

    /**
     * With a limit above 0 at most that many fields come back and the last one holds the rest of
     * the text, separators included: ("2.a.png", '.', 2) gives {"2", "a.png"} and ("5;", ';', 2)
     * gives {"5", ""}. Text without the separator gives a single field. With no limit (0) trailing
     * empty fields are dropped, as in String.split.
     */
    public static String[] split(String text, char separator, int limit) {
        // Quoting makes characters such as '.' or '|' match literally instead of as regex syntax.
        return text.split(Pattern.quote(String.valueOf(separator)), limit);
    }

    // Base64 of the UTF-8 bytes.
    public static String encode(String text) {
        return Base64Coder.encodeString(text);
    }

    /**
     * Inverse of encode. Text that is not valid Base64 gives "", so callers treat it as an empty
     * entry.
     */
    public static String decode(String text) {
        try {
            // Any exception from decoding ends in the empty result, not only one from bad Base64.
            return Base64Coder.decodeString(text);
        } catch (Exception e) {
            return "";
        }
    }
}
