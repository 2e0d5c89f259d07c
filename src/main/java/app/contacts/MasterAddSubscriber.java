/*
 * Handles the outcome of adding a master while a progress indicator is shown, dismissing it first
 * on both paths. A 404 response opens a yes/no dialog offering to add the master, routed through
 * the activity's handler; any other error goes to the inherited handling. Success shows a toast,
 * may open the master's details, and closes the activity with RESULT_OK.
 */
package app.contacts;

import android.app.Activity;
import android.widget.Toast;

import utils.AppUtils;

import app.dialogs.ProgressSubscriber;

import retrofit.RetrofitError;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.marketplace.MarketMaster;
import ru.dalvetix.screens.contacts.ContactSelectionActivity;
import ru.dalvetix.screens.contacts.MasterAddActivity;
import ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity;

public final class MasterAddSubscriber extends ProgressSubscriber<Contact> {


    public final MasterAddActivity activity;

    public MasterAddSubscriber(final MasterAddActivity masterActivity, Activity context) {
        super(context);
        this.activity = masterActivity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable error) {
        dismissProgress();
        if (error instanceof RetrofitError) {
            RetrofitError retrofitError = (RetrofitError) error;
            // 404: the master is unknown, offer to add it
            if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 404) {
                AppUtils.showConfirmDialog(activity, activity.handler,
                        activity.getResources().getString(R.string.alert_dialog_add_master_title),
                        activity.getResources().getString(R.string.alert_dialog_add_master_msg),
                        activity.getResources().getString(R.string.alert_dialog_yes),
                        activity.getResources().getString(R.string.alert_dialog_no));
                return;
            }
        }
        super.onError(error);
    }

    @Override
    public void onNext(Contact master) {
        dismissProgress();
        if (master != null) {
            // getCallingActivity is null unless the activity was started for a result; details
            // open only when a caller exists and it is not ContactSelectionActivity, whose flow
            // gets just the toast.
            if (activity.getCallingActivity() != null && !activity.getCallingActivity().getClassName().equals(ContactSelectionActivity.class.getName())) {
                CustomerMasterDetailsActivity.start(activity, new MarketMaster(master));
            }
            Toast.makeText(activity, activity.getResources().getString(R.string.toast_master_added), Toast.LENGTH_LONG).show();
        }
        // Reached even for a null master, which still reports RESULT_OK but shows no toast.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

}
