/*
 * Turns a string into hex text and back using a keystream from java.util.Random. encrypt writes a
 * 16-bit salt, then XORs each char with the next value of a Random seeded by that salt. decrypt
 * reads the salt back, rebuilds the same stream and undoes each XOR in order.
 */
package app.util;

import java.util.Random;

/**
 * Reversible, salted storage format for short values (Wallet keeps the coin balance with it).
 * The text is a 4 hex digit salt taken from the caller's Random, then each char XORed with a
 * stream seeded by that salt, as 4 hex digits. The same value therefore reads differently after
 * each save.
 */
public class Codec {

    public static String encrypt(String text, Random random) {
        int salt = random.nextInt(0x10000);
        Random stream = new Random(salt);
        StringBuilder sb = new StringBuilder();
        appendHex(sb, salt);
        for (int i = 0; i < text.length(); i++) {
            // Chars and stream values are both 16 bit, so every XOR result fits in four hex
            // digits.
            appendHex(sb, text.charAt(i) ^ stream.nextInt(0x10000));
        }
        return sb.toString();
    }

    /**
     * Inverse of encrypt. Text of the wrong length or with a non-hex digit gives "".
     */
    public static String decrypt(String text) {
        // Each char takes exactly four digits, so a length that is not a multiple of four cannot
        // be read; a salt alone decodes to no characters.
        if (text == null || text.length() < 4 || text.length() % 4 != 0) {
            return "";
        }
        try {
            Random stream = new Random(Integer.parseInt(text.substring(0, 4), 16));
            StringBuilder sb = new StringBuilder();
            for (int i = 4; i < text.length(); i += 4) {
                sb.append((char) (Integer.parseInt(text.substring(i, i + 4), 16) ^ stream.nextInt(0x10000)));
            }
            return sb.toString();
        } catch (NumberFormatException e) {
            return "";
        }
    }

    private static void appendHex(StringBuilder sb, int value) {
        String hex = Integer.toHexString(value);
        // Left-pads to four digits: 0xa becomes 000a.
        for (int i = hex.length(); i < 4; i++) sb.append('0');
        sb.append(hex);
    }
}
