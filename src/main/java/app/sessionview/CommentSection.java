/*
 * Shows and edits the free-text comment of a session. bindEvent decides visibility and text, a tap
 * opens the comment editor for the bound event, and the edited text comes back through
 * handleActivityResult. commentDraft outlives rebinding, so a text returned by the editor is
 * written onto each newly bound event instead of being replaced by the event's default comment.
 */
package app.sessionview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Event.EventState;
import ru.dalvetix.screens.sessionview.CommentEditActivity;
import ru.dalvetix.screens.sessionview.SessionViewActivity;

import registration3.ActionRunnable;
import app.ui5.BaseActivity2;

public final class CommentSection extends SessionSection implements android.view.View.OnClickListener {

    public TextView commentText;
    /**
     * Empty means no edit has been made yet; bindEvent then fills it from the event.
     */
    public String commentDraft = "";
    public Event event;

    public CommentSection(BaseActivity2 activity) {
        super(activity);
    }

    @Override
    public void onCreate2(Bundle bundle) {
        commentText = (TextView) findView(R.id.session_comment);
        commentText.post(new ActionRunnable(this, 5));
    }

    @Override
    public void bindEvent(Event event) {
        this.event = event;
        if (!TextUtils.isEmpty(commentDraft)) {
            event.comment = commentDraft;
        } else {
            commentDraft = event.getDefaultComment();
        }

        // && binds tighter than ||, so the block shows when there is text, or when the event is
        // still open: not finished, canceled or rejected. An empty comment on a finished event
        // hides it.
        boolean show = !TextUtils.isEmpty(commentDraft) || !event.isFinished() && event.state != EventState.canceled && event.state != EventState.rejected;
        findView(R.id.review_divider).setVisibility(show ? View.GONE : View.VISIBLE);
        findView(R.id.session_comment_header).setVisibility(show ? View.VISIBLE : View.GONE);
        findView(R.id.comment_divider).setVisibility(show && event.images.isEmpty() ? View.VISIBLE : View.GONE);

        commentText.setVisibility(show ? View.VISIBLE : View.GONE);
        commentText.setText(commentDraft);
        setClickListener(commentText, this);
        setClickListener(findView(R.id.session_comment_header), this);
    }

    /**
     * Relies on bindEvent having set event; its id tells the editor which session to edit, and
     * 8244 must match the code checked in handleActivityResult.
     */
    @Override
    public void onClick(View view) {
        SessionViewActivity activity = (SessionViewActivity) this.activity;
        Intent intent = new Intent(activity, CommentEditActivity.class);
        intent.putExtra("CommentEditActivity.EXTRA_EVENT_ID", event.id);
        activity.startActivityForResult(intent, 8244);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // result of the comment editor started in onClick
        if (requestCode == 8244 && resultCode == Activity.RESULT_OK) {
            commentDraft = data.getStringExtra("CommentEditActivity.EXTRA_EVENT_COMMENT_TEXT");
            // The draft is kept even without a bound event, so the next bindEvent applies it.
            if (event != null) {
                event.comment = commentDraft;
                commentText.setText(commentDraft);
            }
        }
    }
}
