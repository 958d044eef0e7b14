/*
 * Keeps four animated colours from one colour list and a running phase. update moves the phase by
 * delta over period, wraps it at the list length and sets each corner by blending two neighbouring
 * entries. getColor only reads the result.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;

/**
 * Cycles through a loop of colours for the four corners of a gradient. Corner i runs a quarter
 * of the loop ahead of corner i-1, and each corner blends from one colour to the next.
 */
public class ColorCycler {
  private final Color[] colors;
  private final Color[] corners = new Color[4];
  /**
   * Seconds to blend from one colour to the next.
   */
  private float period = 1f;
  /**
   * Position in the loop, 0 up to colors.length.
   */
  private float phase = 0f;

  public ColorCycler(Color[] colors) {
    this.colors = colors;
    for (int i = 0; i < corners.length; i++) {
      corners[i] = new Color();
    }
    update(0);
  }

  /**
   * Takes effect from the next update, without a jump: the loop goes on from where it is.
   */
  public void setPeriod(float seconds) {
    period = seconds;
  }

  public void update(float delta) {
    int n = colors.length;
    phase = (phase + delta / period) % n;
    for (int i = 0; i < corners.length; i++) {
      // With four colours, each corner sits one entry further on: at phase 0.5, corner 2 is at
      // 2.5, halfway from colour 2 to colour 3.
      float p = (phase + i * n / (float) corners.length) % n;
      int k = (int) p;
      corners[i].set(colors[k]).lerp(colors[(k + 1) % n], p - k);
    }
  }

  /**
   * Corner 0 to 3. The returned colour is reused by the next update.
   */
  public Color getColor(int corner) {
    return corners[corner];
  }
}
