/*
 * Displays promo-code description text from the EXTRA_DESCRIPTION_TEXT intent extra under the
 * promo description title, reusing the about-customer layout. An absent extra yields null, which
 * the TextView shows as empty.
 */
package ru.dalvetix.screens.sessionview;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import ru.dalvetix.client.R;

import keys.KeyBuilder;
import app.ui5.BaseActivity;

public class PromoDescriptionActivity extends BaseActivity {
    /**
     * Intent extra key that callers set to the description to show.
     */
    public static final String EXTRA_DESCRIPTION_TEXT = KeyBuilder.join(PromoDescriptionActivity.class,
            new StringBuilder(), ".EXTRA_DESCRIPTION_TEXT");

    @Override
    public final int getLayoutId() {
        return R.layout.activity_about_customer;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getToolbar();
        setTitle(R.string.session_edit_promocode_desc);
        ((TextView) findViewById(com.facebook.R.id.text)).setText(getIntent().getStringExtra(EXTRA_DESCRIPTION_TEXT));
    }
}
