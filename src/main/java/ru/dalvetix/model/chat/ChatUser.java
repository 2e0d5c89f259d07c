/*
 * A conversation member as read from JSON: the chat id, display name and avatar address.
 */
package ru.dalvetix.model.chat;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A member of a conversation.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class ChatUser {
	public String chat_user_id;
	public String name;
	public String avatar_url;
}
