package ru.eldenex.screens.chatnote.chat;

import ru.dalvetix.model.chat.Conversation;

/**
 * What the chat and note screens hand to their click handlers.
 */
public final class ActivityHost {
    private ActivityHost() {
    }

    /** A tap that asks to open a chat: the chat, or null when there is none yet. */
    public static final class ChatNoteRequest {
        public final Conversation chat;

        public ChatNoteRequest(Conversation chat) {
            this.chat = chat;
        }
    }
}
