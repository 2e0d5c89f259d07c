/*
 * Links an existing employee account to the current salon. The save button reads the email and
 * password and rejects empty fields or a malformed email with a message. Otherwise it posts both
 * values, with the customer's session key, to the salon API. The reply goes to a
 * MasterCreatedCallback, wrapped in a MasterStoreCallback, which holds this fragment so it can
 * close the host activity. onPause hides the keyboard from both fields, so it depends on
 * onCreateView having set them.
 */
package employee;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.api.callbacks.MasterStoreCallback;
import app.connectivity.NetworkAwareActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import utils.AppUtils;

import java.util.HashMap;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.client.R;

public class AddExistingEmployeeFragment extends NetworkAwareActivity {

    public View saveButton;
    public TextView emailField;
    public TextView passwordField;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_add_existing_employee, container, false);
        emailField = (TextView) v.findViewById(R.id.email);
        passwordField = (TextView) v.findViewById(R.id.password);
        saveButton = v.findViewById(R.id.btn_save);

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String password = passwordField.getText().toString();
                String email = emailField.getText().toString().trim().replace(" ", "");
                // The empty check runs before the format check, so a blank form shows the
                // empty-fields toast rather than the email error.
                if (AppUtils.isEmpty(password) || AppUtils.isEmpty(email)) {
                    AppUtils.showToast(getActivity(), R.string.registration_toast_text_empty);
                    return;
                }

                if (!AppUtils.isValidEmail(email, false)) {
                    AppUtils.showError(getActivity(), getResources().getString(R.string.error_message_error_email));
                    return;
                }

                CustomerApi customerApi = CustomerApi.getInstance();
                MasterCreatedCallback callback = new MasterCreatedCallback(AddExistingEmployeeFragment.this);
                AppUtils.setLoading(false);
                HashMap<String, String> params = new HashMap<>();
                SalonsAPI api = ApiProvider.getApi();
                params.put("email", email);
                params.put("password", password);
                // The session key ties the request to the logged-in customer; without it the
                // server cannot tell which salon the employee joins.
                params.put("session_key", customerApi.getSessionKey());
                api.addMasterToSalon(params, new MasterStoreCallback(callback));
            }

        });

        return v;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow closes the whole host activity, and the item is still passed to the
        // superclass.
        if (id == android.R.id.home) {
            getActivity().finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        // Hide the keyboard
        InputMethodManager imm = (InputMethodManager)
                getActivity().getSystemService("input_method");
        // Both fields are cleared because either one may hold focus when the screen pauses.
        imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
        super.onPause();
    }
}
