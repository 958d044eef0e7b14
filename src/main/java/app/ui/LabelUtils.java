/*
 * Static helpers that measure label text with GlyphLayout and fit labels to the space they have.
 * They measure width and wrapped height, centre a label on another actor, shrink its font scale to
 * fit, and turn on wrapping for over-wide text, as the dialogs do for their messages.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.NumberUtils;
import app.util.NumberFormat;

public class LabelUtils {
  /**
   * White packed into the float color form used for batch drawing.
   */
  public static final float whiteColorBits = NumberUtils.intToFloatColor(Color.WHITE.toIntBits());

  public static float measureWrappedHeight(Label label, float wrapWidth) {
    if (label == null) return 0f;
    GlyphLayout layout;
    // A wrap width of 0 measures the text unwrapped, one line per newline.
    if (wrapWidth == 0f) {
      layout = new GlyphLayout(label.getStyle().font, label.getText());
    } else {
      layout = new GlyphLayout(label.getStyle().font, label.getText(), Color.WHITE, wrapWidth, Align.left, true);
    }
    return layout.height;
  }

  public static float measureWidth(BitmapFont font, String text) {
    // A null font, or text that NumberFormat.isEmpty accepts, measures 0.
    if (font == null || NumberFormat.isEmpty(text)) {
      return 0f;
    }
    GlyphLayout layout = new GlyphLayout(font, text);
    return layout.width;
  }

  public static float measureLabelTextWidth(Label label, String text) {
    if (label == null) return 0f;
    return new GlyphLayout(label.getStyle().font, text).width;
  }

  public static void centerVertically(Label label, Actor host) {
    float labelHeight = label.getHeight();
    float containerHeight = host.getHeight();
    // y is in the host's parent coordinates. A host at y 100 that is 60 high and a label 20 high
    // give 100 + 30 - 10 = 120.
    float y = host.getY() + containerHeight / 2f - labelHeight / 2f;
    label.setY(y);
  }

  /**
   * Only ever shrinks. Text 200 wide in 150 at font scale 1 gives 0.75, and a label already below
   * scale 1 keeps the smaller of the two. A zero width on either side leaves the label as it is.
   */
  public static void shrinkToFit(Label label, float availableWidth) {
    float textWidth = measureWidth(label.getStyle().font, label.getText().toString());
    if (textWidth > 0 && availableWidth > 0) {
      if (textWidth > availableWidth) {
        float scale = (availableWidth / textWidth) * label.getStyle().font.getScaleX();
        if (label.getFontScaleX() < 1) {
          scale = Math.min(scale, label.getFontScaleX());
        }
        label.setFontScale(scale);
        label.pack();
      }
    }
  }

  public static void wrapIfWide(Label label, Cell cell) {
    // A 1000 px screen gives an 800 limit. If "W." is 24 wide, the pad is 3 and the cell becomes
    // 797 wide with 3 on each side. Text within the limit stays unwrapped and leaves the cell
    // untouched.
    float widthLim = ScreenMetrics.getWidth() * 0.8f;
    GlyphLayout layout = new GlyphLayout(label.getStyle().font, label.getText());
    if (layout.width > widthLim) {
      float pad = measureLabelTextWidth(label, "W.") / 8f;
      label.setWrap(true);
      label.setAlignment(Align.left);
      cell.width(widthLim - pad).pad(pad);
    }
  }

  public static TextButton.TextButtonStyle withFont(TextButton btn, BitmapFont font) {
    // The style is copied, so the button and any others sharing its style keep their font; the
    // caller must apply the result.
    TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(btn.getStyle());
    style.font = font;
    return style;
  }

}
