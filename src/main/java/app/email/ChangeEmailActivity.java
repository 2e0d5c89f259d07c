/*
 * Lets the user edit the master's e-mail. onCreate fills the field from the current master, or
 * closes the screen when there is none. The confirm button then runs save, which trims and checks
 * the address and shows an alert when it fails. A valid address is written into the master from
 * getMasterCopy and handed to saveMaster.
 */
package app.email;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import app.base.BaseProfileDataActivity;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Master;
import utils.AppUtils;

/**
 * Changes the master's e-mail. A valid address is recorded on the master like the other profile
 * fields, and the screen closes with RESULT_OK.
 */
public final class ChangeEmailActivity extends BaseProfileDataActivity {

    public EditText emailField;

    @Override
    public final int getFormLayoutId() {
        return R.layout.activity_db_master_email;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle3(getString(R.string.step1_hint_email));
        setFormTitle(getString(R.string.step1_hint_email));
        emailField = (EditText) contentView.findViewById(R.id.email);
        final Master master = getMasterOrNull();
        // With no master the screen finishes before the confirm button gets its listener, so save
        // cannot run.
        if (master == null) {
            finish();
            return;
        }
        emailField.setText(!TextUtils.isEmpty(master.email) ? master.email : "");
        confirmView.setOnClickListener(v -> save());
    }

    public final void save() {
        // Surrounding spaces are trimmed before the check, so they are never stored.
        String email = emailField.getText().toString().trim();
        if (!AppUtils.isValidEmail(email, false)) {
            AppUtils.showAlert(this, getString(R.string.step1_hint_email), getString(R.string.error_message_error_email));
            return;
        }
        Master master = getMasterCopy();
        master.email = email;
        saveMaster(master);
    }
}
