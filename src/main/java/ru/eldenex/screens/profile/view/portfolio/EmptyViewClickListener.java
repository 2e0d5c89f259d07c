/*
 * Does the same as the add button's handler, for the empty placeholder: with an add listener set
 * it opens the image picker from that listener's screen, passing 1006; with none set the tap does
 * nothing.
 */
package ru.eldenex.screens.profile.view.portfolio;

import android.view.View;

import app.service.edit.ServiceDescClearListener;
import app.service.edit.ServiceEditActivity;

import utils.AppUtils;

public final class EmptyViewClickListener implements View.OnClickListener {

    public final DBPortfolioView portfolioView;

    public EmptyViewClickListener(DBPortfolioView portfolioView) {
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
