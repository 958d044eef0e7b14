/*
 * Small colour helpers: darkening a libGDX Color and turning stored ARGB ints into the RGBA8888
 * layout that libGDX reads.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;

public class ColorUtils {
  /**
   * New colour with red, green and blue times factor; alpha is kept. 0.8 gives a darker shade.
   */
  public static Color shade(Color color, float factor) {
    // A factor above 1 can push a channel past 1, and the Color constructor clamps it.
    return new Color(color.r * factor, color.g * factor, color.b * factor, color.a);
  }

  /**
   * ARGB (as ColorIds and the design paints hold) to RGBA8888, the form new Color(int) reads.
   * 0xff202020 gives 0x202020ff.
   */
  public static int colorFor(int argb) {
    return (argb << 8) | (argb >>> 24);
  }
}
