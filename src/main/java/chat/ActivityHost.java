package chat;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import ru.dalvetix.model.chat.ChatUser;

/**
 * Rows of chat members; a tap on a row opens the chat with that member.
 */
public final class ActivityHost {

    private ActivityHost() {
    }

    public static final class ChatHolder extends RecyclerView.ViewHolder {
        public ChatUser user;

        public ChatHolder(View view) {
            super(view);
        }
    }
}
