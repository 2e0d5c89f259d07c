package ru.dalvetix.model;

import com.activeandroid.annotation.Column;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in account: a {@link Master} on the professional's side, a {@link Customer} on the
 * client's. The person fields below belong to the master; a customer keeps its own.
 */
public abstract class User extends com.activeandroid.Model {

	@Column(name = "FirstName")
	public String first_name;

	@Column(name = "LastName")
	public String last_name;

	@Column(name = "CoverPhoto")
	public String cover_photo;

	@Column(name = "AccountBalance")
	public BigDecimal account_balance;

	@Column(name = "ChatUserId")
	public String chat_user_id;

	public abstract int getId();

	public final int getUserId() {
		return getId();
	}

	public int getMasterId() {
		return getId();
	}

	public String getName() {
		return ((first_name != null ? first_name : "") + " " + (last_name != null ? last_name : "")).trim();
	}

	public final String getChatUserId() {
		return chat_user_id;
	}

	public Currency getCurrency() {
		return Currency.getDefault();
	}

	/**
	 * A customer has no specializations; a master overrides this.
	 */
	public List<MasterKind> getMasterKinds() {
		return new ArrayList<>();
	}

	/**
	 * @return the personal site of a master, null for a customer
	 */
	public String getSiteUrl() {
		return null;
	}

	public final boolean isMasterMode() {
		return this instanceof Master;
	}

	/**
	 * @return this user as a master, or null for a customer
	 */
	public final Master toMaster() {
		return this instanceof Master ? (Master) this : null;
	}

	/**
	 * Publishes this user again, so the screens that watch the current user refresh.
	 */
	public final void notifyChanged() {
		GlobalData.getInstance().setUser(this);
	}
}
