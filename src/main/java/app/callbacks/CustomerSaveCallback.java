/*
 * Handles a successful customer profile save: it hides the progress indicator, sets the editor's
 * previous data from its current data, refreshes the options menu and marks the activity result as
 * OK. Errors go to the base subscriber.
 */
package app.callbacks;

import android.app.Activity;

import app.dialogs.ProgressSubscriber;

import model.customer.CustomerData;
import model.customer.CustomerPhoneState;

import ru.dalvetix.model.Customer;
import ru.dalvetix.screens.profile.CustomerProfileActivity;

public final class CustomerSaveCallback extends ProgressSubscriber {
    public final CustomerProfileActivity activity;

    @Override
    public final void onSuccess(Object result) {
        Customer customer = (Customer) result;
        dismissProgress();
        CustomerPhoneState profileEditor = activity.profileEditor;
        profileEditor.previous = new CustomerData(profileEditor.current);
        activity.invalidateOptionsMenu();
        // -1 is Activity.RESULT_OK.
        activity.setResult(-1);
    }

    /**
     * activity2 goes to the progress subscriber, separately from the profile activity used in
     * onSuccess.
     */
    public CustomerSaveCallback(CustomerProfileActivity activity, Activity activity2) {
        super(activity2);
        this.activity = activity;
    }

    @Override
    public final void onError(Throwable th) {
        super.onError(th);
    }
}
