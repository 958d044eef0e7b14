/*
 * Lays out a percent slider beside a label showing its value. createSlider must run before the
 * other methods. setSliderValue moves slider and label together, while dragging changes only the
 * slider, so the label follows only when updateValueLabel is called.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * A level row: a slider from 0 to 100 and the level as a percentage on its right.
 */
public class SliderRow extends Table {
  private Slider slider;
  private Label valueLabel;

  public SliderRow(Skin skin) {
    super(skin);
  }

  /**
   * Builds the row width x height over the background, the slider sliderHeight tall. The caller
   * listens to the returned slider.
   */
  public Slider createSlider(float width, float height, Drawable background, float sliderHeight) {
    clearChildren();
    setBackground(background);
    // Step 1 keeps values whole from 0 to 100.
    slider = new Slider(0, 100, 1, false, getSkin());
    valueLabel = new Label("100%", getSkin());
    // The label keeps the width of its widest text, so the slider does not move as it changes.
    add(slider).expandX().fillX().height(sliderHeight);
    // The gap before the label is half the label's line height.
    add(valueLabel).width(valueLabel.getPrefWidth()).padLeft(valueLabel.getPrefHeight() / 2f);
    return slider;
  }

  public void setSliderValue(float value) {
    slider.setValue(value);
    updateValueLabel(value);
  }

  /**
   * 35.4 shows as "35%".
   */
  public void updateValueLabel(float value) {
    valueLabel.setText(Math.round(value) + "%");
  }
}
