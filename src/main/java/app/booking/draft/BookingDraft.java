/*
 * Holds the state of one booking being put together: who is booked (profile, contact and master
 * identity), the master's offered services and the subset chosen as event services, the date and
 * start slot, and price modifiers such as promocode, catalog discount, bonus points and
 * prepayment. fillFromContact and applyCatalogDiscount fill the draft and return it for chaining.
 * computeTotal, getPrice and getDuration derive totals from eventServices, and the lookups resolve
 * a chosen EventService back to a Service in services by id. Because the draft is Parcelable,
 * writeToParcel and the Parcel constructor must write and read the same fields in the same order
 * and encoding.
 */
package app.booking.draft;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import utils.AppUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Currency;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.IdMatchingPhotoInitializer;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.PrepaymentSettings;
import ru.dalvetix.model.Promocode;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.actions.CatalogDiscount;

import matchers.IndexFinder;

import app.booking.ActionDispatcher2;

import app.function.Optional;

import app.ui5.ContactFilterHandler;

import repository.EventRepository;

/**
 * Fields are public and read or written directly by callers; services is the master's catalog,
 * eventServices is the selection, and selection lookups only succeed when both are filled.
 */
public class BookingDraft implements Parcelable
{
    public int profileId;
    public int secondaryId;
    public int contactId;
    public int eventId;
    public boolean eventBased;

    public int employerId;
    public String nickname;
    public ArrayList<Service> services = new ArrayList<>();
    public ArrayList<EventService> eventServices = new ArrayList<>();
    public ArrayList<MasterKind> masterKinds = new ArrayList<>();

    public Date date = new Date();
    /**
     * A negative value means no start slot is chosen; isSlotFree treats any value below zero that
     * way.
     */
    public float startSlot = -1;

    public String name;
    public String avatar;
    /**
     * Boxed so that null, meaning unknown, survives parcelling as a third state encoded as 0 next
     * to 1 and -1.
     */
    public Boolean verified;
    public Boolean employer;
    public String summary;
    public String note;
    public String promocodeName;
    public String tag;
    public ArrayList<Photo> photos = new ArrayList<>();
    /**
     * Starts as true; fillFromMaster also falls back to true when the profile gives no value.
     */
    public boolean hasActualSchedule = true;
    public boolean hasVaccinationCertificate;

    public Promocode appliedPromocode;
    public int catalogDiscountId;
    public Date catalogDiscountDate;
    public PrepaymentSettings.PaymentSetting paymentSetting;
    public PrepaymentSettings prepaymentSettings;
    public Currency currency;

    /**
     * When set, getPrice returns it instead of the sum from computeTotal; it is parcelled as an
     * empty string when null.
     */
    public BigDecimal totalPrice;
    /**
     * Tri-state flags where null means not decided; both are parcelled as 1, -1 or 0.
     */
    public Boolean bonusPointsUsed = null;
    public Boolean discountFlag = null;
    /**
     * Must stay non-null: writeToParcel calls toString on it and the Parcel constructor parses
     * that string back with new BigDecimal.
     */
    public BigDecimal discountAmount = BigDecimal.ZERO;

    /**
     * The Parcelable contract needs this to rebuild drafts from a Parcel; the raw Creator type is
     * why both methods return Object.
     */
    public static final Creator<BookingDraft> CREATOR = new Creator()
    {
        public final Object createFromParcel(final Parcel parcel) { return new BookingDraft(parcel); }

        public final Object[] newArray(final int size) { return new BookingDraft[size]; }
    };

    /**
     * Prefers the name of the applied Promocode over the typed promocodeName field.
     */
    public final String getPromocodeName()
    {
        if (this.appliedPromocode != null) return this.appliedPromocode.name;
        else return this.promocodeName;
    }

    /**
     * Resolves each chosen EventService to its Service through findServiceObservable. Selections
     * whose service_id has no match in services are dropped, so the result can be shorter than
     * eventServices.
     */
    public final ArrayList<Service> getSelectedServices()
    {
        final ArrayList<Service> list = new ArrayList<>();
        for (final EventService eventService : eventServices)
        {
            final Service service = this.findServiceObservable(eventService.service_id).value;
            if (service != null) list.add(service);
        }
        return list;
    }

    /**
     * Sums the selection in order, starting from zero, so an empty selection gives
     * BigDecimal.ZERO.
     */
    public final BigDecimal computeTotal()
    {
        BigDecimal result = BigDecimal.ZERO;
        for (final EventService eventService : eventServices)
        {
            // A positive discounted price wins and zero or less falls back to the list price. For
            // example, price 1000 with price_with_discount 800 adds 800, and with
            // price_with_discount 0 it adds 1000. price_with_discount must be non-null for
            // compareTo.
            result = result.add(eventService.price_with_discount.compareTo(BigDecimal.ZERO) > 0
                    ? eventService.price_with_discount
                    : eventService.price);
        }
        return result;
    }

