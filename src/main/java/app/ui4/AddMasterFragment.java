/*
 * Lets the user enter a phone number, or take one from a picked device contact, and asks the
 * server for a master with that number. The contacts picker result returns through
 * onActivityResult, which fills phoneView directly or through a choice dialog. The find button
 * posts the session key and full phone to postMasterByCode. On success the contact screen opens
 * and the host activity finishes; on failure a yes/no dialog is shown with handler, and a message
 * 1 on that handler triggers sendInviteSMS.
 */
package app.ui4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.RetrofitError;
import retrofit.client.Response;

import app.api.ApiProvider;
import app.api.callbacks.ContactCallback;
import app.api.callbacks.CustomerApi;
import utils.AppUtils;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.screens.ContactActivity;
import ru.dalvetix.view.CountryPhoneView;
import ru.dalvetix.view.TransparentButton;
import ru.dalvetix.view.TransparentImageButton;

/**
 * Фрагмент для добавления мастера
 *
 */
public class AddMasterFragment extends BaseScreenFragment {
    /**
     * Request code for the contact picker started by the import button; onActivityResult matches
     * against it after masking.
     */
    public static final int pickContactRequestCode = 0;
    public CountryPhoneView phoneView;
    /**
     * Passed to the confirm dialog shown when the lookup fails; a message with what 1 starts the
     * invite-text request, and any other value is ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    sendInviteSMS();
                    break;
                }
            }
        }
    };

    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the low 16 bits are compared, so a request code that carries extra bits above them
        // still matches pickContactRequestCode 0.
        switch (requestCode & 0x0000ffff) {

            case pickContactRequestCode:
                // A cancelled pick skips the whole block, so no cursor is opened and the phone
                // field is left alone.
                if (resultCode == Activity.RESULT_OK) {
                    // data is read only after RESULT_OK; its URI is queried with no projection, so
                    // every column of the picked contact comes back.
                    Uri contactData = data.getData();
                    Cursor c = getActivity().getContentResolver().query(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        // getColumnIndexOrThrow throws if the _ID column is absent, while
                        // getColumnIndex on the next line yields -1 instead.
                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // The flag is compared as text: "1" runs the phone query, "0" shows the
                        // no-phone warning, and any other value does nothing.
                        if (hasPhone.equalsIgnoreCase("1")) {
                            // Selects every phone row of the picked contact, binding its id to the
                            // ? placeholder rather than splicing it into the selection string.
                            Cursor phones = getActivity().getContentResolver().query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                    new String[]{id},
                                    null);
                            final ArrayList<String> contactPhones = new ArrayList<String>();
                            // Rows are read in cursor order, so the dialog lists numbers in that
                            // order; a contact flagged with a phone but with no rows leaves the
                            // list empty, and nothing happens below.
                            if (phones.moveToFirst()) {
                                do {
                                    String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    contactPhones.add(phoneNumber);
                                } while (phones.moveToNext());
                            }
                            phones.close();
                            // With several numbers the user picks one in a dialog, and
                            // ServiceChoiceListener gets the full list. A single number is
                            // normalized and put straight into the phone field.
                            if (contactPhones.size() > 1) {
                                // The two-argument builder constructor gives the dialog the device
                                // default light theme.
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                                builder.setTitle(getString(R.string.add_customer_choose_phone));
                                // Checked item -1 means no number is preselected; the listener
                                // gets this fragment and the raw, unnormalized numbers.
                                builder.setSingleChoiceItems(contactPhones.toArray(new String[contactPhones.size()]), -1,
                                        new ServiceChoiceListener(this, contactPhones));
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            } else if (!contactPhones.isEmpty()) {
                                contactPhones.set(0, AppUtils.normalizePhone(contactPhones.get(0)));
                                phoneView.setPhone(contactPhones.get(0), null);
                            }
                        } else if (hasPhone.equalsIgnoreCase("0")) {
                            AppUtils.showMessage(getActivity(), getResources().getString(R.string.warning_title), getResources().getString(R.string.error_message_error_not_have_phone));
                        }
                    }
                    // The contact cursor is closed on every RESULT_OK path, including when
                    // moveToFirst finds no row.
                    c.close();
                }
                break;
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing after the super call removes every item already in the menu, so this screen
        // shows no options.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_about, container, false);

        phoneView = (CountryPhoneView) rootView.findViewById(R.id.country_phone_view);
        // Only the inner phone_layout background is made transparent; the rest of CountryPhoneView
        // is left as inflated.
        phoneView.findViewById(R.id.phone_layout).setBackgroundColor(Color.TRANSPARENT);

        TransparentButton btn = (TransparentButton) rootView.findViewById(R.id.add_master_find);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = phoneView.getPhone();
                // A null or empty getPhone() stops here with a toast, before any progress call or
                // request.
                if(phone == null || phone.isEmpty()) {
                    AppUtils.showToast(getActivity(), getResources().getString(R.string.add_master_code_empty));
                    return;
                }

                CustomerApi api = CustomerApi.getInstance();
                // The request sends getFullPhone().number, not the text checked above.
                String fullPhone = phoneView.getFullPhone().number;
                retrofit.Callback master_create_callback = new retrofit.Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        // A non-null contact opens ContactActivity with its id. The host activity
                        // finishes whether or not a contact came back; once the user has left the
                        // screen, nothing is shown.
                        if (getActivity() == null) {
                            return;
                        }
                        Contact c = (Contact) o;
                        if (c != null) {
                            Intent ic = new Intent(getActivity(), ContactActivity.class);
                            ic.putExtra("contact_id", c.id);
                            startActivity(ic);
                            Toast.makeText(getActivity(), getResources().getString(R.string.toast_master_added), Toast.LENGTH_LONG).show();
                        }
                        getActivity().finish();

                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        if (getActivity() == null) {
                            return;
                        }
                        // Every failure, whatever its kind, leads to the same confirm dialog;
                        // handler is passed along so that a message with what 1 can later call
                        // sendInviteSMS.
                        AppUtils.showConfirmDialog(getActivity(), handler,
                                getResources().getString(R.string.alert_dialog_add_master_title),
                                getResources().getString(R.string.alert_dialog_add_master_msg),
                                getResources().getString(R.string.alert_dialog_yes),
                                getResources().getString(R.string.alert_dialog_no));

                    }
                };

                AppUtils.showProgress(false);
                // The body carries two keys: session_key from CustomerApi, and phone as the full
                // number. ContactCallback wraps the callback above before the call.
                HashMap<String, String> params = new HashMap<>();
                SalonsAPI salonsApi = ApiProvider.getApi();
                params.put("session_key", api.getSessionKey());
                params.put("phone", fullPhone);
                salonsApi.postMasterByCode(params, new ContactCallback(master_create_callback));
            }
        });
        TransparentImageButton import_btn = (TransparentImageButton) rootView
                .findViewById(R.id.add_client_import);
        import_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_PICK on the contacts list, started from the fragment, so the result comes
                // back to this fragment's onActivityResult with code 0.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, pickContactRequestCode);
            }
        });


        return rootView;
    }

    /**
     * Asks for the invite text with an empty parameter map; SMSTextCallback receives this fragment
     * and handles the reply.
     */
    private void sendInviteSMS() {
        HashMap<String, String> params = new HashMap<>();
        SMSTextCallback callback = new SMSTextCallback(this);

        CustomerApi.getInstance().getCustomerInviteText(params, callback);
    }

}
