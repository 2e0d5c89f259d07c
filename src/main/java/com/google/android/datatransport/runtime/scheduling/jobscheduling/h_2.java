package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import androidx.appcompat.app.AppCompatActivity;

import functions.Action;

import ru.dalvetix.screens.registration.activity.RegistrationActivity;

/**
 * Event handler of several screens; kind picks what it does with its two values.
 * 10: Back in the registration flow shows the previous step, and leaves the flow from the first.
 */
public final class h_2 implements Action<Object> {
    public final Object first;
    public final Object second;
    public final int kind;

    public h_2(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void call(Object event) {
        switch (kind) {
            case 10: {
                RegistrationActivity flow = (RegistrationActivity) first;
                if (flow.stepIndex > 0) {
                    flow.dispatch(new RegistrationActivity.RegistrationStep(flow.stepIndex - 1));
                } else {
                    ((AppCompatActivity) second).finish();
                }
                break;
            }
        }
    }
}
