/*
 * Draws a timed text box over whatever the screen already drew. A ToastStyle, made through its
 * builder, fixes the font, colours, fade time, wrap width and height. create lays out the text
 * once, at construction. The screen then calls update every frame, which advances time, works out
 * an alpha and draws the box and text with one shared SpriteBatch, until update returns false and
 * the toast can be dropped.
 */
package app.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;

/**
 * A toast: a line of text on a box near the bottom of the screen, over everything. The screen
 * calls update each frame after drawing its stage; the toast shows for its duration, then fades
 * out over the style's fading duration and is done.
 */
public class Animator {

  /**
   * Only one length is defined: LONG, shown fully opaque for 3.5 seconds before the fade starts.
   */
  public enum ToastDuration {
    LONG(3.5f);

    final float seconds;

    ToastDuration(float seconds) {
      this.seconds = seconds;
    }
  }

  /**
   * Look of the toasts. Building one creates no GL resource, so it may happen on any thread;
   * create must run on the render thread.
   */
  public static class ToastStyle {
    final BitmapFont font;
    final Color backgroundColor;
    final float fadingDuration;
    final Color fontColor;
    final float maxTextRelativeWidth;
    final float positionY;

    ToastStyle(ToastStyleBuilder builder) {
      font = builder.font;
      backgroundColor = builder.backgroundColor;
      fadingDuration = builder.fadingDuration;
      fontColor = builder.fontColor;
      maxTextRelativeWidth = builder.maxTextRelativeWidth;
      positionY = builder.positionY;
    }

    public Animator create(String text, ToastDuration duration) {
      return new Animator(this, text, duration.seconds);
    }

    public static class ToastStyleBuilder {
      /**
       * Has no default, and the toast constructor reads its line height, so a style needs a font
       * before it can create a toast.
       */
      BitmapFont font;
      Color backgroundColor = Color.DARK_GRAY;
      float fadingDuration = 1f;
      Color fontColor = Color.WHITE;
      float maxTextRelativeWidth = 0.9f;
      float positionY = 80f;

      public ToastStyleBuilder font(BitmapFont font) {
        this.font = font;
        return this;
      }

      public ToastStyleBuilder backgroundColor(Color color) {
        this.backgroundColor = color;
        return this;
      }

      /**
       * Seconds of the fade-out.
       */
      public ToastStyleBuilder fadingDuration(float seconds) {
        this.fadingDuration = seconds;
        return this;
      }

      public ToastStyleBuilder fontColor(Color color) {
        this.fontColor = color;
        return this;
      }

      /**
       * Widest text, as a fraction of the screen width; longer text wraps.
       */
      public ToastStyleBuilder maxTextRelativeWidth(float fraction) {
        this.maxTextRelativeWidth = fraction;
        return this;
      }

      /**
       * Bottom of the box, in stage units from the bottom of the screen.
       */
      public ToastStyleBuilder positionY(float y) {
        this.positionY = y;
        return this;
      }

      public ToastStyle build() {
        return new ToastStyle(this);
      }
    }
  }

  // One batch and one white pixel for every toast, made on the first draw (render thread) and
  // again if the application is a new one.
  private static Application owner;
  private static SpriteBatch batch;
  private static Texture white;

  private final ToastStyle style;
  private final float duration;
  private final BitmapFontCache cache;
  /**
   * Box and text positions are fixed at construction from the screen size at that moment, so a
   * later resize does not move them.
   */
  private final float boxX, boxY, boxWidth, boxHeight;
  private final float screenWidth, screenHeight;
  private float elapsed = 0f;

  Animator(ToastStyle style, String text, float duration) {
    this.style = style;
    this.duration = duration;
    // Measured in stage units, so the text has the size it has in the screens' labels.
    screenWidth = ScreenMetrics.getWidth();
    screenHeight = ScreenMetrics.getHeight();
    float wrapWidth = screenWidth * style.maxTextRelativeWidth;
    // The padding is half a line: a 30-unit line height gives 15 units around the text.
    float pad = style.font.getLineHeight() / 2f;
    // Wrapping at the wrap width less both pads keeps the padded box within maxTextRelativeWidth
    // of the screen.
    GlyphLayout layout = new GlyphLayout(style.font, text, style.fontColor, wrapWidth - pad * 2, Align.center, true);
    boxWidth = layout.width + pad * 2;
    boxHeight = layout.height + pad * 2;
    boxX = (screenWidth - boxWidth) / 2f;
    boxY = style.positionY;
    cache = new BitmapFontCache(style.font);
    // The text is centred inside the wrap width; the font draws down from the given top.
    cache.setText(layout, (screenWidth - wrapWidth) / 2f + pad, boxY + pad + layout.height);
  }

  /**
   * Advances the toast by delta seconds and draws it. Returns false, drawing nothing, once it
   * has faded out.
   */
  public boolean update(float delta) {
    elapsed += delta;
    // The toast ends once its duration plus the fade has passed: LONG with the default 1 s fade
    // lasts 4.5 s.
    if (elapsed >= duration + style.fadingDuration) {
      return false;
    }
    // Full alpha for the duration, then linear down to 0.
    float alpha = elapsed <= duration ? 1f : 1f - (elapsed - duration) / style.fadingDuration;
    // Rebuilt when Gdx.app has changed, so a new application never draws with the batch and
    // texture of an earlier one.
    if (batch == null || owner != Gdx.app) {
      owner = Gdx.app;
      batch = new SpriteBatch();
      Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
      pixmap.setColor(Color.WHITE);
      pixmap.fill();
      white = new Texture(pixmap);
      pixmap.dispose();
    }
    // Uses the stage size taken at construction, so the toast draws in the same units it was
    // measured in.
    batch.getProjectionMatrix().setToOrtho2D(0, 0, screenWidth, screenHeight);
    batch.begin();
    Color bg = style.backgroundColor;
    // The fade scales the background's own alpha: an alpha of 0.8 at fade 0.5 draws at 0.4.
    batch.setColor(bg.r, bg.g, bg.b, bg.a * alpha);
    batch.draw(white, boxX, boxY, boxWidth, boxHeight);
    batch.setColor(Color.WHITE);
    // Every glyph gets the font colour's alpha times the fade.
    cache.setAlphas(style.fontColor.a * alpha);
    cache.draw(batch);
    batch.end();
    return true;
  }
}
