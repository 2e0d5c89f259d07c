/*
 * Static help screen from the activity_help layout. The action bar home button hides any open soft
 * keyboard and finishes the activity, and every other menu item goes to the superclass.
 */
package ru.dalvetix.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import ru.dalvetix.client.R;

public class HelpActivity extends BaseOfflineActivity {
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }

        // The keyboard can only be hidden through a focused view's window token, so with no focus
        // the activity just finishes.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();

        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        finish();
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ensureAppStarted();
        getActionBar();
        setupActionBar(getResources().getString(R.string.title_activity_help));
    }
}
