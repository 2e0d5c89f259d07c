package ru.eldenex.screens.chatnote.chat;

/**
 * The chat note screen's shared values.
 */
public final class ChatNoteScreen {
    public static final class Constants {
        public static final int DEFAULT_ID = 0;

        private Constants() {
        }
    }

    private ChatNoteScreen() {
    }
}
