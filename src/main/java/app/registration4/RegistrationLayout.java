/*
 * A presenter for the registration layout that adjusts the country-phone input once the superclass
 * has built the view: it hides the call button and narrows the left spacing of the phone field.
 */
package app.registration4;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.registration.RegistrationStepPresenter;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.registration.view.RegistrationCountryPhoneView;

import utils.AppUtils;

public final class RegistrationLayout extends RegistrationStepPresenter {
  public RegistrationLayout(final Fragment fragment, ViewGroup container) {
    super(fragment, container);
    final RegistrationCountryPhoneView input = view.findViewById(R.id.country_phone);
    final int horizontalPadding = AppUtils.dpToPx(8, input.getContext());
    // call button is hidden
    input.findViewById(R.id.call_button).setVisibility(View.GONE);
    final LinearLayout.LayoutParams phoneContainerParams = (LinearLayout.LayoutParams) input.phoneContainer.getLayoutParams();
    // The container's left margin and the input's left padding each get half of what dpToPx(8)
    // returns, for example 8 px each when it returns 16; the other sides are set to 0.
    phoneContainerParams.setMargins(horizontalPadding / 2, 0, 0, 0);
    input.phoneInput.setPadding(horizontalPadding / 2, 0, 0, 0);
  }

  @Override
  public final int getLayoutResId() {
    return R.layout.fragment_registration_2;
  }
}
