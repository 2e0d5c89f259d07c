/*
 * Holds the professional's account, kept in SQLite through ActiveAndroid and read from JSON by
 * LoganSquare. Specializations and services are loaded lazily from link tables on first access and
 * then cached on the instance. Role checks are worked out from is_employer and hostMasterId. Many
 * getters put a default in place of a missing value: an empty URL, the default currency, status
 * out, tariff none, and new SMS settings. persist saves the row and rewrites the specialization
 * links, copy makes a duplicate for editing whose lists are separate, and equality and hashing go
 * by the server id alone.
 */
package ru.dalvetix.model;

import android.content.Context;
import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.typeconverters.StringBasedTypeConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

import app.function.Optional;
import ru.dalvetix.client.R;
import ru.dalvetix.model.master_notifications.NotificationSetting;

/**
 * The professional's account: a master working alone, a salon (employer) or one of its employees.
 * MasterId is unique with REPLACE on conflict, so saving a master with a known id replaces its row.
 */
@Table(name = "Masters")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Master extends User
{
	/**
	 * Server id, and the value that the MasterId columns of MasterToMasterKind, Service,
	 * ServiceToEmployee and Photo rows are matched against in the queries below.
	 */
	@Column(name = "MasterId", unique = true, index = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	public int id;

	@Column(name = "Avatar")
	public String avatar;

	/** Salon name */
	@Column(name = "Name")
	public String name;

	@Column(name = "Nickname")
	public String moiprofi_nickname;

	@Column(name = "Phone")
	public String phone;

	@Column(name = "CountryCode")
	public String country_code;

	@Column(name = "IsPhoneVerified")
	public boolean is_phone_verified;

	/**
	 * Has no column, so it is not stored locally; it lives only on the instance and in JSON.
	 */
	public boolean is_phone_seen;

	@Column(name = "Email")
	public String email;

	@Column(name = "About")
	public String about;

	@Column(name = "Website")
	public String website;

	/** The master's page in the catalogue, where clients book online */
	@Column(name = "PersonalPageUrl")
	public String personal_page_url;

	@Column(name = "Address")
	public String address;

	@Column(name = "Place")
	public Place place;

	@Column(name = "MetroStation")
	public Metro metro_station;

	@Column(name = "Lat")
	public float lat;

	@Column(name = "Lon")
	public float lon;

	@Column(name = "RegistrationStatus")
	public String registration_status;

	@Column(name = "IsReceiveSms")
	public boolean is_receive_sms;

	@Column(name = "IsPro")
	public boolean is_pro;

	@Column(name = "IsEmployer")
	public boolean is_employer;

	/** Id of the salon that employs this master, 0 for none */
	@Column(name = "HostMasterId", index = true)
	public int hostMasterId;

	@Column(name = "IsWebOrdering")
	public boolean is_web_ordering;

	@Column(name = "AllowBookAfter")
	public int allow_customers_to_book_after;

	@Column(name = "AllowBookFor")
	public int allow_customers_to_book_for;

	@Column(name = "LoyaltyProgramEnabled")
	public boolean loyalty_program_enabled;

	@Column(name = "HasVaccinationCertificate")
	public boolean has_vaccination_certificate;

	@Column(name = "HasActualSchedule")
	public Boolean has_actual_schedule;

	@Column(name = "GeneratedPromocode")
	public String generated_promocode;

	@Column(name = "PromocodeTrialEndsAt")
	public Date promocode_trial_ends_at;

	@Column(name = "TrialEndsAt")
	public Date paid_functions_trial_ends_at;

	@Column(name = "PremiumEndsAt")
	public Date paid_functions_premium_ends_at;

	@Column(name = "Tariff")
	public Tariff tariff;

	@Column(name = "MarketplaceStatus")
	public MarketplaceStatus marketplace_status;

	@Column(name = "ReviewsAverageRating")
	public float reviews_average_rating;

	@Column(name = "ReviewsCount")
	public int reviews_count;

	@Column(name = "ReviewsSatisfactionPercent")
	public int reviews_satisfaction_percent;

	@Column(name = "Currency")
	public Currency currency;

	@Column(name = "WorkSlots")
	public WorkSlots workSlots;

	@Column(name = "PublicWorkSlots")
	public FixedSlots public_work_slots;

	@Column(name = "SmsSettings")
	public SmsSettings smsSettings;

	@Column(name = "Prepayment")
	public PrepaymentSettings prepayment;

	@Column(name = "NotificationSettings")
	public ArrayList<NotificationSetting> masterNotificationsSettings;

	@Column(name = "CommentToMarketplaceStatus")
	public String comment_to_marketplace_status;

	@Column(name = "IsCanTrialEnable")
	public boolean is_can_trial_enable;

	@Column(name = "TimebreakEnabled")
	public boolean timebreak_enabled;

	@Column(name = "MasterSettings")
	public MasterSettings masterSettings;

	@Column(name = "IsAgreeToIntegrateWithAvito")
	public boolean is_agree_to_integrate_with_avito;

	/** Default break after a session, in hours */
	@Column(name = "TimebreakDuration")
	public float timebreak_duration;

	/**
	 * The converter reads unknown or missing names as none, and the initializer gives none before
	 * any JSON or row is read.
	 */
	@JsonField(typeConverter = BreakInitiatorConverter.class)
	@Column(name = "TimebreakInitiator")
	public BreakInitiator timebreak_initiator = BreakInitiator.none;

	@Column(name = "UnreadNotificationsCount")
	public int unread_notifications_count;

	/**
	 * This field and the service lists below have no column. They are filled from JSON or by the
	 * lazy getters, and null means not loaded yet.
	 */
	public ArrayList<MasterKind> master_kinds;

	public ArrayList<Service> services;

	public ArrayList<Service> services_from_employer;

	/**
	 * Filled only from JSON; getLinkedMasters returns it as is, so it may be null.
	 */
	public ArrayList<Master> linked_masters;

	/**
	 * A raw list with no column and no getter here; copy does not carry it over, so a copy has it
	 * null.
	 */
	public List galleries;

	public enum BreakInitiator
	{
		/**
		 * Each constant keeps the string resource of its title, resolved against a Context in
		 * getTitle.
		 */
		none(R.string.timebreak_initiator_none),
		master(R.string.timebreak_initiator_master),
		customer(R.string.timebreak_initiator_customer),
		any(R.string.timebreak_initiator_any);

		private final int titleRes;

		BreakInitiator(int titleRes)
		{
			this.titleRes = titleRes;
		}

		public final String getTitle(Context context)
		{
			return context.getString(titleRes);
		}

		/**
		 * Same result as getTitle.
		 */
		public final String toTitle(Context context)
		{
			return getTitle(context);
		}
	}

	public enum MarketplaceStatus
	{
		/**
		 * A null field reads as out through getMarketplaceStatus.
		 */
		out, in_review, in_review_restricted, approved, approved_restricted, rejected, not_payed, hidden, blocked, suspended
	}

	public enum Tariff
	{
		/**
		 * A null field reads as none through getTariff.
		 */
		none, trial, basic, pro, premium, custom
	}

	/**
	 * Reads a {@link BreakInitiator} by name; empty or unknown names read as none.
	 */
	public static class BreakInitiatorConverter extends StringBasedTypeConverter<BreakInitiator>
	{
		@Override
		public final BreakInitiator getFromString(String string)
		{
			// Linear scan by exact, case-sensitive name. For example "master" gives master, while
			// "Master", "" or null match no constant and fall through to none.
			for (BreakInitiator initiator : BreakInitiator.values())
			{
				if (initiator.name().equals(string)) return initiator;
			}
			return BreakInitiator.none;
		}

		@Override
		public final String convertToString(BreakInitiator object)
		{
			// The inverse of getFromString, writing the constant's name as it is declared.
			return object.name();
		}
	}

	public Master()
	{
	}

	/**
	 * @return the master of that id in the list, or null
	 */
	public static Master findById(List<Master> masters, int id)
	{
		// A null list gives null and null entries are skipped. With duplicate ids the first one in
		// list order wins.
		if (masters == null) return null;
		for (Master master : masters)
		{
			if (master != null && master.id == id) return master;
		}
		return null;
	}

	@Override
	public int getId()
	{
		// Returns the server id, not the local row id of getRowId; getMasterId and getRemoteId
		// return the same value.
		return id;
	}

	@Override
	public final int getMasterId()
	{
		return id;
	}

	public final int getRemoteId()
	{
		return id;
	}

	/**
	 * Full name of a person, or the salon name when no person name is set.
	 */
	@Override
	public final String getName()
	{
		// Falls back to the salon name only when the person's full name is empty and a salon name
		// is set. Otherwise the full name is returned, even when it is empty.
		String fullName = super.getName();
		if (fullName.isEmpty() && name != null) return name;
		return fullName;
	}

	public final String getNickname()
	{
		return moiprofi_nickname;
	}

	public final String getAddress()
	{
		return address;
	}

	/**
	 * The address with its city in front, e.g. "Moscow, Tverskaya 1".
	 */
	public final String getFullAddress()
	{
		// Example: place "Moscow" with address null gives "Moscow"; place null with address null
		// gives ""; both set gives "Moscow, Tverskaya 1".
		String city = place != null ? place.getName() : null;
		if (TextUtils.isEmpty(city)) return address != null ? address : "";
		if (TextUtils.isEmpty(address)) return city;
		return city + ", " + address;
	}

	/**
	 * This method, getSiteUrl, getBookingUrl and getProfileLink all return getPersonalPageUrl,
	 * which never returns null.
	 */
	public final String getProfileUrl()
	{
		return getPersonalPageUrl();
	}

	@Override
	public final String getSiteUrl()
	{
		return getPersonalPageUrl();
	}

	public final String getBookingUrl()
	{
		return getPersonalPageUrl();
	}

	public final String getProfileLink()
	{
		return getPersonalPageUrl();
	}

	public final String getPersonalPageUrl()
	{
		return personal_page_url != null ? personal_page_url : "";
	}

	/**
	 * @return the names of the master's specializations, joined by commas
	 */
	public final String getProfession()
	{
		// Kinds with empty names are skipped, so a master with no named kinds gets "".
		ArrayList<String> names = new ArrayList<>();
		for (MasterKind kind : getMasterKinds())
		{
			if (!TextUtils.isEmpty(kind.name)) names.add(kind.name);
		}
		return TextUtils.join(", ", names);
	}

	/**
	 * The master's specializations, loaded from the MasterToMasterKind links on first call.
	 */
	@Override
	public final ArrayList<MasterKind> getMasterKinds()
	{
		// The null check is the cache. Once loaded, later changes to MasterToMasterKind rows don't
		// show here until the field is set back to null. An empty result is also cached.
		if (master_kinds == null)
		{
			master_kinds = new ArrayList<>();
			List<MasterToMasterKind> links = new Select().from(MasterToMasterKind.class).where("MasterId = ?", id).execute();
			for (MasterToMasterKind link : links)
			{
				// A link whose kind id finds no stored MasterKind is dropped.
				MasterKind kind = MasterKind.findById(link.master_kind_id);
				if (kind != null) master_kinds.add(kind);
			}
		}
		return master_kinds;
	}

	public final List<MasterKind> getKinds()
	{
		return getMasterKinds();
	}

	public final List<MasterKind> getProfessions()
	{
		return getMasterKinds();
	}

	/**
	 * The master's own services, loaded from the database on first call.
	 */
	public final ArrayList<Service> getServices()
	{
		// Cached the same way as getMasterKinds: one query on the first call, then the same list
		// object on every later call.
		if (services == null)
		{
			services = new ArrayList<>();
			List<Service> stored = new Select().from(Service.class).where("MasterId = ?", id).execute();
			services.addAll(stored);
		}
		return services;
	}

	/**
	 * The employer's services that this employee provides, through the ServiceToEmployee links.
	 */
	public final ArrayList<Service> getServicesFromEmployer()
	{
		// Runs one query per link. A link to a service that is not stored locally adds nothing.
		if (services_from_employer == null)
		{
			services_from_employer = new ArrayList<>();
			List<ServiceToEmployee> links = new Select().from(ServiceToEmployee.class).where("MasterId = ?", id).execute();
			for (ServiceToEmployee link : links)
			{
				Service service = new Select().from(Service.class).where("ServiceId = ?", link.service_id).executeSingle();
				if (service != null) services_from_employer.add(service);
			}
		}
		return services_from_employer;
	}

	public final List<Service> getEmployeeLinks()
	{
		return getServicesFromEmployer();
	}

	public final List<Service> getLinks()
	{
		return getServicesFromEmployer();
	}

	/**
	 * Own services first, then those from the employer that are not already there.
	 */
	public final ArrayList<Service> getAllServices()
	{
		// Starts from a new list, so adding employer services never changes the cached own list.
		// Duplicates are detected with Service's equals.
		ArrayList<Service> all = new ArrayList<>(getServices());
		for (Service service : getServicesFromEmployer())
		{
			if (!all.contains(service)) all.add(service);
		}
		return all;
	}

	public final Stream<Service> servicesStream()
	{
		// Streams a freshly merged list, so each call queries the lazy lists only on their first
		// load.
		return getAllServices().stream();
	}

	public final boolean hasOwnServices()
	{
		return !getServices().isEmpty();
	}

	/**
	 * An employee with no links to particular services provides every service of the salon.
	 */
	public final boolean providesAllServices()
	{
		return getServicesFromEmployer().isEmpty();
	}

	/**
	 * @return the distinct service group ids of the master's own services
	 */
	public final List<Integer> getServiceGroups()
	{
		// Group id 0 is skipped and the order of first appearance is kept. Example: services in
		// groups 3, 0, 3, 5 give [3, 5].
		ArrayList<Integer> groups = new ArrayList<>();
		for (Service service : getServices())
		{
			if (service.group_id != 0 && !groups.contains(service.group_id)) groups.add(service.group_id);
		}
		return groups;
	}

	/**
	 * The first service that is not hidden, if any.
	 */
	public final Optional<Service> defaultService()
	{
		// Own services come first, so the master's own visible service is preferred over one from
		// the employer.
		for (Service service : getAllServices())
		{
			if (service.visibility_state != Service.Visibility.hidden) return new Optional<>(service);
		}
		return new Optional<>();
	}

	/**
	 * Duration of the default service in hours, one hour without one.
	 */
	public final float defaultDuration()
	{
		Service service = defaultService().value;
		// Example: a default service of 1.5 hours gives 1.5. A duration of 0 or below, or no
		// default service, gives 1.0.
		return service != null && service.duration > 0 ? service.duration : 1.0f;
	}

	public final float getDefaultDuration()
	{
		return defaultDuration();
	}

	public final List<Photo> getPhotos()
	{
		// Queries on every call, with no cache. Rows tied to an event or a contact (EventId or
		// ContactId above 0) are left out, so only the master's own gallery photos remain.
		return new Select().from(Photo.class).where("MasterId = ? AND EventId <= 0 AND ContactId <= 0", id).execute();
	}

	public final List<Master> getLinkedMasters()
	{
		return linked_masters;
	}

	@Override
	public final Currency getCurrency()
	{
		// The fallback is returned but not stored; the field stays null.
		return currency != null ? currency : Currency.getDefault();
	}

	public final MarketplaceStatus getMarketplaceStatus()
	{
		return marketplace_status != null ? marketplace_status : MarketplaceStatus.out;
	}

	public final MarketplaceStatus getStatus()
	{
		return getMarketplaceStatus();
	}

	public final Tariff getTariff()
	{
		return tariff != null ? tariff : Tariff.none;
	}

	public final SmsSettings getSmsSettings()
	{
		// The defaults are created once and kept on the instance, but they are not written to the
		// database until the master is saved.
		if (smsSettings == null) initSmsSettings();
		return smsSettings;
	}

	/**
	 * Gives a master without SMS settings the default ones.
	 */
	public final void initSmsSettings()
	{
		if (smsSettings == null) smsSettings = new SmsSettings();
	}

	public final SmsSettings getSmsOptions()
	{
		return getSmsSettings();
	}

	public final List<NotificationSetting> getNotificationSettings()
	{
		// A missing list is replaced by an empty one kept on the instance, so items a caller adds
		// stay on this master.
		if (masterNotificationsSettings == null) masterNotificationsSettings = new ArrayList<>();
		return masterNotificationsSettings;
	}

	public final Boolean isOnlineOrderingEnabled()
	{
		// Boxes the primitive field, so the result is never null.
		return is_web_ordering;
	}

	public final boolean isPrepaymentEnabled()
	{
		// A master with no prepayment settings reads as not accepting prepayment.
		return prepayment != null && prepayment.accept;
	}

	/**
	 * Stores the master with the SMS settings changed on it.
	 */
	public final void saveSmsSettings()
	{
		// Saves the whole master row. Lists without a column, such as master_kinds, are not
		// written by this; persist does that for the kinds.
		save();
	}

	/**
	 * The master as the profile screens show it.
	 */
	public final Master getMasterProfile()
	{
		// Returns this instance itself, so changes made through the result change this master.
		return this;
	}

	public final boolean isWebOrdering()
	{
		return is_web_ordering;
	}

	/**
	 * True for a master employed by a salon other than themselves.
	 */
	public final boolean isEmployee()
	{
		// Example: id 7 with hostMasterId 7 is the salon's own record, not an employee.
		// hostMasterId 12 makes an employee. 0 means no employer.
		return hostMasterId > 0 && hostMasterId != id;
	}

	public final boolean isEmployer()
	{
		// isSalonOwner, isSalon and isManager below all read the same is_employer flag.
		return is_employer;
	}

	public final boolean isSalonOwner()
	{
		return is_employer;
	}

	public final boolean isSalon()
	{
		return is_employer;
	}

	public final boolean isManager()
	{
		return is_employer;
	}

	/**
	 * A master who neither employs nor is employed.
	 */
	public final boolean isIndependent()
	{
		// Example: is_employer false with hostMasterId 0 is independent. An employee, or any
		// employer, is not.
		return !is_employer && !isEmployee();
	}

	public final boolean isSetupCompleted()
	{
		// Only the exact status "finished" counts; null or any other value reads as not completed.
		return "finished".equals(registration_status);
	}

	/**
	 * A master read from the server has a positive id.
	 */
	public final boolean isValid()
	{
		// A master created locally keeps id 0 and so is not valid.
		return id > 0;
	}

	public final boolean isSaved()
	{
		// Goes by the local row id, which stays null until the master is first saved.
		return getRowId() != null;
	}

	public final boolean worksOutdoors()
	{
		// True as soon as any own or employer service is provided at the master's home or at the
		// customer's home.
		for (Service service : getAllServices())
		{
			if (service.is_providing_at_master_home || service.is_providing_at_customer_home) return true;
		}
		return false;
	}

	public final boolean hasOutdoors()
	{
		return worksOutdoors();
	}

	/**
	 * Saves the master with its specialization links.
	 */
	public final Long persist()
	{
		// The row is saved first, and its row id is returned whether or not the links are touched.
		Long rowId = save();
		// When master_kinds was never loaded or set, the stored links are left as they are.
		if (master_kinds != null)
		{
			// All old links of this master are deleted before the new ones are inserted, so
			// removed kinds disappear. A kind listed twice gets two link rows.
			new com.activeandroid.query.Delete().from(MasterToMasterKind.class).where("MasterId = ?", id).execute();
			for (MasterKind kind : master_kinds)
			{
				MasterToMasterKind link = new MasterToMasterKind();
				link.master_id = id;
				link.master_kind_id = kind.id;
				link.save();
			}
		}
		return rowId;
	}

	/**
	 * A copy for editing; lists are copied, so changes to them stay in the copy.
	 */
	public final Master copy()
	{
		// The five lists are new, but their elements are shared. Objects such as place, workSlots,
		// smsSettings, prepayment and masterSettings are shared by reference, so edits inside them
		// reach the original.
		Master copied = new Master();
		copied.id = id;
		copied.first_name = first_name;
		copied.last_name = last_name;
		copied.name = name;
		copied.moiprofi_nickname = moiprofi_nickname;
		copied.phone = phone;
		copied.country_code = country_code;
		copied.is_phone_verified = is_phone_verified;
		copied.is_phone_seen = is_phone_seen;
		copied.email = email;
		copied.avatar = avatar;
		copied.cover_photo = cover_photo;
		copied.about = about;
		copied.website = website;
		copied.personal_page_url = personal_page_url;
		copied.address = address;
		copied.place = place;
		copied.metro_station = metro_station;
		copied.lat = lat;
		copied.lon = lon;
		copied.registration_status = registration_status;
		copied.is_receive_sms = is_receive_sms;
		copied.is_pro = is_pro;
		copied.is_employer = is_employer;
		copied.hostMasterId = hostMasterId;
		copied.is_web_ordering = is_web_ordering;
		copied.allow_customers_to_book_after = allow_customers_to_book_after;
		copied.allow_customers_to_book_for = allow_customers_to_book_for;
		copied.loyalty_program_enabled = loyalty_program_enabled;
		copied.has_vaccination_certificate = has_vaccination_certificate;
		copied.has_actual_schedule = has_actual_schedule;
		copied.generated_promocode = generated_promocode;
		copied.promocode_trial_ends_at = promocode_trial_ends_at;
		copied.paid_functions_trial_ends_at = paid_functions_trial_ends_at;
		copied.paid_functions_premium_ends_at = paid_functions_premium_ends_at;
		copied.tariff = tariff;
		copied.marketplace_status = marketplace_status;
		copied.reviews_average_rating = reviews_average_rating;
		copied.reviews_count = reviews_count;
		copied.reviews_satisfaction_percent = reviews_satisfaction_percent;
		copied.account_balance = account_balance;
		copied.chat_user_id = chat_user_id;
		copied.currency = currency;
		copied.workSlots = workSlots;
		copied.public_work_slots = public_work_slots;
		copied.smsSettings = smsSettings;
		copied.prepayment = prepayment;
		copied.comment_to_marketplace_status = comment_to_marketplace_status;
		copied.is_can_trial_enable = is_can_trial_enable;
		copied.timebreak_enabled = timebreak_enabled;
		copied.masterSettings = masterSettings;
		copied.is_agree_to_integrate_with_avito = is_agree_to_integrate_with_avito;
		copied.timebreak_duration = timebreak_duration;
		copied.timebreak_initiator = timebreak_initiator;
		copied.unread_notifications_count = unread_notifications_count;
		copied.masterNotificationsSettings = masterNotificationsSettings == null ? null : new ArrayList<>(masterNotificationsSettings);
		copied.master_kinds = master_kinds == null ? null : new ArrayList<>(master_kinds);
		copied.services = services == null ? null : new ArrayList<>(services);
		copied.services_from_employer = services_from_employer == null ? null : new ArrayList<>(services_from_employer);
		copied.linked_masters = linked_masters == null ? null : new ArrayList<>(linked_masters);
		return copied;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		// The getClass check means an instance of a subclass never equals a plain Master.
		if (o == null || getClass() != o.getClass()) return false;
		// Any two masters with id 0, such as unsaved local ones, compare equal.
		return id == ((Master) o).id;
	}

	@Override
	public int hashCode()
	{
		return id;
	}

	@Override
	public String toString()
	{
		// Shows the display name chosen by getName.
		return getName();
	}
}
