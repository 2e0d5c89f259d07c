/*
 * Shows a promo code description passed as a string extra, reusing the article layout. The home
 * button closes the screen, and other menu items go to the base class.
 */
package ru.dalvetix.screens;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import keys.KeyBuilder;

import ru.dalvetix.client.R;

public class PromoDescriptionActivity extends BaseOfflineActivity {
    public static final String DESCRIPTION_EXTRA_KEY = KeyBuilder.build(PromoDescriptionActivity.class, new StringBuilder(), ".EXTRA_PROMO_DESCRIPTION");
    public TextView descriptionText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        descriptionText = (TextView) findViewById( com.facebook.R.id.text );
        setupActionBar(getString(R.string.view_session_promocode_desc_title));
        // A missing extra gives null, which a TextView shows as empty text.
        descriptionText.setText(getIntent().getStringExtra(DESCRIPTION_EXTRA_KEY));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
