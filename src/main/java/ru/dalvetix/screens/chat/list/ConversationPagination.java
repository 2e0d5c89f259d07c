package ru.dalvetix.screens.chat.list;

import java.util.ArrayList;

import ru.dalvetix.api.results.PaginationResult;
import ru.dalvetix.model.chat.Conversation;

/**
 * One page of the user's chat conversations.
 */
public class ConversationPagination extends PaginationResult {
    public ArrayList<Conversation> conversations = new ArrayList<>();
}
