/*
 * Screen for adding a new client: the user types a name, phone, email, public name and birthday,
 * or imports them from device contacts, and the add button validates the input and saves the
 * contact with an offline change record. Checks run in the order name, email, duplicate phone
 * among the current user's contacts, then phone format. The saving flag blocks overlapping presses
 * and contactAdded blocks a second save. Picker results come back through onActivityResult and the
 * birthday through onDateSelected, and when the save switch is on, insertRawContact also writes a
 * device contact.
 */
package app.ui4;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import config.AppConfig;
import app.callbacks.ActivityResultAction;
import app.changes.EntityChangeStore;
import common.ContactMatcher;
import app.connectivity.NetworkAwareActivity;
import app.contacts.DialogButtonListener;
import app.dialogs2.DatePickerFragment;
import logging.AppLog;
import app.registry.ModelRegistry;
import repository.EventRepository;
import app.screens.ImageCropper;
import keys.KeyBuilder;
import strings.StringUtils;
import utils.AppUtils;
import utils.ImageUtils;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.BaseOfflineActivity.PermissionRequest;
import ru.dalvetix.screens.ContactActivity;
import ru.dalvetix.view.CountryPhoneView;
import ru.dalvetix.view.TransparentButton;
import ru.dalvetix.view.TransparentImageButton;

