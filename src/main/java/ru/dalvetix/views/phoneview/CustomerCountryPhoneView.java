/*
 * A compound phone-entry view: a flag and "+code" label for the country, an editable number field
 * and a contact-lookup button. setPhoneNumber turns raw text into a country letter code and a
 * local part through AppUtils.parsePhoneNumber, then setCountryLetterCode updates the flag, the
 * stored country and the label. A show mode read from the XML attributes decides which parts are
 * clickable or editable. A View receives no activity results by itself, so the host must forward
 * contact-pick results to onActivityResult. Saved state holds the full international number and
 * letter code, and restoring runs them back through setPhoneNumber.
 */
package ru.dalvetix.views.phoneview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import config.AppConfig;
import common.ProfilePresenter;
import utils.AppUtils;


import androidx.core.util.Pair;

import java.util.ArrayList;

import helpers.BaseAdapter2;

import ru.dalvetix.client.R;
import ru.dalvetix.view.CountryPhoneView;

import listeners.LogoutClickListener;

import app.salon.ui.CountryCodeAdapter;

import app.contacts5.DialogClickHandler;
import phonepicker.SavedState;
import app.contacts5.ContactPickClickListener;

public class CustomerCountryPhoneView extends LinearLayout {

    public static final int defaultMode = 0;

    /**
     * Letter code of the current country; it changes only when setCountryLetterCode is given a
     * code that passes AppUtils.isValidCountry.
     */
    public String countryLetterCode = "RU";

    /**
     * Cached text of the number field; getPhone refreshes it from the EditText on every call.
     */
    public String phoneText = "";

    /**
     * Holds digits only after setCountryLetterCode, but getCountryPhoneCode overwrites it with the
     * label text, "+" included; if phoneCodes maps a country to 7, this is first "7" and later
     * "+7".
     */
    public String countryPhoneCode = "7";

    public CountryCodeAdapter countryAdapter;

    public EditText phoneNumberView;

    public TextView countryCodeView;

    public ImageView flagView;

    public ImageView contactsButton;

    public CustomerCountryPhoneView(android.content.Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates the child layout into this view, so the findViewById calls below find its
        // children.
        View.inflate(getContext(), R.layout.view_country_phone_customer, this);

        countryAdapter = new CountryCodeAdapter(getContext(), AppConfig.countries);

        phoneNumberView = (EditText) findViewById(R.id.phone_number);
        countryCodeView = (TextView) findViewById(R.id.country_phone_code);
        flagView = (ImageView) findViewById(R.id.flag);
        contactsButton = (ImageView) findViewById(R.id.contacts_lookup);

        contactsButton.setOnClickListener(new ContactPickClickListener(this));

        // In the layout editor the presenter, stored default phone and attribute parsing are all
        // skipped; only the inflated layout is shown.
        if (!isInEditMode()) {
            ProfilePresenter fm = new ProfilePresenter(phoneNumberView);
            phoneNumberView.addTextChangedListener(fm);
            phoneNumberView.setOnFocusChangeListener(fm);

            // At this point phoneText still holds its initializer "", so a non-blank default phone
            // from AppUtils is always applied.
            if (TextUtils.isEmpty(phoneText)) {
                String phone = AppUtils.getDefaultPhone(getContext());
                if (!AppUtils.isBlank(phone)) {
                    setPhoneNumber(phone, null);
                }
            }

            TypedArray arr = getContext().obtainStyledAttributes(attrs,
                    R.styleable.CustomerCountryPhoneView, 0, 0);

            // Attribute index 0 defaults to 1 and is used directly as a ShowMode ordinal; a value
            // outside the enum's range throws ArrayIndexOutOfBoundsException.
            int show = arr.getInt(0, 1);

            CountryPhoneView.ShowMode showMode = CountryPhoneView.ShowMode.values()[show];

            // The TypedArray is recycled as soon as the one value has been read.
            arr.recycle();

            setShowMode(showMode);

        }

    }

