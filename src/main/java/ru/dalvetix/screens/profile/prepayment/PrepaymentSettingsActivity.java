/*
 * Shows prepayment settings: it sets the title and creates a CardAddController bound to this
 * activity and the web view activity class. It asks the controller to load cards on every resume,
 * so the list is reloaded after returning from another screen.
 */
package ru.dalvetix.screens.profile.prepayment;

import android.os.Bundle;

import app.ui5.BaseActivity;
import app.payment2.CardAddController;
import ru.dalvetix.client.R;
import ru.dalvetix.screens.webview.CustomerWebViewActivity;

public class PrepaymentSettingsActivity extends BaseActivity {
    public static final int DEFAULT_FLAGS = 0;
    public CardAddController webBridge;

    @Override
    public final void onDestroy() {
        o4.c.b().n(webBridge);
        super.onDestroy();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_prepayment_settings;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.prepayment_button);
        webBridge = new CardAddController(this, CustomerWebViewActivity.class);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Also runs right after onCreate, where webBridge has just been created.
        webBridge.loadCards();
    }
}