public class CreateClientFragment extends NetworkAwareActivity implements View.OnClickListener, DatePickerFragment.DateSelectedListener {
    /**
     * One shared matcher: the click handler resets it with the phone and calls matches, so the
     * whole string must fit. It takes a plus sign with 1–3 digits, an optionally bracketed digit
     * and 1–3 more digits, or a 2–3 digit area code in optional brackets. Then come 3–4 digits and
     * 4 digits with optional dash or space separators, plus an optional " x" or " ext" with up to
     * five digits. "+7 912 345 6789" matches as +7, 9, 12, 345, 6789.
     */
    public static final Matcher PHONE_MATCHER = Pattern.compile("^((\\+\\d{1,3}(-| )?\\(?\\d\\)?(-| )?\\d{1,3})|(\\(?\\d{2,3}\\)?))(-| )?(\\d{3,4})(-| )?(\\d{4})(( x| ext)\\d{1,5}){0,1}$").matcher("");
    /**
     * Asks for both contact read and write access; the save switch triggers it when it is turned
     * on without both permissions held.
     */
    public PermissionRequest contactsPermission = new PermissionRequest(new String[]{"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"}, new ActivityResultAction(this, 25));
    /**
     * Stays null until a date is picked; while null, the new contact's birthday is left untouched.
     */
    public Date birthday;
    public EditText emailField;
    public EditText nameField;
    public EditText publicNameField;
    public CountryPhoneView phoneField;
    public ImageView avatarView;
    public TextView birthdayView;
    /**
     * Set only when an imported device contact has a photo; it is passed to the new Contact and
     * used to load the avatar.
     */
    public Uri photoUri = null;
    public Bundle arguments = null;
    /**
     * Becomes true after one successful save, and from then on the add button does nothing.
     */
    public boolean contactAdded = false;
    public Switch saveSwitch;
    /**
     * True while the add handler is working, so a second press during validation or saving is
     * ignored; the handler resets it when validation fails or the save finishes.
     */
    public boolean saving = false;
    /**
     * Once permission is held, this starts the system contact picker with request code 1, which
     * onActivityResult handles. If no app resolves the intent, nothing happens, and an
     * ActivityNotFoundException is reported to Crashlytics instead of crashing.
     */
    public PermissionRequest pickContactPermission = new PermissionRequest("android.permission.READ_CONTACTS", new Runnable() {
        @Override
        public final void run() {
            Intent intent = new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI);
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                try {
                    startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    }, 4564);

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException when the host is not a ContactActivity, so this
        // fragment can only be attached to that screen.
        ContactActivity contactActivity = (ContactActivity) activity;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Cached for onCreateView, which reads it without a null check, so the fragment must be
        // created with an arguments bundle.
        arguments = getArguments();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Removes every item already in the menu, so this screen shows no options-menu entries.
        menu.clear();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_create_client, viewGroup, false);
        // Both requests are registered before any control that can trigger them is wired up.
        addPermissionListener(contactsPermission);
        addPermissionListener(pickContactPermission);
        this.nameField = (EditText) inflate.findViewById(R.id.create_client_name);
        this.publicNameField = (EditText) inflate.findViewById(R.id.edit_public_name);
        this.phoneField = (CountryPhoneView) inflate.findViewById(R.id.create_client_phone);
        CountryPhoneView countryPhoneView = this.phoneField;
        // The phone view is initialized before a phone is set; a missing contact_phone argument
        // sets an empty phone.
        countryPhoneView.init();
        countryPhoneView.setPhone(arguments.containsKey("contact_phone") ? arguments.getString("contact_phone") : "", null);
        if (arguments.containsKey("contact_name")) {
            this.nameField.setText(arguments.getString("contact_name"), null);
        }
        this.emailField = (EditText) inflate.findViewById(R.id.edit_client_email);
        this.birthdayView = (TextView) inflate.findViewById(R.id.edit_client_birthday);
        this.birthdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateClientFragment createClientFragment = CreateClientFragment.this;
                // Opens the picker only while the fragment is resumed; it starts on the chosen
                // birthday or, before one is chosen, on today.
                if (createClientFragment.isResumed()) {
                    Calendar instance = Calendar.getInstance();
                    Date date = createClientFragment.birthday;
                    if (date != null) {
                        instance.setTime(date);
                    }
                    DatePickerFragment.newPastInstance(instance).show(createClientFragment.getChildFragmentManager(), (String) null);
                }
            }
        });
        ((TransparentButton) inflate.findViewById(R.id.create_client_add)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateClientFragment createClientFragment = CreateClientFragment.this;
                if (!createClientFragment.contactAdded && !createClientFragment.saving) {
                    createClientFragment.saving = true;
                    // Read once here for the duplicate lookup; later steps read the phone view
                    // again.
                    CountryPhoneView.FullPhone fullPhone = createClientFragment.phoneField.getFullPhone();
                    // The first failing check shows its own message and stops the save.
                    if (AppUtils.isEmptyField(createClientFragment.nameField)) {
                        AppUtils.showWarning(createClientFragment.getActivity(), R.string.warning_message_add_client_empty_name);
                    } else if (AppUtils.isValidEmail(createClientFragment.emailField.getText().toString(), true)) {
                        // Assigned only when a phone was entered: an empty phone skips the lookup
                        // and goes straight to creating the contact, while a match goes to the
                        // conflict dialog.
                        Contact contact;
                        // Look for an existing contact with the same phone
                        if (TextUtils.isEmpty(createClientFragment.phoneField.getPhone())
                                || (contact = AppUtils.findFirst(EntityChangeStore.load(ContactMatcher.INSTANCE,
                                EventRepository.forUser(GlobalData.getInstance().getCurrentUser()), Contact.class),
                                (Contact c) -> c.getPhones().contains(fullPhone.phone))) == null) {
                            if (!AppUtils.isEmptyField(createClientFragment.nameField)) {
                                CountryPhoneView.FullPhone fullPhone2 = createClientFragment.phoneField.getFullPhone();
                                // A client with no phone is allowed; a phone that is entered must
                                // pass both the pattern and AppUtils.isValidPhone.
                                if (!TextUtils.isEmpty(createClientFragment.phoneField.getPhone())) {
                                    String phone = fullPhone2.phone;
                                    Matcher matcher = CreateClientFragment.PHONE_MATCHER;
                                    matcher.reset(phone);
                                    if (!matcher.matches() || !AppUtils.isValidPhone(phone)) {
                                        AppUtils.showWarning(createClientFragment.getActivity(), R.string.warning_message_add_client_empty_phone);
                                        createClientFragment.saving = false;
                                        return;
                                    }
                                }
                                // After construction, the phone and country code are read from the
                                // phone view again and assigned over the constructor's values.
                                Contact contact2 = new Contact(createClientFragment.nameField.getText().toString(), fullPhone2.phone, createClientFragment.photoUri);
                                contact2.active = Boolean.TRUE;
                                contact2.country_code = fullPhone2.countryCode;
                                contact2.isFromContactList = Boolean.TRUE;
                                contact2.owner_id = GlobalData.getInstance().getCurrentUser().getId();
                                CountryPhoneView.FullPhone fullPhone3 = createClientFragment.phoneField.getFullPhone();
                                contact2.phone = fullPhone3.phone;
                                contact2.country_code = fullPhone3.countryCode;
                                // This last assignment decides the stored country_code: the letter
                                // code from the phone view replaces the code taken from the full
                                // phone.
                                contact2.country_code = createClientFragment.phoneField.getCountryLetterCode();

                                Date date = createClientFragment.birthday;
                                if (date != null)
                                    contact2.birthday = date;
                                contact2.email = createClientFragment.emailField.getText().toString();
                                contact2.legal_name = createClientFragment.publicNameField.getText().toString();

                                // With the switch on, a device contact with the same name, phone
                                // and email is written first; any error there is swallowed, so the
                                // app contact is still saved.
                                if (createClientFragment.saveSwitch.isChecked()) {
                                    createClientFragment.insertRawContact(createClientFragment.nameField.getText().toString(), fullPhone2.phone, createClientFragment.emailField.getText().toString());
                                }

                                // The id comes from EntityChangeStore.getMinEntityId. A change
                                // record, created with a second call to that method, is saved
                                // before ModelRegistry runs its pending work and the contact
                                // itself is saved.
                                contact2.id = EntityChangeStore.getMinEntityId();
                                AppLog.instance.info("Contact", StringUtils.newBuilder("Added offline, id=").append(contact2.id).toString());
                                EntityChanges.create(EntityChangeStore.getMinEntityId(), contact2).save();
                                ModelRegistry.instance.runPending();
                                contact2.save();
                                // Set right after saving, so any later press is ignored even when
                                // no activity is attached.
                                createClientFragment.contactAdded = true;
                                // When detached, the contact is still saved, but no screen opens,
                                // no result is set and nothing is finished.
                                if (createClientFragment.getActivity() != null) {
                                    // A host started with add_and_finish gets the new id back as
                                    // an OK result; otherwise the new contact's screen opens. Both
                                    // paths then report analytics, show a toast and finish the
                                    // host.
                                    if (!createClientFragment.getActivity().getIntent().hasExtra("add_and_finish")) {
                                        Intent intent = new Intent(createClientFragment.getActivity(), ContactActivity.class);
                                        intent.putExtra("contact_id", contact2.id);
                                        createClientFragment.startActivity(intent);
                                    } else {
                                        Intent result = new Intent();
                                        result.putExtra("contact_id", contact2.id);
                                        createClientFragment.getActivity().setResult(Activity.RESULT_OK, result);
                                    }
                                    AppConfig.AnalyticsEvents.AddClients.report();
                                    Toast.makeText(createClientFragment.getActivity(), createClientFragment.getResources().getString(R.string.toast_customer_added), 1).show();
                                    createClientFragment.getActivity().finish();
                                }
                                createClientFragment.saving = false;
                                return;
                            }
                            AppUtils.showWarning(createClientFragment.getActivity(), R.string.warning_message_add_client_empty_name);
                            return;
                        }
                        // The conflict dialog names the existing contact; its positive button
                        // hands that contact to ContactChoiceListener and the negative one only
                        // closes it.
                        new AlertDialog.Builder(createClientFragment.getActivity(), 5).setTitle(createClientFragment.getString(R.string.warning_title)).setMessage(createClientFragment.getString(R.string.add_client_phone_occupied, contact.getName())).setPositiveButton(R.string.edit_client_go_to_contact, new ContactChoiceListener(createClientFragment, contact, 0)).setNegativeButton(R.string.alert_dialog_ok, DialogButtonListener.CANCEL_BUTTON).show();
                    } else {
                        AppUtils.showErrorMessage(createClientFragment.getActivity(), createClientFragment.getString(R.string.step1_hint_email), createClientFragment.getString(R.string.error_message_error_email));
                    }
                    // Reached after the empty-name warning, the email error or the conflict
                    // dialog, so the button works again.
                    createClientFragment.saving = false;
                }
            }
        });
        ((TransparentImageButton) inflate.findViewById(R.id.create_client_import)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateClientFragment createClientFragment = CreateClientFragment.this;
                // Delegates to pickContactPermission, whose runnable starts the contact picker.
                createClientFragment.pickContactPermission.runOrRequest(createClientFragment);
            }
        });
        this.saveSwitch = (Switch) inflate.findViewById(R.id.create_client_switch);
        this.saveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only turning the switch on checks permissions; turning it off never triggers a
                // request.
                if (isChecked && !contactsPermission.hasAllPermissions()) {
                    contactsPermission.runOrRequest(CreateClientFragment.this);
                }
            }
        });
        this.avatarView = (ImageView) inflate.findViewById(R.id.create_client_avatar);
        this.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 2 matches the image-picker branch in onActivityResult.
                AppUtils.openImagePicker(CreateClientFragment.this, 2);
            }
        });
        return inflate;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public final void onDateSelected(Calendar calendar) {
        // Keeps the picked date for the add button and shows it formatted in the birthday field.
        this.birthday = calendar.getTime();
        this.birthdayView.setText(AppUtils.formatDate(this.birthday));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keeps the low 16 bits of the request code, for example 0x10001 gives 1, so the codes
        // reach the branches below as 1 or 2.
        int i = requestCode & 0xffff;
        // -1 is Activity.RESULT_OK; a cancelled pick changes nothing.
        if (resultCode == -1) {
            // Every successful result goes through ImageCropper first, whichever request it
            // answers.
            ImageCropper.getCroppedUri(i, resultCode, data);
            if (i == 1) {
                Uri contactUri = data.getData();
                Cursor query = getActivity().getContentResolver().query(contactUri, null, null, null, null);
                if (query == null) {
                    return;
                }
                if (query.moveToFirst()) {
                    // The _id column must exist, while the other columns are looked up without
                    // throwing.
                    String contactId = query.getString(query.getColumnIndexOrThrow("_id"));
                    String displayName = query.getString(query.getColumnIndex("display_name"));
                    String hasPhoneNumber = query.getString(query.getColumnIndex("has_phone_number"));
                    String contactPhotoUri = query.getString(query.getColumnIndex("photo_uri"));
                    this.nameField.setText(displayName);
                    // Phones are read only when the contact reports has_phone_number as "1".
                    if (hasPhoneNumber.equalsIgnoreCase("1")) {
                        Cursor phoneCursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, KeyBuilder.concat("contact_id = ", contactId), null, null);
                        ArrayList phones = new ArrayList();
                        if (phoneCursor == null) {
                            return;
                        }
                        if (phoneCursor.moveToFirst()) {
                            do {
                                phones.add(phoneCursor.getString(phoneCursor.getColumnIndex("data1")));
                            } while (phoneCursor.moveToNext());
                        }
                        // Several numbers open a single-choice dialog handled by
                        // ChoiceClickListener, exactly one number is set directly, and none leaves
                        // the phone field unchanged.
                        if (phones.size() > 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 5);
                            builder.setTitle(getString(R.string.add_customer_choose_phone));
                            builder.setSingleChoiceItems((CharSequence[]) phones.toArray(new String[phones.size()]), -1, new ChoiceClickListener(this, phones));
                            builder.create().show();
                        } else if (!phones.isEmpty()) {
                            this.phoneField.setPhone((String) phones.get(0), null);
                        }
                        phoneCursor.close();
                    }
                    if (contactPhotoUri != null && !contactPhotoUri.isEmpty()) {
                        // The avatar URI is built from the contact id, for example id 42 appended
                        // to the contacts URI; photo_uri only decides whether a photo exists.
                        this.photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
                    }
                    Cursor emailCursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, "contact_id = ?", new String[]{contactId}, null);
                    if (emailCursor != null) {
                        // The cursor starts before the first row, so moveToNext visits rows from
                        // the first; the first email that passes isValidEmail fills the field and
                        // the rest are skipped.
                        if (emailCursor.getCount() > 0) {
                            while (true) {
                                if (!emailCursor.moveToNext()) {
                                    break;
                                }
                                String email = emailCursor.getString(emailCursor.getColumnIndex("data1"));
                                if (AppUtils.isValidEmail(email, false)) {
                                    this.emailField.setText(email);
                                    break;
                                }
                            }
                        }
                        emailCursor.close();
                    }
                    // Loads from photoUri, which is still null when the contact has no photo,
                    // scaled to the avatar view's current width.
                    this.avatarView.setImageDrawable(ImageUtils.toDrawable(ImageUtils.loadBitmap(getActivity().getContentResolver(), this.photoUri, this.avatarView.getWidth())));
                }
                query.close();
            } else if (i == 2) {
                // An image picked for the avatar goes to the cropper, and the callback for the
                // cropped result is installed as ImageCropper.pendingCallback.
                ImageCropper.startCropForFragment(this, data.getData(), 1);
                ImageCropper.pendingCallback = new com.google.android.datatransport.runtime.scheduling.jobscheduling.MultiPurposeListener(this, 17);
            }
        }
    }

    /**
     * Writes one device contact with a single applyBatch call: the first operation creates a raw
     * contact with no account type or name, and each later operation adds a data row to it.
     */
    public final void insertRawContact(String name, String phone, String email) {
        ArrayList operations = new ArrayList();
        operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).withValue("account_type", null).withValue("account_name", null).build());
        if (name != null) {
            // The back reference to index 0 fills raw_contact_id from the first operation's
            // result, linking this row to the new raw contact.
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference("raw_contact_id", 0).withValue("mimetype", "vnd.android.cursor.item/name").withValue("data1", name).build());
        }
        // Null values are skipped, so rows are added only for the name, phone and email that were
        // supplied.
        if (phone != null) {
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference("raw_contact_id", 0).withValue("mimetype", "vnd.android.cursor.item/phone_v2").withValue("data1", phone).withValue("data2", Integer.valueOf(2)).build());
        }
        if (email != null) {
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference("raw_contact_id", 0).withValue("mimetype", "vnd.android.cursor.item/email_v2").withValue("data1", email).withValue("data2", Integer.valueOf(4)).build());
        }
        try {
            getActivity().getContentResolver().applyBatch("com.android.contacts", operations);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
