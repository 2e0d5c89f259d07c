package ru.dalvetix.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.dalvetix.model.customergroups.CustomerGroup;

/**
 * A client in the master's book, or a master in the customer's. ContactId is unique with REPLACE on
 * conflict, so saving a contact with a known id replaces its row; contacts made offline get
 * negative ids until the server gives them one.
 */
@Table(name = "Contacts")
@com.bluelinelabs.logansquare.annotation.JsonObject(fieldDetectionPolicy = com.bluelinelabs.logansquare.annotation.JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Contact extends Model implements Parcelable
{
	@Column(name = "ContactId", unique = true, index = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	public int id;

	/** Id of the contact's own account (customer or master), 0 for none */
	@Column(name = "ProfileId", index = true)
	public int profile_id;

	/** Id of the master whose book holds the contact */
	@Column(name = "OwnerId", index = true)
	public int owner_id;

	@Column(name = "Name")
	public String name;

	@Column(name = "FirstName")
	public String first_name;

	@Column(name = "LastName")
	public String last_name;

	@Column(name = "LegalName")
	public String legal_name;

	@Column(name = "Nickname")
	public String moiprofi_nickname;

	@Column(name = "Phone")
	public String phone;

	@Column(name = "Phones")
	public ArrayList<String> phones;

	@Column(name = "CountryCode")
	public String country_code;

	@Column(name = "Email")
	public String email;

	@Column(name = "Note")
	public String note;

	@Column(name = "Birthday")
	public Date birthday;

	@Column(name = "Avatar")
	public String avatar;

	@Column(name = "AvatarVersions")
	public AvatarVersions avatar_versions;

	@Column(name = "Address")
	public String address;

	@Column(name = "Lat")
	public float lat;

	@Column(name = "Lon")
	public float lon;

	@Column(name = "Place")
	public Place place;

	@Column(name = "ChatUserId")
	public String chat_user_id;

	@Column(name = "HasVaccinationCertificate")
	public boolean has_vaccination_certificate;

	@Column(name = "IsFromContactList")
	public Boolean isFromContactList;

	@Column(name = "IsAddedByPhoneNumber")
	public Boolean is_added_by_phone_number;

	@Column(name = "IsFromMarketplace")
	public Boolean is_from_marketplace;

	@Column(name = "IsBlocked")
	public boolean is_blocked;

	@Column(name = "IsBlockedByMaster")
	public boolean is_blocked_by_master;

	@Column(name = "IsEmployer")
	public Boolean is_employer;

	@Column(name = "IsFavorite")
	public boolean is_favorite;

	@Column(name = "IsDebtor")
	public boolean is_debtor;

	@Column(name = "IsPhoneHidden")
	public boolean is_phone_hidden;

	@Column(name = "IsPhoneVerified")
	public boolean is_phone_verified;

	@Column(name = "IsRegistered")
	public boolean is_registered;

	@Column(name = "Active")
	public Boolean active;

	@Column(name = "IsExcludedFromLoyaltyProgram")
	public boolean is_excluded_from_loyalty_program;

	/** Completed sessions, counted towards the loyalty steps */
	@Column(name = "EventsCount")
	public int events_count;

	/** The owner's loyalty steps, null when the owner runs no program */
	@Column(name = "LoyaltyProgram")
	public ArrayList<LoyaltyProgramStep> loyalty_program;

	@Column(name = "ContactGroups")
	public ArrayList<CustomerGroup> contact_groups;

	@Column(name = "MasterKinds")
	public ArrayList<MasterKind> master_kinds;

	@Column(name = "Services")
	public ArrayList<ContactService> services = new ArrayList<>();

	public boolean selected;

	public static class AvatarVersions
	{
		public String original;
		public String medium;
		public String thumb;
	}

	public Contact()
	{
	}

	public Contact(String name)
	{
		this.name = name;
	}

	/** A new client with a phone and, when one was picked, a local photo still to upload. */
	public Contact(String name, String phone, Uri photo)
	{
		this.name = name;
		this.phone = phone;
		if (photo != null) setAvatarUri(photo);
	}

	/**
	 * Name, else first and last name, else the legal name.
	 */
	public final String getName()
	{
		if (!TextUtils.isEmpty(name)) return name;
		String fullName = ((first_name != null ? first_name : "") + " " + (last_name != null ? last_name : "")).trim();
		if (!fullName.isEmpty()) return fullName;
		return legal_name != null ? legal_name : "";
	}

	/**
	 * The name, or the phone for a contact without one.
	 */
	public final String getDisplayName()
	{
		String displayName = getName();
		return displayName.isEmpty() && phone != null ? phone : displayName;
	}

	public final String getAvatarUrl()
	{
		if (avatar_versions != null && !TextUtils.isEmpty(avatar_versions.medium)) return avatar_versions.medium;
		return avatar;
	}

	public final String getPhotoUrl()
	{
		if (avatar_versions != null && !TextUtils.isEmpty(avatar_versions.thumb)) return avatar_versions.thumb;
		return getAvatarUrl();
	}

	/**
	 * @return the picked local image that is still to be uploaded, or null
	 */
	public final Uri getAvatarUri()
	{
		if (TextUtils.isEmpty(avatar)) return null;
		Uri uri = Uri.parse(avatar);
		String scheme = uri.getScheme();
		return "file".equals(scheme) || "content".equals(scheme) ? uri : null;
	}

	public final void setAvatarUri(Uri uri)
	{
		avatar = uri != null ? uri.toString() : null;
		if (avatar_versions == null) avatar_versions = new AvatarVersions();
		avatar_versions.original = avatar;
		avatar_versions.medium = avatar;
		avatar_versions.thumb = avatar;
	}

	/**
	 * The phone with only its digits, led by "+" when it had one.
	 */
	public final String formatPhone()
	{
		if (phone == null) return null;
		String digits = phone.replaceAll("[^0-9]", "");
		return phone.trim().startsWith("+") ? "+" + digits : digits;
	}

	/**
	 * All phones of the contact, the main phone first.
	 */
	public final ArrayList<String> getPhones()
	{
		ArrayList<String> result = new ArrayList<>();
		if (!TextUtils.isEmpty(phone)) result.add(phone);
		if (phones != null)
		{
			for (String p : phones)
			{
				if (!TextUtils.isEmpty(p) && !result.contains(p)) result.add(p);
			}
		}
		return result;
	}

	public final ArrayList<String> getPhoneNumbers()
	{
		return getPhones();
	}

	/**
	 * Keeps the list and makes its first phone the main one.
	 */
	public final void setPhones(ArrayList<String> phones)
	{
		this.phones = phones;
		if (phones != null && !phones.isEmpty()) phone = phones.get(0);
	}

	public final String getPhone()
	{
		return phone;
	}

	/**
	 * The name that chats and orders show for the contact: the nickname, else the name.
	 */
	public final String getIdentifier()
	{
		return !TextUtils.isEmpty(moiprofi_nickname) ? moiprofi_nickname : getName();
	}

	public final String getTag()
	{
		return place == null ? moiprofi_nickname : place.id + "@" + moiprofi_nickname;
	}

	/**
	 * A contact with its own account can be written to.
	 */
	public final boolean isChatAllowed()
	{
		return !TextUtils.isEmpty(chat_user_id) && !is_blocked;
	}

	public final boolean isHidden()
	{
		return Boolean.FALSE.equals(active) || is_phone_hidden && TextUtils.isEmpty(chat_user_id);
	}

	public final String getChatUserId()
	{
		return chat_user_id;
	}

	public final String getChatId()
	{
		return chat_user_id;
	}

	public final String getUserId()
	{
		return chat_user_id;
	}

	public final List<CustomerGroup> getGroups()
	{
		if (contact_groups == null) contact_groups = new ArrayList<>();
		return contact_groups;
	}

	public final boolean isInGroup(int groupId)
	{
		for (CustomerGroup group : getGroups())
		{
			if (group.id == groupId) return true;
		}
		return false;
	}

	public final List<MasterKind> getMasterKinds()
	{
		return master_kinds != null ? master_kinds : new ArrayList<MasterKind>();
	}

	public final Boolean getFromContactList()
	{
		return isFromContactList;
	}

	public final boolean isImported()
	{
		return isFromContactList != null && isFromContactList;
	}

	public final Boolean isClient()
	{
		return profile_id > 0 && (is_employer == null || !is_employer);
	}

	/**
	 * A contact that the owner switched off.
	 */
	public final Boolean isDeleted()
	{
		return active != null && !active;
	}

	public final boolean isBlocked()
	{
		return is_blocked;
	}

	public final boolean isFavorite()
	{
		return is_favorite;
	}

	public final boolean isDebtor()
	{
		return is_debtor;
	}

	public final boolean isHighlighted()
	{
		return is_blocked || is_debtor;
	}

	public final boolean isPhoneHidden()
	{
		return is_phone_hidden;
	}

	/**
	 * The phone of a registered, verified account belongs to its owner and is not edited here.
	 */
	public final boolean isPhoneReadOnly()
	{
		return isRegistered() && is_phone_verified;
	}

	public final boolean isRegistered()
	{
		return is_registered || profile_id > 0;
	}

	/**
	 * A contact with an account of its own in the app.
	 */
	public final boolean isReal()
	{
		return profile_id > 0;
	}

	public final boolean isVerified()
	{
		return is_phone_verified;
	}

	public final boolean isSelected()
	{
		return selected;
	}

	/**
	 * A client who came from the marketplace keeps the data of their own account.
	 */
	public final boolean isEditable()
	{
		return !Boolean.TRUE.equals(is_from_marketplace);
	}

	/**
	 * Server ids are positive; contacts made offline carry negative ones.
	 */
	public final boolean hasValidId()
	{
		return id > 0;
	}

	/**
	 * The step with the most sessions that the contact has reached, or null.
	 */
	private LoyaltyProgramStep reachedStep()
	{
		LoyaltyProgramStep reached = null;
		if (loyalty_program == null) return null;
		for (LoyaltyProgramStep step : loyalty_program)
		{
			if (step.events_count <= events_count && (reached == null || step.events_count > reached.events_count))
				reached = step;
		}
		return reached;
	}

	/**
	 * The next step that the contact has not reached, or null.
	 */
	private LoyaltyProgramStep nextStep()
	{
		LoyaltyProgramStep next = null;
		if (loyalty_program == null) return null;
		for (LoyaltyProgramStep step : loyalty_program)
		{
			if (step.events_count > events_count && (next == null || step.events_count < next.events_count))
				next = step;
		}
		return next;
	}

	/**
	 * @return the discount percent that the contact has now
	 */
	public final int getDiscount()
	{
		if (is_excluded_from_loyalty_program) return 0;
		LoyaltyProgramStep step = reachedStep();
		return step != null ? step.discount : 0;
	}

	/**
	 * @return the discount percent of the next step, or of the reached one at the top
	 */
	public final int getLoyaltyDiscount()
	{
		LoyaltyProgramStep step = nextStep();
		return step != null ? step.discount : getDiscount();
	}

	/**
	 * @return sessions before the one that brings the next discount; 0 when the next session does
	 */
	public final int getSessionsToDiscount()
	{
		LoyaltyProgramStep step = nextStep();
		return step != null ? Math.max(0, step.events_count - events_count - 1) : 0;
	}

	/**
	 * A snapshot of the fields that the edit screen changes, to tell whether anything changed.
	 */
	public final String getState()
	{
		return TextUtils.join("\u0001", new Object[]{getName(), legal_name, phone, country_code, email, note,
				birthday != null ? birthday.getTime() : "", avatar, is_blocked, is_excluded_from_loyalty_program,
				has_vaccination_certificate});
	}

	/**
	 * Fills what the screens read from a contact just loaded from the server.
	 */
	public final void prepare()
	{
		if (TextUtils.isEmpty(name)) name = getName();
		if (services == null) services = new ArrayList<>();
		if (contact_groups == null) contact_groups = new ArrayList<>();
	}

	/**
	 * The body of an import request for this contact.
	 */
	public final JsonObject toRequest()
	{
		JsonObject request = new JsonObject();
		request.addProperty("name", getName());
		request.addProperty("phone", formatPhone());
		request.addProperty("country_code", country_code);
		if (!TextUtils.isEmpty(email)) request.addProperty("email", email);
		return request;
	}

	/**
	 * Saves the contact. One stored again by its ContactId takes a new row (the old one is replaced),
	 * so the sessions stored with the old row are moved to the new one and keep their contact.
	 */
	public final Long persist()
	{
		Contact stored = getId() == null ? repository.EventRepository.findContact(id) : null;
		Long rowId = save();
		if (stored != null && !rowId.equals(stored.getId()))
		{
			com.activeandroid.ActiveAndroid.execSQL("UPDATE Events SET Contact = ? WHERE Contact = ?", new Object[]{rowId, stored.getId()});
		}
		return rowId;
	}

	/**
	 * Keeps a contact that came from the phone book: its row is matched by ContactId.
	 */
	public final Long saveLocal()
	{
		return persist();
	}

	/** A detached copy of the fields (lists copied too), kept as the baseline for change diffs. */
	public Contact copy()
	{
		Contact copy = new Contact();
		for (java.lang.reflect.Field field : Contact.class.getDeclaredFields())
		{
			int modifiers = field.getModifiers();
			if (java.lang.reflect.Modifier.isStatic(modifiers) || java.lang.reflect.Modifier.isFinal(modifiers)) continue;
			field.setAccessible(true);
			try
			{
				Object value = field.get(this);
				if (value instanceof ArrayList) value = new ArrayList<>((ArrayList<?>) value);
				field.set(copy, value);
			}
			catch (IllegalAccessException e)
			{
				throw new IllegalStateException(e);
			}
		}
		return copy;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		Contact contact = (Contact) o;
		return id == contact.id && TextUtils.equals(phone, contact.phone) && TextUtils.equals(getName(), contact.getName());
	}

	@Override
	public int hashCode()
	{
		return 31 * id + (phone != null ? phone.hashCode() : 0);
	}

	@Override
	public String toString()
	{
		return getName();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * The write order here is the read order in Contact(Parcel). Loyalty steps, master kinds and
	 * services are not Parcelable and stay behind; a parcelled contact comes back without them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(id);
		dest.writeInt(profile_id);
		dest.writeInt(owner_id);
		dest.writeString(name);
		dest.writeString(first_name);
		dest.writeString(last_name);
		dest.writeString(legal_name);
		dest.writeString(moiprofi_nickname);
		dest.writeString(phone);
		dest.writeStringList(phones);
		dest.writeString(country_code);
		dest.writeString(email);
		dest.writeString(note);
		dest.writeLong(birthday != null ? birthday.getTime() : Long.MIN_VALUE);
		dest.writeString(avatar);
		dest.writeInt(avatar_versions != null ? 1 : 0);
		if (avatar_versions != null)
		{
			dest.writeString(avatar_versions.original);
			dest.writeString(avatar_versions.medium);
			dest.writeString(avatar_versions.thumb);
		}
		dest.writeString(address);
		dest.writeFloat(lat);
		dest.writeFloat(lon);
		dest.writeParcelable(place, flags);
		dest.writeString(chat_user_id);
		dest.writeInt(has_vaccination_certificate ? 1 : 0);
		dest.writeValue(isFromContactList);
		dest.writeValue(is_added_by_phone_number);
		dest.writeValue(is_from_marketplace);
		dest.writeInt(is_blocked ? 1 : 0);
		dest.writeInt(is_blocked_by_master ? 1 : 0);
		dest.writeValue(is_employer);
		dest.writeInt(is_favorite ? 1 : 0);
		dest.writeInt(is_debtor ? 1 : 0);
		dest.writeInt(is_phone_hidden ? 1 : 0);
		dest.writeInt(is_phone_verified ? 1 : 0);
		dest.writeInt(is_registered ? 1 : 0);
		dest.writeValue(active);
		dest.writeInt(is_excluded_from_loyalty_program ? 1 : 0);
		dest.writeInt(events_count);
		dest.writeTypedList(contact_groups);
		dest.writeInt(selected ? 1 : 0);
	}

	protected Contact(Parcel in)
	{
		id = in.readInt();
		profile_id = in.readInt();
		owner_id = in.readInt();
		name = in.readString();
		first_name = in.readString();
		last_name = in.readString();
		legal_name = in.readString();
		moiprofi_nickname = in.readString();
		phone = in.readString();
		phones = in.createStringArrayList();
		country_code = in.readString();
		email = in.readString();
		note = in.readString();
		long birthdayMillis = in.readLong();
		birthday = birthdayMillis != Long.MIN_VALUE ? new Date(birthdayMillis) : null;
		avatar = in.readString();
		if (in.readInt() == 1)
		{
			avatar_versions = new AvatarVersions();
			avatar_versions.original = in.readString();
			avatar_versions.medium = in.readString();
			avatar_versions.thumb = in.readString();
		}
		address = in.readString();
		lat = in.readFloat();
		lon = in.readFloat();
		place = in.readParcelable(Place.class.getClassLoader());
		chat_user_id = in.readString();
		has_vaccination_certificate = in.readInt() == 1;
		isFromContactList = (Boolean) in.readValue(Boolean.class.getClassLoader());
		is_added_by_phone_number = (Boolean) in.readValue(Boolean.class.getClassLoader());
		is_from_marketplace = (Boolean) in.readValue(Boolean.class.getClassLoader());
		is_blocked = in.readInt() == 1;
		is_blocked_by_master = in.readInt() == 1;
		is_employer = (Boolean) in.readValue(Boolean.class.getClassLoader());
		is_favorite = in.readInt() == 1;
		is_debtor = in.readInt() == 1;
		is_phone_hidden = in.readInt() == 1;
		is_phone_verified = in.readInt() == 1;
		is_registered = in.readInt() == 1;
		active = (Boolean) in.readValue(Boolean.class.getClassLoader());
		is_excluded_from_loyalty_program = in.readInt() == 1;
		events_count = in.readInt();
		contact_groups = in.createTypedArrayList(CustomerGroup.CREATOR);
		selected = in.readInt() == 1;
	}

	public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>()
	{
		@Override
		public Contact createFromParcel(Parcel source)
		{
			return new Contact(source);
		}

		@Override
		public Contact[] newArray(int size)
		{
			return new Contact[size];
		}
	};
}
