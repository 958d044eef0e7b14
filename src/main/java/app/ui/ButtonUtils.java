/*
 * Lays icons and labels over a button, placed by fractions of its width and height. Both adders
 * size and place the actor once, from the button's size at call time, and add it as a direct
 * child. Such children are not in the table's cells, so they are not moved when the button later
 * resizes. setIcon finds an earlier icon by the shared name and removes it first, so repeated
 * calls swap icons instead of stacking them.
 */
package app.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

/**
 * Extra icons and labels placed over a button, outside its table layout. Positions are fractions
 * of the button's current size, so the button must be sized first. They take no touches, so a tap
 * on them reaches the button.
 */
public class ButtonUtils {
  /**
   * Every icon from addIcon carries this name; findActor returns the first match, so setIcon
   * removes only one icon.
   */
  static final String ICON_NAME = "ButtonUtils.icon";

  /**
   * Square icon, size times the button height, centred at x, y (fractions of the button). On a
   * 270x54 button, (0.825, 0.16, 0.5) gives a 44.55 square centred at 43.2, 27.
   */
  public static Image addIcon(Button button, TextureRegion region, float size, float x, float y) {
    Image icon = new Image(region);
    icon.setScaling(Scaling.fit);
    float side = button.getHeight() * size;
    icon.setSize(side, side);
    icon.setPosition(button.getWidth() * x, button.getHeight() * y, Align.center);
    icon.setName(ICON_NAME);
    icon.setTouchable(Touchable.disabled);
    button.addActor(icon);
    return icon;
  }

  /**
   * Label of the given skin style whose align point (Align.center = 1) sits at x, y.
   */
  public static Label addLabel(Button button, String text, Skin skin, String styleName, float x, float y, int align) {
    Label label = new Label(text, skin, styleName);
    // pack first sizes the label to its text, so the align point below is placed with the real
    // width and height.
    label.pack();
    label.setPosition(button.getWidth() * x, button.getHeight() * y, align);
    label.setTouchable(Touchable.disabled);
    button.addActor(label);
    return label;
  }

  /**
   * Like addIcon, but first removes the icon added before, so the button shows one icon.
   */
  public static Image setIcon(Button button, TextureRegion region, float size, float x, float y) {
    Actor old = button.findActor(ICON_NAME);
    if (old != null) {
      old.remove();
    }
    return addIcon(button, region, size, x, y);
  }
}
