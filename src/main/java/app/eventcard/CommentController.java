/*
 * Keeps the session comment field in step with the event. onEventReady fills the text and sets
 * visibility, onEventUpdated only recomputes visibility, and applyChanges copies edited text back
 * into the event being saved.
 */
package app.eventcard;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import events.BaseEventActivity;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;

public final class CommentController extends BaseSessionController
{
  public EditText comment;
  public TextView commentTitle;

  @Override
  public final void bind(BaseEventActivity activity, View parentView)
  {
    this.view = parentView;
    this.activity = activity;
    comment = findView(R.id.session_comment);
    commentTitle = findView(R.id.service_comment_title);
    commentTitle.setTypeface(null);
    comment.setTypeface(null);
  }

  @Override
  public final boolean applyChanges(Event eventToSave)
  {
    // If the event's comment is null, any text counts as different and is copied. Returning true
    // tells the caller the event changed.
    if (!comment.getText().toString().equals(eventToSave.getComment()))
    {
      eventToSave.comment = comment.getText().toString();
      return true;
    }
    return false;
  }

  public final void updateVisibility(Event event)
  {
    // An inactive or unapproved event makes the field read-only. The block is hidden only when
    // there is also no comment; otherwise it falls through and is shown disabled.
    if (!event.isActive() || !event.isApproved())
    {
      comment.setEnabled(false);
      if (TextUtils.isEmpty(event.getComment()))
      {
        comment.setVisibility(View.GONE);
        commentTitle.setVisibility(View.GONE);
        return;
      }
    }
    else
    {
      comment.setEnabled(true);
    }
    comment.setVisibility(View.VISIBLE);
    commentTitle.setVisibility(View.VISIBLE);
  }

  @Override
  public void onEventReady(Event incomeEvent)
  {
    super.onEventReady(incomeEvent);
    comment.setText(incomeEvent.getComment());
    updateVisibility(incomeEvent);
  }

  @Override
  public void onEventUpdated(Event eventToSave)
  {
    updateVisibility(eventToSave);
  }
}
