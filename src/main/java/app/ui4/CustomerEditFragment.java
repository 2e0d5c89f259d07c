/*
 * Screen for editing one customer contact, which it reads from the shared ContactsHolder.
 * onCreateView fills the form from the contact and wires every button to onClick. onClick handles
 * birthday picking, delete, block toggling, cancel and save. onActivityResult takes results from
 * the device contact picker and the image picker. Save validates name, email and phone, rejects a
 * phone already held by another stored contact, and copies the form into the holder's contact
 * object. It then either sends that object through the API, or records field changes and finishes
 * the activity with RESULT_OK.
 */
package app.ui4;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.api.callbacks.CustomerApi;
import app.changes.EntityChangeStore;
import common.ContactMatcher;
import app.connectivity.NetworkAwareActivity;
import app.contacts.DialogButtonListener;
import app.dialogs2.DatePickerFragment;
import app.screens.ImageCropper;
import utils.AppUtils;
import imageloader.ImageLoader;
import imageloader.ImageOptions;
import ime.CallbackAdapter;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.BaseOfflineActivity.PermissionRequest;
import ru.dalvetix.sync.offline.sync.contacts.ContactsHolder;
import ru.dalvetix.view.CountryPhoneView;
import ru.dalvetix.view.TransparentButton;
import ru.dalvetix.view.TransparentImageButton;
import repository.EventRepository;

