/*
 * Finds the event by the "event_id" extra and shows the prepayment size at once from local data.
 * It then asks the server for the event's payments and replaces the status with received or
 * waiting. A request that fails leaves the status at waiting, the same as an unpaid prepayment.
 */
package ru.dalvetix.screens.prepayment;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;

import app.api.callbacks.CustomerApi;

import repository.EventRepository;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.PaymentAmount;

import utils.AppUtils;

/**
 * The prepayment of a saved session: its size, and whether it has been paid, from the session's
 * payments on the server.
 */
public class PrepaymentSessionViewActivity extends AppCompatActivity {
    public TextView amountText;
    public TextView statusText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepayment_session_view);
        setTitle(R.string.prepayment_make_payment);
        amountText = findViewById(R.id.prepayment_amount);
        statusText = findViewById(R.id.prepayment_status);
        // A missing extra looks up event 0.
        final Event event = EventRepository.findEvent(getIntent().getIntExtra("event_id", 0));
        // With no event or no amount, only the "off" status shows and no request is made.
        if (event == null || event.prepayment == null || event.prepayment.amount == null) {
            statusText.setText(R.string.prepayment_off);
            return;
        }
        // The amount is stored in minor units, so 50000 shows as 500.00 in the event's currency.
        final String amount = AppUtils.formatPrice(event.prepayment.amount.movePointLeft(2), event.getCurrency());
        amountText.setText(getString(R.string.prepayment_amount_size, amount));
        CustomerApi.getInstance().getEventPayments(event.id, new Callback<PaymentAmount>() {
            @Override
            public void success(PaymentAmount payments, Response response) {
                // The answer can arrive after the screen has started finishing; the views are then
                // left alone.
                if (isFinishing()) {
                    return;
                }
                // The prepayment counts as received when the remaining amount is zero or less. A
                // remaining 0 or -100 (overpaid) shows received, and a remaining 100 shows
                // waiting.
                boolean received = BigDecimal.ZERO.compareTo(payments.getRemainingAmount(event.prepayment)) >= 0;
                statusText.setText(getString(received ? R.string.prepayment_received : R.string.prepayment_waiting_for, amount));
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isFinishing()) {
                    // A failed request is shown as still waiting, not as an error.
                    statusText.setText(getString(R.string.prepayment_waiting_for, amount));
                }
            }
        });
    }
}
