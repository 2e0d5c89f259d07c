/*
 * Builds a rounded chip row from the view_chip layout: a left icon, a text and a right icon,
 * centered and padded on every side by the value AppUtils.dpToPx returns for 4. The constructor
 * inflates the layout straight into this view and picks the three children by position. Every
 * setter below forwards to one of those children. Callers can also reach the children through the
 * getters or the public fields.
 */
package app.chip;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import ru.dalvetix.client.R;

import utils.AppUtils;

/**
 * Компонент-чип: текст с иконками слева и справа.
 */
public final class ChipView extends LinearLayoutCompat {

  public ImageView imageViewLeft;
  public TextView textView;
  public ImageView imageViewRight;

  public ChipView(Context context) {
    super(context);
    LayoutInflater inflater = LayoutInflater.from(context);
    // attachToRoot is true, so the layout's children become direct children of this view, which
    // the getChildAt calls below rely on.
    inflater.inflate(R.layout.view_chip, this, true);
    setGravity(Gravity.CENTER);

    int padding = AppUtils.dpToPx(4, getContext());
    setPadding(padding, padding, padding, padding);
    setBackgroundResource(R.drawable.rounded_button_chip);

    // Вынимаем ImageView и TextView для дальнейшего использования
    imageViewLeft = (ImageView) getChildAt(0);
    // Children are fetched by position, so the layout must keep the order image, text, image; a
    // reordered view_chip makes these casts throw ClassCastException.
    textView = (TextView) getChildAt(1);
    imageViewRight = (ImageView) getChildAt(2);
  }

  public ImageView getImageLeft() {
    return imageViewLeft;
  }

  public ImageView getImageRight() {
    return imageViewRight;
  }

  public TextView getTextView() {
    return textView;
  }

  public void setRightClickListener(View.OnClickListener listener) {
    imageViewRight.setOnClickListener(listener);
  }

  public void setLeftClickListener(View.OnClickListener listener) {
    imageViewLeft.setOnClickListener(listener);
  }

  /**
   * An int is taken as a string resource id, not as a number to show; use the String overload for
   * literal text.
   */
  public void setText(int textId) {
    textView.setText(textId);
  }

  public void setText(String rightText) {
    textView.setText(rightText);
  }

  /**
   * The value goes through AppUtils.dpToPx first, and the result is applied to all four sides of
   * the right icon only; the chip's own padding stays as set in the constructor.
   */
  public void setRightIconPadding(int paddingDp) {
    int padding = AppUtils.dpToPx(paddingDp, getContext());
    imageViewRight.setPadding(padding, padding, padding, padding);
  }

  public void setRightDrawable(int resId) {
    imageViewRight.setImageResource(resId);
  }

  public void setRightDrawable(Drawable drawable) {
    imageViewRight.setImageDrawable(drawable);
  }

  public void setLeftDrawable(int resId) {
    imageViewLeft.setImageResource(resId);
  }
}
