package ru.dalvetix.model;

import android.content.Context;
import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import ru.dalvetix.client.R;
import ru.dalvetix.model.stock.MovementItem;

/**
 * A session (kind event) or a stretch of non-working time (kind busy) in a master's calendar.
 * The day is in date, the start and length in hours (start_slot 9.5 is 09:30). EventId is unique
 * with REPLACE on conflict; events made offline get negative ids until the server gives them one.
 */
@Table(name = "Events")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Event extends Model
{
	public static final int INVALID_ID = Integer.MIN_VALUE;
	public static final float INVALID_TIME = -1f;

	public enum EventState
	{
		waiting, accepted, done, moved, canceled, rejected, not_sync
	}

	public enum EventType
	{
		event, busy
	}

	public enum EventRole
	{
		service_provider, customer
	}

	public enum PaymentStatus
	{
		not_paid, paid
	}

	public enum PriceModifierType
	{
		none, discount, promocode, loyalty, bonus_points
	}

	/**
	 * Filters of the event lists.
	 */
	public enum EventPredicate
	{
		all, completed, cancelled, rejected, notCompleted, newEvents;

		public final boolean test(Event event)
		{
			switch (this)
			{
				case completed:
					return event.state == EventState.done;
				case cancelled:
					return event.state == EventState.canceled;
				case rejected:
					return event.state == EventState.rejected;
				case notCompleted:
					return event.isNotDone();
				case newEvents:
					return event.state == EventState.waiting;
				default:
					return true;
			}
		}
	}

	/**
	 * Orders events by day, then by start.
	 */
	public static class TimeComparator implements Comparator<Event>
	{
		@Override
		public int compare(Event lhs, Event rhs)
		{
			return lhs.getStartDate().compareTo(rhs.getStartDate());
		}
	}

	@Column(name = "EventId", unique = true, index = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	public int id;

	@Column(name = "MasterId", index = true)
	public int master_id;

	/** The master who made the event, when another master provides it */
	@Column(name = "OwnerId")
	public int owner_id;

	/** The salon that the event is booked through, 0 for none */
	@Column(name = "EmployerId")
	public int employer_id;

	@Column(name = "CustomerId")
	public int customer_id;

	/** The event that this one was moved from */
	@Column(name = "OriginalEventId")
	public int original_event_id;

	@Column(name = "Contact", index = true)
	public Contact contact;

	@Column(name = "Date", index = true)
	public Date date;

	@Column(name = "StartSlot")
	public float start_slot;

	@Column(name = "EndSlot")
	public float end_slot;

	@Column(name = "Duration")
	public float duration;

	@Column(name = "State")
	public EventState state = EventState.waiting;

	@Column(name = "Kind")
	public EventType kind = EventType.event;

	@Column(name = "ApprovedBy")
	public ArrayList<EventRole> approved_by;

	@Column(name = "Color")
	public String color;

	@Column(name = "Comment")
	public String comment;

	@Column(name = "CustomerComment")
	public String customer_comment;

	@Column(name = "EventServices")
	public ArrayList<EventService> event_services = new ArrayList<>();

	@Column(name = "Images")
	public ArrayList<Integer> images = new ArrayList<>();

	@Column(name = "StockMovements")
	public ArrayList<MovementItem> stock_movements;

	@Column(name = "TotalPrice")
	public BigDecimal total_price;

	@Column(name = "TotalPriceWithDiscount")
	public BigDecimal total_price_with_discount;

	@Column(name = "ReceivedMoney")
	public BigDecimal received_money;

	@Column(name = "ReceivedMoneyFromCustomer")
	public BigDecimal received_money_info_from_customer;

	@Column(name = "CreateAmount")
	public BigDecimal createAmount;

	@Column(name = "CurrencyName")
	public String currency_name;

	@Column(name = "PriceModifierType")
	public PriceModifierType price_modifier_type;

	@Column(name = "LoyaltyDiscount")
	public int loyalty_discount;

	@Column(name = "ParticipatesInLoyaltyProgram")
	public boolean participates_in_loyalty_program;

	@Column(name = "Promocode")
	public String promocode;

	@Column(name = "PromocodeDescription")
	public String promocode_description;

	@Column(name = "PromocodeDiscount")
	public int promocode_discount;

	@Column(name = "PromocodeEndsAt")
	public Date promocode_ends_at;

	@Column(name = "Prepayment")
	public PrepaymentSettings.PaymentSetting prepayment;

	@Column(name = "PaymentStatus")
	public PaymentStatus payment_status;

	@Column(name = "PaymentPurposeId")
	public int payment_purpose_id;

	@Column(name = "IsPaidConversion")
	public boolean is_paid_conversion;

	@Column(name = "CanBeDisputed")
	public boolean can_be_disputed_by_customer;

	@Column(name = "Disputed")
	public boolean disputed_by_customer;

	/** The booking came through the marketplace */
	@Column(name = "ThanksToMoiprofi")
	public boolean thanks_to_moiprofi;

	@Column(name = "Source")
	public String source;

	@Column(name = "IsNewClient")
	public boolean is_new_client;

	@Column(name = "CanceledByCustomer")
	public boolean canceled_by_customer;

	@Column(name = "IsCallAllowed")
	public boolean is_call_allowed;

	@Column(name = "IsCalSync")
	public boolean is_cal_sync;

	@Column(name = "GoogleCalendarEventId")
	public String google_calendar_event_id;

	/** Deadline for answering a client's request */
	@Column(name = "ExpiresAt")
	public Date expires_at;

	@Column(name = "SmsSettings")
	public SmsSettings sms_settings;

	public Event()
	{
	}

	//region Static helpers

	/**
	 * Makes sure the current master has SMS settings to copy into new events.
	 */
	public static void checkSettings()
	{
		Master master = GlobalData.getInstance().getMaster();
		if (master != null) master.initSmsSettings();
	}

	/**
	 * A copy of the current master's SMS settings, the defaults of a new event.
	 */
	public static SmsSettings defaultSmsSettings()
	{
		Master master = GlobalData.getInstance().getMaster();
		return master != null ? new SmsSettings(master.getSmsSettings()) : new SmsSettings();
	}

	/**
	 * The contact's own services, each as a Service of the contact's profile.
	 */
	public static ArrayList<Service> findServices(Contact contact)
	{
		ArrayList<Service> items = new ArrayList<>();
		for (ContactService service : contact.services) {
			items.add(new Service(service, contact.profile_id));
		}
		return items;
	}

	public static void saveAll(ArrayList<Event> events)
	{
		com.activeandroid.ActiveAndroid.beginTransaction();
		try
		{
			for (Event event : events)
			{
				if (event.contact != null && event.contact.getId() == null) event.contact.save();
				event.save();
			}
			com.activeandroid.ActiveAndroid.setTransactionSuccessful();
		}
		finally
		{
			com.activeandroid.ActiveAndroid.endTransaction();
		}
	}

	/**
	 * Puts the stored contacts into freshly loaded events, so they share one instance per contact.
	 */
	public static void refreshList(ArrayList events)
	{
		for (Object item : events)
		{
			Event event = (Event) item;
			if (event.contact == null) continue;
			Contact stored = new com.activeandroid.query.Select().from(Contact.class).where("ContactId = ?", event.contact.id).executeSingle();
			if (stored != null) event.contact = stored;
		}
	}
	//endregion

	//region Kind and state

	public final EventType getType()
	{
		return kind != null ? kind : EventType.event;
	}

	public final EventType getKind()
	{
		return getType();
	}

	public final EventType getEventType()
	{
		return getType();
	}

	public final EventType type()
	{
		return getType();
	}

	public final Integer getEventId()
	{
		return id;
	}

	public final Integer getUid()
	{
		return id;
	}

	/**
	 * An event that takes its time slot: not moved, canceled or rejected.
	 */
	public final boolean isActive()
	{
		return state != EventState.moved && state != EventState.canceled && state != EventState.rejected;
	}

	public final boolean isApproved()
	{
		return state == EventState.accepted || state == EventState.done;
	}

	public final boolean isConfirmed()
	{
		return isApproved();
	}

	public final boolean isCustomerConfirmed()
	{
		return approved_by != null && approved_by.contains(EventRole.customer);
	}

	public final boolean isOwnRequest()
	{
		return approved_by != null && approved_by.contains(EventRole.service_provider) && !isCustomerConfirmed();
	}

	public final boolean isCanceled()
	{
		return state == EventState.canceled;
	}

	public final boolean isCanceledByClient()
	{
		return state == EventState.canceled && canceled_by_customer;
	}

	public final boolean isCompleted()
	{
		return state == EventState.done;
	}

	public final boolean isFinished()
	{
		return state == EventState.done;
	}

	/**
	 * Done, canceled, rejected or moved: nothing more happens to it.
	 */
	public final boolean isClosed()
	{
		return !isActive() || state == EventState.done;
	}

	/**
	 * An active session whose time has passed without being marked done.
	 */
	public final boolean isNotDone()
	{
		return getType() == EventType.event && isActive() && state != EventState.done && getEndDate().before(new Date());
	}

	public final boolean isSynced()
	{
		return state != EventState.not_sync && id > 0;
	}

	public final boolean isValid()
	{
		return date != null && duration > 0;
	}

	/**
	 * Sessions and non-working time that take a place in the day's schedule.
	 */
	public final boolean isSchedulable()
	{
		return isActive() && date != null;
	}

	public final boolean isEditable()
	{
		return isActive() && state != EventState.done;
	}

	/**
	 * A request not answered by its deadline, or whose time has passed.
	 */
	public final boolean isExpired()
	{
		Date now = new Date();
		return expires_at != null && expires_at.before(now) || getStartDate().before(now);
	}

	public final boolean isWaitingForCustomer()
	{
		return state == EventState.waiting && approved_by != null && approved_by.contains(EventRole.service_provider)
				&& !approved_by.contains(EventRole.customer);
	}

	public final boolean isAvito()
	{
		return "avito".equals(source);
	}

	public final boolean isNewClient()
	{
		return is_new_client || thanks_to_moiprofi;
	}

	public final boolean isNewClientEvent()
	{
		return is_new_client;
	}

	public final boolean isNewClientSession()
	{
		return isNewClient() && getType() == EventType.event;
	}

	/**
	 * A new client's session may be held once it is approved.
	 */
	public final boolean isSessionAllowed()
	{
		return isApproved();
	}

	/**
	 * Its start has come.
	 */
	public final boolean isSessionDue()
	{
		return !getStartDate().after(new Date());
	}

	public final boolean canRequestPhone()
	{
		return thanks_to_moiprofi && (contact == null || TextUtils.isEmpty(contact.phone)) && isApproved();
	}

	public final boolean isCallAllowed()
	{
		return is_call_allowed;
	}

	/**
	 * No reminders go out for non-working time or closed events.
	 */
	public final boolean isSilent()
	{
		return getType() == EventType.busy || isClosed();
	}

	public final boolean isWarning()
	{
		return state == EventState.waiting;
	}

	public final boolean isYellow()
	{
		return isWarning();
	}

	public final boolean isOnDay(Calendar day)
	{
		if (date == null) return false;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.YEAR) == day.get(Calendar.YEAR)
				&& calendar.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
	}
	//endregion

	//region Time

	public final Date getDate()
	{
		return date;
	}

	public final boolean hasDuration()
	{
		return duration > 0;
	}

	public final float getDuration()
	{
		return duration;
	}

	/**
	 * The day at the given number of hours.
	 */
	private Calendar atHours(float hours)
	{
		Calendar calendar = Calendar.getInstance();
		if (date != null) calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.MINUTE, Math.round(hours * 60));
		return calendar;
	}

	public final Calendar getStartCalendar()
	{
		return atHours(start_slot);
	}

	public final Calendar getStartTime()
	{
		return getStartCalendar();
	}

	public final Calendar getStart()
	{
		return getStartCalendar();
	}

	public final Date getStartDate()
	{
		return getStartCalendar().getTime();
	}

	public final Date getDateTime()
	{
		return getStartDate();
	}

	public final Calendar getEnd()
	{
		return atHours(start_slot + duration);
	}

	public final Date getEndDate()
	{
		return getEnd().getTime();
	}
	//endregion

	//region Texts and colours

	public final String getComment()
	{
		return comment != null ? comment : "";
	}

	public final String getNote()
	{
		return getComment();
	}

	/**
	 * The comment to start editing with: the event's own, else the one the customer left.
	 */
	public final String getDefaultComment()
	{
		return !TextUtils.isEmpty(comment) ? comment : customer_comment;
	}

	public final ArrayList<String> getServiceNames()
	{
		ArrayList<String> names = new ArrayList<>();
		if (event_services == null) return names;
		for (EventService service : event_services)
		{
			if (!TextUtils.isEmpty(service.getName())) names.add(service.getName());
		}
		return names;
	}

	public final List<EventService> getServices()
	{
		return event_services != null ? event_services : new ArrayList<EventService>();
	}

	/**
	 * The service names joined by commas, or the comment of non-working time.
	 */
	public final String getDescription()
	{
		if (getType() == EventType.busy) return getComment();
		return TextUtils.join(", ", getServiceNames());
	}

	public final String getSummary()
	{
		String description = getDescription();
		return TextUtils.isEmpty(comment) || getType() == EventType.busy ? description : description + " (" + comment + ")";
	}

	public final boolean hasColor()
	{
		return !TextUtils.isEmpty(color);
	}

	/**
	 * The chosen colour as an ARGB int; hasColor() must be true.
	 */
	public final int getColorValue()
	{
		return android.graphics.Color.parseColor(color.startsWith("#") ? color : "#" + color);
	}

	public final int getColor()
	{
		return getColorValue();
	}

	/**
	 * Sets the colour from an ARGB int, as EventData keeps it; 0 leaves the event without one.
	 */
	public final void setColorValue(int colorValue)
	{
		color = colorValue == 0 ? null : String.format("#%06X", 0xFFFFFF & colorValue);
	}

	/**
	 * The string of the event's state as the cards show it.
	 */
	public final int getStatusTitle()
	{
		switch (state != null ? state : EventState.waiting)
		{
			case accepted:
				return getStartDate().before(new Date()) ? R.string.session_state_accepted_past : R.string.session_state_accepted;
			case done:
				return R.string.session_state_done;
			case moved:
				return R.string.session_state_moved;
			case canceled:
				return R.string.session_state_canceled;
			case rejected:
				return R.string.session_state_rejected;
			case not_sync:
				return R.string.session_state_not_sync;
			default:
				return isWaitingForCustomer() ? R.string.session_state_waiting : R.string.session_state_accept_required;
		}
	}

	public final int getStateTitle()
	{
		return getStatusTitle();
	}

	public final int getStatusTextRes()
	{
		return getStatusTitle();
	}

	public final int getStatusColor(Context context)
	{
		int colorRes;
		switch (state != null ? state : EventState.waiting)
		{
			case accepted:
				colorRes = R.color.event_bg_green;
				break;
			case done:
				colorRes = R.color.event_bg_blue;
				break;
			case canceled:
			case rejected:
				colorRes = R.color.event_bg_red;
				break;
			case moved:
				colorRes = R.color.event_bg_purple;
				break;
			default:
				colorRes = R.color.event_bg_yellow;
		}
		return context.getResources().getColor(colorRes);
	}

	public final int getStateColor(Context context)
	{
		return getStatusColor(context);
	}
	//endregion

	//region Money

	/**
	 * @return the name of the event's currency
	 */
	public final String getCurrency()
	{
		return getCurrencyName();
	}

	public final String getCurrencyName()
	{
		if (!TextUtils.isEmpty(currency_name)) return currency_name;
		if (event_services != null && !event_services.isEmpty()) return event_services.get(0).getCurrencyName();
		Master master = GlobalData.getInstance().getMaster();
		return (master != null ? master.getCurrency() : Currency.getDefault()).name;
	}

	/**
	 * The sum of the services' prices.
	 */
	public final BigDecimal getTotalPrice()
	{
		if (total_price != null) return total_price;
		BigDecimal total = BigDecimal.ZERO;
		if (event_services != null)
		{
			for (EventService service : event_services)
			{
				if (service.getPrice() != null) total = total.add(service.getPrice());
			}
		}
		return total;
	}

	/**
	 * The price after discounts.
	 */
	public final BigDecimal getPrice()
	{
		return total_price_with_discount != null ? total_price_with_discount : getTotalPrice();
	}

	public final BigDecimal getCost()
	{
		return getPrice();
	}

	public final BigDecimal getMinPrice()
	{
		BigDecimal min = null;
		for (EventService service : getServices())
		{
			if (service.getPrice() != null && (min == null || service.getPrice().compareTo(min) < 0)) min = service.getPrice();
		}
		return min != null ? min : BigDecimal.ZERO;
	}

	public final BigDecimal getMaxPrice()
	{
		BigDecimal max = BigDecimal.ZERO;
		for (EventService service : getServices())
		{
			if (service.getPrice() != null && service.getPrice().compareTo(max) > 0) max = service.getPrice();
		}
		return max;
	}

	public final BigDecimal getReceivedMoney()
	{
		return received_money != null ? received_money : BigDecimal.ZERO;
	}

	public final BigDecimal getMoneyAmount()
	{
		return getReceivedMoney();
	}

	/**
	 * What the customer says they paid, else what the master has recorded.
	 */
	public final BigDecimal getCustomerMoney()
	{
		return received_money_info_from_customer != null ? received_money_info_from_customer : getReceivedMoney();
	}

	public final PriceModifierType getPriceModifierType()
	{
		return price_modifier_type != null ? price_modifier_type : PriceModifierType.none;
	}

	public final int getLoyaltyDiscount()
	{
		return loyalty_discount;
	}

	public final boolean isLoyaltyHidden()
	{
		return !participates_in_loyalty_program && loyalty_discount == 0;
	}

	/**
	 * A session that costs nothing.
	 */
	public final boolean isFreeSession()
	{
		return getPrice().compareTo(BigDecimal.ZERO) == 0;
	}

	public final boolean isPaid()
	{
		return payment_status == PaymentStatus.paid || getReceivedMoney().compareTo(BigDecimal.ZERO) > 0;
	}

	public final boolean isPrepaymentSettled()
	{
		return prepayment == null || !prepayment.accept || payment_status == PaymentStatus.paid;
	}

	public final boolean isPromocodeExpired()
	{
		return promocode_ends_at != null && promocode_ends_at.before(new Date());
	}
	//endregion

	//region SMS

	public final SmsSettings getSmsSettings()
	{
		if (sms_settings == null) sms_settings = defaultSmsSettings();
		return sms_settings;
	}

	public final void setSmsSettings(SmsSettings smsSettings)
	{
		this.sms_settings = smsSettings != null ? new SmsSettings(smsSettings) : null;
	}

	public final void setSmsOptions(SmsSettings smsSettings)
	{
		setSmsSettings(smsSettings);
	}

	public final SmsSettings getSmsOptions()
	{
		return getSmsSettings();
	}
	//endregion

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		Event event = (Event) o;
		return id == event.id && master_id == event.master_id && Float.compare(start_slot, event.start_slot) == 0
				&& Float.compare(duration, event.duration) == 0 && state == event.state
				&& (date != null ? date.equals(event.date) : event.date == null);
	}

	@Override
	public int hashCode()
	{
		return 31 * id + master_id;
	}
}
