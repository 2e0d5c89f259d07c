/*
 * Global layout listener for the customer confirm screen. While that fragment is visible, it
 * measures how much of the root view the visible window frame leaves out and scrolls the
 * ScrollView to its bottom when the gap suggests an open keyboard.
 */
package listeners;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.login.CustomerConfirmFragment;

public final class LoginFragmentLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
  public final CustomerConfirmFragment fragment;
  public final View rootView;

  public LoginFragmentLayoutListener(CustomerConfirmFragment fragment, View mainView)
  {
    this.fragment = fragment;
    this.rootView = mainView;
  }

  @Override
  public final void onGlobalLayout()
  {
    CustomerConfirmFragment fragment = this.fragment;
    View mainView = rootView;
    if (fragment.isVisible())
    {
      Rect r = new Rect();
      mainView.getWindowVisibleDisplayFrame(r);
      int screenHeight = mainView.getRootView().getHeight();

      // r.bottom is the position above soft keypad or device button.
      // if keypad is shown, the r.bottom is smaller than that before.
      int keypadHeight = screenHeight - (r.bottom - r.top);

      // Example: a root height of 1800 and a visible frame from 50 to 1650 give 1800 - 1600 = 200,
      // not above 500, so nothing scrolls.
      if (keypadHeight > 500)
      {
        ScrollView scroll = (ScrollView) mainView.findViewById(R.id.scroll);
        scroll.fullScroll(View.FOCUS_DOWN);
      }
    }
  }
}
