/*
 * Reads one PaymentSetting from the intent, fills the switch and the amount field from it, and on
 * save writes both back into that same object. It then returns the object under the same extra
 * with RESULT_OK. When EXTRA_NOT_EDITABLE is true, the inputs and the save button are disabled.
 */
package ru.dalvetix.screens.prepayment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;

import ru.dalvetix.client.R;
import ru.dalvetix.model.PrepaymentSettings;

import utils.AppUtils;

/**
 * The prepayment of one session: asked for or not, and how much. The amount is kept in minor
 * units and shown in major ones. A saved session's prepayment is shown read-only.
 */
public class PrepaymentSessionEditActivity extends AppCompatActivity {
    public static final String EXTRA_PAYMENT_SETTINGS = "PrepaymentSessionEditActivity.EXTRA_PAYMENT_SETTINGS";
    public static final String EXTRA_NOT_EDITABLE = "PrepaymentSessionEditActivity.EXTRA_NOT_EDITABLE";

    public PrepaymentSettings.PaymentSetting setting;
    public Switch acceptSwitch;
    public EditText amountInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepayment_session_edit);
        setTitle(R.string.prepayment_make_payment);
        // The extra must be present; a null setting fails at the next use of its fields.
        setting = getIntent().getParcelableExtra(EXTRA_PAYMENT_SETTINGS);
        acceptSwitch = findViewById(R.id.prepayment_accept);
        amountInput = findViewById(R.id.prepayment_amount_input);
        // Allows a decimal point but no sign, so negative amounts cannot be typed.
        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        acceptSwitch.setChecked(setting.accept);
        if (setting.amount != null) {
            // Minor units become major ones with no trailing zeros: 150000 becomes "1500" and
            // 12345 becomes "123.45". Without toPlainString, "1500" would print as "1.5E+3".
            amountInput.setText(setting.amount.movePointLeft(2).stripTrailingZeros().toPlainString());
        }
        boolean editable = !getIntent().getBooleanExtra(EXTRA_NOT_EDITABLE, false);
        acceptSwitch.setEnabled(editable);
        amountInput.setEnabled(editable);
        // A disabled button takes no clicks, so a read-only screen never returns a result even
        // though the listener is set.
        findViewById(R.id.prepayment_save).setEnabled(editable);
        findViewById(R.id.prepayment_save).setOnClickListener(v -> save());
    }

    public final void save() {
        setting.accept = acceptSwitch.isChecked();
        // ZERO is the fallback passed for the text, and the value is turned back into minor units:
        // "12.5" becomes 1250.
        setting.amount = AppUtils.parseDecimal(amountInput.getText().toString(), BigDecimal.ZERO).movePointRight(2);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_PAYMENT_SETTINGS, setting));
        finish();
    }
}
