package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Set;
import java.util.function.Predicate;

import app.onboarding2.OnboardingAnswersFragment;
import app.onboarding2.OnboardingFlow;
import app.onboarding4.OnboardingState;

import functions.Action;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Service;

/**
 * Step or test of several screens; kind picks what it does with its two values.
 * 1: CustomerApi's message (second) shown in a dialog over the given activity.
 * 4: an onboarding answers page shows the option its flow is at.
 * 5: keeps the services whose group is in the given set.
 */
public final class MultiPurposeAction implements Action, Predicate {
    public final Object first;
    public final Object second;
    public final int kind;

    public MultiPurposeAction(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void call(Object navigator) {
        if (kind == 1) {
            new android.app.AlertDialog.Builder((android.app.Activity) navigator)
                    .setMessage((String) second)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            return;
        }
        if (kind != 4) {
            return;
        }
        OnboardingAnswersFragment page = (OnboardingAnswersFragment) first;
        View view = (View) second;
        OnboardingState.OnboardingQuestions state = ((OnboardingFlow) page.getParentFragment()).state;
        if (state == null || state.questionCount < 0 || state.questionCount >= state.options.size()) {
            return;
        }
        OnboardingState.OnboardingOption option = state.options.get(state.questionCount);
        ((ImageView) view.findViewById(R.id.image)).setImageResource(option.iconRes);
        ((TextView) view.findViewById(R.id.title)).setText(option.title);
        ((TextView) view.findViewById(R.id.text)).setText(option.description);
        page.setClickListener(view.findViewById(R.id.next), new app.event.sections.ClickDispatcher(page, 8));
    }

    @Override
    public boolean test(Object service) {
        // kind 5
        return ((Set) second).contains(((Service) service).group_id);
    }
}
