/*
 * Gives TextButtons flat coloured backgrounds. The three-argument applyStyle maps a ButtonStyle to
 * up, pressed and disabled colours. It passes them to the six-argument form, which copies the
 * button's current style, replaces its backgrounds with tints of one white atlas region and sets
 * the copy on the button.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Button backgrounds made by tinting the plain white region of the UI atlas, so no texture is
 * created. The button keeps its font and font colours.
 */
public class ButtonStyles {

  public enum ButtonStyle { STYLE_CUSTOM, STYLE_TRANSPARENT, STYLE_GREEN }

  /**
   * Region of the UI atlas: a small square of plain white.
   */
  static final String WHITE_REGION = "white";

  static final Color GREEN = new Color(0x43a047ff);
  static final Color PRESSED = new Color(0x00000040);
  static final Color DISABLED = new Color(0xa0a0a0ff);

  /**
   * Transparent: no background, darkened while pressed. Green: the selected tab. Custom: white.
   */
  public static void applyStyle(TextButton button, ButtonStyle style, TextureAtlas atlas) {
    switch (style) {
      case STYLE_TRANSPARENT:
        // The transparent style stays clear when disabled too, so a disabled transparent button
        // shows only its text.
        applyStyle(button, style, atlas, Color.CLEAR, PRESSED, Color.CLEAR);
        break;
      case STYLE_GREEN:
        applyStyle(button, style, atlas, GREEN, ColorUtils.shade(GREEN, 0.8f), DISABLED);
        break;
      default:
        // Every style but these two, STYLE_CUSTOM included, gets white with a 0.8 shade when
        // pressed.
        applyStyle(button, style, atlas, Color.WHITE, ColorUtils.shade(Color.WHITE, 0.8f), DISABLED);
        break;
    }
  }

  /**
   * Background of the given colour when up, pressed (down) and disabled. The skin's hover and
   * checked backgrounds are dropped, so only these three show.
   */
  public static void applyStyle(TextButton button, ButtonStyle style, TextureAtlas atlas, Color up, Color down, Color disabled) {
    TextureRegionDrawable white = new TextureRegionDrawable(atlas.findRegion(WHITE_REGION));
    // Works on a copy, so other buttons sharing the skin's style keep their look.
    TextButton.TextButtonStyle s = new TextButton.TextButtonStyle(button.getStyle());
    s.up = white.tint(up);
    s.down = white.tint(down);
    s.disabled = white.tint(disabled);
    s.over = null;
    s.focused = null;
    s.checked = null;
    s.checkedOver = null;
    s.checkedDown = null;
    s.checkedFocused = null;
    button.setStyle(s);
  }

  /**
   * Scales the button's text; 0.75 draws it at three quarters of the font size.
   */
  public static void applyScale(TextButton button, float scale) {
    button.getLabel().setFontScale(scale);
  }
}
