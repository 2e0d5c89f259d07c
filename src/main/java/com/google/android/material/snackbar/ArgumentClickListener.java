package com.google.android.material.snackbar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import databinding.ActivityDbCustomerNoteEditBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.api.callbacks.CustomerApi;
import app.registration.service.ServiceAvailabilityFragment;
import app.registration5.RegistrationPhoneView;
import app.registration5.StatusCallback;
import registration.schedule.RegistrationScheduleView;
import registration.schedule.ScheduleRefreshCallback;
import registration.ui.AboutDialogCallback;
import registration.ui.AboutEditFragment;
import registration.ui.RegistrationStep7Fragment;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Service;
import textstyle.CustomerNoteActivity;
import ru.dalvetix.screens.registration.view.WheelPicker;

/**
 * Click listener of several screens; kind picks what a click does with target and argument.
 * 8: a registration schedule row drops its working hours of that day and saves the week.
 * 9: the about step opens the about editor. 10: the about editor saves the text.
 * 11: the availability sheet stores the picked visibility. 12: the phone step sends the SMS code.
 * 3 and 6: a master's "all reviews" link opens the reviews. 5: the master details chat button.
 */
public final class ArgumentClickListener implements View.OnClickListener {
    public final Object target;
    public final Object argument;
    public final int kind;

    public ArgumentClickListener(Object target, Object argument, int kind) {
        this.target = target;
        this.argument = argument;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 3:
            case 6: {
                // A master's "all reviews" link (discount or master details) opens the review list.
                ru.dalvetix.model.Master master = (ru.dalvetix.model.Master) argument;
                Activity activity = ((app.ui5.ScreenDelegate) target).activity;
                Intent intent = new Intent(activity, ru.dalvetix.screens.marketplace.masterdetails.ReviewActivity.class);
                intent.putExtra(ru.dalvetix.screens.marketplace.masterdetails.ReviewActivity.contactIdExtraKey, master.id);
                activity.startActivity(intent);
                break;
            }
            case 5: {
                // The chat button of master details: a chat with the master, or sign-in first.
                ru.dalvetix.model.Master master = (ru.dalvetix.model.Master) argument;
                Activity activity = ((app.ui5.ScreenDelegate) target).activity;
                if (CustomerApi.getInstance().hasSession()) {
                    ru.dalvetix.screens.chat.ChatActivity.startChatAllowingCall(activity, master.getChatUserId(), master.getName());
                } else {
                    ru.dalvetix.screens.login.LoginActivity.startForResult(activity, 123);
                }
                break;
            }
            case 8: {
                RegistrationScheduleView.WeekDayRow row = (RegistrationScheduleView.WeekDayRow) target;
                // The list is the profile's own list for that day, so clearing it changes the week.
                ((ArrayList) argument).clear();
                CustomerApi.getInstance().saveWorkSlots(GlobalData.getInstance().getProfile().workSlots,
                        new ScheduleRefreshCallback(row));
                break;
            }
            case 9: {
                RegistrationStep7Fragment step = (RegistrationStep7Fragment) target;
                Fragment fragment = (Fragment) argument;
                AboutEditFragment editor = new AboutEditFragment();
                Bundle args = new Bundle();
                args.putString("RegAboutFragment.ARG_ABOUT", step.master.about);
                editor.setArguments(args);
                // 8249 makes the step read the saved text back.
                editor.setTargetFragment(fragment, 8249);
                editor.showIn(R.id.container, fragment.getActivity().getSupportFragmentManager());
                break;
            }
            case 10: {
                CustomerApi.getInstance().updateMasterField("about", ((EditText) argument).getText().toString(),
                        new AboutDialogCallback((AboutEditFragment) target));
                break;
            }
            case 11: {
                ServiceAvailabilityFragment sheet = (ServiceAvailabilityFragment) target;
                // Index order of the labels: hidden, everyone, only contacts, only guests.
                switch (((WheelPicker) argument).getSelectionIndex()) {
                    case 0:
                        sheet.service.visibility_state = Service.Visibility.hidden;
                        break;
                    case 2:
                        sheet.service.visibility_state = Service.Visibility.only_for_contacts;
                        break;
                    case 3:
                        sheet.service.visibility_state = Service.Visibility.only_for_guests;
                        break;
                    default:
                        sheet.service.visibility_state = Service.Visibility.visible;
                        break;
                }
                sheet.closeWithResult();
                break;
            }
            case 15: {
                // A service's row on the services of a specialization opens its editor; the screen shows it again on OK.
                Activity activity = (Activity) target;
                Intent intent = new Intent(activity, app.service.edit.ServiceEditActivity.class);
                intent.putExtra(app.service.edit.ServiceEditActivity.EXTRA_SERVICE_ID, ((ru.dalvetix.model.IService) argument).getServiceId());
                activity.startActivityForResult(intent, 3032);
                break;
            }
            case 14: {
                // Save of a client's note: the text goes back to the client card.
                CustomerNoteActivity activity = (CustomerNoteActivity) target;
                Intent result = new Intent();
                result.putExtra(CustomerNoteActivity.EXTRA_TEXT, ((ActivityDbCustomerNoteEditBinding) argument).note.getText().toString());
                activity.setResult(Activity.RESULT_OK, result);
                activity.finish();
                break;
            }
            case 12: {
                RegistrationPhoneView step = (RegistrationPhoneView) target;
                Map<String, String> params = new HashMap<>();
                params.put("code", step.codeInput.getText().toString().trim());
                CustomerApi.getInstance().verifyPhone(params, new StatusCallback(step, (Fragment) argument));
                break;
            }
        }
    }
}
