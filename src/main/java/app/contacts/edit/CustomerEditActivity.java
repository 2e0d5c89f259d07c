/*
 * Screen for creating or editing a salon customer. onCreate takes the contact from the intent
 * (replaced by the locally stored copy when one exists), overlays pending changes from
 * EntityChangeStore, keeps an unedited copy and fills the form. onActivityResult handles the
 * system contact picker (code 0) and image picking (code 2, then cropping into
 * ContactPickCallback). onClick validates and saves, toggles blocking, confirms removal through
 * ContactDeleteClickListener or confirms exit through ExitHandler. The save, block and remove
 * paths end by setting RESULT_OK and finishing.
 */
package app.contacts.edit;

import config.AppConfig;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.api.callbacks.CustomerApi;

import app.changes.EntityChangeStore;

import app.dialogs2.DatePickerFragment;

import app.kotlin.ViewUtils;

import app.registry.ModelRegistry;

import app.screens.ImageCropper;
import imageloader.ImageLoader;
import imageloader.ImageOptions;

import app.ui.base.ToolbarActivity;

import app.ui5.DialogButtonClickListener;
import app.ui5.MultiActionClickListener;

import common.ContactMatcher;

import keys.KeyBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import repository.EventRepository;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.sync.offline.sync.contacts.ContactsHolder;
import ru.dalvetix.view.CountryPhoneView;
import ru.eldenex.screens.contacts.view.CountryPhoneViewDBCustomer;
import ru.eldenex.screens.profile.view.EditTextDrawableClickable;

import textstyle.StyleAction;

import utils.AppUtils;

