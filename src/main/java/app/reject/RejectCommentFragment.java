/*
 * Controls the comment field of the reject screen. bind wires the views, and applyChanges merges
 * the typed text into the event's comment. canClose refuses a confirming close while the text is
 * under 10 characters and opens a warning dialog positioned near the field. The OK result of that
 * dialog is handled in onActivityResult.
 */
package app.reject;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.eventcard.BaseSessionController;
import utils.AppUtils;

import events.BaseEventActivity;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.newclients.card.dialogs.AbstractInfoDialog;
import ru.dalvetix.screens.newclients.reject.dialog.EmptyCommentDialogActivity;

public final class RejectCommentFragment extends BaseSessionController {
    public EditText commentInput;
    public TextView commentTitle;

    @Override
    public void bind(BaseEventActivity activity, View view) {
        this.view = view;
        this.activity = activity;
        commentInput = (EditText) findView(R.id.session_comment);

        commentTitle = (TextView) findView(R.id.service_comment_title);
        // Passing null resets both views to the default typeface.
        commentTitle.setTypeface(null);
        commentInput.setTypeface(null);

        commentInput.setHint(R.string.new_client_reject_reason_comment_empty_hint);
    }

    @Override
    public boolean applyChanges(Event event) {
        // Returns true only when the input differs from the current comment. The text is appended
        // on a new line rather than replacing the comment: comment "Late" plus input "No show"
        // gives "Late\nNo show". An empty comment takes the input as is.
        if (!commentInput.getText().toString().equals(event.getComment())) {
            event.comment = TextUtils.isEmpty(event.getComment()) ? commentInput.getText().toString() :
                    event.getComment() + "\n" + commentInput.getText().toString();
            return true;
        }
        return false;
    }

    @Override
    public boolean canClose(boolean confirm) {
        // Only confirming closes are checked, and a cancel returns false straight through. With 4
        // characters the short-comment message is shown, with 0 the empty one. Returning false
        // keeps the screen open.
        if (commentInput.getText().length() < 10 && confirm) {
            int[] location = new int[2];
            commentInput.getLocationOnScreen(location);
            // The dialog's position extra is the field's top edge on screen, raised by 24 dp.
            int y = location[1] - AppUtils.dpToPx(24.0F, activity);

            String comment = commentInput.getText().toString();
            int messageRes = comment.length() == 0 ? R.string.new_client_reject_reason_comment_empty
                    : R.string.new_client_reject_reason_comment_short;
            String message = activity.getString(messageRes);
            Intent intent = AbstractInfoDialog.newIntent(activity, EmptyCommentDialogActivity.class,
                    activity.getString(R.string.warning_title), message);
            intent.putExtra("EXTRA_POSITION", y);
            intent.putExtra("EXTRA_COMMENT", comment);
            // Request code 2384 must match the check in onActivityResult.
            activity.startActivityForResult(intent, 2384);
            return false;
        }
        return confirm;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2384) {
            if (resultCode == Activity.RESULT_OK) {
                final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                // After an OK result, a task is posted on the input field 50 ms later. It is given
                // this controller, the input method manager and the value 10.
                commentInput.postDelayed(new com.google.android.datatransport.runtime.scheduling.jobscheduling.MainThreadStep(this, imm, 10), 50);
            }
        }
    }

    @Override
    public void onEventReady(Event event) {
        super.onEventReady(event);
    }

    @Override
    public void onEventUpdated(Event event) {
    }
}
