/*
 * Hosts a single SalonFragment through SingleFragmentActivity, titled with the title_salon string.
 */
package ru.dalvetix.screens;

import employee.SalonFragment;

import app.ui4.BaseScreenFragment;
import app.ui5.SingleFragmentActivity;

import ru.dalvetix.client.R;

public class SalonActivity extends SingleFragmentActivity
{
    public static final int DEFAULT_CODE = 0;

    @Override
    public final BaseScreenFragment createFragment() {
        return new SalonFragment();
    }

    @Override
    public final String getTitleText() {
        return getString(R.string.title_salon);
    }
}
