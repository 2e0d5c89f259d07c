/*
 * Handles the result of a request that returns a Master. On success it shows a non-cancelable
 * dialog whose OK button runs onConfirmed, and if the master has a phone number it stores that
 * number on the presenter and adds a call button. On error it runs onConfirmed directly, so the
 * flow continues without the dialog.
 */
package app.session;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import app.dialogs.ProgressSubscriber;
import app.ui.listeners2.MultiActionClickListener;
import app.ui4.ActionClickListener;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Master;

public final class FirstSessionSubscriber extends ProgressSubscriber {
    public final EditSessionPresenter presenter;
    public final Runnable onConfirmed;

    public FirstSessionSubscriber(EditSessionPresenter presenter, Activity activity, Runnable onConfirmed) {
        super(activity);
        this.presenter = presenter;
        this.onConfirmed = onConfirmed;
    }

    @Override
    public final void onSuccess(Object o) {
        Master data = (Master) o;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(activity.getString(R.string.session_edit_title)).setMessage(activity.getString(R.string.session_edit_first_session_dialog_message)).setCancelable(false).setPositiveButton(android.R.string.ok, new ActionClickListener(onConfirmed, 1));
        if (!TextUtils.isEmpty(data.phone)) {
            // The number is kept on the presenter so the call button's handler can read it later.
            presenter.phoneNumber = data.phone;
            builder.setNegativeButton(activity.getString(R.string.session_edit_first_session_call_button), null);
        }
        // The dialog is stored on the presenter so code outside this subscriber can reach it.
        presenter.dialog = builder.create();
        presenter.dialog.show();
        // The listener is attached after show() because AlertDialog creates its buttons only when
        // shown.
        presenter.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new MultiActionClickListener(this, 12));
    }

    @Override
    public final void onError(Throwable e) {
        super.onError(e);
        onConfirmed.run();
    }
}
