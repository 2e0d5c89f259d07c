package ru.dalvetix.screens.smsspam.list;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import app.api.callbacks.CustomerApi;
import app.bravaza.BravaZaSuccessCallback;

import repository.EventRepository;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.bravaza.BravaZa;
import ru.dalvetix.screens.BaseOfflineActivity;

import selection.ContactsSelectionActivity;

/**
 * Edits a mailing's name and text. Saving sends it to the server; the saved mailing then goes on
 * to the choice of recipients and to the confirmation screen, which sends it.
 */
public class BravaZaEditActivity extends BaseOfflineActivity {
    public static final String EXTRA_SMS_DISPATCH = "BravaZaEditActivity.EXTRA_SMS_DISPATCH";
    public static final int REQUEST_CONTACTS = 4711;
    public static final int REQUEST_CONFIRM = 4712;

    public BravaZa dispatch;
    public EditText nameEdit;
    public EditText bodyEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ensureAppStarted();
        dispatch = getIntent().getParcelableExtra(EXTRA_SMS_DISPATCH);
        if (dispatch == null) {
            dispatch = new BravaZa();
        }
        setupActionBar(getString(R.string.sms_dispatch_title));
        setContentView(R.layout.activity_edit_sms_dispatch);
        nameEdit = findView(R.id.dispatch_name);
        bodyEdit = findView(R.id.notification_text);
        nameEdit.setText(dispatch.name);
        bodyEdit.setText(dispatch.body);
        findView(R.id.action_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /** A mailing needs a text; the name defaults to the start of the text. */
    public final void save() {
        String body = bodyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(body)) {
            bodyEdit.setError(getString(R.string.sms_dispatch_body_empty));
            return;
        }
        String name = nameEdit.getText().toString().trim();
        dispatch.name = TextUtils.isEmpty(name) ? body.substring(0, Math.min(body.length(), 30)) : name;
        dispatch.body = body;
        CustomerApi.getInstance().saveBravaZa(dispatch, new BravaZaSuccessCallback(this));
    }

    /**
     * Takes the mailing as the server saved it and marks the list for a reload. Unless close is
     * set, the recipients are chosen next.
     */
    public static void showDispatch(BravaZaEditActivity activity, BravaZa dispatch, boolean close) {
        activity.dispatch = dispatch;
        dispatch.save();
        activity.setResult(RESULT_OK);
        if (close) {
            activity.finish();
        } else {
            activity.startActivityForResult(new Intent(activity, ContactsSelectionActivity.class), REQUEST_CONTACTS);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CONTACTS && resultCode == RESULT_OK && data != null) {
            ArrayList<Integer> ids = data.getIntegerArrayListExtra("ContactsSelectionActivity.EXTRA_CUSTOMERS_IDS");
            ArrayList<Integer> groups = data.getIntegerArrayListExtra("ContactsSelectionActivity.EXTRA_GROUPS_IDS");
            // A group chosen on the chooser's groups tab stands for the master's clients in it.
            if (ids == null && groups != null) {
                ids = new ArrayList<>();
                for (Contact contact : EventRepository.getAllContacts(GlobalData.getInstance().getCurrentId())) {
                    if (contact.isInGroup(groups.get(0))) {
                        ids.add(contact.id);
                    }
                }
            }
            if (ids != null) {
                BravaZaConfirmActivity.start(this, dispatch, ids, REQUEST_CONFIRM);
            }
        } else if (requestCode == REQUEST_CONFIRM) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
