/*
 * On the stream's next item, broadcasts a CustomersChangedEvent on the default EventBus. Unless
 * the profile activity is already finishing, it then sets the result to OK and closes the
 * activity.
 */
package app.callbacks;

import android.app.Activity;

import app.dialogs.ProgressSubscriber;

import org.greenrobot.eventbus.EventBus;

import events.CustomersChangedEvent;

import ru.dalvetix.screens.profile.CustomerProfileActivity;

public final class ProfileFinishCallback extends ProgressSubscriber<Object> {
    public final CustomerProfileActivity activity;

    @Override
    public final void onNext(Object obj) {
        EventBus.getDefault().post(new CustomersChangedEvent());
        // Skips setResult and finish for an activity that is already closing.
        if (!activity.isFinishing()) {
            activity.setResult(-1);
            activity.finish();
        }
    }

    public ProfileFinishCallback(CustomerProfileActivity activity, Activity activity2) {
        super(activity2);
        this.activity = activity;
    }
}
