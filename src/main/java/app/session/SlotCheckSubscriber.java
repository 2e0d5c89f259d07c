/*
 * Checks the free-slot reply before saving: if the draft's start slot is still free it continues
 * to onSaveClicked, otherwise it clears the slot, shows a slot-occupied toast and calls
 * notifyDestroy on the screen.
 */
package app.session;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Map;

import app.dialogs.ProgressSubscriber;
import config.AppConfig;
import utils.AppUtils;
import ru.dalvetix.client.R;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;

public final class SlotCheckSubscriber extends ProgressSubscriber {

    public SlotCheckSubscriber(EditSessionPresenter presenter, Activity activity) {
        super(activity);
        this.presenter = presenter;
    }

    @Override
    public final void onError(Throwable throwable) {
        super.onError(throwable);
    }

    @Override
    public final void onNext(Object object) {
        AppConfig.AppType appType = AppConfig.APP_TYPE;
        // The chosen start slot must still be among the free slots returned by the server
        if (((ArrayList<Integer>)((Map<?, ?>)object).values().iterator().next()).contains(Math.round(this.presenter.getSession().startSlot / 0.25f))) {
            this.presenter.onSaveClicked();
            return;
        }
        // -1 makes validateBeforeSave's start-slot check fail until a new slot is chosen.
        this.presenter.getSession().startSlot = -1.0f;
        AppUtils.showToast((EditSessionCustomerActivity)this.presenter.activity, R.string.session_edit_slot_occupied);
        ((EditSessionCustomerActivity)this.presenter.activity).notifyDestroy();
    }

    @Override
    public final void onCompleted() {
        // Progress closes only on completion; errors go to the ProgressSubscriber handling.
        this.dismissProgress();
    }

    public final EditSessionPresenter presenter;
}
