package common;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Keeps a phone field to the digits of the number as it is typed, and puts the cursor after the
 * number when the field gets the focus.
 */
public final class ProfilePresenter implements TextWatcher, View.OnFocusChangeListener {
    public final EditText phoneView;

    public ProfilePresenter(EditText phoneView) {
        this.phoneView = phoneView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Removing a character changes the text again; that pass finds only digits and stops.
        for (int i = s.length() - 1; i >= 0; i = Math.min(i, s.length()) - 1) {
            if (!Character.isDigit(s.charAt(i))) {
                s.delete(i, i + 1);
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            phoneView.setSelection(phoneView.getText().length());
        }
    }
}
