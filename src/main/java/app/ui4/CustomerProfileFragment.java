/*
 * Phone entry screen that prefills a country-phone field and shows the continue button only for a
 * usable number. The field is prefilled first from arguments, then from the current contact when
 * its phone is unverified. The button shows only when the number is non-empty and differs from the
 * current master's phone, and it is rechecked after layout and on each phone change.
 * buildCustomerData later turns the field, plus a name from the contact or preferences, into a
 * string map. The host must assign clickListener before the view is created.
 */
package app.ui4;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import utils.AppUtils;
import app.SalonApp;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.view.CountryPhoneView;
import ru.dalvetix.view.TransparentButton;

public class CustomerProfileFragment extends Fragment {

    public final static int DEFAULT_MODE = 0;

    public CountryPhoneView phoneView;
    /**
     * Read once in onCreateView, so a value assigned after the view exists never reaches the
     * continue button.
     */
    public View.OnClickListener clickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /*
		 * 2 Create view
		 */
		View rootView = inflater.inflate(
                R.layout.fragment_registration_customer_profile,
				container, false);

		/*
		 * 3 Init elements.
		 */
		TextView tv = (TextView) rootView.findViewById(R.id.frag_tv);
        phoneView = rootView.findViewById(R.id.country_phone);
		// Argument prefill applies only when a phone number is present. The country code may be
		// null and is passed on as it is.
		if (getArguments() != null) {
            String phone = getArguments().getString("phone_number");
            String code = getArguments().getString("country_code");
            if (phone != null) {
                phoneView.setPhone(phone, code);
            }
        }
		TransparentButton btn = rootView.findViewById(R.id.btn_reg_continue);
		btn.setOnClickListener(clickListener);

        // Posted to the view's queue so the first check runs after onCreateView returns; during
        // onCreateView getView() is still null and updateContinueButton would exit early.
        phoneView.post(new Runnable() {
            @Override
            public void run() {
                updateContinueButton();
            }
        });

        phoneView.setPhoneChangedListener(new CountryPhoneView.PhoneChangedListener() {
            @Override
            public void onPhoneChanged() {
                updateContinueButton();
            }
        });

        // Runs after the argument prefill, so an unverified phone on the current contact replaces
        // whatever the arguments set.
        if(GlobalData.getInstance().getCurrentContact() != null
                && GlobalData.getInstance().getCurrentContact().phone != null
                && !GlobalData.getInstance().getCurrentContact().is_phone_verified) {
            phoneView.setPhone(GlobalData.getInstance().getCurrentContact().phone,
                    GlobalData.getInstance().getCurrentContact().country_code);
        }

		/*
		 * 4 Return a rootView
		 */
		return rootView;
	}

    public void updateContinueButton() {
        // Without a current master or an attached view there is nothing to compare or toggle, so
        // the button keeps its current state.
        if(GlobalData.getInstance().getCurrentMaster() == null || getView() == null)
            return ;
        // Example: with master phone "123", entering "123" hides the button and entering "124"
        // shows it. INVISIBLE keeps the button's space in the layout.
        if (!TextUtils.isEmpty(phoneView.getFullPhone().number)
                && (TextUtils.isEmpty(GlobalData.getInstance().getCurrentMaster().phone)
                    || !GlobalData.getInstance().getCurrentMaster().phone.equals(phoneView.getFullPhone().number))) {
            getView().findViewById(R.id.btn_reg_continue).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.btn_reg_continue).setVisibility(View.INVISIBLE);
        }
    }
 
	@Override
	public void onPause() {
		phoneView.release();

		super.onPause();
	}

    public CountryPhoneView.FullPhone getPhoneData() {
        return phoneView.getFullPhone();
    }

    public Map<String, String> buildCustomerData() {
        Map<String, String> data = null;
        // Shows a toast and returns null when the phone is empty, so callers must check for null.
        if (AppUtils.isEmpty(phoneView.getPhone())) {
            AppUtils.showToast(getActivity(), R.string.registration_toast_text_empty);
            return data;
        }
        data = new HashMap<String, String>();
        // Uses the current contact's name whenever a contact exists, even if that name is null.
        // Otherwise it reads "customer_name" from "salon_preferences", the value
        // RegistrationFragment.buildRegistrationData saves, defaulting to an empty string.
        data.put("name", GlobalData.getInstance().getCurrentContact() != null ?
                GlobalData.getInstance().getCurrentContact().name:SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).getString("customer_name", ""));
        CountryPhoneView.FullPhone phone = getPhoneData();
        data.put("phone", phone.number);
        data.put("country_code", phone.countryCode);
        return data;
    }
}
