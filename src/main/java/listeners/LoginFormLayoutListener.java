/*
 * Global layout listener for the customer login screen. While the fragment is visible, it
 * estimates the soft keyboard's height from the visible window frame and, when the keyboard looks
 * open, scrolls the form's ScrollView to its end.
 */
package listeners;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.login.CustomerLoginFragment;

public final class LoginFormLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
  public final CustomerLoginFragment screen;
  public final View rootView;

  public LoginFormLayoutListener(CustomerLoginFragment screen, View mainView)
  {
    this.screen = screen;
    this.rootView = mainView;
  }

  @Override
  public final void onGlobalLayout()
  {
    CustomerLoginFragment screen = this.screen;
    View mainView = rootView;
    if (screen.isVisible())
    {
      Rect r = new Rect();
      mainView.getWindowVisibleDisplayFrame(r);
      int screenHeight = mainView.getRootView().getHeight();

      // r.bottom is the position above soft keypad or device button.
      // if keypad is shown, the r.bottom is smaller than that before.
      int keypadHeight = screenHeight - (r.bottom - r.top);

      // Example: a root height of 2000 and a visible frame from 60 to 1200 give 2000 - 1140 = 860,
      // which is above 500, so it scrolls; a gap of 500 or less is left alone.
      if (keypadHeight > 500)
      {
        ScrollView scroll = (ScrollView) mainView.findViewById(R.id.scroll);
        scroll.fullScroll(View.FOCUS_DOWN);
      }
    }
  }
}
