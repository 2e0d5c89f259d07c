/*
 * Screen delegate whose onStop2 is empty and does not call super, so stopping performs no work
 * here.
 */
package app.customerhome;

import app.ui5.BaseActivity2;
import app.ui5.ScreenDelegate;

public final class CustomerBaseScreen extends ScreenDelegate {
  public CustomerBaseScreen(BaseActivity2 owner) {
    super(owner);
  }

  @Override public void onStop2() {
  }
}
