package ru.dalvetix.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.typeconverters.StringBasedTypeConverter;

import app.function.Optional;
import config.AppConfig;
import utils.AppUtils;
import strings.StringUtils;
import repository.EventRepository;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import ru.dalvetix.client.R;
import ru.dalvetix.model.actions.CatalogService;
import ru.dalvetix.model.marketplace.MarketMaster;

/**
 * {@link Master}'s service information class
 */
@Table(name = "Services")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS, serializeNullObjects = true)
public class Service extends Model implements IService, Serializable, Parcelable
{
	/**
	 * Service Id
	 * */
	@Column(name = "ServiceId", unique = true, index = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	public int id;
	
	/**
	 *  Service name
	 * */
	@Column(name = "Name")
	public String name;
	
	/**
	 * Service short description or tips
	 * */
	@Column(name = "Description")
	public String description;
	
	/**
	 * Service price
	 * */
	@Column(name = "Price")
	public BigDecimal price = BigDecimal.ZERO;
	
	/**
	 * Service duration, float in hours
	 * */
	@Column(name = "Duration")
	public float duration;
	
	/**
	 * Parent master Id
	 * */
	@Column(name = "MasterId", index = true)
	public int master_id;
	
	// Active discounts on the service
	public ArrayList<Discount> active_discounts;
	
	/**
	 * Null, empty or unmatched JSON values are read as visible.
	 */
	@JsonField(typeConverter = VisibilityConverter.class)
	@Column(name = "VisibilityState")
	public Visibility visibility_state = Visibility.visible;
	
	@Column(name = "CurrencyName")
	public String currency_name;
	
	@Column(name = "MasterKindId")
	public int master_kind_id;
	
	@Column(name = "GroupId")
	public int group_id;
	
	// is this service included to program loyalty
	@Column(name = "isIncludedToLoyaltyProgram")
	public boolean is_included_to_loyalty_program;
	
	@Column(name = "ProvidedAtSalon")
	public boolean is_providing_at_salon = true;
	
	@Column(name = "ProvidedAtMasterHome")
	public boolean is_providing_at_master_home;
	
	@Column(name = "ProvidedAtCustomerHome")
	public boolean is_providing_at_customer_home;
	
	@Column(name = "GalleryIds")
	public ArrayList<Integer> gallery_ids;
	
	@Column(name = "TimebreakRequired")
	public boolean timebreak_required;
	
	@Column(name = "TimebreakDuration")
	public Float timebreak_duration;
	
	/*
	 * Who initiates the required break
	 */
	@JsonField(typeConverter = Master.BreakInitiatorConverter.class)
	@Column(name = "TimebreakInitiator")
	public Master.BreakInitiator timebreak_initiator = Master.BreakInitiator.none;
	
	
	/**
	 * Service available for contacts, guests or hidden
	 * */
	public enum Visibility
	{
		/**
		 * Order matters here: writeToParcel stores ordinal() and the Parcel constructor indexes
		 * values() with it. Names matter too: VisibilityConverter writes name() into JSON.
		 */
		visible, only_for_contacts, only_for_guests, hidden
	}
	
	/**
	 * Default constructor
	 * */
	public Service()
	{
		//noinspection ConstantConditions
		if (visibility_state == null)
		{
			// writeToParcel calls ordinal() on this field, so it must never be null.
			visibility_state = Visibility.visible;
		}
	}
	
	/**
	 * Returns a new snapshot, so changes to it reach this service only through
	 * applyProvidingParams. A service with no place set reports salon.
	 */
	public final ProvidingParams getProvidingParams()
	{
		return new ProvidingParams(this);
	}
	
	/**
	 * Overwrites all three flags at once, and params must not be null.
	 */
	public final void applyProvidingParams(ProvidingParams params)
	{
		this.is_providing_at_salon = params.isSalon();
		this.is_providing_at_master_home = params.isMasterHome();
		this.is_providing_at_customer_home = params.isCustomerHome();
	}
	
	public static class VisibilityConverter extends StringBasedTypeConverter<Visibility>
	{
		/**
		 * Get {@link Visibility} class object from JSON value (String)
		 *
		 * @param string JSON string value
		 * @return {@link Visibility} class object
		 */
		@Override
		public final Visibility getFromString(String string)
		{
			// Null and empty both fall back to visible, as does any string that no constant
			// matches.
			if (TextUtils.isEmpty(string))
				return Visibility.visible;
			
			Optional<Visibility> source = AppUtils.findMatch(Arrays.asList(Visibility.values()),
					new StringEqualsPredicate(string, 2));
			return source.value != null ? source.value : Visibility.visible;
		}
		
		/**
		 * Get JSON string value from the {@link Visibility} object
		 *
		 * @param object {@link Service.Visibility} value
		 * @return JSON string value
		 */
		@Override
		public final String convertToString(Visibility object)
		{
			// Calls name() directly, so a null value throws here.
			return object.name();
		}
	}
	
	public Service(CatalogService catalogService, String currencyName)
	{
		this.id = catalogService.id;
		this.name = catalogService.name;
		// divide keeps the scale of price_kopeks and rounds half up. With scale 0, 12350 gives 124
		// and 12345 gives 123.
		this.price = catalogService.price_kopeks.divide(BigDecimal.valueOf(100L), BigDecimal.ROUND_HALF_UP);
		this.duration = catalogService.duration;
		this.master_id = catalogService.master_id;
		this.description = catalogService.description;
		this.currency_name = currencyName;
		
		this.master_kind_id = catalogService.master_kind_id;
		this.group_id = catalogService.group_id;
		this.is_included_to_loyalty_program = false;
	}
	
	public Service(ContactService contactService, int masterId)
	{
		this.id = contactService.id;
		this.name = contactService.name;
		this.price = contactService.price;
		this.duration = contactService.duration;
		this.description = contactService.getDescription();
		this.master_id = masterId;
		this.currency_name = contactService.currency_name;
		
		this.master_kind_id = contactService.master_kind_id;
		// Copied into a new list, so this service does not share contactService's list. A null
		// source becomes an empty list, which also stops getActiveDiscounts from querying the
		// database.
		this.active_discounts = new ArrayList<>(contactService.active_discounts == null ? new ArrayList<>() : contactService.active_discounts);
		this.group_id = contactService.group_id;
	}
	
	public Service(MarketMaster.MarketService marketService, int masterId)
	{
		// Only id, name, price, duration and master_id are set. Other fields keep their defaults,
		// and discounts load from the database on first access.
		this.id = marketService.id;
		this.name = marketService.name;
		this.price = marketService.price_kopeks.divide(BigDecimal.valueOf(100L), BigDecimal.ROUND_HALF_UP);
		this.duration = marketService.duration;
		this.master_id = masterId;
	}
	
	/*
	 * Restoring from a Parcel
	 * */
	@SuppressWarnings("WeakerAccess")
	public Service(Parcel in)
	{
		// Read order must match writeToParcel field for field.
		this.id = in.readInt();
		this.name = in.readString();
		this.description = in.readString();
		// Price is parceled as its string form, which keeps its scale: 1.50 comes back as 1.50.
		this.price = new BigDecimal(in.readString());
		this.duration = in.readFloat();
		this.master_id = in.readInt();
		this.currency_name = in.readString();
		this.master_kind_id = in.readInt();
		this.group_id = in.readInt();
		this.visibility_state = Visibility.values()[in.readInt()];
		// Discounts are restored from the parcel alone, into a new list, without querying the
		// database.
		this.active_discounts = new ArrayList<>();
		in.readList(this.active_discounts, getClass().getClassLoader());
		this.applyProvidingParams(in.readParcelable(ProvidingParams.class.getClassLoader()));
		this.gallery_ids = (ArrayList<Integer>) in.readSerializable();
	}
	
	@Override
	public final boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		
		Service service = (Service) o;
		
		if (id != service.id) return false;
		// BigDecimal.equals compares scale too, so 1.0 and 1.00 are not equal.
		if (!price.equals(service.price)) return false;
		if (Float.compare(service.duration, duration) != 0) return false;
		if (master_id != service.master_id) return false;
		if (name != null ? !name.equals(service.name) : service.name != null) return false;
		// A null description and an empty one count as equal. hashCode applies the same rule, so
		// the two stay consistent.
		if (!TextUtils.isEmpty(description) ? !description.equals(service.description) : !TextUtils.isEmpty(service.description))
			return false;
		if (visibility_state != null ? !visibility_state.equals(service.visibility_state) : service.visibility_state != null)
			return false;
		return currency_name != null ? currency_name.equals(service.currency_name) : service.currency_name == null;
	}
	
