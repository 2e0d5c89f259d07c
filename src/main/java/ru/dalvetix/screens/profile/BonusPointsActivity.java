/*
 * Shows the customer's bonus-point balance and turns the support email address in the explanatory
 * text into a tappable link. The balance comes from an intent extra when one is present, and
 * otherwise from session state. It is formatted with a plural string before the link span is
 * applied to the layout's static text.
 */
package ru.dalvetix.screens.profile;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import utils.AppUtils;

import java.math.BigDecimal;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;

import keys.KeyBuilder;

import app.dialogs.SalonRepository;

import app.ui5.BaseActivity;

public class BonusPointsActivity extends BaseActivity {
    /**
     * Launches this screen through KeyBuilder with no extras, so the balance then comes from the
     * fallback branches in onCreate.
     */
    public static void start(Activity activity) {
        KeyBuilder.startActivity(activity, BonusPointsActivity.class);
    }

    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbar().setTitle(R.string.bonus_points_header);
        // balance.intValue() later picks the plural form, so a fractional balance such as 12.5
        // uses the form for 12.
        BigDecimal balance;
        if (getIntent().hasExtra("BonusPointsActivity.EXTRA_BONUS_POINTS")) {
            balance = (BigDecimal) getIntent().getSerializableExtra("BonusPointsActivity.EXTRA_BONUS_POINTS");
        } else {
            // Without a session the screen shows a fixed balance of 100; with one it reads the
            // customer's non-negative points from GlobalData.
            if (!SalonRepository.INSTANCE.hasSession()){
                balance = BigDecimal.valueOf(100);
            } else {
                balance = GlobalData.getInstance().getCustomer().getNonNegativeBonusPoints();
            }
        }
        ((TextView) findViewById(R.id.bonus_points))
                .setText(getString(R.string.session_edit_bonus_balance, getResources().getQuantityString(R.plurals.bonus_points_label, balance.intValue(), AppUtils.formatPoints(balance))));
        TextView textView = (TextView) findViewById(R.id.text);
        SpannableString spannable = new SpannableString(textView.getText().toString());
        // the address is 17 characters long
        int startPos = spannable.toString().indexOf("info@mail.example");
        // The span opens the support email through AppUtils; the LinkMovementMethod set at the end
        // is what lets taps reach it.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                AppUtils.openSupportEmail(BonusPointsActivity.this);
            }
        };
        // Both spans cover the same range starting at the address, so the link text is clickable
        // and drawn in the main green colour.
        spannable.setSpan(clickableSpan, startPos, startPos + 17, 0);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), startPos, startPos + 17, 0);
        textView.setText(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_bonus_points;
    }
}
