/*
 * Confirmation screen built on AbstractInfoDialog. It adds a confirm button with caller-supplied
 * text and can block dismissal with the back button. createIntent stores both extras.
 * setResultAndFinish sets RESULT_OK and then dismisses through the base collapse, even when back
 * is disabled.
 */
package ru.dalvetix.screens.newclients.card.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.click.ClickDispatcher;

import common.ActionClickListenerWrapper;

import keys.KeyBuilder;

import ru.dalvetix.client.R;

public class ConfirmationDialog extends AbstractInfoDialog {

    /**
     * These keys still use AbstractInfoDialog as their base, with suffixes that differ from the
     * header and text ones.
     */
    public static final String EXTRA_CONFIRM_TEXT = KeyBuilder.build(AbstractInfoDialog.class, new StringBuilder(), ".CONFIRM");
    public static final String EXTRA_CANCELLABLE = KeyBuilder.build(AbstractInfoDialog.class, new StringBuilder(), ".CANCELLABLE");

    public TextView confirmButton;

    public static Intent createIntent(Activity activity, String title, String text, String confirm, boolean cancellable) {
        Intent i = newIntent(activity, ConfirmationDialog.class, title, text);
        i.putExtra(EXTRA_CONFIRM_TEXT, confirm);
        i.putExtra(EXTRA_CANCELLABLE, cancellable);
        return i;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_new_client_info;
    }

    @Override
    public final void onBackPressed() {
        // A missing extra defaults to true, so only an explicit false turns the back button into a
        // no-op.
        if(getIntent().getBooleanExtra(EXTRA_CANCELLABLE, true))
            super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs after the base onCreate, which has already inflated this layout and set
        // circleBackground.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String confirm = intent.getStringExtra(EXTRA_CONFIRM_TEXT);

        confirmButton = findViewById(com.facebook.R.id.button);

        confirmButton.setText(confirm);
        confirmButton.setOnClickListener(new ActionClickListenerWrapper(new ClickDispatcher(ConfirmationDialog.this, 26)));

        circleBackground.setRadius(0.4f);
        circleBackground.setX(0.4f);
        circleBackground.setY(0.8f);
    }

    /**
     * Calls the private helper rather than onBackPressed, so the cancellable check is skipped. For
     * example, a dialog created with cancellable false still closes here with RESULT_OK.
     */
    public static void setResultAndFinish(ConfirmationDialog dialog) {
        dialog.setResult(Activity.RESULT_OK);
        dialog.superOnBackPressed();
    }

    // Dismisses through the base dialog, skipping the cancellable check of this class.
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
