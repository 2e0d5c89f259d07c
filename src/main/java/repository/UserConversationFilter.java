package repository;

import java.util.function.Predicate;

import ru.dalvetix.model.User;
import ru.dalvetix.model.chat.Conversation;

/**
 * Keeps the conversations stored for the given user (kind 1: by the user's master id).
 */
public final class UserConversationFilter implements Predicate<Conversation> {
    public final User user;
    public final int kind;

    public UserConversationFilter(User user, int kind) {
        this.user = user;
        this.kind = kind;
    }

    @Override
    public boolean test(Conversation conversation) {
        if (kind != 1) {
            throw new IllegalStateException("kind " + kind + " is not a filter");
        }
        return conversation.masterId == user.getMasterId();
    }
}
