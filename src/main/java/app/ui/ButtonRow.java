/*
 * Builds a tappable table row from an icon, a title and a wrapping description, all sized from the
 * width and row height passed to buildButton. Calling buildButton again replaces all the content.
 */
package app.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

/**
 * An action row: an icon on the left, a title and below it a wrapped description. The whole
 * row takes taps.
 */
public class ButtonRow extends Table {

  public ButtonRow(Skin skin) {
    super(skin);
    setTouchable(Touchable.enabled);
  }

  /**
   * The icon is a square rowHeight tall, less a pad of an eighth of rowHeight on each side. The
   * background may be null.
   */
  public void buildButton(float width, float rowHeight, TextureRegion region, String title, String description, Drawable background) {
    clearChildren();
    setBackground(background);
    float pad = rowHeight / 8f;
    // A 64-unit row gives a pad of 8 and a 48-unit icon.
    float side = rowHeight - pad * 2;
    Image icon = new Image(region);
    icon.setScaling(Scaling.fit);
    add(icon).size(side, side).pad(pad).top();
    Table text = new Table(getSkin());
    text.add(new Label(title, getSkin())).left();
    text.row();
    Label descLabel = new Label(description, getSkin(), "label_small");
    descLabel.setWrap(true);
    // The description gets the row width less the icon and four pads, two around the icon and two
    // around the text table: 400 wide and 64 high leaves 400 - 48 - 32 = 320.
    text.add(descLabel).width(width - side - pad * 4).left();
    add(text).expandX().left().top().pad(pad);
  }
}
