/*
 * Sign-up form with name, email, password and repeated password fields. buildRegistrationData
 * checks them in a fixed order: name, then the other three fields for emptiness, then email
 * format, then password match. The first failure shows one toast and returns null. On success it
 * saves the email and name to "salon_preferences", where CustomerProfileFragment later reads
 * "customer_name", and returns the field map. onPause hides the soft keyboard for all four inputs,
 * and continueClickListener must be set before the view is created.
 */
package app.ui4;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import utils.AppUtils;
import ru.dalvetix.client.R;
import ru.dalvetix.view.FontedEditTextView;
import ru.dalvetix.view.TransparentButton;

public class RegistrationFragment extends Fragment {

    public FontedEditTextView nameInput;
    public FontedEditTextView emailInput;
    public FontedEditTextView passwordInput;
    public FontedEditTextView passwordRepeatInput;
    public TextView userAgreement;
    public TextView masterHint;
    public View.OnClickListener continueClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/*
		 * 2 Create view
		 */
		View rootView = inflater.inflate(
				R.layout.fragment_registration,
				container, false);

		/*
		 * 3 Init elements.
		 */
        nameInput = rootView.findViewById(R.id.frag_reg_ed_name);
        emailInput = rootView.findViewById(R.id.frag_reg_ed_email);
        passwordInput = rootView.findViewById(R.id.frag_reg_ed_pass);
        passwordRepeatInput = rootView.findViewById(R.id.frag_reg_ed_pass_repeat);

        masterHint = rootView.findViewById(R.id.are_you_master_hint);
        userAgreement = rootView.findViewById(R.id.user_agreement);
        TransparentButton btn = rootView.findViewById(R.id.btn_reg_continue);
        // Uses the listener's value at this moment, so a later assignment to continueClickListener
        // does not reach the button.
        btn.setOnClickListener(continueClickListener);
        // The name field is shown and the master hint hidden each time the view is created,
        // whatever the layout declares.
        nameInput.setVisibility(View.VISIBLE);
        masterHint.setVisibility(View.GONE);

		/*
		 * 4 Return a rootView
		 */
		return rootView;
	}
 
	@Override
	public void onPause() {
		/*
		 * Hide Keyboard
		 */
		InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// Hides the keyboard against each input's window so it closes whichever field had focus.
		mgr.hideSoftInputFromWindow(nameInput.getWindowToken(),0);
		mgr.hideSoftInputFromWindow(emailInput.getWindowToken(),0);
		mgr.hideSoftInputFromWindow(passwordInput.getWindowToken(),0);
	    mgr.hideSoftInputFromWindow(passwordRepeatInput.getWindowToken(),0);
		

		super.onPause();
	}

    public Map<String,String> buildRegistrationData() {
        Map<String,String> data = null;

        String pass = passwordInput.getText().toString();
        String pass_repeat = passwordRepeatInput.getText().toString();
        // The email is trimmed and all inner spaces removed before it is validated and stored.
        // Example: " user @mail " becomes "user@mail".
        String user_email = emailInput.getText().toString().trim().replace(" ", "");
        // The name is checked first and on its own, but it shows the same toast as the other empty
        // fields.
        if (AppUtils.isEmptyField(nameInput)) {
            AppUtils.showToast(getActivity(), R.string.registration_toast_text_empty);
            return data;
        }
        if (AppUtils.isEmptyField(passwordInput) ||
                AppUtils.isEmptyField(emailInput) || AppUtils.isEmptyField(passwordRepeatInput)) {
            AppUtils.showToast(getActivity(), R.string.registration_toast_text_empty);
            return data;
        }



        // An invalid email or mismatched passwords each show a toast and leave data null, which
        // the final return hands back.
        if (!AppUtils.isValidEmail(user_email, false)) {
            AppUtils.showToast(getActivity(), getResources().getString(R.string.error_message_error_email));

        } else if (!pass.equals(pass_repeat)) {

            AppUtils. showToast(getActivity(), R.string.registration_toast_passwords_not_equal);

        } else {
            // Correct input.
            data = new HashMap<String,String>();

            //Store email in preferences
            SharedPreferences.Editor editor =
                    getActivity().getSharedPreferences("salon_preferences", Activity.MODE_PRIVATE).edit();
            // The email and name go through one editor, and apply() writes them asynchronously.
            editor.putString("last_user_email", user_email);
            data.put("name", nameInput.getText().toString());
            editor.putString("customer_name", nameInput.getText().toString());
            editor.apply();

            data.put("email", user_email);
            // Password fields go into the map untrimmed, unlike the email.
            data.put("password", passwordInput.getText().toString());
            data.put("password_confirmation", passwordRepeatInput.getText().toString());

        }

        return data;
    }

}
