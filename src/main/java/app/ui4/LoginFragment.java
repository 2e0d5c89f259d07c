/*
 * Login form that restores the last used email from the salon_preferences file. collectCredentials
 * validates both fields, saves the cleaned email for next time and returns an email/password map
 * for the caller to submit. The same loginClickListener is attached to the enter button and the VK
 * button, so the caller must set that field before the view is created and tell the buttons apart
 * by the clicked view. Pausing hides the soft keyboard.
 */
package app.ui4;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import ru.dalvetix.client.R;
import ru.dalvetix.view.TransparentButton;

import utils.AppUtils;

public class LoginFragment extends Fragment {
    public EditText loginField;
    public EditText passwordField;
    public View.OnClickListener loginClickListener;
    public View vkButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        // Inflated with a null parent, so the root's layout parameters from XML are not applied.
        View view = inflater.inflate(R.layout.fragment_login, null);

        ((TransparentButton) view.findViewById(R.id.fragm_entr_btn_enter)).
                setOnClickListener(loginClickListener);

        loginField = (EditText) view.findViewById(R.id.frag_entr_ed_login);
        passwordField = (EditText) view.findViewById(R.id.frag_entr_ed_password);
        vkButton = view.findViewById(R.id.welcome_login_with_vk_button);
        vkButton.setOnClickListener(loginClickListener);

        SharedPreferences preferences = getActivity().getSharedPreferences("salon_preferences",
                Context.MODE_PRIVATE);

        //restore last login email
        String email = preferences.getString("last_user_email", "");
        // The field stays empty when no email has been saved.
        loginField.setText(email, TextView.BufferType.EDITABLE);

        return view;
    }


    /**
     * Collects user credentials from specified EditText fields
     *
     * @return User credentials if both fields are filled, {@code null} otherwize
     */
    public final Map<String, String> collectCredentials() {
        //check for formatting
        if (AppUtils.isEmpty(loginField) || AppUtils.isEmpty(passwordField)) {
            // Either field empty shows a toast and returns null, so callers must check for null
            // before logging in.
            AppUtils.showToast(getActivity(), R.string.login_toast_text_empty);
            return null;
        }

        //both fields are filled
        String email = loginField.getText().toString().trim().replace(" ", "");

        //save entered email for further use
        SharedPreferences preferences = getActivity().getSharedPreferences("salon_preferences",
                Context.MODE_PRIVATE);
        // The saved email was trimmed and had every space removed, e.g. " jo hn " becomes "john";
        // apply writes in the background without blocking.
        preferences.edit().putString("last_user_email", email).apply();

        //create credentials
        Map<String, String> credentials = new HashMap<>();
        credentials.put("email", email);
        // The password is sent exactly as typed, without trimming.
        credentials.put("password", passwordField.getText().toString());

        return credentials;
    }


    @Override
    public void onPause() {
        //hide the soft keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);

        // Hiding is requested for both fields' window tokens because either may hold focus.
        imm.hideSoftInputFromWindow(loginField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);

        super.onPause();
    }
}
