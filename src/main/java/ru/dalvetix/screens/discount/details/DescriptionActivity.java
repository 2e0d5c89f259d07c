/*
 * Shows one text view filled with the string passed in the launching intent under
 * EXTRA_ABOUT_TEXT, and sets a fixed toolbar title. The layout it shows comes from getLayoutId.
 */
package ru.dalvetix.screens.discount.details;

import android.os.Bundle;
import android.widget.TextView;

import ru.dalvetix.client.R;

import app.ui5.BaseActivity;

import keys.KeyBuilder;

public class DescriptionActivity extends BaseActivity {
    public static final String EXTRA_ABOUT_TEXT = KeyBuilder.buildKey(DescriptionActivity.class, new StringBuilder(), ".EXTRA_ABOUT_TEXT");

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView aboutText = findViewById(com.facebook.R.id.text);
        // If the intent lacks the extra, getStringExtra returns null and the view is left with
        // empty text.
        aboutText.setText(getIntent().getStringExtra(EXTRA_ABOUT_TEXT));
        getToolbar().setTitle(R.string.action_description_title);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_about_customer;
    }
}
