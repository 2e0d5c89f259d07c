/*
 * Parses a SavingAccount from the JSON extra, shows its balance, and asks the server for the fee
 * each time the amount text changes. A click on the withdraw button is handed to a
 * DispatchClickListener with code 4. commissionRequest numbers the fee requests so that only the
 * newest answer updates the fee and re-enables the button; older answers are dropped.
 */
package ru.dalvetix.screens.prepayment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.payment2.WithdrawCommissionCallback;
import app.rejectreason.DispatchClickListener;
import base.BaseActivity;
import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.client.R;
import ru.dalvetix.model.SavingAccount;

/**
 * Withdraws money from the master's prepayment account: the amount typed (in roubles, capped at the
 * balance) is charged from the account; on success the screen closes with RESULT_OK.
 */
public class WithdrawActivity extends BaseActivity {
    public static final int DEFAULT_FLAG = 0;
    /** The account as JSON (SavingAccount). */
    public static final String EXTRA_ACCOUNT = "WithdrawActivity.EXTRA_ACCOUNT";

    public SavingAccount account;
    public EditText amountView;
    public TextView feeView;
    public TextView withdrawButton;
    /**
     * Incremented once per fee request; only the answer whose number still matches is shown.
     */
    private int commissionRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        // The extra must hold valid account JSON; its amount is in kopeks.
        account = GsonCustomFactory.getGson().fromJson(getIntent().getStringExtra(EXTRA_ACCOUNT), SavingAccount.class);
        amountView = findViewById(R.id.amount);
        feeView = findViewById(R.id.fee);
        withdrawButton = findViewById(R.id.withdraw_button);
        TextView balanceView = findViewById(R.id.balance);
        // The balance is shown in roubles, so 123456 kopeks prints as "1234.56".
        balanceView.setText(getString(R.string.withdraw_balance, account.amount.movePointLeft(2).toPlainString()));
        withdrawButton.setOnClickListener(new DispatchClickListener(this, 4));
        amountView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so each keystroke sends its own request.
                loadCommission();
            }
        });
    }

    /** Asks for the service's fee on the amount typed (kopeks); the button waits for the answer. */
    public final void loadCommission() {
        // The counter goes up before parsing. Invalid text therefore also cancels any answer still
        // pending, and an old fee cannot reappear after the field is cleared.
        final int request = ++commissionRequest;
        BigDecimal amount;
        try {
            // "12.5" becomes 1250 kopeks. Empty text or a lone "." throws and clears the fee, and
            // the button keeps its current state.
            amount = new BigDecimal(amountView.getText().toString()).movePointRight(2);
        } catch (NumberFormatException e) {
            feeView.setText("");
            return;
        }
        // The button stays off until the fee for this exact amount comes back.
        withdrawButton.setEnabled(false);
        // intValue drops any fraction below a kopek, so "1.234" is sent as 123.
        ApiProvider.getApi().getWithdrawCommission(CustomerApi.getInstance().getSessionKey(), account.id, amount.intValue(),
                new app.api.callbacks.WithdrawCommissionCallback(new WithdrawCommissionCallback(this, fee -> {
                    if (request != commissionRequest) {
                        return;
                    }
                    // The fee arrives in kopeks and is shown in roubles.
                    feeView.setText(getString(R.string.withdraw_fee, ((BigDecimal) fee).movePointLeft(2).toPlainString()));
                    withdrawButton.setEnabled(true);
                })));
    }
}
