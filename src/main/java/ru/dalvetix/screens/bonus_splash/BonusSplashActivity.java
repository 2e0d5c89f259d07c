/*
 * Shows a bonus splash screen and binds its later and browse views to click handlers.
 */
package ru.dalvetix.screens.bonus_splash;

import android.os.Bundle;

import app.listeners2.ClickDispatcher;
import app.ui5.BaseActivity2;
import smsstatus.ClickHandler;

import ru.dalvetix.client.R;

public class BonusSplashActivity extends BaseActivity2 {
    public static final int defaultValue = 0;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_bonus_splash;
    }

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        // Each handler receives this activity and a fixed int: 0 for later and 2 for browse.
        bindClick(R.id.later, new ClickDispatcher(this, 0));
        bindClick(R.id.browse, new ClickHandler(this, 2));
    }
}
