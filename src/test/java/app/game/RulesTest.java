/*
 * Pins down the parsing and formatting rules that saved designs and the HUD depend on: a design
 * must survive a serialize and load cycle unchanged, malformed text must leave an empty design or
 * default parts, level lookup falls back in defined ways, and time text follows fixed patterns.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;

import app.util.NumberFormat;
import app.util.TimeFormat;

/** Design text, level lookup and time text: rules the saved designs and the HUD rest on. */
public class RulesTest {

    @Test
    public void designTextRoundTrip() {
        Design d = new Design();
        d.allocate(2);
        d.start = new Design.Surface(3, new Design.Paint(Design.PaintType.SOLID, -16777216));
        d.goal = new Design.Surface(7, new Design.Paint(Design.PaintType.TEXTURE, "mat.01"));
        // A slot with a shape but no paint must keep its null paint after the round trip.
        d.slots[1] = new Design.Surface(5, null);
        String text = d.serialize();

        Design back = new Design();
        back.load(text);
        assertEquals(text, back.serialize());
        assertEquals(-16777216, back.start.paint.color);
        assertEquals("mat.01", back.goal.paint.texture);
        assertEquals(5, back.slots[1].shape);
        assertNull(back.slots[1].paint);

        // Empty, short (4 fields), a count with a slot missing, and text that is no encoding.
        for (String bad : new String[]{"", NumberFormat.encode("1|3;|4;|0"),
                NumberFormat.encode("1|3;|4;|2|5;|"), "%%%"}) {
            // Loading valid text first means each bad load must actively clear earlier state, not
            // just leave a blank design blank.
            back.load(text);
            back.load(bad);
            assertTrue(bad, back.isEmpty());
            assertNull(back.start);
        }
    }

    @Test
    public void badPartsGiveDefaults() {
        for (String bad : new String[]{"1", "1.x", "9.5"}) {
            Design.Paint p = new Design.Paint("2.mat01");
            // Each malformed paint resets to SOLID, color 0 and an empty texture, even though the
            // object started from "2.mat01".
            p.parse(bad);
            assertEquals(bad, Design.PaintType.SOLID, p.type);
            assertEquals(0, p.color);
            assertEquals("", p.texture);
        }
        Design.Surface s = new Design.Surface("x;1.5");
        // A bad shape gives 0 and the unparsable paint becomes null.
        assertEquals(0, s.shape);
        assertNull(s.paint);
        // "4" on its own still yields shape 0.
        assertEquals(0, new Design.Surface("4").shape);
    }

    @Test
    public void findLevel() {
        assertEquals(7, WheelLevels.findLevel(7).id);
        assertEquals(30, WheelLevels.findLevel(7).unlockAt);
        // An unknown id such as 999 returns the first level object itself, while 1000 gives a
        // special level that is a separate object.
        assertSame(WheelLevels.levels[0], WheelLevels.findLevel(999));
        WheelLevels.LevelConfig special = WheelLevels.findLevel(1000);
        assertTrue(special.special);
        assertTrue(special != WheelLevels.levels[0] && !WheelLevels.levels[0].special);
    }

    @Test
    public void timeFormatExamples() {
        Locale old = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // Under the German locale the decimal separator stays a dot, so the text does not
            // depend on the default locale.
            assertEquals("7.25 s", TimeFormat.format(7.25f, "hms"));
        } finally {
            Locale.setDefault(old);
        }
        assertEquals("2 m 5 s", TimeFormat.format(125, "hms"));
        assertEquals("2 m", TimeFormat.format(120, "hms"));
        // 3725 seconds is 1 h 2 m 5 s; seconds are left out once hours appear, and zero seconds
        // are dropped, as in "2 m".
        assertEquals("1 h 2 m", TimeFormat.format(3725f, "hms"));
        // With an empty format the result has no space before the unit, and zero gives plain "0".
        assertEquals("45s", TimeFormat.format(45, ""));
        assertEquals("0", TimeFormat.format(0, "hms"));
    }
}