public class CustomerEditFragment extends NetworkAwareActivity
        implements View.OnClickListener, DatePickerFragment.DateSelectedListener {

    /**
     * Evaluates to 0; this is the contact picker's request code, compared with the low 16 bits in
     * onActivityResult.
     */
    public static final int DEFAULT_REQUEST = 0 & 0xffff;
    public EditText nameInput;
    public EditText legalNameInput;
    public ImageView avatarView;
    public EditText emailInput;
    public TextView birthdayView;
    public CountryPhoneView phoneInput;
    public ActionBar actionBar;
    /**
     * getContact() returns null while this is unset, and onCreateView then finishes the activity.
     */
    public ContactsHolder contactsHolder;
    /**
     * Passed as the first contact to recordFieldChanges, alongside getContact(), when blocking or
     * saving, and compared by id in the duplicate-phone check.
     */
    public Contact contact;
    /**
     * Set only by the date picker; while null, save keeps the contact's stored birthday.
     */
    public Date birthday;
    public Switch loyaltySwitch;
    /**
     * Opens the system contact picker once READ_CONTACTS is available; registered in onCreateView
     * and started by the import button.
     */
    public PermissionRequest contactPermission = new PermissionRequest(Manifest.permission.READ_CONTACTS, new Runnable() {
        @Override
        public final void run() {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, DEFAULT_REQUEST);
        }
    }, 2589);

    @Override
    public final void onDateSelected(Calendar calendar) {
        // Only the field and label change here; the contact gets the date when saved.
        birthday = calendar.getTime();
        birthdayView.setText(AppUtils.formatDate(birthday));
    }

    /**
     * Receives the answer of the exit confirmation. It holds the fragment through a WeakReference,
     * so a pending message does not keep the fragment reachable.
     */
    public static final class CancelHandler extends Handler {
        public final WeakReference<CustomerEditFragment> owner;

        public CancelHandler(CustomerEditFragment owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public final void handleMessage(Message message) {
            // Only message 1 finishes the activity with RESULT_CANCELED; any other message is
            // ignored.
            if (message.what == 1) {
                CustomerEditFragment fragment = owner.get();
                if(fragment != null && fragment.getActivity() != null) {
                    fragment.getActivity().setResult(Activity.RESULT_CANCELED, null);
                    fragment.getActivity().finish();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_client_birthday:
                // The picker opens on the contact's stored birthday, or the current date when
                // there is none. A date picked earlier in this session is not used, because it
                // lives in the birthday field.
                Calendar calendar = Calendar.getInstance();
                if (getContact().birthday != null) {
                    calendar.setTime(getContact().birthday);
                }

                DatePickerFragment dialog = DatePickerFragment.newPastInstance(calendar);
                dialog.show(getChildFragmentManager(), null);
                break;
            case R.id.edit_client_remove:
                AlertDialog.Builder dialogDelete = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                dialogDelete.setTitle(R.string.edit_client_dialog_remove_title);
                dialogDelete.setMessage(R.string.edit_client_dialog_remove_text);
                // Nothing is deleted until the user confirms; ContactDeleteListener then does the
                // work.
                dialogDelete.setPositiveButton(android.R.string.ok, new ContactDeleteListener(this));
                dialogDelete.setNegativeButton(android.R.string.cancel, null);
                dialogDelete.create().show();
                break;
            case R.id.edit_client_block:
                // Blocking takes effect at once: the flag is flipped, the change recorded and the
                // activity finished with RESULT_OK. Other edits on the form are not copied into
                // the contact on this path.
                getContact().is_blocked = !getContact().isBlocked();
                EntityChangeStore.recordFieldChanges(getContact().id, contact, getContact());
                Intent intent = new Intent();
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                break;
            case R.id.action_bar_button_cancel:
                // CancelHandler finishes the activity only when the dialog sends message 1.
                AppUtils.showConfirmDialog(getActivity(), new CancelHandler(this),
                        getResources().getString(R.string.alert_dialog_exit_title),
                        getResources().getString(R.string.alert_dialog_exit_msg),
                        getResources().getString(R.string.alert_dialog_yes),
                        getResources().getString(R.string.alert_dialog_no));
                break;
            case R.id.action_bar_button_ok:
                // An empty name stops the save without a dialog from this method.
                if (AppUtils.isEmptyField(nameInput)) {
                    break;
                }

                // An invalid email shows an error dialog and stops the save.
                if (!AppUtils.isValidEmail(emailInput.getText().toString(), true)) {
                    AppUtils.showErrorDialog(getActivity(), getString(R.string.step1_hint_email),
                            getString(R.string.error_message_error_email));
                    break;
                }

                // The phone is validated only when one was entered, so an empty phone passes.
                if(!TextUtils.isEmpty(phoneInput.getPhone()) && !AppUtils.isValidPhone(phoneInput.getFullPhone().phone)){
                    AppUtils.showWarningDialog(getActivity(), R.string.warning_message_add_client_empty_phone);
                    break;
                }
                // Read once and used below for the avatar and all three avatar versions.
                final String ava = getContact().avatar;
                if(!TextUtils.isEmpty(phoneInput.getPhone())){
                    // Finds the first contact stored for the current account whose phones include
                    // the entered full phone number.
                    Contact c = AppUtils.findFirst(
                            EntityChangeStore.load(ContactMatcher.INSTANCE,
                                    EventRepository.getCurrentId(GlobalData.getInstance().getAccount()), Contact.class),
                            (Contact other) -> other.getPhones().contains(phoneInput.getFullPhone().phone));
                    if(c != null){
                        // A match whose id differs from contact's id stops the save and offers to
                        // open that contact. A match with the same id is the contact itself, and
                        // the save goes on.
                        if(c.id != contact.id) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                            builder.setTitle(getString(R.string.warning_title))
                                    .setMessage(getString(R.string.edit_client_phone_occupied, c.getName()))
                                    .setPositiveButton(R.string.edit_client_go_to_contact, new ContactChoiceListener(this, c, 1))
                                    .setNegativeButton(R.string.alert_dialog_ok, DialogButtonListener.NEUTRAL_BUTTON)
                                    .show();
                            break;
                        }
                    }
                }
                getContact().avatar = ava;

                // Created when missing so the three version fields below can be set.
                if (getContact().avatar_versions == null) {
                    getContact().avatar_versions = new Contact.AvatarVersions();
                }
                // A newly picked date overwrites the birthday; this path never clears it.
                if (birthday != null) {
                    getContact().birthday = birthday;
                }
                getContact().avatar_versions.medium = ava;
                getContact().avatar_versions.original = ava;
                getContact().avatar_versions.thumb = ava;
                getContact().name = nameInput.getText().toString();
                getContact().legal_name = legalNameInput.getText().toString();
                CountryPhoneView.FullPhone phone = phoneInput.getFullPhone();
                // country_code is first set from the full phone and then overwritten by the phone
                // view's letter code, so the letter code is what is kept.
                getContact().phone = phone.phone;
                getContact().country_code = phone.countryCode;
                getContact().country_code = phoneInput.getCountryLetterCode();
                getContact().email = emailInput.getText().toString();
                // The switch shows inclusion in the loyalty program, so the excluded flag stores
                // its inverse.
                getContact().is_excluded_from_loyalty_program = !loyaltySwitch.isChecked();
                // When isOffline() is true and the id is non-negative, the contact goes to
                // CustomerApi, and ContactResultCallback gets the outcome. Otherwise the field
                // changes are recorded, the activity finishes here and the API cache is cleared.
                if (isOffline() && getContact().getId() != null && getContact().getId() >= 0) {
                    CustomerApi.getInstance().saveContact(getContact(), new ContactResultCallback(this));
                } else {
                    EntityChangeStore.recordFieldChanges(getContact().id, contact, getContact());
                    // Only positive ids are persisted directly; zero and negative ids go only
                    // through recordFieldChanges.
                    if (getContact().id > 0) {
                        getContact().persist();
                    }
                    Intent res = new Intent();
                    // The caller reads the saved contact's id from the contact_id extra.
                    res.putExtra("contact_id", getContact().id);
                    getActivity().setResult(Activity.RESULT_OK, res);
                    getActivity().finish();
                    CustomerApi.getInstance().clearCache();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_client, container, false);

        // With no contact there is nothing to edit. The activity is finished and the unfilled view
        // is returned before any listener is registered.
        if (getContact() == null) {
            getActivity().finish();
            return view;
        }
        addPermissionListener(contactPermission);
        nameInput = (EditText) view.findViewById(R.id.edit_client_name);
        nameInput.setText(getContact().getName(), TextView.BufferType.EDITABLE);
        legalNameInput = (EditText) view.findViewById(R.id.edit_public_name);
        if(!TextUtils.isEmpty(getContact().legal_name)){
            legalNameInput.setText(getContact().legal_name);
        }
        phoneInput = (CountryPhoneView) view.findViewById(R.id.edit_client_phone);
        phoneInput.setPhone(getContact().phone, getContact().country_code);

        emailInput = (EditText) view.findViewById(R.id.edit_client_email);
        birthdayView = (TextView) view.findViewById(R.id.edit_client_birthday);
        birthdayView.setOnClickListener(this);

        loyaltySwitch = view.findViewById(R.id.loyalty_switch);

        final Master master = GlobalData.getInstance().getMaster();
        // The loyalty switch is shown only when the current master has the program enabled; a null
        // master hides it.
        if(master != null && master.loyalty_program_enabled) {
            loyaltySwitch.setVisibility(View.VISIBLE);
            loyaltySwitch.setChecked(!getContact().is_excluded_from_loyalty_program);
        } else {
            loyaltySwitch.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(getContact().email)) {
            emailInput.setText(getContact().email);
        }

        if (getContact().birthday != null) {
            birthdayView.setText(AppUtils.formatDate(getContact().birthday));
        }

        TransparentImageButton importButton = (TransparentImageButton) view.findViewById(R.id.edit_client_import);
        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactPermission.runOrRequest(CustomerEditFragment.this);
            }
        });
        phoneInput.init();
        phoneInput.setShowMode(CountryPhoneView.ShowMode.COMPACT);

        // The import button is hidden for contacts already marked as imported.
        if (getContact().isImported()) {
            importButton.setVisibility(View.GONE);
        }

        avatarView = (ImageView) view.findViewById(R.id.edit_client_avatar);
        if (!AppUtils.isBlank(getContact().getAvatarUrl())) {
            // The avatar is cached on disk only, not in memory. AvatarLoadListener puts the loaded
            // bitmap into avatarView.
            ImageOptions.Builder optionsBuilder = new ImageOptions.Builder();
            optionsBuilder.cacheOnDisk = true;
            optionsBuilder.cacheInMemory = false;
            ImageLoader.getInstance().displayImage(getContact().getAvatarUrl(),
                    avatarView, new ImageOptions(optionsBuilder), new AvatarLoadListener());
        }

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 is matched in onActivityResult, which sends the picked image to
                // cropping.
                AppUtils.pickImage(CustomerEditFragment.this, 2);
            }
        });

        view.findViewById(R.id.edit_client_remove).setOnClickListener(this);
        TransparentButton block = view.findViewById(R.id.edit_client_block);
        block.setOnClickListener(this);
        block.setText(getContact().isBlocked() ?
                R.string.edit_client_unblock :
                R.string.edit_client_block);

        // actionBar must already be set when the view is created, or these calls throw.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        // The custom action bar view carries the OK and Cancel buttons, and both route into
        // onClick.
        View actionBarView = inflater.inflate(R.layout.action_bar_edit_layout, null);
        actionBar.setCustomView(actionBarView);
        actionBar.setDisplayShowCustomEnabled(true);
        Button save = (Button) actionBarView.findViewById(R.id.action_bar_button_ok);
        save.setOnClickListener(this);
        Button cancel = (Button) actionBarView.findViewById(R.id.action_bar_button_cancel);
        cancel.setOnClickListener(this);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return view;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // only the lower 16 bits hold the request code given by this fragment
        int request = requestCode & 0xFFFF;
        // Every result is passed to ImageCropper.getCroppedUri whatever its request code; the
        // returned value is not used here.
        ImageCropper.getCroppedUri(request, resultCode, data);

        // Contact picker result: the picked contact's id, name and phone flag are read, and the
        // name is copied into the form.
        if (request == DEFAULT_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Uri contactData = data.getData();
                    Cursor c = getActivity().getContentResolver().query(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        nameInput.setText(name, TextView.BufferType.EDITABLE);
                        // HAS_PHONE_NUMBER is read as a string, and only "1" leads to the phone
                        // query.
                        if (hasPhone.equalsIgnoreCase("1")) {
                            Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                            ArrayList<String> numbers = new ArrayList<>();

                            if(phones.moveToFirst()) {
                                do {
                                    String phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    numbers.add(phone);
                                } while (phones.moveToNext());
                            }
                            phones.close();

                            // Several numbers open a single-choice dialog with nothing
                            // preselected, handled by ItemClickListener with the list. One number
                            // is set directly with the contact's country code. No numbers leave
                            // the phone unchanged.
                            if (numbers.size() > 1) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                                builder.setTitle(getString(R.string.add_customer_choose_phone));
                                builder.setSingleChoiceItems(numbers.toArray(new String[numbers.size()]), -1, new ItemClickListener(this, numbers));
                                AlertDialog alert = builder.create();
                                alert.show();
                            } else if (!numbers.isEmpty()) {
                                phoneInput.setPhone(numbers.get(0), getContact().country_code);
                            }
                        }
                    }
                    // Any exception while reading the picker result, such as null data or a null
                    // cursor, is caught silently, and the form keeps whatever it already holds.
                    c.close();
                } catch (Exception e) {
                }
            }
        } else if (request == 2) {
            if (resultCode == Activity.RESULT_OK) {
                ImageCropper.startCropForFragment(this, data.getData(), 1);
                ImageCropper.pendingCallback = new CallbackAdapter(this, 22);
            }
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing the menu removes all option items, which leaves the action bar to its custom
        // view.
        menu.clear();
    }

    /**
     * Callers in onClick use the result without a null check, so they depend on onCreateView
     * having found a contact.
     */
    public final Contact getContact() {
        return contactsHolder != null ? contactsHolder.getContact() : null;
    }
}
