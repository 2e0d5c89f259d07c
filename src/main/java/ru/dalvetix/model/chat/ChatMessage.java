/*
 * A chat message stored as a row and parsed from JSON. Messages compare by their server id, and
 * isAuthoredByMe matches the author against the current user's chat id.
 */
package ru.dalvetix.model.chat;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Date;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Model;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.User;

/**
 * A message of a conversation: text, an image, or both.
 */
@Table(name = "ChatMessages")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class ChatMessage extends Model {

	/**
	 * A message saved again under the same MessageId replaces the stored row.
	 */
	@Column(name = "MessageId", unique = true, index = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	public String id;

	@Column(name = "ConversationId", index = true)
	public String conversation_id;

	@Column(name = "AuthorId")
	public String author_id;

	@Column(name = "Body")
	public String body;

	@Column(name = "ImageVersions")
	public Photo.PhotoVersions image_versions;

	@Column(name = "CreatedAt")
	public Date created_at;

	public ChatMessage() {
	}

	/**
	 * Whether the current user wrote it.
	 */
	public final boolean isAuthoredByMe() {
		User user = GlobalData.getInstance().getCurrentUser();
		// With no signed-in user or no author, the message counts as someone else's.
		if (user == null || author_id == null) return false;
		return author_id.equals(user.getChatUserId());
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		ChatMessage other = (ChatMessage) o;
		// Only id matters, so the same message with an edited body is still equal; two messages
		// without ids are equal too.
		return id != null ? id.equals(other.id) : other.id == null;
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}
}
