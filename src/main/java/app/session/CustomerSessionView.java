/*
 * Shows the customer of the booking draft being edited and, for employer sessions, the chosen
 * employee, and applies the results of the contact and employee pickers. onCreate2 binds the
 * views, wires the pickers' click listeners when the session state allows, then calls updateViews.
 * updateViews reads the draft from getSession() to set visibility and text, and starts avatar
 * loads that AvatarBitmapCallback and EmployeeAvatarCallback finish. handleActivityResult writes
 * the picked contact or employee into the shared draft, then asks every screen of the activity to
 * redraw. An employee counts as separate from the profile only when secondaryId is positive and
 * differs from profileId.
 */
package app.session;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import app.dialogs.SalonRepository;
import app.event.sections.ClickDispatcher;
import app.callbacks.ActionDispatcher;
import app.image.load.AvatarLoader;
import app.rejectreason.DispatchClickListener;
import app.ui5.ScreenDelegate;
import utils.AppUtils;
import java.util.ArrayList;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.master_notifications.MultiPurposeCallback;
import ru.dalvetix.screens.contacts.ContactSelectionActivity;
import ru.dalvetix.screens.contacts.EmployeeSelectionActivity;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;
import repository.EventRepository;

public final class CustomerSessionView extends SessionScreen {
    public ImageView avatarView;
    public ImageView employeeAvatarView;
    public TextView commentView;
    public TextView nameView;
    public TextView employeeNameView;
    public View contactSelectionView;
    public View employeeSelectionView;

    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Customer picked from the contact list
        if (resultCode == Activity.RESULT_OK && requestCode == 3291) {

            // A missing extra yields id 0. If no contact is found, the draft is left unchanged and
            // no screen is redrawn.
            Contact contact = EventRepository.findContact(data.getIntExtra(ContactSelectionActivity.EXTRA_CONTACT_ID, 0));
            if (contact != null) {
                getSession().setContact(contact);
                // Resetting secondaryId drops the employee chosen for the previous customer, so
                // updateViews hides the employee avatar and clears the name.
                getSession().secondaryId = 0;

                // The contact's services are gathered through MultiPurposeCallback into a fresh
                // list, which replaces the snapshot's services.
                ArrayList<Service> servicesList = new ArrayList<>();
                AppUtils.forEachItem(contact.services, new MultiPurposeCallback(servicesList, contact, 4));
                getSession().snapshot.setServices(servicesList);
                GlobalData.getInstance().setCurrentEmployee(null);
                // The draft is shared, so every screen the activity holds redraws from the new
                // customer, not just this one.
                for (ScreenDelegate screen : ((EditSessionCustomerActivity) activity).actions) {
                    ((SessionScreen) screen).updateViews();
                }

            }
        }
        // Employee picked from the employee list
        if (resultCode == Activity.RESULT_OK && requestCode == 2874) {
            // These extras overwrite secondaryId, note (shown as the employee name), tag (the
            // employee avatar source) and hasVaccinationCertificate, which both avatar callbacks
            // read to choose a rounded or plain image.
            getSession().secondaryId = data.getIntExtra(EmployeeSelectionActivity.extraContactId, 0);
            getSession().note = data.getStringExtra(EmployeeSelectionActivity.extraEmployeeName);
            getSession().tag = data.getStringExtra(EmployeeSelectionActivity.extraEmployeeAvatar);
            getSession().hasVaccinationCertificate = data.getBooleanExtra(EmployeeSelectionActivity.extraHasVaccination, false);
            // Picking the profile itself restores the snapshot's services instead of the
            // employee's list. For example, profileId 7 with picked id 7 takes snapshot.services.
            if (getSession().profileId == getSession().secondaryId) {
                getSession().setServices(getSession().snapshot.services);
            } else {
                getSession().setServices(data.getParcelableArrayListExtra(EmployeeSelectionActivity.extraEmployeeServices));
            }
            // Here refreshViews is used, which SessionScreen forwards to updateViews unless a
            // subclass overrides it.
            for (ScreenDelegate screen : ((EditSessionCustomerActivity) activity).actions) {
                ((SessionScreen) screen).refreshViews();
            }

        }

    }

    @Override
    public final void onCreate2(Bundle bundle) {
        super.onCreate2(bundle);
        contactSelectionView = findView(R.id.contact_selection_layout);
        employeeSelectionView = findView(R.id.employee_selection_layout);
        avatarView = (ImageView) findView(R.id.avatar);
        employeeAvatarView = (ImageView) findView(R.id.employee_avatar);
        nameView = (TextView) findView(R.id.name);
        employeeNameView = (TextView) findView(R.id.employee_name);
        commentView = (TextView) findView(R.id.do_session_comment);
        // The customer picker is wired only when lockedSchedule is set. The employee picker is
        // wired only while isEventLocked is false.
        if (getSession().lockedSchedule) {
            setClickListener(contactSelectionView, new DispatchClickListener(this, 17));
        }
        if (!isEventLocked()) {
            setClickListener(employeeSelectionView, new ClickDispatcher(this, 23));
        }
        updateViews();
        // This is the same separate-employee test as in updateViews. Only then is the profile's
        // employee list fetched and handed to an ActionDispatcher with 9.
        if (getSession().secondaryId > 0 && getSession().profileId != getSession().secondaryId) {
            subscribeWith(SalonRepository.INSTANCE.getEmployees(getSession().profileId), new ActionDispatcher(this, 9));
        }

    }

    @Override
    public final void updateViews() {
        if (getSession().profileId > 0) {
            avatarView.setVisibility(View.VISIBLE);
        } else {
            avatarView.setVisibility(View.GONE);
        }
        // Boolean.TRUE.equals treats a null employer as false, so the employee header and picker
        // are hidden.
        if (Boolean.TRUE.equals(getSession().employer)) {
            findView(R.id.employee_header).setVisibility(View.VISIBLE);
            employeeSelectionView.setVisibility(View.VISIBLE);
            // The employee avatar shows only for a separate employee. For example, secondaryId 0,
            // or one equal to profileId, hides it.
            if (getSession().secondaryId > 0 && getSession().secondaryId != getSession().profileId) {
                employeeAvatarView.setVisibility(View.VISIBLE);
            } else {
                employeeAvatarView.setVisibility(View.GONE);
            }
        } else {
            findView(R.id.employee_header).setVisibility(View.GONE);
            employeeSelectionView.setVisibility(View.GONE);
        }

        // A null or empty avatar skips the load and shows the placeholder. Otherwise
        // AvatarBitmapCallback sets avatarView once the bitmap arrives.
        if (!TextUtils.isEmpty(getSession().avatar)) {
            subscribeTo(AvatarLoader.loadAvatar(getSession().avatar), new AvatarBitmapCallback(this));
        } else {
            avatarView.setImageResource(R.drawable.ic_avatar_placeholder);
        }

        nameView.setText(getSession().name);
        commentView.setText(getSession().summary);
        // For a separate employee, the tag drives the employee avatar load and note fills the
        // name. Otherwise the name is set to an empty string.
        if (getSession().secondaryId > 0 && getSession().profileId != getSession().secondaryId) {
            if (!TextUtils.isEmpty(getSession().tag)) {
                subscribeTo(AvatarLoader.loadAvatar(getSession().tag), new EmployeeAvatarCallback(this));
            } else {
                employeeAvatarView.setImageResource(R.drawable.ic_avatar_placeholder);
            }
            employeeNameView.setText(getSession().note);
        } else {
            employeeNameView.setText("");
        }

    }

    public CustomerSessionView(EditSessionCustomerActivity activity) {
        super(activity);
    }

}
