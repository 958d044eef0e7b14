/*
 * Turns the window's pixel size into stage units and cell sizes for the layouts, and adds helpers
 * for fractional rectangles and a desktop fullscreen key. Every value is worked out from
 * Gdx.graphics on each call, so results follow resizes.
 */
package app.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Screen measures in stage units. Every stage takes getUiScale as its units per pixel, so the
 * shorter side of a stage is at most 540 units and the layouts, sized in cells, look alike on
 * every screen.
 */
public class ScreenMetrics {
  /**
   * Shorter stage side, in units, on screens with more pixels than this.
   */
  static final float REFERENCE_SIDE = 540f;
  /**
   * Cells across the shorter stage side. Cells are square.
   */
  static final float CELLS_ACROSS = 40f;

  public static float getUiScale() {
    float side = Math.min(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    // Smaller screens keep one unit per pixel. A 1080 px side gives 0.5, so the stage is 540
    // units across.
    if (side <= REFERENCE_SIDE) {
      return 1f;
    }
    // Both sides are scaled by the same factor, so the aspect ratio is kept: 1080x1920 pixels
    // become 540x960 units.
    return REFERENCE_SIDE / side;
  }

  /**
   * Stage width in units.
   */
  public static float getWidth() {
    return Gdx.graphics.getWidth() * getUiScale();
  }

  static float getHeight() {
    return Gdx.graphics.getHeight() * getUiScale();
  }

  public static float cellWidth() {
    // Based on the shorter stage side, so cells keep their size whichever way the screen is
    // turned.
    return Math.min(getWidth(), getHeight()) / CELLS_ACROSS;
  }

  public static float cellHeight() {
    return cellWidth();
  }

  public static boolean isPortrait() {
    // A square screen counts as portrait.
    return Gdx.graphics.getHeight() >= Gdx.graphics.getWidth();
  }

  public static boolean isWideScreen() {
    return !isPortrait();
  }

  /**
   * Height of the system bar over the top of the screen (the safe inset), in units.
   */
  public static float topBarHeight() {
    return Gdx.graphics.getSafeInsetTop() * getUiScale();
  }

  /**
   * Rectangle given by fractions of the stage: x1..x2 of its width, y1..y2 of its height. On a
   * 540x960 stage, (0, 1, 0.9, 1) gives the top strip 540x96 at y 864.
   */
  public static Rectangle relativeRect(Stage stage, float x1, float x2, float y1, float y2) {
    float w = stage.getWidth(), h = stage.getHeight();
    // Fractions outside 0 to 1 give rectangles partly off the stage, and x2 below x1 gives a
    // negative width.
    return new Rectangle(x1 * w, y1 * h, (x2 - x1) * w, (y2 - y1) * h);
  }

  /**
   * Gives the same result as relativeRect.
   */
  public static Rectangle rectIn(Stage stage, float x1, float x2, float y1, float y2) {
    return relativeRect(stage, x1, x2, y1, y2);
  }

  /**
   * Gets every key released on a screen but back and escape. F11 switches the desktop window
   * between fullscreen and its windowed size.
   */
  public static void handleKeyEvent(InputEvent event) {
    if (event.getKeyCode() != Input.Keys.F11 || Gdx.app.getType() != Application.ApplicationType.Desktop) {
      return;
    }
    if (Gdx.graphics.isFullscreen()) {
      // Leaving fullscreen always restores a 540x960 window, whatever size the window had before.
      Gdx.graphics.setWindowedMode(540, 960);
    } else {
      // Fullscreen uses the monitor's current display mode.
      Gdx.graphics.setFullscreenMode(Gdx.graphics.getDisplayMode());
    }
  }
}
