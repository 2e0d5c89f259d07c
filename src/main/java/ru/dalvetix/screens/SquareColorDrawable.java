/*
 * A solid color drawable whose intrinsic width and height are both size pixels, so it takes up a
 * fixed square.
 */
package ru.dalvetix.screens;

import android.graphics.drawable.ColorDrawable;

public final class SquareColorDrawable extends ColorDrawable {
  public final int size;

  public SquareColorDrawable(int color, int size) {
    super(color);

    this.size = size;
  }

  @Override
  public final int getIntrinsicHeight() {
    return size;
  }

  @Override
  public final int getIntrinsicWidth() {
    return size;
  }
}
