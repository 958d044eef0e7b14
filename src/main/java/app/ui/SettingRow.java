/*
 * A table row with a title and an image that can be rebuilt or updated in place. buildRow creates
 * both actors and fixes the cell sizes. updateRow then swaps text and picture without rebuilding
 * the row, so it needs buildRow to have run first.
 */
package app.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;

/**
 * A settings row: the setting's title on the left and its current state (a check box, a flag,
 * an orientation) as an image on the right. The whole row takes taps.
 */
public class SettingRow extends Table {
  private Label titleLabel;
  private Image image;

  public SettingRow(Skin skin) {
    super(skin);
    setTouchable(Touchable.enabled);
  }

  /**
   * The image is imageHeight tall (a check box), or, with 0, as tall as the row inside its
   * padding (a flag or an orientation picture).
   */
  public void buildRow(float width, float height, String title, TextureRegion region, Drawable background, float imageHeight) {
    clearChildren();
    setBackground(background);
    titleLabel = new Label(title, getSkin());
    image = new Image(region);
    image.setScaling(Scaling.fit);
    // Padding is read from the table at build time: a 60-high row with 6 units of padding at top
    // and bottom gets a 48-unit image.
    float side = imageHeight > 0 ? imageHeight : height - getPadTop() - getPadBottom();
    add(titleLabel).expandX().left();
    add(image).size(side, side).right();
  }

  public void updateRow(String title, TextureRegion region) {
    titleLabel.setText(title);
    // The new region is drawn in the cell size set by buildRow, scaled to fit.
    image.setDrawable(new TextureRegionDrawable(region));
  }
}
