/*
 * Controls the rejection reason field. Taps on the field go through a ViewClickHandler wrapped in
 * ActionClickListenerWrapper. An OK result for request code 98349 carrying EXTRA_REASON_SELECTED
 * fills both the field and selectedReason. canClose blocks a confirming close while no reason is
 * selected and shows a warning dialog next to the field. An OK from that dialog taps the field
 * again.
 */
package app.reject;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.click2.ViewClickHandler;
import app.eventcard.BaseSessionController;
import app.kotlin.ViewUtils;
import common.ActionClickListenerWrapper;

import events.BaseEventActivity;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.newclients.card.dialogs.AbstractInfoDialog;
import ru.dalvetix.screens.newclients.reject.dialog.EmptyReasonDialogActivity;

public final class RejectReasonFragment extends BaseSessionController {
    public TextView reasonView;
    /**
     * Null until a reason result arrives. canClose treats null and empty alike as missing.
     */
    public String selectedReason;

    @Override
    public void bind(BaseEventActivity activity, View view) {
        this.view = view;
        this.activity = activity;
        reasonView = (TextView) view.findViewById(R.id.reason);
        ViewUtils.styleFieldViews(null, (TextView) findView(R.id.reason_title), reasonView);

        reasonView.setOnClickListener(
                new ActionClickListenerWrapper(new ViewClickHandler(this, activity, 8))
        );
    }

    @Override
    public void onEventReady(Event event) {
        super.onEventReady(event);
    }

    @Override
    public void onEventUpdated(Event event) {
        super.onEventUpdated(event);
    }

    @Override
    public boolean canClose(boolean confirm) {
        if (TextUtils.isEmpty(selectedReason) && confirm) {
            int[] location = new int[2];
            reasonView.getLocationOnScreen(location);
            // The position extra is the field's top on screen minus half its height: a top of 600
            // px and a height of 80 px give 560.
            int y = location[1] - reasonView.getHeight() / 2;

            Intent intent = AbstractInfoDialog.newIntent(activity, EmptyReasonDialogActivity.class,
                    activity.getString(R.string.warning_title),
                    activity.getString(R.string.new_client_reject_reason_required));
            intent.putExtra("EXTRA_POSITION", y);
            activity.startActivityForResult(intent, 9398);
            return false;
        }
        return confirm;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 98349 && resultCode == Activity.RESULT_OK) {
            // The shown text and the stored value come from the same extra, so they stay in step.
            reasonView.setText(data.getStringExtra("EXTRA_REASON_SELECTED"));
            selectedReason = data.getStringExtra("EXTRA_REASON_SELECTED");
        }
        if (requestCode == 9398 && resultCode == Activity.RESULT_OK) {
            // callOnClick runs the field's click listener, starting the same reason flow a user
            // tap would.
            reasonView.callOnClick();
        }
    }
}