public final class CustomerEditActivity extends ToolbarActivity
		implements View.OnClickListener, DatePickerFragment.DateSelectedListener {
	
	/**
	 * Whether this extra is present decides create or edit mode for the whole screen.
	 */
	public static final String EXTRA_CONTACT = KeyBuilder
			.buildKey(CustomerEditActivity.class, new StringBuilder(), ".EXTRA_CONTACT");

	/**
	 * Once READ_CONTACTS is granted it opens the system contact picker; the picked contact comes
	 * back to onActivityResult with request code 0.
	 */
	public BaseOfflineActivity.PermissionRequest contactsPermission = new BaseOfflineActivity.PermissionRequest(
			Manifest.permission.READ_CONTACTS,
			new Runnable() {
				@Override
				public void run() {
					Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
					startActivityForResult(contactPickerIntent, 0);
				}
			},
			2589);

	/**
	 * Requested when the phone-book switch is turned on in create mode; the runnable has nothing
	 * to do because the insert into the phone book happens only on save.
	 */
	public BaseOfflineActivity.PermissionRequest contactsWritePermission = new BaseOfflineActivity.PermissionRequest(
			new String[] {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
			new Runnable() {
				@Override
				public void run() {
					// contacts are written on save
				}
			},
			2590);

	public boolean isCreateMode() {
		return !getIntent().hasExtra(EXTRA_CONTACT);
	}

	/**
	 * Returns null until onCreate has built contactHolder.
	 */
	public Contact getContact() {
		return contactHolder == null
				? null
				: contactHolder.getContact();
	}
	
	public ContactsHolder contactHolder;
	/**
	 * Unedited snapshot taken in onCreate; recordFieldChanges diffs the edited contact against it,
	 * and the duplicate-phone check compares ids with it.
	 */
	public Contact originalContact;
	/**
	 * Date chosen in the picker during this session; it is written to the contact only on save,
	 * and only when one was chosen.
	 */
	public Date birthday;
	
	public EditText nameField;
	public EditText legalNameField;
	public CountryPhoneViewDBCustomer phoneField;
	public EditText emailField;
	public TextView birthdayView;
	public Switch loyaltySwitch;
	
	public TextView removeButton;
	public TextView blockButton;
	public ImageView avatarView;
	public TextView saveButton;
	
	@Override
	public final int getContentLayoutId() {
		return R.layout.activity_db_edit_client;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle3(getString(isCreateMode() //Название слоя - создание/редактирование
				? R.string.dash_contacts_create
				: R.string.dash_contacts_edit));
		ViewUtils.applyStyle(contentContainer, StyleAction.STYLE_PHONE);
		// This local shadows the field of the same name; the field is set a few lines below from a
		// copy of the holder's contact.
		Contact originalContact;
		if (isCreateMode()) {//Если клиент новый
			originalContact = new Contact();
		} else {
			originalContact = getIntent().getParcelableExtra(EXTRA_CONTACT);
			// A locally stored contact with the same id takes precedence over the copy passed in
			// the intent.
			Contact localContact = EventRepository.findContact(originalContact.id);
			if (localContact != null) {
				originalContact = localContact;
			}
		}
		// resolveChange overlays any pending unsynced changes for this id, so the form opens with
		// the latest local edits.
		contactHolder = new ContactsHolder(this, EntityChangeStore.resolveChange(
				originalContact.id, originalContact));
		// The copy is taken before any form edits so later diffs show only what the user changed
		// here.
		this.originalContact = contactHolder.getContact().copy();
		if (getContact() == null) {
			finish();
		}
		
		nameField = (EditText) findViewById(R.id.edit_client_name);
		nameField.setText(getContact().getName(), TextView.BufferType.EDITABLE);
		
		legalNameField = (EditText) findViewById(R.id.edit_public_name);
		if (!TextUtils.isEmpty(getContact().legal_name)) {
			legalNameField.setText(getContact().legal_name);
		}
		
		phoneField = (CountryPhoneViewDBCustomer) findViewById(R.id.edit_client_phone);
		phoneField.setPhone(getContact().phone, getContact().country_code);
		emailField = (EditText) findViewById(R.id.edit_client_email);
		birthdayView  = (TextView) findViewById(R.id.edit_client_birthday);
		birthdayView.setOnClickListener(this);
		
		loyaltySwitch = (Switch) findViewById(R.id.loyalty_switch);
		if (isCreateMode()) {//Если клиент новый, показываем, что клиент добавится в телефонную книгу
			loyaltySwitch.setText(R.string.create_client_add_to_phohnebook);
			loyaltySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Permission is requested only when switching on and not already granted;
					// switching off does nothing.
					if (isChecked && !contactsWritePermission.hasAllPermissions()) {
						contactsWritePermission.runOrRequest(CustomerEditActivity.this);//Проверка разрешения на запись новой записи в контакты
					}
				}
			});
		} else {
			loyaltySwitch.setText(R.string.edit_client_loyalty_discount);//Скидочная программа. Если программа включена, отображаем переключатель
			Master master = GlobalData.getInstance().getMaster();
			// The switch shows participation, so it is checked when the contact is not excluded;
			// without a master or with the program off it is hidden.
			if (master != null && master.loyalty_program_enabled) {
				loyaltySwitch.setVisibility(View.VISIBLE);
				loyaltySwitch.setChecked(!getContact().is_excluded_from_loyalty_program);
			} else {
				loyaltySwitch.setVisibility(View.GONE);
			}
		}
		if (!TextUtils.isEmpty(getContact().email)) {
			emailField.setText(getContact().email);
		}
		
		if (getContact().birthday != null) {
			birthdayView.setText(AppUtils.formatDate(getContact().birthday));
		}
		
		// A read-only phone in edit mode loses its drawable, so the contact picker cannot be
		// opened from it.
		if (!isCreateMode() && getContact().isPhoneReadOnly()) {
			phoneField.getPhoneView().setCompoundDrawables(null, null, null, null);
		} else {
			// Tapping the phone field's drawable runs the READ_CONTACTS request, which leads to
			// the contact picker.
			phoneField.getPhoneView().setDrawableClickListener(new EditTextDrawableClickable.DrawableClickListener() {
				@Override
				public void onDrawableClick(EditTextDrawableClickable.DrawableClickListener.DrawablePosition target) {
					contactsPermission.runOrRequest(CustomerEditActivity.this);
				}
			});
		}

		phoneField.init();
		phoneField.setShowMode(CountryPhoneView.ShowMode.COMPACT);
		avatarView = (ImageView) findViewById(R.id.edit_client_avatar);
		if (!AppUtils.isBlank(getContact().getAvatarUrl())) {
			// The avatar is cached on disk but not in memory; with a blank URL nothing is loaded
			// and the layout's default image stays.
			ImageOptions.Builder b = new ImageOptions.Builder();
			b.cacheOnDisk = true;
			b.cacheInMemory = false;
			ImageLoader.getInstance().displayImage(getContact().getAvatarUrl(),
					avatarView,
					new ImageOptions(b), new CustomerAvatarListener());
		}
		avatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 2 routes the picked image to cropping in onActivityResult.
				AppUtils.pickImage(CustomerEditActivity.this, 2);
			}
		});
		
		removeButton = (TextView) findViewById(R.id.edit_client_remove);
		removeButton.setOnClickListener(this);
		blockButton = (TextView) findViewById(R.id.edit_client_block);
		blockButton.setOnClickListener(this);
		blockButton.setText(getContact().isBlocked()
				? R.string.edit_client_unblock
				: R.string.edit_client_block);
		saveButton = (TextView) findViewById(R.id.edit_client_save);
		saveButton.setOnClickListener(this);
		removeButton.setVisibility(isCreateMode() ? View.GONE : View.VISIBLE);
		blockButton.setVisibility(isCreateMode() ? View.GONE : View.VISIBLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the low 16 bits are kept, so codes with upper bits set still match 0 and 2; for
		// example 0x10002 & 0xFFFF is 2.
		int request = requestCode & 0xFFFF;
		// Every result is passed to ImageCropper first, which lets a crop result reach its
		// callback whatever the code.
		ImageCropper.getCroppedUri(request, resultCode, data);
		if (request == 0) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					Uri contactData = data.getData();
					Cursor c =  getContentResolver().query(contactData, null, null, null, null);
					try {
					if (c.moveToFirst()) {
						String id =c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
						String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
						String hasNumber = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
						nameField.setText(name, TextView.BufferType.EDITABLE);
						// HAS_PHONE_NUMBER comes back as a string, and "1" means the contact has
						// at least one number.
						if (hasNumber.equalsIgnoreCase("1")) {
							Cursor phones = getContentResolver().query(
									ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
									new String[] {id}, null);
							ArrayList<String> ph_numbers = new ArrayList<>();
							try {
							if (phones.moveToFirst()) {
								do {
									String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
									ph_numbers.add(number);
								} while (phones.moveToNext());
							}
							} finally {
								phones.close();
							}
							// Several numbers open a single-choice dialog handled by
							// PhoneChoiceListener. Exactly one is set directly with the contact's
							// current country code. None leaves the phone field as it was.
							if (ph_numbers.size() > 1) {
								AlertDialog.Builder builderSingle = new AlertDialog.Builder(this, 5);
								builderSingle.setTitle(getString(R.string.add_customer_choose_phone));
								String[] items = ph_numbers.toArray(new String[ph_numbers.size()]);
								builderSingle.setSingleChoiceItems(items, -1, new PhoneChoiceListener(this, ph_numbers));
								AlertDialog alert11 = builderSingle.create();
								alert11.show();
							} else {
								if (!ph_numbers.isEmpty()) {
									phoneField.setPhone(ph_numbers.get(0), getContact().country_code);
								}
							}
						}
					}
					} finally {
						c.close();
					}
				}catch (Exception e) {
					// Any failure while reading the picked contact is printed and dropped, and the
					// name may already have been filled in by then.
					e.printStackTrace();
				}
			}
		} else if (request == 2) {
			if (resultCode == Activity.RESULT_OK) {
				ImageCropper.startCrop(this, data.getData());
				// The callback is set after startCrop; ContactPickCallback then stores and shows
				// the cropped avatar.
				ImageCropper.pendingCallback = new ContactPickCallback(this);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.edit_client_save:
				// Save checks run in order (name, email, then phone); the first failure shows an
				// alert and stops the save.
				if (AppUtils.isFieldEmpty(nameField)) {
					AppUtils.showAlert(this, getString(R.string.create_client_name),
							getString(R.string.warning_message_add_client_empty_name));
					break;
				}
				if (!AppUtils.isValidEmail(emailField.getText().toString(), true)) {
					AppUtils.showAlert(this, getString(R.string.step1_hint_email),
							getString(R.string.error_message_error_email));
					break;
				}
				// The phone is validated only when one was entered, so a contact without a phone
				// can be saved.
				if (!TextUtils.isEmpty(phoneField.getPhone())
						&&!AppUtils.isValidPhone(phoneField.getFullPhone().phone)) {
					AppUtils.showWarning(this,
							R.string.warning_message_add_client_empty_phone);
					break;
				}
				// The contact's avatar value is later copied into all three avatar_versions sizes.
				String avatar =getContact().avatar;
				if (!TextUtils.isEmpty(phoneField.getPhone())) {
					// first known contact that already has this phone
					Contact contact = null;
					// Searches the salon's contacts, with pending local changes applied by
					// resolveList, and takes the first whose phone equals the entered full phone.
					for (Contact candidate : (ArrayList<Contact>) EntityChangeStore.resolveList(ContactMatcher.INSTANCE,
							EventRepository.getContacts(
									GlobalData.getInstance()
											.getSalonId()),
							Contact.class)) {
						if (!TextUtils.isEmpty(candidate.phone)
								&& candidate.phone.equals(phoneField.getFullPhone().phone)) {
							contact = candidate;
							break;
						}
					}
					// A match with a different id blocks the save and offers to open that contact;
					// a match on this same contact lets the save go on.
					if (contact != null && contact.id != originalContact.id) {
						new AlertDialog.Builder(this, 5)
								.setTitle(getString(
										R.string.warning_title))
								.setMessage(getString(
										R.string.edit_client_phone_occupied,
										contact.getName()))
								.setPositiveButton(R.string.edit_client_go_to_contact,
										new MultiActionClickListener(
												this, contact, 2))
								.setNegativeButton(R.string.alert_dialog_ok,
										DialogButtonClickListener.DO_NOTHING)
								.show();

						break;
					}
				}
				getContact().avatar = avatar;
				if (getContact().avatar_versions == null) {
					getContact().avatar_versions =
							new Contact.AvatarVersions();
				}
				// A birthday not picked in this session leaves the stored one unchanged.
				if (birthday != null) {
					getContact().birthday = birthday;
				}
				getContact().avatar_versions.medium = avatar;
				getContact().avatar_versions.original = avatar;
				getContact().avatar_versions.thumb = avatar;
				getContact().name = nameField.getText().toString();
				getContact().legal_name =
						legalNameField.getText().toString();
				CountryPhoneView.FullPhone fullPhone = phoneField.getFullPhone();
				getContact().phone =
						fullPhone.phone;
				getContact().country_code =
						fullPhone.countryCode;
				// This overwrites the country code taken from fullPhone just above, so the letter
				// code from the phone view is what gets saved.
				getContact().country_code =
						phoneField.getCountryLetterCode();
				getContact().email =
						emailField.getText().toString();
				// The loyalty flag is written only in edit mode; in create mode the switch means
				// adding to the phone book.
				if (!isCreateMode()) {
					getContact().is_excluded_from_loyalty_program =
							!loyaltySwitch.isChecked();
				}
				// An id of 0 means the contact was never saved. It gets the current user as owner
				// and an id from getMinEntityId, and its change record is persisted before the
				// contact itself.
				if (getContact().id == 0) {
					getContact().owner_id = GlobalData.getInstance().getCurrentUser().getId();
					getContact().id = EntityChangeStore.getMinEntityId();
					EntityChanges.forEntity(EntityChangeStore.getMinEntityId(),
							getContact()).persist();
					ModelRegistry.instance.runPending();
					getContact().persist();
					AppConfig.AnalyticsEvents.AddClients.report();
					Toast.makeText(
							this,
							getResources().getString(
									R.string.toast_customer_added), Toast.LENGTH_LONG).show();
					// The phone-book insert runs only for a new contact with a phone and with the
					// switch on.
					if (isCreateMode()
							&& !TextUtils.isEmpty(getContact().phone)
							&& loyaltySwitch.isChecked()) {
						String name = getContact().getName();
						String phone = getContact().phone;
						ArrayList<ContentProviderOperation> ops =
								new ArrayList<>();
						// The first operation creates a raw contact with no account. The name and
						// phone rows refer back to its result by index 0, so this insert must stay
						// first in the list.
						ops.add(ContentProviderOperation
								.newInsert(
										ContactsContract.RawContacts
												.CONTENT_URI)
								.withValue(
										ContactsContract.RawContacts
												.ACCOUNT_TYPE, null)
								.withValue(
										ContactsContract.RawContacts
												.ACCOUNT_NAME, null)
								.build());

						if (name != null) {
							ops.add(ContentProviderOperation
									.newInsert(
											ContactsContract.Data.CONTENT_URI)
									.withValueBackReference(
											ContactsContract.CommonDataKinds
													.Phone.RAW_CONTACT_ID, 0)
									.withValue(
											ContactsContract.Data.MIMETYPE,
											ContactsContract.CommonDataKinds
													.StructuredName.CONTENT_ITEM_TYPE)
									.withValue(
											ContactsContract.CommonDataKinds
													.StructuredName.DISPLAY_NAME, name)
									.build());
						}

						if (phone != null) {
							ops.add(ContentProviderOperation
									.newInsert(
											ContactsContract.Data.CONTENT_URI)
									.withValueBackReference(
											ContactsContract.CommonDataKinds
													.Phone.RAW_CONTACT_ID, 0)
									.withValue(
											ContactsContract.Data.MIMETYPE,
											ContactsContract.CommonDataKinds
													.Phone.CONTENT_ITEM_TYPE)
									.withValue(
											ContactsContract.CommonDataKinds
													.Phone.NUMBER, phone)
									.withValue(
											ContactsContract.CommonDataKinds
													.Phone.TYPE,
											ContactsContract.CommonDataKinds
													.Phone.TYPE_MOBILE)
									.build());
						}
						// If the batch fails it is only printed; the contact is already saved in
						// the app and the screen still finishes.
						try {
							getContentResolver().applyBatch(
									ContactsContract.AUTHORITY, ops);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					Intent intent = new Intent();
					intent.putExtra("contact_id",
							getContact().id);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					// For an existing contact only the diff against the snapshot is recorded; the
					// contact is stored locally only when its id is positive.
					EntityChangeStore.recordFieldChanges(getContact().id, originalContact,
							getContact());

					if (getContact().id > 0) {
						getContact().persist();
					}
					Intent intent = new Intent();
					intent.putExtra("contact_id", getContact().id);
					setResult(Activity.RESULT_OK, intent);
					finish();
					// The customer API cache is cleared after the result is set, so the next load
					// fetches fresh data.
					CustomerApi.getInstance()
							.clearCache();

				}
				break;
			case R.id.edit_client_block:
				// The form fields are not copied onto the contact here. The recorded diff holds
				// the toggled block flag and anything already set on the contact, such as a
				// cropped avatar.
				getContact().is_blocked =
						!getContact().isBlocked();
				EntityChangeStore.recordFieldChanges(getContact().id,
						originalContact, getContact());
				setResult(Activity.RESULT_OK,
						new Intent());
				finish();
				break;
			case R.id.edit_client_remove:
				// Deletion happens only when the user confirms; cancel just closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
				builder.setTitle(R.string.edit_client_dialog_remove_title);
				builder.setMessage(R.string.edit_client_dialog_remove_text);
				builder.setPositiveButton(	android.R.string.ok, new ContactDeleteClickListener(this)
				);
				builder.setNegativeButton(android.R.string.cancel, null);
				AlertDialog dialog = builder.create();
				dialog.show();
				break;
			case R.id.edit_client_birthday:
				// The date picker opens at the stored birthday, or at today when none is set.
				Calendar now = Calendar.getInstance();
				if (getContact().birthday != null
						) {
					now.setTime(getContact().birthday
					);
				}
				DatePickerFragment fr = DatePickerFragment.newPastInstance(now);
				fr.show(getSupportFragmentManager(), null);
				break;
			case R.id.action_bar_button_cancel:
				// Exit needs confirmation; the answer is delivered to ExitHandler.
				AppUtils.showConfirmDialog(this, new ExitHandler(this),
						getResources().getString(R.string.alert_dialog_exit_title),
						getResources().getString(R.string.alert_dialog_exit_msg),
						getResources().getString(R.string.alert_dialog_yes),
						getResources().getString(R.string.alert_dialog_no));
				break;
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Both requests get every permission result; each one handles only its own request code.
		contactsPermission.handlePermissionResult(requestCode, permissions, grantResults);
		contactsWritePermission.handlePermissionResult(requestCode, permissions, grantResults);
	}
	
	@Override
	public void onDateSelected(Calendar c) {
		// The date is kept here and shown formatted; the contact is updated only on save.
		birthday = c.getTime();
		birthdayView.setText(AppUtils.formatDate(birthday
		));
	}
	
	/**
	 * Holds the activity weakly so a pending confirm dialog does not keep the closed screen alive;
	 * on confirmation it finishes the screen with RESULT_CANCELED.
	 */
	public static final class ExitHandler extends Handler {
		public final WeakReference<CustomerEditActivity> activityRef;
		
		public ExitHandler(CustomerEditActivity activity) {
			super();
			this.activityRef = new WeakReference<>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// exit confirmed
				case 1:
					Activity activity = activityRef.get();
					activity.setResult(Activity.RESULT_CANCELED, null);
					activity.finish();
					break;
				default:
					break;
			}
		}
	}
}
