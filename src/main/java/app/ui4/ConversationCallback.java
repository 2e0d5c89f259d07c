/*
 * Retrofit callback that shows a "call unavailable" dialog for the session fragment once the
 * conversation request returns. The positive button depends on the body. With no conversation it
 * is a cancel button wired to ConfirmClickListener. Otherwise it is a chat button wired to
 * ConversationOpenListener with that conversation. The negative button goes to
 * AcceptClickListener. Each listener receives this callback and reaches the fragment through its
 * owner field.
 */
package app.ui4;

import android.app.AlertDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.chat.Conversation;

public final class ConversationCallback implements Callback {
    public final ViewSessionFragment owner;

    public ConversationCallback(ViewSessionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void success(Object o, Response response) {
        Conversation conversation = (Conversation) o;
        if (owner.getActivity() != null) {
            // The int argument is AlertDialog.Builder's theme parameter.
            AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity(), 5).setTitle(owner
                    .getString(R.string.view_session_call_customer)).setMessage(R.string.view_session_call_unavailable);
            // A null body means there is no chat to open, so only the cancel and accept buttons
            // are offered.
            if (conversation == null) {
                builder.setPositiveButton(R.string.view_session_cancel, new ConfirmClickListener(this));
            } else {
                builder.setPositiveButton(R.string.view_session_call_unavailable_action_chat, new ConversationOpenListener(
                        this, conversation));
            }
            builder.setNegativeButton(R.string.view_session_accept, new AcceptClickListener(this)).show();
        }
    }

    @Override
    public void failure(RetrofitError error) {
    }
}
