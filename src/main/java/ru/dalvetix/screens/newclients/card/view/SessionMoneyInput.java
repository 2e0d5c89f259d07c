/*
 * Compound view that inflates its own layout into itself and wraps an amount field plus a currency
 * label. It converts between the field's text and BigDecimal in both directions.
 */
package ru.dalvetix.screens.newclients.card.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import utils.AppUtils;

import app.filter.DecimalInputFilter;

import java.math.BigDecimal;

import ru.dalvetix.client.R;

public class SessionMoneyInput extends LinearLayout {

    public EditText moneyInput;
    public TextView currencyLabel;

    public SessionMoneyInput(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With attachToRoot set to true, the layout's children are added straight into this
        // LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_session_money_input, this, true);

        moneyInput = findViewById(R.id.money_value);
        currencyLabel = findViewById(R.id.currency);

        moneyInput.setFilters(new InputFilter[] {new DecimalInputFilter()});
    }

    public BigDecimal getCost() {
        // Parses the raw text with the BigDecimal string constructor. "12.50" gives 12.50, while
        // empty or non-numeric text throws NumberFormatException.
        return new BigDecimal(moneyInput.getText().toString());
    }

    public void setCost(BigDecimal cost) {
        moneyInput.setText(AppUtils.formatDecimal(cost));
    }

    public void setAmountHint(String hintText) {
        moneyInput.setHint(hintText);
    }

    public void setCurrencyName(String currencyName) {
        currencyLabel.setText(currencyName);
    }

    public EditText getMoneyInput() {
        return moneyInput;
    }
}
