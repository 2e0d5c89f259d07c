/*
 * Runnable that dials the full number from a country phone view; the number is read when run, not
 * when built, so later edits to the field are used.
 */
package ru.dalvetix.view;

import android.content.Context;

import utils.AppUtils;

public final class DialPhoneRunnable implements Runnable {

    public final CountryPhoneView phoneView;
    public final Context context;

    public DialPhoneRunnable(CountryPhoneView phoneView, Context context) {
        this.phoneView = phoneView;
        this.context = context;
    }

    @Override
    public void run() {
        AppUtils.dialPhone(context, phoneView.getFullPhone().number);
    }
}
