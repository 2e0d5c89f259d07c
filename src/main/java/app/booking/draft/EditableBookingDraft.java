/*
 * Extends the booking draft for editing an existing event or creating a new one. fillFromMaster,
 * fillFromEvent and fillFromEventWithServices fill it from different sources. A snapshot draft is
 * kept for comparison, and needsDispatch and hasChanges use it to decide whether the time,
 * duration or master has moved. The extra fields are parcelled after the base fields and read back
 * in the same order.
 */
package app.booking.draft;

import android.os.Parcel;
import android.os.Parcelable;

import utils.AppUtils;

import java.util.List;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.Service;

import enums.ArrayFactory;

import app.booking.ActionDispatcher;

import repository.EventRepository;

/**
 * BookingDraft plus a snapshot for change detection, a schedule lock flag, a slot mode and the
 * paid amount. All four are parcelled after the base fields.
 */
public final class EditableBookingDraft extends BookingDraft
{
    // Snapshot used for change detection
    public boolean lockedSchedule = false;
    /**
     * hasChanges reads this without a null check, so it must be assigned before that method is
     * called.
     */
    public BookingDraft snapshot;

    /**
     * Parcelled as ArrayFactory.ordinal(slotMode) and restored by indexing ArrayFactory.values(3).
     */
    public int slotMode = 3;

    /** What the client has already paid for the event, in whole units; 0 for a new booking. */
    public int paidAmount;

    /**
     * The subclass needs its own Creator so that unparcelling produces an EditableBookingDraft
     * together with its extra fields.
     */
    public static final Parcelable.Creator<EditableBookingDraft> CREATOR = new Parcelable.Creator()
    {
        public final Object createFromParcel(final Parcel parcel) { return new EditableBookingDraft(parcel); }

        public final Object[] newArray(final int size) { return new EditableBookingDraft[size]; }
    };

    public EditableBookingDraft()
    {
        super();
    }

    public EditableBookingDraft(Parcel in)
    {
        super(in);
        // Reads must mirror writeToParcel: base fields, then snapshot, then the lock byte, then
        // the slot mode int, then the paid amount.
        snapshot = in.readParcelable(BookingDraft.class.getClassLoader());
        lockedSchedule = in.readByte() > 0;
        final int slotModeB = in.readInt();
        // The stored int is used as an index into ArrayFactory.values(3) to get the slot mode
        // back.
        slotMode = ArrayFactory.values(3)[slotModeB];
        paidAmount = in.readInt();
    }

    /**
     * Copies identity, schedule, services, currency, prepayment and certificate data from the
     * master and returns this. A null has_actual_schedule counts as true.
     */
    public final EditableBookingDraft fillFromMaster(Master profile)
    {
        this.profileId = profile.id;
        this.nickname = profile.getNickname();
        this.employerId = profile.hostMasterId;
        this.name = profile.getName();
        this.avatar = profile.avatar;
        this.employer = profile.isEmployer();
        this.hasActualSchedule = profile.has_actual_schedule != null ? profile.has_actual_schedule : true;
        this.setServices(profile.getServices());

        this.currency = profile.getCurrency();

        prepaymentSettings = profile.prepayment;
        hasVaccinationCertificate = profile.has_vaccination_certificate;

        List<MasterKind> masterKinds = MasterKind.getKinds();
        if (masterKinds.isEmpty()) masterKinds = profile.getMasterKinds();
        this.masterKinds.clear();
        this.masterKinds.addAll(masterKinds);

        return this;
    }

    /**
     * Copies ids, time, summary and paid amount from the event, then refills the contact fields,
     * photos, selection and promocode.
     */
    public final EditableBookingDraft fillFromEvent(Event event)
    {
        this.eventId = event.id;
        this.employerId = event.employer_id;

        this.date = event.date;
        this.startSlot = event.start_slot;

        this.summary = event.getSummary();
        // intValue drops any fractional part of the received money.
        this.paidAmount = event.getReceivedMoney().intValue();

        Contact contact = event.contact;
        if (contact != null)
        {
            fillFromContact(contact);
        }

        this.photos.clear();
        this.photos.addAll(EventRepository.getPhotos(event));

        this.eventServices.clear();
        // The selection is cleared, then each event service is passed to an ActionDispatcher bound
        // to this draft with variant 10.
        AppUtils.forEach(event.event_services, new ActionDispatcher(this, 10));

        this.promocodeName = event.promocode;

        if (event.getPriceModifierType() == Event.PriceModifierType.bonus_points)
        {
            this.bonusPointsUsed = true;
            setDiscountApplied(true);
            // The discount is total minus discounted total; 1500 and 1200 give 300.
            discountAmount = event.total_price.subtract(event.total_price_with_discount);
        }

        return this;
    }

