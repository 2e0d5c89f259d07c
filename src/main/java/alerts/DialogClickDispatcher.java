package alerts;

import android.content.DialogInterface;

import ru.eldenex.screens.chatnote.chat.conversations.ConversationHolder;

/**
 * Positive button of a confirmation dialog; kind picks what target is. Kind 3: the holder's
 * conversation is hidden and stored so, and the conversation lists leave hidden ones out.
 */
public final class DialogClickDispatcher implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public DialogClickDispatcher(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ConversationHolder holder = (ConversationHolder) target;
        holder.conversation.is_hidden = true;
        holder.conversation.save();
    }
}