    public BookingDraft() { }

    /**
     * Copies identity and display fields from the contact, replaces masterKinds and services, and
     * returns this for chaining.
     */
    public BookingDraft fillFromContact(Contact contact)
    {
        this.profileId = contact.profile_id;
        this.contactId = contact.id;
        // A null is_employer is stored as false, not null.
        this.employer = contact.is_employer != null ? contact.is_employer : false;
        // When the contact has a place, the nickname is prefixed with the place id and '@'; place
        // 7 with nickname n gives "7@n".
        this.nickname = (contact.place == null ? contact.moiprofi_nickname : contact.place.id + "@" + contact.moiprofi_nickname);
        this.name = contact.getName();
        this.avatar = contact.avatar;
        this.verified = contact.isVerified();
        // An already chosen currency is kept; one is only looked up when none is set and the
        // contact has services.
        if (currency == null && !contact.services.isEmpty())
            currency = AppUtils.firstOrNull(Currency.Currencies, new ContactFilterHandler(contact, 1));
        // The global kinds list wins, and the contact's own kinds are used only when it is empty.
        List<MasterKind> masterKinds = MasterKind.getKinds();
        if (masterKinds.isEmpty()) masterKinds = contact.getMasterKinds();
        // Clearing and refilling keeps the same list instance, so references to this list held
        // elsewhere see the new contents.
        this.masterKinds.clear();
        this.masterKinds.addAll(masterKinds);

        // services is emptied before each contact service is handed to an ActionDispatcher2 bound
        // to this draft with variant 16.
        services.clear();
        AppUtils.forEach(contact.services, new ActionDispatcher2(this, 16));

        // The certificate flag comes from the repository's copy of the contact looked up by
        // contactId, not from the argument; without a repository match the previous value stays.
        final Contact contact_ = EventRepository.findContact(contactId);
        if (contact_ != null) this.hasVaccinationCertificate = contact_.has_vaccination_certificate;

        return this;
    }

    /**
     * Adds the first service that matches the discount as a new EventService and records the
     * discount id and end date. The date and slot are set even when no service matches, and then
     * catalogDiscountId keeps its earlier value.
     */
    public final BookingDraft applyCatalogDiscount(final CatalogDiscount catalogDiscount, Date date, final float startSlot)
    {
        final Service service = AppUtils.firstOrNull(services, new ActionDispatcher2(catalogDiscount, 17));
        if (service != null)
        {
            eventServices.add(new EventService(service));
            catalogDiscountId = catalogDiscount.id;
            catalogDiscountDate = catalogDiscount.getEndsAt();
        }
        this.date = date;
        this.startSlot = startSlot;
        return this;
    }

