package com.google.android.material.sidesheet;

import app.password.ChangePasswordActivity2;

import functions.Transformer2;

import java.math.BigDecimal;
import java.math.RoundingMode;

import ru.dalvetix.model.stock.MovementItem;

import ru.eldenex.screens.profile.view.EditTextDrawableClickable;

/**
 * Listener of several screens; kind picks what it does with its target.
 * 6: the clear icon of the repeated new password empties that field.
 * 9: gives a stock movement's whole percent of the total held in target.
 * 10: a content view of the online ordering screen is enabled only while web ordering is on.
 * 4: a single picked image, once cropped, joins the profile's portfolio.
 * 11: the employees picked for a day's schedule get it saved, one after another.
 * 1: the error of the groups row's background refresh; 5: the first name's clear icon.
 */
public final class MultiPurposeReceiver implements EditTextDrawableClickable.DrawableClickListener, Transformer2, functions.Action,
        app.screens.ImageCropper.CropCallback, app.employee.selection.EmployeeSelector.OnEmployeesSelectedListener {
    public final Object target;
    public final int kind;

    public MultiPurposeReceiver(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void call(Object value) {
        if (kind == 10) {
            ((android.view.View) value).setEnabled(ru.dalvetix.model.GlobalData.getInstance().getMaster().isWebOrdering());
            return;
        }
        if (kind == 1) {
            // The failed refresh of the groups row is ignored: the row keeps the stored groups.
            return;
        }
        if (kind != 8) {
            throw new IllegalStateException("kind " + kind + " is not an action");
        }
        // The services report computed from the stored sessions: services with income fill the
        // chart and the legend.
        app.report.outcome.ReportOutcomeFragment fragment = (app.report.outcome.ReportOutcomeFragment) target;
        if (fragment.getActivity() == null || !fragment.isAdded()) return;
        java.util.LinkedHashMap<String, Float> amounts = new java.util.LinkedHashMap<>();
        for (java.util.Map.Entry<String, BigDecimal> e : ((java.util.Map<String, BigDecimal>) value).entrySet()) {
            if (e.getValue().signum() > 0) amounts.put(e.getKey(), e.getValue().floatValue());
        }
        fragment.amounts = amounts;
        fragment.legendAdapter.setData(amounts);
        fragment.legendList.setVisibility(amounts.isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
        fragment.chart.setData(amounts);
        fragment.refreshTotal();
    }

    @Override
    public void onDrawableClick(DrawablePosition position) {
        if (kind == 6) {
            ((ChangePasswordActivity2) target).repeatPasswordField.getText().clear();
        } else if (kind == 5) {
            // The clear icon of the first name empties that field.
            ((app.base.PersonalDataActivity) target).firstNameField.setText("");
        }
    }

    @Override
    public Object transform(Object value) {
        if (kind != 9) {
            throw new IllegalStateException("kind " + kind + " transforms nothing");
        }
        BigDecimal total = (BigDecimal) target;
        if (total.signum() == 0) {
            return 0;
        }
        return ((MovementItem) value).total_price.multiply(BigDecimal.valueOf(100)).divide(total, 0, RoundingMode.HALF_UP).intValue();
    }

    @Override
    public void onCropped(android.net.Uri uri) {
        // kind 4: the same as the other single pick of the portfolio.
        new app.dashboard3.ActionHandler(target, 2).onCropped(uri);
    }

    @Override
    public void onEmployeesSelected(java.util.List<ru.dalvetix.model.Master> masters) {
        // kind 11
        ((app.dialog2.DayScheduleActivity) target).saveMasters(new java.util.ArrayList<>(masters));
    }
}
