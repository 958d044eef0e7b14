/*
 * Holds sizes and the shared font for screen layouts. init must run once the screen size is known,
 * because it takes the cell size from ScreenMetrics. applyTo must run after the skin is loaded,
 * and font stays null until then.
 */
package app.ui;

import app.game.GameContext;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Sizes and font the layouts share. Cells follow the screen size (see ScreenMetrics): 40 across
 * the shorter stage side.
 */
public class ScreenLayout {
  /**
   * These values apply until init runs.
   */
  public float cellWidth = 20f, cellHeight = 20f, cellPadding = 20f;
  /**
   * Font of the toast, the spinner buttons and the workshop tabs. Set by applyTo, once the skin
   * exists.
   */
  public BitmapFont font;

  public void init(GameContext context) {
    cellWidth = ScreenMetrics.cellWidth();
    cellHeight = ScreenMetrics.cellHeight();
    // One cell of padding. A 540-wide stage gives 13.5.
    cellPadding = cellWidth;
  }

  /**
   * Runs after the skin is loaded: the font is the skin's default label font.
   */
  public void applyTo(GameContext context) {
    font = context.getSkin().get(Label.LabelStyle.class).font;
  }
}
