/*
 * Formats a duration as short text, choosing the shape by size: hundredths of a second under 10 s,
 * then hours with minutes, minutes with seconds, or bare seconds. From 10 s up, fractions of a
 * second are dropped.
 */
package app.util;

/**
 * Short duration text such as "2 m 5 s", with the hour, minute and second symbols given by the
 * caller.
 */
public class TimeFormat {

    // Whole seconds follow the same rules as the float form.
    public static String format(int seconds, String units) {
        return format((float) seconds, units);
    }

    public static String format(float f, String units) {

        // Zero or negative time shows as "0".
        if (f <= 0) {
            return "0";
        }

        if (NumberFormat.isEmpty(units)) {
            units = "hms";
        } // default: hms

        // units needs at least three characters: the hour, minute and second symbols in that
        // order.
        String h = "" + units.charAt(0);
        String m = "" + units.charAt(1);
        String s = "" + units.charAt(2);

        // Truncates: 59.9 gives 59 seconds.
        int time = (int) f;
        int sec = time % 60;
        int min = (time / 60) % 60;
        int hour = (time / 3600);

        // Examples with "hms": 7.25 gives "7.25 s", 125 gives "2 m 5 s", 120 gives "2 m", 3725
        // gives "1 h 2 m", 45 gives "45s".
        if (f < 10) {
            return NumberFormat.format("%.2f %s", f, s);
        } else if (hour > 0) {
            // Hours have no cap: 90000 gives 25 h 0 m.
            return "" + hour + ((hour == 0) ? " " + h : " " + h + " " + min + " " + m);
        } else if (min > 0) {
            return (sec == 0) ? (min + " " + m) : (min + " " + m + " " + sec + " " + s);
        }
        return sec + s;
    }
}
