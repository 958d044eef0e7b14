/*
 * A single static helper that scales a dp length by the activity's display density, so a size
 * given in dp covers the same physical span on every screen.
 */
package display;

import android.app.Activity;
import android.util.TypedValue;

public class DisplayUtils {

    /**
     * Density-independent pixels to pixels of the activity's display.
     */
    public static float dpToPx(Activity activity, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
    }
}
