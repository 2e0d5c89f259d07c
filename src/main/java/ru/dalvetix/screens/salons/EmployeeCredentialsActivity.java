/*
 * Sets a new login email and password for one master. onCreate looks the master up by the id in
 * the intent, finishes if none is found, pre-fills the email and wires the save button. The click
 * handler checks that all three fields are filled, that the email is valid and that both passwords
 * match. Only then does it post the email, both passwords and the session key to saveCredentials,
 * with MasterSaveCallback2 wrapping an EmployeeCredentialsCallback for the reply. onPause hides
 * the soft keyboard for each field.
 */
package ru.dalvetix.screens.salons;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.api.ApiProvider;

import employee.EmployeeCredentialsCallback;

import java.util.HashMap;

import keys.KeyBuilder;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.MasterSaveCallback2;

import repository.EventRepository;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.BaseOfflineActivity;

import utils.AppUtils;

public class EmployeeCredentialsActivity extends BaseOfflineActivity {
    public static final String extraEmployeeIdKey = KeyBuilder.build(EmployeeCredentialsActivity.class, new StringBuilder(), ".EXTRA_EMPLOYEE_ID");
    public Master master;
    public TextView emailField;
    public TextView passwordField;
    public TextView repeatPasswordField;
    public View saveButton;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setupActionBar(getString(R.string.credentials_title));
        setContentView(R.layout.activity_employee_credentials);
        ensureAppStarted();
        // A missing extra gives -1, and a failed lookup leads to finish() below, so the rest of
        // the screen is set up only for a known master.
        Master found = EventRepository.findMaster(getIntent().getIntExtra(extraEmployeeIdKey, -1));
        this.master = found;
        if (found == null) {
            finish();
            return;
        }
        this.emailField = (TextView) findViewById(R.id.email);
        this.passwordField = (TextView) findViewById(R.id.password);
        this.repeatPasswordField = (TextView) findViewById(R.id.repeat_password);
        this.saveButton = findViewById(R.id.btn_save);
        this.emailField.setText(this.master.email);
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int messageId;
                String password = EmployeeCredentialsActivity.this.passwordField.getText().toString();
                String repeatPassword = EmployeeCredentialsActivity.this.repeatPasswordField.getText().toString();
                String emailText = EmployeeCredentialsActivity.this.emailField.getText().toString();
                String email = emailText.trim().replace(" ", "");
                // The empty check runs on the cleaned email, so an email typed as spaces only is
                // tested as "".
                if (AppUtils.isEmpty(password) || AppUtils.isEmpty(repeatPassword) || AppUtils.isEmpty(email)) {
                    messageId = R.string.registration_toast_text_empty;
                } else if (!AppUtils.isValidEmail(email, false)) {
                    EmployeeCredentialsActivity employeeCredentialsActivity = EmployeeCredentialsActivity.this;
                    AppUtils.showMessage(employeeCredentialsActivity, employeeCredentialsActivity.getResources().getString(R.string.error_message_error_email));
                    return;
                } else if (password.equals(repeatPassword)) {
                    CustomerApi instance = CustomerApi.getInstance();
                    int employeeId = EmployeeCredentialsActivity.this.master.id;
                    EmployeeCredentialsCallback employeeCredentialsCallback = new EmployeeCredentialsCallback(EmployeeCredentialsActivity.this);
                    AppUtils.showProgress(false);
                    HashMap<String, String> params = new HashMap<>();
                    SalonsAPI api = ApiProvider.getApi();
                    // The server receives these four form fields, with the confirmation sent
                    // alongside the password even though the two are already equal here.
                    params.put("email", email);
                    params.put("new_password", password);
                    params.put("new_password_confirmation", repeatPassword);
                    params.put("session_key", instance.getSessionKey());
                    api.saveCredentials(employeeId, params, new MasterSaveCallback2(employeeCredentialsCallback));
                    return;
                } else {
                    messageId = R.string.registration_toast_passwords_not_equal;
                }
                // messageId is always set at this point, because the only branches that reach this
                // line are the empty-field branch and the mismatch branch.
                AppUtils.showToast(EmployeeCredentialsActivity.this, messageId);
            }
        });
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home arrow closes the screen, and the item is still passed on to super.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onPause() {
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
        // Each field gets its own hide call with its own window token before super.onPause().
        inputMethodManager.hideSoftInputFromWindow(this.emailField.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(this.passwordField.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(this.repeatPasswordField.getWindowToken(), 0);
        super.onPause();
    }
}
