/*
 * Shows one block of text read from the launching intent's extra under aboutTextExtraKey, and puts
 * the fixed about-master string in the toolbar title.
 */
package ru.dalvetix.screens.marketplace.masterdetails;

import android.os.Bundle;
import android.widget.TextView;

import app.ui5.BaseActivity;

import ru.dalvetix.client.R;

import keys.KeyBuilder;

public class AboutActivity extends BaseActivity {

    public static final String aboutTextExtraKey = KeyBuilder.build(AboutActivity.class, new StringBuilder(),
            ".EXTRA_ABOUT_TEXT");

    // MARK: - BaseActivity:

    @Override
    public final int getLayoutId() {
        return R.layout.activity_about_customer;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView text = (TextView) findViewById(com.facebook.R.id.text);
        // If the intent has no extra under this key, getStringExtra returns null.
        text.setText(getIntent().getStringExtra(aboutTextExtraKey));

        getToolbar().setTitleRes(R.string.about_master);
    }
}
