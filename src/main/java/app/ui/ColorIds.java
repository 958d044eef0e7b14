/*
 * Holds the fixed palette of paint colours. pick returns one entry at random, each equally likely,
 * using the caller's Random.
 */
package app.ui;

import java.util.Random;

/**
 * Solid colours a design can be painted with, as ARGB ints. The value is also the colour's id in
 * the design and the workshop.
 */
public class ColorIds {
  public static final int[] all = {
      0xff202020, 0xff606060, 0xffa0a0a0, 0xfff0f0f0, 0xff8b4513, 0xffd2a679,
      0xffe53935, 0xffff7043, 0xffffa000, 0xfffdd835, 0xffc0ca33, 0xff7cb342,
      0xff2e7d32, 0xff26a69a, 0xff00acc1, 0xff29b6f6, 0xff1e88e5, 0xff283593,
      0xff5e35b1, 0xff8e24aa, 0xffd81b60, 0xfff48fb1, 0xffffd700, 0xffb0bec5};

  public static int pick(Random random) {
    return all[random.nextInt(all.length)];
  }
}
