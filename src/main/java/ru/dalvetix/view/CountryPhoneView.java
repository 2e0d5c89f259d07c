package ru.dalvetix.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import config.AppConfig;
import ru.dalvetix.client.R;
import ru.eldenex.screens.profile.view.EditTextDrawableClickable;
import ui.CountryPhoneFocusListener;

/**
 * A phone number field with its country: the calling code in front (tapped, it offers the
 * countries of AppConfig) and the national number after it.
 */
public class CountryPhoneView extends LinearLayout {

    /** Which parts can be edited: the number only, country and number, nothing, or nothing. */
    public enum ShowMode { COMPACT, FULL, COMPACT_DISABLED, VIEW }

    public interface PhoneChangedListener {
        void onPhoneChanged();
    }

    /** A number with its country. */
    public static final class FullPhone {
        /** The national number, digits only. */
        public final String phone;
        /** The country's letter code, such as "RU". */
        public final String countryLetterCode;
        /** The country's calling code, such as "7". */
        public final String countryCode;
        /** The whole number in international form, such as "+79991234567". */
        public final String number;

        public FullPhone(String phone, String countryLetterCode, String countryCode) {
            this.phone = phone;
            this.countryLetterCode = countryLetterCode;
            this.countryCode = countryCode;
            this.number = "+" + countryCode + phone;
        }
    }

    public EditText phoneInput;
    public TextView countryCodeView;
    public String countryLetterCode = AppConfig.countries[0];
    public ShowMode showMode = ShowMode.FULL;
    public PhoneChangedListener phoneChangedListener;
    public int dialogRootContainerId;
    /** The focus listener set on this view; it hears the number field's focus changes. */
    public View.OnFocusChangeListener focusListener;

    public CountryPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public int getLayoutResource() {
        return R.layout.view_country_phone;
    }

    public void initViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(getLayoutResource(), this, true);
        countryCodeView = findViewById(R.id.country_code);
        phoneInput = findViewById(R.id.phone_input);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (phoneChangedListener != null) {
                    phoneChangedListener.onPhoneChanged();
                }
            }
        });
        // The whole view shows as selected while the number field has focus.
        phoneInput.setOnFocusChangeListener(new CountryPhoneFocusListener(this, new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setSelected(hasFocus);
            }
        }));
        countryCodeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCountry();
            }
        });
        updateView();
    }

    /** Shows the list of countries; the one picked replaces the current one. */
    public final void chooseCountry() {
        String[] names = new String[AppConfig.countries.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = getContext().getString(AppConfig.countryNameIds[i]) + " +" + AppConfig.phoneCodes.get(AppConfig.countries[i]);
        }
        new AlertDialog.Builder(getContext()).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setCountryLetterCode(AppConfig.countries[which]);
                if (phoneChangedListener != null) {
                    phoneChangedListener.onPhoneChanged();
                }
            }
        }).show();
    }

    /** Sets mode-dependent editability again and shows the current country's code. */
    public void updateView() {
        countryCodeView.setText("+" + getCountryCode());
        countryCodeView.setEnabled(showMode == ShowMode.FULL);
        phoneInput.setEnabled(showMode == ShowMode.FULL || showMode == ShowMode.COMPACT);
    }

    /** Sets up the field for editing again: the current mode and country are shown anew. */
    public void init() {
        updateView();
    }

    public void setShowMode(ShowMode showMode) {
        this.showMode = showMode;
        updateView();
    }

    /**
     * Shows the number; a null or unknown country keeps the current one. A number in international
     * form ("+79991234567") shows without the country's calling code, which stands in front.
     */
    public void setPhone(String phone, String countryLetterCode) {
        if (countryLetterCode != null && AppConfig.phoneCodes.containsKey(countryLetterCode)) {
            this.countryLetterCode = countryLetterCode;
        }
        if (phone != null && phone.startsWith("+" + getCountryCode())) {
            phone = phone.substring(getCountryCode().length() + 1);
        }
        phoneInput.setText(phone == null ? "" : phone);
        updateView();
    }

    public String getPhone() {
        return phoneInput.getText().toString().replaceAll("[^0-9]", "");
    }

    public FullPhone getFullPhone() {
        return new FullPhone(getPhone(), countryLetterCode, getCountryCode());
    }

    public void setCountryLetterCode(String countryLetterCode) {
        if (!TextUtils.isEmpty(countryLetterCode) && AppConfig.phoneCodes.containsKey(countryLetterCode)) {
            this.countryLetterCode = countryLetterCode;
            updateView();
        }
    }

    public String getCountryLetterCode() {
        return countryLetterCode;
    }

    public final String getCountryCode() {
        return String.valueOf(AppConfig.phoneCodes.get(countryLetterCode));
    }

    public EditTextDrawableClickable getPhoneView() {
        return (EditTextDrawableClickable) phoneInput;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        focusListener = listener;
    }

    public void setPhoneChangedListener(PhoneChangedListener listener) {
        phoneChangedListener = listener;
    }

    /** The id of the container that dialogs of this field are shown over. */
    public void setDialogRootContainerId(int id) {
        dialogRootContainerId = id;
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
    }

    /** The screen pauses: the keyboard goes away. */
    public void pause() {
        hideKeyboard();
    }

    /** The screen lets the field go: the keyboard goes away and the listener is dropped. */
    public void release() {
        hideKeyboard();
        phoneChangedListener = null;
    }

    /** Empties the number. */
    public void clear() {
        phoneInput.setText("");
    }
}
