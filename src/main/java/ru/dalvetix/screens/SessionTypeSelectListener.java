/*
 * Handles a picker choice by setting the model's repeat period to the entry at that position in
 * OnboardingStages.defaultStageIds(), then redrawing the activity.
 */
package ru.dalvetix.screens;

import dialogs.PickerDialog;
import app.onboarding4.OnboardingStages;

public final class SessionTypeSelectListener implements PickerDialog.OnItemSelectedListener {
  public SessionTypeSelectListener(SessionSequenceActivity activity) {
    this.activity = activity;
  }

  public final SessionSequenceActivity activity;

  @Override
  public final void onItemSelected(int session) {
    activity.model.repeatPeriod = OnboardingStages.defaultStageIds()[session];
    activity.refreshViews();
  }
}