    /**
     * Returns true when no date or no start slot is chosen, or when any selected service found in
     * services has a discount for that date and slot. Otherwise it returns false, which includes
     * an empty selection.
     */
    public final boolean isSlotFree()
    {
        if (this.date == null || this.startSlot < 0) return true;
        else
        {
            for (final EventService eventService : eventServices)
            {
                final Service service = findServiceById(eventService.service_id);
                if (service != null)
                {
                    if (service.findDiscountFor(this.date, this.startSlot) != null) return true;
                }
            }
            return false;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A change on either side must be
     * mirrored on the other and in EditableBookingDraft, which reads its own fields right after
     * these.
     */
    public BookingDraft(Parcel in)
    {
        profileId = in.readInt();
        secondaryId = in.readInt();
        employerId = in.readInt();
        nickname = in.readString();
        name = in.readString();
        avatar = in.readString();
        services = in.createTypedArrayList(Service.CREATOR);
        eventServices = in.createTypedArrayList(EventService.CREATOR);
        // Unchecked cast: the list was written with writeSerializable, so it is read back as one
        // serialized object.
        masterKinds = (ArrayList<MasterKind>) in.readSerializable(); // MasterKind is Serilizable
        startSlot = in.readFloat();
        summary = in.readString();
        eventId = in.readInt();
        photos = in.createTypedArrayList(Photo.CREATOR);
        // The date is always rebuilt as a non-null Date from the stored milliseconds.
        date = new Date(in.readLong());
        contactId = in.readInt();
        note = in.readString();
        tag = in.readString();
        promocodeName = in.readString();
        final int employer_ = in.readInt();
        // 0 decodes to null, positive to true and negative to false, matching the 1, -1 and 0 that
        // are written.
        employer = employer_ != 0? employer_ > 0 : null;
        final int verified_ = in.readInt();
        verified = verified_ != 0? verified_ > 0 : null;
        hasActualSchedule = in.readInt() > 0;
        hasVaccinationCertificate = in.readInt() > 0;
        appliedPromocode = in.readParcelable(Promocode.class.getClassLoader());
        catalogDiscountId = in.readInt();
        final long time = in.readLong();
        // A stored time of zero or less decodes to no date, which pairs with the 0 written for a
        // null date.
        catalogDiscountDate = time > 0 ? new Date(time) : null;
        final int bonusPointsUsed = in.readInt();
        this.bonusPointsUsed = bonusPointsUsed > 0? Boolean.TRUE : bonusPointsUsed < 0? Boolean.FALSE : null;
        final int discountFlag_ = in.readInt();
        discountFlag = discountFlag_ > 0? Boolean.TRUE : discountFlag_ < 0? Boolean.FALSE : null;
        discountAmount = new BigDecimal(in.readString());
        currency = in.readParcelable(Currency.class.getClassLoader());
        eventBased = in.readInt() > 0? true : false;
        paymentSetting = in.readParcelable(PrepaymentSettings.PaymentSetting.class.getClassLoader());
        prepaymentSettings = in.readParcelable(PrepaymentSettings.class.getClassLoader());
        final String totalPrice_ = in.readString();
        // An empty string stands for a null totalPrice, so getPrice falls back to computeTotal.
        totalPrice = !TextUtils.isEmpty(totalPrice_)? new BigDecimal(totalPrice_) : null;
    }

    /**
     * The lists are new ArrayList instances over the same element objects. Adding or removing
     * items in the copy leaves the original's lists unchanged, while the elements and all other
     * references stay shared.
     */
    public BookingDraft(BookingDraft draft)
    {
        profileId = draft.profileId;
        secondaryId = draft.secondaryId;
        employerId = draft.employerId;
        nickname = draft.nickname;
        name = draft.name;
        avatar = draft.avatar;
        services = new ArrayList<>(draft.services);
        eventServices = new ArrayList<>(draft.eventServices);
        startSlot = draft.startSlot;
        summary = draft.summary;
        eventId = draft.eventId;
        photos = new ArrayList<>(draft.photos);
        date = draft.date;
        contactId = draft.contactId;
        employer = draft.employer;
        verified = draft.verified;
        note = draft.note;
        tag = draft.tag;
        promocodeName = draft.promocodeName;
        hasActualSchedule = draft.hasActualSchedule;
        appliedPromocode = draft.appliedPromocode;
        catalogDiscountId = draft.catalogDiscountId;
        catalogDiscountDate = draft.catalogDiscountDate;
        bonusPointsUsed = draft.bonusPointsUsed;
        discountFlag = draft.discountFlag;
        discountAmount = draft.discountAmount;
        eventBased = draft.eventBased;
        paymentSetting = draft.paymentSetting;
        prepaymentSettings = draft.prepaymentSettings;
        totalPrice = draft.totalPrice;
        hasVaccinationCertificate = draft.hasVaccinationCertificate;
    }

    /**
     * Returns the first service accepted by the id matcher, or null when none is accepted.
     */
    public final Service findServiceById(int id)
    {
        return AppUtils.firstOrNull(services, new IdMatchingPhotoInitializer(id, 5));
    }

    /**
     * Wraps the findFirst result so callers read .value, which holds null when nothing matches.
     */
    public final Optional<Service> findServiceObservable(int id)
    {
        return new Optional<>(AppUtils.findFirst(services, new IndexFinder(id, 6)));
    }

    /**
     * Adds up the selected services' durations as floats; an empty selection gives 0.
     */
    public final float getDuration()
    {
        float duration = 0;
        for (final EventService eventService : this.eventServices) duration += eventService.duration;
        return duration;
    }

    public int describeContents()
    {
        return 0;
    }

    public final BigDecimal getPrice()
    {
        return totalPrice != null? totalPrice : computeTotal();
    }

    /**
     * Defines the parcel format: plain booleans as 1 or 0, nullable Booleans as 1, -1 or 0, dates
     * as milliseconds with 0 for none, and BigDecimals as strings with an empty string for a null
     * totalPrice.
     */
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeInt(profileId);
        parcel.writeInt(secondaryId);
        parcel.writeInt(employerId);
        parcel.writeString(nickname);
        parcel.writeString(name);
        parcel.writeString(avatar);
        parcel.writeTypedList(this.services);
        parcel.writeTypedList(this.eventServices);
        parcel.writeSerializable(masterKinds);
        parcel.writeFloat(startSlot);
        parcel.writeString(summary);
        parcel.writeInt(eventId);
        parcel.writeTypedList(this.photos);
        // date must be non-null here, because getTime is called on it directly.
        parcel.writeLong(date.getTime());
        parcel.writeInt(contactId);
        parcel.writeString(note);
        parcel.writeString(tag);
        parcel.writeString(promocodeName);
        parcel.writeInt(employer != null? employer ? 1 : -1 : 0);
        parcel.writeInt(verified != null? verified ? 1 : -1 : 0);
        parcel.writeInt(hasActualSchedule ? 1 : 0);
        parcel.writeInt(hasVaccinationCertificate ? 1 : 0);
        parcel.writeParcelable(appliedPromocode, 0);
        parcel.writeInt(catalogDiscountId);
        parcel.writeLong(catalogDiscountDate != null ? catalogDiscountDate.getTime() : 0);
        parcel.writeInt(bonusPointsUsed != null? bonusPointsUsed ? 1 : -1 : 0);
        parcel.writeInt(discountFlag != null? discountFlag ? 1 : -1 : 0);
        parcel.writeString(discountAmount.toString());
        parcel.writeParcelable(currency, 0);
        parcel.writeInt(eventBased ? 1 : 0);
        parcel.writeParcelable(paymentSetting, 0);
        parcel.writeParcelable(prepaymentSettings, 0);
        parcel.writeString(totalPrice != null? totalPrice.toString() : "");
    }

    /**
     * Compares identity, slot, display fields, services, selection, date, summary, promocodeName
     * and photos. Note, tag, prices, discounts, currency and payment settings are ignored.
     */
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof BookingDraft)) return false;

        BookingDraft that = (BookingDraft) o;

        if (profileId != that.profileId) return false;
        if (secondaryId != that.secondaryId) return false;
        if (employerId != that.employerId) return false;
        if (contactId != that.contactId) return false;
        // Float.compare treats NaN as equal to itself, which == would not.
        if (Float.compare(that.startSlot, startSlot) != 0) return false;
        if (eventId != that.eventId) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (avatar != null ? !avatar.equals(that.avatar) : that.avatar != null) return false;
        if (employer != null ? !employer.equals(that.employer) : that.employer != null) return false;
        if (verified != null ? !verified.equals(that.verified) : that.verified != null) return false;
        // Master kinds are not compared
        if (!services.equals(that.services)) return false;
        if (!this.eventServices.equals(that.eventServices)) return false;
        if (date != null ? !date.equals(that.date) : that.date != null) return false;
        if (summary != null ? !summary.equals(that.summary) : that.summary != null) return false;
        if (promocodeName != null ? !promocodeName.equals(that.promocodeName) : that.promocodeName != null) return false;
        return photos.equals(that.photos);
    }

    /**
     * Built from the same fields that equals compares, so equal drafts hash alike; each step
     * multiplies by 31 and adds the next field.
     */
    public int hashCode()
    {
        int result = profileId;
        result = 31 * result + secondaryId;
        result = 31 * result + employerId;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (avatar != null ? avatar.hashCode() : 0);
        result = 31 * result + contactId;
        result = 31 * result + (employer != null ? employer.hashCode() : 0);
        result = 31 * result + (verified != null ? verified.hashCode() : 0);
        result = 31 * result + services.hashCode();
        result = 31 * result + this.eventServices.hashCode();
        result = 31 * result + (date != null ? date.hashCode() : 0);
        // Zero contributes 0 and other values contribute their raw bits; the default -1 adds
        // Float.floatToIntBits(-1f).
        result = 31 * result + (startSlot != +0.0f ? Float.floatToIntBits(startSlot) : 0);
        result = 31 * result + (summary != null ? summary.hashCode() : 0);
        result = 31 * result + (promocodeName != null ? promocodeName.hashCode() : 0);
        result = 31 * result + eventId;
        result = 31 * result + photos.hashCode();
        return result;
    }

    /**
     * Replaces the contents in place and keeps the existing list reference.
     */
    public final void setServices(ArrayList<Service> services)
    {
        this.services.clear();
        this.services.addAll(services);
    }

    public final void setDiscountApplied(boolean apply)
    {
        this.discountFlag = apply;
    }

    /**
     * A null flag counts as false, so the boxed result is never null.
     */
    public final Boolean getDiscountFlag()
    {
        return discountFlag != null && discountFlag;
    }
}
