/*
 * Edits the master's about text and returns it to the caller. The starting text comes from the
 * aboutTextExtraKey extra and is empty when the extra is absent. Save sends the edited text back
 * under resultAboutTextKey with RESULT_OK, while home closes without setting a result, so the
 * caller gets the default canceled result. Connectivity changes rebuild the options menu.
 */
package ru.dalvetix.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import app.connectivity.ConnectivityMonitor;

import keys.KeyBuilder;

import utils.AppUtils;

import ru.dalvetix.client.R;

public class EditAboutMasterActivity extends BaseOfflineActivity {

    /**
     * Both keys are built from this class by KeyBuilder, so callers should read and write extras
     * through these constants.
     */
    public static final String aboutTextExtraKey = KeyBuilder.build(EditAboutMasterActivity.class, new StringBuilder(), ".EXTRA_ABOUT_TEXT");
    public static final String resultAboutTextKey = KeyBuilder.build(EditAboutMasterActivity.class, new StringBuilder(), ".RESULT_ABOUT_TEXT");

    public EditText aboutTextInput;

    @Override
    public final void onConnectivityChanged(ConnectivityMonitor.NetworkState networkState) {
        super.onConnectivityChanged(networkState);
        // Invalidating the menu makes the activity rebuild its items after every network state
        // change.
        invalidateOptionsMenu();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_session, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                AppUtils.hideKeyboard(this, aboutTextInput);
                finish();
                break;
            case R.id.action_save:
                AppUtils.hideKeyboard(this, aboutTextInput);

                Intent data = new Intent();
                // The text is returned exactly as typed, without trimming.
                data.putExtra(resultAboutTextKey, aboutTextInput.getText().toString());
                setResult(RESULT_OK, data);

                finish();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar(getString(R.string.profile_about_me));
        setContentView(R.layout.activity_edit_about_me);
        aboutTextInput = (EditText) findViewById(R.id.about_text);
        String oldText = "";
        if (getIntent().hasExtra(aboutTextExtraKey)) {
            oldText = getIntent().getStringExtra(aboutTextExtraKey);
        }
        aboutTextInput.setText(oldText);
        ensureAppStarted();
    }
}
