/*
 * Opens the image picker when the portfolio's add button is tapped, but only once an add listener
 * is set; that listener must be a ServiceDescClearListener, whose screen hosts the picker, or the
 * cast throws.
 */
package ru.eldenex.screens.profile.view.portfolio;

import android.view.View;

import app.service.edit.ServiceDescClearListener;
import app.service.edit.ServiceEditActivity;

import utils.AppUtils;

public final class AddButtonClickListener implements View.OnClickListener {

    public final DBPortfolioView portfolioView;

    public AddButtonClickListener(DBPortfolioView portfolioView) {
        this.portfolioView = portfolioView;
    }

    @Override
    public void onClick(View v) {
        DBPortfolioView.OnAddPortfolioListener listener = portfolioView.addListener;
        if(listener != null) {
            ServiceEditActivity activity = ((ServiceDescClearListener)listener).screen;
            AppUtils.startImagePicker(activity, 1006);
        }
    }
}
