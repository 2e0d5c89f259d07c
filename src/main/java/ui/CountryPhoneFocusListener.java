/*
 * Chains two focus listeners for a phone field. The delegate given at construction runs first on
 * every focus change, then whichever listener the CountryPhoneView holds at that moment.
 */
package ui;

import android.view.View;


import ru.dalvetix.view.CountryPhoneView;

public final class CountryPhoneFocusListener implements View.OnFocusChangeListener {

	public final CountryPhoneView countryPhoneView;
	public final View.OnFocusChangeListener delegate;

	public  CountryPhoneFocusListener(CountryPhoneView countryPhoneView, View.OnFocusChangeListener delegate) {
		this.countryPhoneView = countryPhoneView;
		this.delegate         = delegate;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// The delegate is called without a null check, so it must be non-null.
		delegate.onFocusChange(v, hasFocus);
		// Forward to the listener set on the view, if any
		View.OnFocusChangeListener listener = countryPhoneView.focusListener;
		if (listener != null) {
			listener.onFocusChange(v, hasFocus);
		}
	}
}
