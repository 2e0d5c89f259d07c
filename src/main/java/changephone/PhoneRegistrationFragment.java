/*
 * Fragment that lets the user enter a phone number with a country code through CountryPhoneView
 * and turns it into registration parameters. onCreateView prefills the number from the arguments
 * or from an unverified profile and wires a change listener that keeps the continue button's
 * visibility in step with the entered number. collectRegistrationData returns a map of name, phone
 * and country code, or null after a toast when no phone is entered.
 */
package changephone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.SalonApp;
import app.kotlin.ViewUtils;
import app.payment2.DispatchRunnable;
import core.AppState;
import utils.AppUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.view.CountryPhoneView;

public class PhoneRegistrationFragment extends Fragment {
	/**
	 * Attached to the continue button in onCreateView, so it must be set before the view is
	 * created to take effect.
	 */
	public View.OnClickListener continueClickListener;
	public CountryPhoneView phoneView;
	public static final int DEFAULT_VALUE = 0;

	/**
	 * Callers must handle a null result, which means the phone was empty and a toast was already
	 * shown.
	 */
	public final Map<String, String> collectRegistrationData() {
		if (AppUtils.isEmpty(phoneView.getPhone())) {
			AppUtils.showToast(getActivity(), R.string.registration_toast_text_empty);
			return null;
		}
		HashMap<String, String> params = new HashMap<>();
		Objects.requireNonNull(SalonApp.instance);
		// Falls back to the stored customer name when no client is loaded
		params.put("name", GlobalData.getInstance().getClient() != null ? GlobalData.getInstance().getClient().name
				: SalonApp.instance.getSharedPreferences("salon_preferences", 0).getString("customer_name", ""));
		// Phone and country code are both taken from one full-phone value, so they belong
		// together.
		CountryPhoneView.FullPhone fullPhone = getFullPhone();
		params.put("phone", fullPhone.phone);
		params.put("country_code", fullPhone.countryCode);
		return params;
	}

	public final void updateContinueButton() {
		// Does nothing when there is no profile or the view does not exist yet.
		if (GlobalData.getInstance().getProfile() != null && getView() != null) {
			// The button is shown only for a non-empty number that differs from the profile's one
			int visibility = View.INVISIBLE;
			// Example: with profile phone P, entering P hides the button, any other non-empty
			// entry shows it, and an empty profile phone lets any non-empty entry through.
			if (!TextUtils.isEmpty(phoneView.getFullPhone().phone) &&
					!(!TextUtils.isEmpty(GlobalData.getInstance().getProfile().phone) && GlobalData.getInstance().getProfile().phone.equals(phoneView.getFullPhone().phone))) {
				visibility = View.VISIBLE;
			}
			getView().findViewById(R.id.btn_reg_continue).setVisibility(visibility);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		Objects.requireNonNull(SalonApp.instance);
		getActivity().finish();
		View inflate = layoutInflater.inflate(R.layout.fragment_profile_db_phone, viewGroup, false);
		ViewUtils.attach(inflate, new ActivityHost((TextView) inflate.findViewById(R.id.frag_tv)));
		phoneView = (CountryPhoneView) inflate.findViewById(R.id.country_phone);
		if (getArguments() != null) {
			String phone = getArguments().getString("phone_number");
			String string = getArguments().getString("country_code");
			// The phone is set only when present; the country code is passed as read, even if
			// absent.
			if (phone != null) {
				phoneView.setPhone(phone, string);
			}
		}
		((TextView) inflate.findViewById(R.id.btn_reg_continue)).setOnClickListener(continueClickListener);
		phoneView.post(new DispatchRunnable(this, 18));
		phoneView.setPhoneChangedListener(new CountryPhoneView.PhoneChangedListener() {
			@Override
			public final void onPhoneChanged() {
				updateContinueButton();
			}
		});
		// Prefills the number of a profile whose phone is not verified yet
		if (!(GlobalData.getInstance().getProfile() == null || GlobalData.getInstance().getProfile().phone == null || GlobalData.getInstance().getProfile().is_phone_verified)) {
			// Runs after the argument prefill, so an unverified profile number replaces a number
			// from the arguments.
			phoneView.setPhone(GlobalData.getInstance().getProfile().phone, GlobalData.getInstance().getProfile().country_code);
		}
		Objects.requireNonNull(AppState.instance);
		return inflate;
	}

	public final CountryPhoneView.FullPhone getFullPhone() {
		return phoneView.getFullPhone();
	}

	@Override
	public final void onPause() {
		phoneView.pause();
		super.onPause();
	}
}