	/**
	 * Get active {@link Discount}s of this service, loaded from the database on first call
	 *
	 * @return List of discounts
	 */
	public final List<Discount> getActiveDiscounts()
	{
		// Loaded once only. An empty query result is cached as an empty list and is not reloaded.
		if (this.active_discounts == null)
		{
			this.active_discounts = new ArrayList<>();
			
			// Get all records from the database, which relate to the current master
			this.active_discounts.addAll(StringUtils.selectFrom(Discount.class)
					.where("MasterId = ? AND IsActive=? AND ServiceId=?", this.master_id, true, this.id)
					.execute());
		}
		
		return this.active_discounts;
	}
	
	/**
	 * Get the cheapest {@link Discount}
	 *
	 * @return the cheapest {@link Discount}
	 */
	public final Discount getCheapestDiscount()
	{
		// Reads the field only. Unlike getActiveDiscounts, it never loads from the database, and
		// it returns null when nothing is loaded.
		final Discount[] cheapestDiscount = new Discount[1];
		
		// If have discounts for this service
		if (this.active_discounts != null && !this.active_discounts.isEmpty() && this.active_discounts.get(0) instanceof Discount)
		{
			// At first take the first discount as cheapest
			cheapestDiscount[0] = this.active_discounts.get(0);
			
			// Find the minimum price
			for (Discount d : this.active_discounts)
			{
				// Strict less-than keeps the earliest discount when prices tie.
				if (d.price.compareTo(cheapestDiscount[0].price) < 0) cheapestDiscount[0] = d;
			}
			
			return cheapestDiscount[0];
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Get the most suitable discount based on record {@link Date} and {@link Service#duration}
	 * If some {@link Discount}s was receive we getting the cheapest
	 *
	 * @param datetime {@link Date} of future record
	 * @return {@link Discount} object or null
	 */
	public final Discount findDiscountFor(Date datetime, float recordDuration)
	{
		// Only discounts already loaded into active_discounts are checked, and nothing is fetched
		// from the database. The duration above is in quarter-hour units, truncated toward zero:
		// 1.5 h gives 6, 1.1 h gives 4.
		AppConfig.Entry config = AppConfig.entry;
		
		// Converting hours to quarter-hour units
		int duration = (int) (recordDuration / 0.25F);
		
		// If has discounts
		if (this.active_discounts != null && !this.active_discounts.isEmpty())
		{
			Discount theCheapest = null;
			
			// Iterating for find applicable
			for (Discount d : this.active_discounts)
			{
				// Check conditions one by one
				if (d.isApplicableFor(datetime, duration))
				{
					// Skip if current discount price is more than temp variable
					if (theCheapest == null || d.price.compareTo(theCheapest.price) < 0) theCheapest = d;
				}
			}
			
			// Null when no discount applies. On a price tie the earlier discount wins.
			return theCheapest;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * The discount for this service booked on day at startHours (9.5 is 09:30), or null.
	 */
	public final Discount getDiscount(Date day, float startHours)
	{
		java.util.Calendar start = java.util.Calendar.getInstance();
		start.setTime(day);
		start.set(java.util.Calendar.HOUR_OF_DAY, 0);
		start.set(java.util.Calendar.MINUTE, Math.round(startHours * 60));
		start.set(java.util.Calendar.SECOND, 0);
		start.set(java.util.Calendar.MILLISECOND, 0);
		return findDiscountFor(start.getTime(), this.duration);
	}
	
	/**
	 * Get {@link Master}'s service name
	 *
	 * @return Service name
	 */
	@Override
	public final String getName()
	{
		return this.name;
	}
	
	/**
	 * Get {@link Master}'s service description
	 *
	 * @return Service description
	 */
	@Override
	public final String getDescription()
	{
		// Never returns null. The JSON mapper serializes through this getter, so a null
		// description is written as an empty string.
		return !TextUtils.isEmpty(this.description) ? this.description : "";
	}
	
	/**
	 * Set {@link Master}'s service description
	 *
	 * @param description Service description
	 */
	@Override
	public final void setDescription(String description)
	{
		this.description = description;
	}
	
	/**
	 * Get {@link Master}'s service Id
	 *
	 * @return Service Id
	 */
	@Override
	public final int getServiceId()
	{
		return this.id;
	}
	
	@Override
	public final void setServiceId(int id)
	{
		this.id = id;
	}
	
	/**
	 * Set {@link Master}'s service name
	 *
	 * @param name Service name
	 */
	@Override
	public final void setName(String name)
	{
		this.name = name;
	}
	
	/**
	 * @return Group Id
	 */
	@Override
	public final int getGroupId()
	{
		return this.group_id;
	}
	
	/**
	 * @param groupId Group Id
	 */
	@Override
	public final void setGroupId(int groupId)
	{
		this.group_id = groupId;
	}
	
	/**
	 * Get {@link Master}'s kind Id
	 *
	 * @return Kind Id
	 */
	@Override
	public final int getMasterKindId()
	{
		return this.master_kind_id;
	}
	
	/**
	 * Get {@link Master}'s service duration
	 *
	 * @return Service duration
	 */
	@Override
	public final float getDuration()
	{
		return this.duration;
	}
	
	/**
	 * Set {@link Master}'s service duration
	 *
	 * @param duration Service duration
	 */
	@Override
	public final void setDuration(float duration)
	{
		this.duration = duration;
	}
	
	/**
	 * Get {@link Master}'s service price
	 *
	 * @return Service price
	 */
	@Override
	public final BigDecimal getPrice()
	{
		return this.price;
	}
	
	/**
	 * @param price {@link Master}'s service price
	 */
	@Override
	public final void setPrice(BigDecimal price)
	{
		this.price = price;
	}
	
	/**
	 * Get {@link Master}'s service currency name
	 *
	 * @return Service currency name
	 */
	@Override
	public final String getCurrencyName()
	{
		return this.currency_name;
	}
	
	/**
	 * @return Returns the hash code value for this object
	 */
	@Override
	public final int hashCode()
	{
		int result = 31;
		
		result = 31 * result + this.id;
		result = 31 * result + (this.name != null ? this.name.hashCode() : 0);
		result = 31 * result + (!TextUtils.isEmpty(this.description) ? this.description.hashCode() : 0);
		result = 31 * result + this.price.hashCode();
		// -0.0f == +0.0f is true, so both hash to 0. equals still tells them apart through
		// Float.compare, and unequal objects may share a hash.
		result = 31 * result + (this.duration != +0.0f ? Float.floatToIntBits(this.duration) : 0);
		result = 31 * result + this.master_id;
		result = 31 * result + (currency_name != null ? currency_name.hashCode() : 0);
		result = 31 * result + (this.visibility_state != null ? this.visibility_state.hashCode() : 0);
		
		return result;
	}
	
	/**
	 * Save current model
	 *
	 * @return record ID of inserted model in database
	 */
	@Override
	public final Long save()
	{
		// Cleaning up all Discounts before saving
		if (this.active_discounts != null && !this.active_discounts.isEmpty())
		{
			for (Discount d : this.active_discounts)
			{
				EventRepository.remove(d);
			}
		}
		
		return super.save();
	}
	
	//region IMPLEMENTING PARCELABLE
	@Override
	public final int describeContents()
	{
		return 0;
	}
	
	@Override
	public final void writeToParcel(Parcel dest, int flags)
	{
		// This write order is the parcel format; the Parcel constructor reads the same sequence.
		dest.writeInt(this.id);
		dest.writeString(this.name);
		dest.writeString(this.description);
		dest.writeString(this.price.toString());
		dest.writeFloat(this.duration);
		dest.writeInt(this.master_id);
		dest.writeString(this.currency_name);
		dest.writeInt(this.master_kind_id);
		dest.writeInt(this.group_id);
		dest.writeInt(this.visibility_state.ordinal());
		// If discounts were never loaded, this may query the database.
		dest.writeList(this.getActiveDiscounts());
		// Written through a fresh ProvidingParams, so a service with no place set is parceled with
		// salon on.
		dest.writeParcelable(getProvidingParams(), 0);
		dest.writeSerializable(this.gallery_ids);
	}
	
	public static final Parcelable.Creator<Service> CREATOR = new Parcelable.Creator<Service>()
	{
		@Override
		public final Service[] newArray(int size)
		{
			return new Service[size];
		}
		
		@Override
		public final Service createFromParcel(Parcel in)
		{
			return new Service(in);
		}
	};
	//endregion
	
	/**
	 * @return Simple copying without saving to db
	 */
	public final Service copy()
	{
		Service copied = new Service();
		
		copied.id = this.id;
		copied.name = this.name;
		copied.price = this.price;
		copied.duration = this.duration;
		copied.master_id = this.master_id;
		copied.currency_name = this.currency_name;
		copied.master_kind_id = this.master_kind_id;
		copied.group_id = this.group_id;
		copied.description = this.description;
		copied.is_included_to_loyalty_program = this.is_included_to_loyalty_program;
		copied.visibility_state = this.visibility_state;
		
		copied.is_providing_at_salon = this.is_providing_at_salon;
		copied.is_providing_at_master_home = this.is_providing_at_master_home;
		copied.is_providing_at_customer_home = this.is_providing_at_customer_home;
		
		// gallery_ids gets its own list, but active_discounts below is shared. Changes through
		// either copy's list show in both.
		copied.gallery_ids = this.gallery_ids == null ? null : new ArrayList<>(this.gallery_ids);
		
		copied.active_discounts = this.active_discounts;
		
		copied.timebreak_duration = this.timebreak_duration;
		copied.timebreak_initiator = this.timebreak_initiator;
		copied.timebreak_required = this.timebreak_required;
		
		return copied;
	}
	
	@Override
	public final String toString()
	{
		return this.name;
	}
	
	public static class ProvidingParams implements Parcelable
	{
		/**
		 * Salon-only is the default for the no-argument constructor.
		 */
		private boolean salon = true;
		private boolean masterHome;
		private boolean customerHome;
		
		public ProvidingParams(Service service)
		{
			this.salon = service.is_providing_at_salon;
			this.masterHome = service.is_providing_at_master_home;
			this.customerHome = service.is_providing_at_customer_home;
			
			// Guarantees at least one place: when all three flags are off, salon is turned on.
			if (!this.isAnyPlace()) this.salon = true;
		}
		
		public ProvidingParams()
		{
		}
		
		@SuppressWarnings("unused")
		public ProvidingParams(boolean allPlaces)
		{
			this.salon = true;
			this.masterHome = true;
			this.customerHome = true;
		}
		
		public final boolean isAllPlaces()
		{
			return this.salon && this.masterHome && this.customerHome;
		}
		
		public final boolean isAnyPlace()
		{
			return this.salon || this.masterHome || this.customerHome;
		}
		
		public ProvidingParams(Parcel _reader)
		{
			// One byte per flag, in the order writeToParcel emits them. Any non-zero byte reads as
			// true.
			this.salon = _reader.readByte() != 0;
			this.masterHome = _reader.readByte() != 0;
			this.customerHome = _reader.readByte() != 0;
		}
		
		@Override
		public final int describeContents()
		{
			return 0;
		}
		
		public final boolean getProvidingAt(int index)
		{
			// Index order 0 salon, 1 master home, 2 customer home matches getProvidingPlaceNames
			// and getProvidingPlaceList. Any other index returns salon.
			switch (index)
			{
				case 0:
					return salon;
				case 1:
					return masterHome;
				case 2:
					return customerHome;
				default:
					return salon;
			}
		}
		
		public final void setProvidingAt(int index, boolean value)
		{
			// Indices other than 0 to 2 are ignored.
			switch (index)
			{
				case 0:
					salon = value;
					break;
				case 1:
					masterHome = value;
					break;
				case 2:
					customerHome = value;
					break;
			}
		}
		
		@Override
		public final void writeToParcel(Parcel _writer, int flags)
		{
			_writer.writeByte((byte) (this.salon ? 1 : 0));
			_writer.writeByte((byte) (this.masterHome ? 1 : 0));
			_writer.writeByte((byte) (this.customerHome ? 1 : 0));
		}
		
		@SuppressWarnings("unused")
		public static final Creator<ProvidingParams> CREATOR = new Creator<ProvidingParams>()
		{
			@Override
			public final ProvidingParams createFromParcel(Parcel source)
			{
				return new ProvidingParams(source);
			}
			
			@Override
			public final ProvidingParams[] newArray(int size)
			{
				return new ProvidingParams[size];
			}
		};
		
		public final String describeProvidingPlaces(Context context)
		{
			boolean allPlaces = this.salon && this.masterHome && this.customerHome;
			if (allPlaces)
			{
				return context.getString(R.string.catalogue_profile_filter_providing_place_all);
			}
			else
			{
				// Every comma in the joined text gains a following space, including any inside a
				// localized place name. toLowerCase uses the default locale.
				return AppUtils.join(getProvidingPlaceList(context))
						.replaceAll(",", ", ")
						.toLowerCase();
			}
		}
		
		public final ArrayList<String> getProvidingPlaceList(Context context)
		{
			ArrayList<String> result = new ArrayList<>();
			
			if (salon) result.add(context.getString(R.string.create_service_provided_at_salon));
			if (masterHome) result.add(context.getString(R.string.create_service_provided_at_master));
			if (customerHome) result.add(context.getString(R.string.create_service_provided_at_customer));
			
			return result;
		}
		
		public final String getProvidingPlaceText(Context context)
		{
			return AppUtils.join(getProvidingPlaceList(context))
					.replaceAll(",", ", ")
					.toLowerCase();
		}
		
		public static String[] getProvidingPlaceNames(Context context)
		{
			return new String[]{
					context.getString(R.string.create_service_provided_at_salon),
					context.getString(R.string.create_service_provided_at_master),
					context.getString(R.string.create_service_provided_at_customer),
			};
		}
		
		public final boolean isSalon()
		{
			return this.salon;
		}
		
		public final boolean isMasterHome()
		{
			return this.masterHome;
		}
		
		public final boolean isCustomerHome()
		{
			return this.customerHome;
		}
		
		public final void setAllPlaces()
		{
			this.salon = true;
			this.masterHome = true;
			this.customerHome = true;
		}
		
		public final void copyFrom(ProvidingParams source)
		{
			this.salon = source.salon;
			this.masterHome = source.masterHome;
			this.customerHome = source.customerHome;
		}
		
		public final void setSalon(boolean salon)
		{
			this.salon = salon;
		}
		
		public final void setMasterHome(boolean masterHome)
		{
			this.masterHome = masterHome;
		}
		
		public final void setCustomerHome(boolean customerHome)
		{
			this.customerHome = customerHome;
		}
	}
}
