package app.settings;

import android.widget.TextView;

import kotlin.jvm.functions.Function1;

import app.kotlin.ViewUtils;

import kotlin.jvm.internal.Lambda;

/**
 * Stateless, so the one shared INSTANCE serves every call.
 */
public final class TextColorFunction extends Lambda implements Function1 {
  public static final TextColorFunction INSTANCE = new TextColorFunction();

  public TextColorFunction() {
    super(1);
  }

  @Override
  public final Object invoke(Object v) {
    // Every argument must be a TextView, or the cast throws ClassCastException. The method
    // returns the view's current text color.
    TextView textView = (TextView) v;
    ViewUtils.checkNotNull(textView);
    return Integer.valueOf(textView.getCurrentTextColor());
  }
}
