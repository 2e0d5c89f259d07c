/*
 * Builds the registration flow's frame from activity_registration_flow: a five-page circle
 * indicator, a PageChangeHandler registered for RegistrationStep events, and a back button handled
 * by ViewClickHandler together with the owning RegistrationFlowActivity.
 */
package ru.dalvetix.screens.registration.activity;

import android.view.View;
import android.widget.FrameLayout;

import ru.dalvetix.client.R;
import ru.dalvetix.view.SimpleCircleIndicator;

import app.click2.ViewClickHandler;
import pages.PageChangeHandler;
import registration.RegistrationStep;

public final class RegistrationFlowStep extends RegistrationStep {
    public boolean autoAdvance = true;
    public SimpleCircleIndicator indicator;
    public View backButton;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_registration_flow;
    }

    public RegistrationFlowStep(RegistrationFlowActivity activity) {
        super(activity);

        SimpleCircleIndicator pageIndicator = (SimpleCircleIndicator) view.findViewById(R.id.indicator);
        pageIndicator.setPageCount(5);
        indicator = pageIndicator;

        FrameLayout container = (FrameLayout) view.findViewById(R.id.container);

        // RegistrationActivity registers its own ActionDispatcher for the same event class; this
        // registration belongs to the flow step.
        register(RegistrationActivity.RegistrationStep.class,
                new PageChangeHandler(this, 1));

        backButton = view
                .findViewById(R.id.back);
        ViewClickHandler handler = new ViewClickHandler(this, activity, 10);
        backButton.setOnClickListener(handler);
    }
}
