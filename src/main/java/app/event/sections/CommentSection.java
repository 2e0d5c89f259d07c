/*
 * Binds the session comment field. bind finds the views, onEventReady fills the field from the
 * session note, and applyChanges writes edits back.
 */
package app.event.sections;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import events.BaseEventActivity;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;

public final class CommentSection extends SessionEditSection {
    public EditText commentInput;
    public TextView commentTitle;

    @Override
    public final void bind(BaseEventActivity baseEventActivity, View view) {
        this.view = view;
        this.activity = baseEventActivity;
        this.commentInput = (EditText) findView(R.id.session_comment);
        this.commentTitle = (TextView) findView(R.id.service_comment_title);
        this.commentTitle.setTypeface(null);
        this.commentInput.setTypeface(null);
    }

    @Override
    public void onEventReady(Event event) {
        super.onEventReady(event);
        // A null note shows as an empty field. applyChanges then sees "" as different from null,
        // so it stores "" and returns true.
        this.commentInput.setText(getSession().note);
    }

    @Override
    public void onEventUpdated(Event event) {

    }

    @Override
    public final boolean applyChanges(Event event) {
        // Compares the input with the session note. The note is
        // written, and true returned, only when the two differ.
        if (!this.commentInput.getText().toString().equals(getSession().note)) {
            getSession().note = this.commentInput.getText().toString();
            return true;
        }
        return false;
    }
}
