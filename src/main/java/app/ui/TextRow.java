/*
 * Builds a table holding one wrapping small-style label; calling buildText again replaces it.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * A row of explaining text: fixed width, as tall as the wrapped text.
 */
public class TextRow extends Table {

  public TextRow(Skin skin) {
    super(skin);
  }

  /**
   * The text is padded by an eighth of rowHeight on every side.
   */
  public void buildText(float width, float rowHeight, String text, Drawable background) {
    clearChildren();
    setBackground(background);
    float pad = rowHeight / 8f;
    Label label = new Label(text, getSkin(), "label_small");
    label.setWrap(true);
    // The label gets the width less both pads, so the row is width wide in total: 400 wide with a
    // 64 row gives a pad of 8 and a 384 label.
    add(label).width(width - pad * 2).pad(pad);
  }
}