    /**
     * Marks the draft as event based but leaves eventId, date and slot untouched. Photos are
     * cleared and not refilled.
     */
    public final EditableBookingDraft fillFromEventWithServices(Event event, List<Service> services)
    {
        this.eventBased = true;
        this.employerId = event.employer_id;

        Contact contact = event.contact;
        if (contact != null)
        {
            super.fillFromContact(contact);
        }

        this.photos.clear();
        this.eventServices.clear();
        // Each event service goes to a handler that also receives the given services list, with
        // variant 11.
        AppUtils.forEach(event.event_services,
                new com.google.android.datatransport.runtime.scheduling.jobscheduling.MultiPurposeHandler(this, services, 11));

        this.promocodeName = event.promocode;

        return this;
    }

    /**
     * Keeps the base return type; setContact does the same work but returns EditableBookingDraft
     * for chaining.
     */
    @Override
    public final BookingDraft fillFromContact(Contact contact)
    {
        super.fillFromContact(contact);
        return this;
    }

    public final EditableBookingDraft setContact(Contact contact)
    {
        super.fillFromContact(contact);
        return this;
    }

    public final int describeContents()
    {
        return 0;
    }

    /**
     * The flags argument is ignored and 0 is passed to the base method.
     */
    public final void writeToParcel(Parcel parcel, int i)
    {
        super.writeToParcel(parcel, 0);
        parcel.writeParcelable(this.snapshot, 0);
        parcel.writeByte((byte) (lockedSchedule ? 1 : 0));
        parcel.writeInt(ArrayFactory.ordinal(slotMode));
        parcel.writeInt(paidAmount);
    }

    public EditableBookingDraft(boolean locked)
    {
        super();
        lockedSchedule = locked;
    }

    /**
     * Against a plain BookingDraft, the base comparison must hold in both directions. Between two
     * editable drafts, their snapshots must also be equal or both null.
     */
    public final boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof BookingDraft)) return false;
        BookingDraft dt = (BookingDraft) o;
        if (!(dt instanceof EditableBookingDraft)) return super.equals(o) && dt.equals(this);
        BookingDraft other = ((EditableBookingDraft) dt).snapshot;
        return super.equals(o) && (snapshot == null ? other == null : snapshot.equals(other));
    }

    public final int hashCode()
    {
        int result = super.hashCode();
        result = 31 * result + (snapshot != null ? snapshot.hashCode() : 0);
        return result;
    }

    public final boolean hasCatalogDiscount()
    {
        // Only ids above zero count as an applied catalog discount.
        return this.catalogDiscountId > 0;
    }

    /**
     * Whether saving must first check that the chosen slot is still free: a new session, or an
     * existing one whose time, duration or master changed.
     */
    public final boolean needsDispatch()
    {
        // An eventId of 0 means a new session and always needs the check; a negative eventId never
        // does.
        return this.eventId == 0 || (this.eventId > 0 && hasChanges());
    }

    /**
     * Reports a change when the start slot, date or total duration differs from the snapshot, or
     * when secondaryId is positive and differs from profileId. With the same slot, date and
     * duration, secondaryId 12 and profileId 5 give true, while secondaryId 0 gives false.
     */
    public final boolean hasChanges()
    {
        final BookingDraft snapshot = this.snapshot;
        if (snapshot.startSlot != this.startSlot) return true;
        else if (!snapshot.date.equals(this.date)) return true;
        else if (snapshot.getDuration() != getDuration()) return true;
        else if (this.secondaryId <= 0 || this.secondaryId == this.profileId) return false;
        else return true;
    }
}