    public View.OnClickListener countryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder ad = new AlertDialog.Builder(getContext(), 5);
            ad.setTitle(R.string.choose_country);
            // The chosen row is handled by LogoutClickListener, which is given this view.
            ad.setAdapter(countryAdapter, new LogoutClickListener(CustomerCountryPhoneView.this, 6));
            ad.create().show();
        }
    };

    //Result of contact picking
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks leave the view unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        Activity act = (Activity) getContext();

        switch (requestCode) {

            // Only this request code is handled; other codes fall through and do nothing.
            case 2943:
                Uri uri = data.getData();

                Cursor cursor = act.getContentResolver().query(uri, null, null, null, null);

                // Only the first row of the picked contact is read.
                if (cursor != null && cursor.moveToFirst()) {
                    String contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

                    // Get all phone numbers.
                    String hasNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                    // HAS_PHONE_NUMBER is compared as the strings "1" and "0"; any other value
                    // shows neither numbers nor the warning.
                    if (hasNumber.equalsIgnoreCase("1")) {

                        // Selects every phone row whose CONTACT_ID equals the picked contact's
                        // _ID.
                        Cursor phones = act.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                        ArrayList<String> numbers = new ArrayList<String>();
                        if (phones.moveToFirst()) {
                            do {
                                String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                numbers.add(number);
                            } while (phones.moveToNext());
                        }

                        phones.close();

                        // With several numbers the user picks one in a dialog, and
                        // DialogClickHandler receives the list; with exactly one it is normalized
                        // and applied at once; an empty list changes nothing.
                        if (numbers.size() > 1) {
                            /*вызываем пикер*/
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), 5);
                            builder.setTitle("Выберите телефон");
                            builder.setSingleChoiceItems(numbers.toArray(new String[numbers.size()]), -1, new DialogClickHandler(this, numbers, 0));
                            builder.create().show();
                        } else if (!numbers.isEmpty()) {
                            numbers.set(0, AppUtils.normalizePhone(numbers.get(0)));
                            // No country hint is passed, so the country comes from parsing the
                            // number itself.
                            setPhoneNumber(numbers.get(0), null);
                        }

                        //check, the contact should have a telephone number
                    } else if (hasNumber.equalsIgnoreCase("0")) {
                        Resources res = getResources();
                        String title = res.getString(R.string.warning_title);
                        String message = res.getString(R.string.error_message_error_not_have_phone);

                        AppUtils.showWarning(act, title, message);
                    }

                }

                // The contact cursor is closed whether or not a row was found.
                if (cursor != null) {
                    cursor.close();
                }

                break;
        }

    }

    public void setPhoneNumber(String text, String selectedCountry) {
        // Example: "+7 (912) 345-67-89" has a leading plus; stripping every non-decimal-digit
        // character gives "79123456789", and the plus is put back to make "+79123456789".
        boolean hasPlus = text.startsWith("+");
        String number = text.replaceAll("\\P{Nd}", "");

        if (hasPlus) {
            number = "+" + number;
        }

        // selectedCountry may be null; it is only a hint for AppUtils.parsePhoneNumber.
        Pair<String, String> phonePair = AppUtils.parsePhoneNumber(getContext(), number, selectedCountry);

        setCountryLetterCode(phonePair.first);
        phoneText = phonePair.second;
        // setText runs the ProfilePresenter text watcher attached in the constructor.
        phoneNumberView.setText(phoneText);
    }

    /**
     * Set country code by given latter code i.e ru,
     * method also will search & set flag if needed
     */
    public void setCountryLetterCode(String countryLetterCode) {

        // A null code leaves the flag, label and stored country unchanged.
        if (countryLetterCode == null) {
            return;
        }

        int flagResource = BaseAdapter2.flagResource(countryLetterCode);
        // A resource id of 0 means no flag; INVISIBLE rather than GONE keeps the flag's space in
        // the layout.
        flagView.setVisibility(flagResource == 0 ? INVISIBLE : VISIBLE);

        //set country flag if we have resourceId for it
        if (flagResource != 0) {
            flagView.setImageResource(flagResource);
        }

        // The flag is updated even for an invalid code, but the stored country, saved preference
        // and label change only for a valid one.
        if (AppUtils.isValidCountry(countryLetterCode)) {
            this.countryLetterCode = countryLetterCode;
            Integer intCountry = AppConfig.phoneCodes.get(countryLetterCode);
            String strCountry = String.valueOf(intCountry);

            // Persists the chosen country through AppUtils before the fields and label are
            // updated.
            AppUtils.storeCountryCode(countryLetterCode);
            countryPhoneCode = strCountry;
            countryCodeView.setText("+" + String.valueOf(countryPhoneCode));
        }
    }

    public void setShowMode(CountryPhoneView.ShowMode showMode) {
        // Switches on the ordinal: 1 lets the user pick a country and type; 0 locks the country
        // but allows typing; 2 locks everything; 3 locks everything and wires the call button.
        switch (showMode.ordinal()) {
            case 1:
                if (countryCodeView != null) {
                    countryCodeView.setOnClickListener(countryClickListener);
                    flagView.setOnClickListener(countryClickListener);
                    countryCodeView.setEnabled(true);
                }

                if (phoneNumberView != null) {
                    phoneNumberView.setEnabled(true);
                }

                break;

            // The flag's listener is left as it was, so one attached by an earlier mode 1 still
            // opens the picker.
            case 0:
                if (countryCodeView != null) {
                    countryCodeView.setOnClickListener(null);
                    countryCodeView.setEnabled(false);
                }

                if (phoneNumberView != null) {
                    phoneNumberView.setEnabled(true);
                }

                break;

            case 2:
                if (countryCodeView != null) {
                    countryCodeView.setOnClickListener(null);
                    countryCodeView.setEnabled(false);
                    flagView.setOnClickListener(null);
                }
                if (phoneNumberView != null) {
                    phoneNumberView.setEnabled(false);
                }
                break;

            case 3:

                if (countryCodeView != null) {
                    countryCodeView.setOnClickListener(null);
                    countryCodeView.setEnabled(false);
                }

                ((ImageView) findViewById(R.id.call_button))
                        .setOnClickListener(callClickListener);

                if (phoneNumberView != null) {
                    phoneNumberView.setEnabled(false);
                }
                break;
        }
    }

    public View.OnClickListener callClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // A blank number shows no dialog; otherwise the confirm dialog reports its answer to
            // phoneHandler.
            if (!AppUtils.isBlank(getPhone())) {
                AppUtils.showConfirmDialog(getContext(),
                        phoneHandler,
                        getResources().getString(R.string.new_session_wrong_time_alert_title),
                        getResources().getString(R.string.alert_message_go_to_phone),
                        getResources().getString(R.string.alert_dialog_yes),
                        getResources().getString(R.string.alert_dialog_no));
            }

        }
    };

    public Handler phoneHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message code 1 dials the full international number; every other code is ignored.
                case 1:
                    AppUtils.makeCall(getContext(), getFullPhone().number);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Holds a full international number together with the letter code of its country.
     */
    public static final class FullPhone {
        public String number;
        public String countryLetterCode;

        public FullPhone(String number, String countryLetterCode) {
            this.number = number;
            this.countryLetterCode = countryLetterCode;
        }
    }

    /**
     * Get country letter code, as ru, uk etc
     */
    public String getCountryLetterCode() {
        return countryLetterCode;
    }

    /**
     * Get international phone code, as +7, +380 etc
     */
    public String getCountryPhoneCode() {
        // Reads the label, so the result carries the "+" that setCountryLetterCode wrote, e.g.
        // "+7".
        countryPhoneCode = countryCodeView.getText().toString();
        return countryPhoneCode;
    }

    /**
     * Get full international phone with country code
     */
    public FullPhone getFullPhone() {
        String phone = getPhone();

        // A blank number stays empty instead of becoming a bare country code.
        if (AppUtils.isBlank(phone)) {
            phone = "";
        } else {
            // Example: label "+7" and field "9123456789" give "+79123456789" before
            // normalizeNumber.
            phone = getCountryPhoneCode() + phone;
        }

        return new FullPhone(AppUtils.normalizeNumber(phone), countryLetterCode);
    }

    /**
     * Get selected phone number
     */
    public String getPhone() {
        phoneText = phoneNumberView.getText().toString();
        // The raw field text is cached in phoneText, and only the cleaned form is returned.
        String text = BaseAdapter2.cleanPhone(phoneText);

        return text;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState below.
        SavedState s = (SavedState) state;
        super.onRestoreInstanceState(s.getSuperState());
        // The saved letter code is passed as a hint, so a number shared by several countries
        // restores to the one that was chosen.
        setPhoneNumber(s.phone, s.countryLetterCode);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState state = new SavedState(superState);
        // Stores the combined international number, so restoring reparses it instead of reusing
        // the local part.
        FullPhone phone = getFullPhone();
        state.phone = phone.number;
        state.countryLetterCode = phone.countryLetterCode;
        return state;
    }
}
