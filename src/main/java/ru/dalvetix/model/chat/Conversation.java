/*
 * A conversation stored as a row and parsed from JSON, with its members, a read flag and the time
 * of its last message. Member filtering uses the current user's chat id from GlobalData, and
 * identity is the server id.
 */
package ru.dalvetix.model.chat;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Model;
import ru.dalvetix.model.User;

/**
 * A chat between the user and others, kept per master.
 */
@Table(name = "Conversations")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Conversation extends Model {

	/**
	 * Saving a conversation whose ConversationId is already stored replaces that row.
	 */
	@Column(name = "ConversationId", unique = true, index = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	public String id;

	@Column(name = "MasterId", index = true)
	public int masterId;

	@Column(name = "Members")
	public ArrayList<ChatUser> members;

	@Column(name = "IsRead")
	public Boolean is_read;

	@Column(name = "IsHidden")
	public boolean is_hidden;

	@Column(name = "LastMessageCreatedAt")
	public Date last_message_created_at;

	public Conversation() {
	}

	/**
	 * @return the stored conversations with unread messages
	 */
	/** Unread only when the server said so; a missing flag counts as read, as in countUnread. */
	public final boolean isRead() {
		return is_read == null || is_read;
	}

	public static int countUnread() {
		// Counts the rows whose IsRead column is 0, loading them all to take the size; rows with
		// no stored flag do not match and so count as read.
		return new Select().from(Conversation.class).where("IsRead = 0").execute().size();
	}

	/**
	 * The members other than the current user.
	 */
	public final List<ChatUser> getVisibleMembers() {
		ArrayList<ChatUser> visible = new ArrayList<>();
		// No members gives an empty list, not null.
		if (members == null) return visible;
		User user = GlobalData.getInstance().getCurrentUser();
		String me = user != null ? user.getChatUserId() : null;
		for (ChatUser member : members) {
			// When there is no user, or the user has no chat id, nothing is filtered and every
			// member is returned.
			if (me == null || !me.equals(member.chat_user_id)) visible.add(member);
		}
		return visible;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		Conversation other = (Conversation) o;
		return id != null ? id.equals(other.id) : other.id == null;
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}
}
