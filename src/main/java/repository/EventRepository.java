/*
 * Reads and writes the app's ActiveAndroid tables through static helpers: list and one build
 * Select queries with an optional where clause, saveList wraps a batch of saves in one
 * transaction, and save routes each Event through saveEvent so its contact row is resolved and its
 * day's cached entry is dropped. Most public methods are thin aliases of a few queries keyed by
 * server ids or by keyFor's owner key. The singleton keeps a per-day event cache that loadEvents
 * fills and removeEvent clears, and it hands event lists to callbacks on the main thread.
 */
package repository;

import android.os.Handler;
import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.api.callbacks.CustomerApi;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import utils.AppUtils;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Customer;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.MarketingTemplate;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.Notification;
import ru.dalvetix.model.PartnerOffer;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.Place;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.ScheduleSlots;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.User;
import ru.dalvetix.model.chat.Conversation;
import ru.dalvetix.model.stock.StockItem;

/**
 * The local store of the app's data (ActiveAndroid tables): contacts, events, masters, services,
 * photos and the rest, looked up by their server ids.
 */
public final class EventRepository {

    /** Receives the events of a period. */
    public interface EventsCallback {
        /**
         * Called on the main thread by the fetch and load methods of this class.
         */
        void onEventsLoaded(List<Event> events);
    }

    /**
     * The only instance; saveEvent uses it to clear a saved event's cached day.
     */
    private static final EventRepository INSTANCE = new EventRepository();
    /**
     * Handler on the main looper, so every EventsCallback runs on the main thread whatever thread
     * queried the store.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int currentGroup;
    /** Events of the days read offline, by the day's start in milliseconds. */
    private final Map<Long, ArrayList<Event>> days = new HashMap<>();
    /**
     * Last id handed out by nextOfflineId; it starts at 0 and only decreases.
     */
    private static long lastLocalId;

    public static EventRepository getInstance() {
        return INSTANCE;
    }

    // ---- Queries ----

    private static <T extends Model> ArrayList<T> list(Class<T> type, String where, Object... args) {
        // A null where selects every row of the type; args are bound to the where's ? placeholders
        // in order.
        From from = new Select().from(type);
        if (where != null) {
            from.where(where, args);
        }
        // Copied into a new ArrayList so callers can change the result.
        return new ArrayList<>(from.<T>execute());
    }

    private static <T extends Model> T one(Class<T> type, String where, Object... args) {
        // executeSingle gives the first matching row, or null when no row matches.
        return new Select().from(type).where(where, args).executeSingle();
    }

    private static void saveList(Collection<? extends Model> items) {
        // A null collection saves nothing and opens no transaction.
        if (items == null) {
            return;
        }
        // One transaction for the whole batch: if any save throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every row of the batch.
        ActiveAndroid.beginTransaction();
        try {
            for (Model item : items) {
                // Goes through save, so events in the batch also get their contact resolved and
                // their cached day dropped.
                save(item);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public static <T> Iterable<T> asIterable(Collection<T> items) {
        // Lets callers write a for-each over a collection that may be null.
        return items == null ? Collections.<T>emptyList() : items;
    }

    // ---- Owner keys ----

    public static int keyFor(User user) {
        // A null user gives key 0, so owner queries then match rows stored under 0.
        return user == null ? 0 : user.getId();
    }

    /**
     * These three aliases all return keyFor's value.
     */
    public static int forUser(User user) { return keyFor(user); }
    public static int getCurrentId(User user) { return keyFor(user); }
    public static int masterFilter(User user) { return keyFor(user); }

    public static int forCompany(int companyId) {
        return companyId;
    }

    /** Stores a list loaded for an owner, so the owner's lists read it back. */
    public static void put(int key, List<? extends Model> items) {
        saveList(items);
    }

    // ---- Contacts ----

    public static Contact findContact(int contactId) {
        // Looks up by the server id column ContactId, not by the row id.
        return one(Contact.class, "ContactId = ?", contactId);
    }

    public static Contact getContact(int contactId) { return findContact(contactId); }

    public static Contact findContactByProfileId(int profileId) {
        return one(Contact.class, "ProfileId = ?", profileId);
    }

    /** A contact by its server id, as a stored row. */
    public static ru.dalvetix.model.Model findModel(int contactId) {
        return findContact(contactId);
    }

    /** The contact that stands for a master (its profile is the master's account). */
    public static Contact findContactByMasterId(int masterId) {
        return findContactByProfileId(masterId);
    }

    public static Contact getContactForMaster(int masterId) { return findContactByMasterId(masterId); }
    public static Contact getMasterContact(int masterId) { return findContactByMasterId(masterId); }

    public static ArrayList<Contact> getContacts(int ownerId) {
        return list(Contact.class, "OwnerId = ?", ownerId);
    }

    /**
     * This alias and the ones below it all run the same owner query, with the owner turned into
     * its key by keyFor.
     */
    public static ArrayList<Contact> getContacts(User owner) { return getContacts(keyFor(owner)); }
    public static ArrayList<Contact> byId(int ownerId) { return getContacts(ownerId); }
    public static ArrayList<Contact> getAllContacts(int ownerId) { return getContacts(ownerId); }
    public static ArrayList<Contact> getContactsForUser(User owner) { return getContacts(owner); }
    public static ArrayList<Contact> loadContacts(User owner) { return getContacts(owner); }
    public static ArrayList<Contact> getClients(User owner) { return getContacts(owner); }
    public static ArrayList<Contact> getDefaultContacts(User owner) { return getContacts(owner); }
    public static ArrayList<Contact> getSettingsSnapshot(User owner) { return getContacts(owner); }

    /** Contacts of other owners (those that came from another account on this device). */
    public static ArrayList<Contact> getAlternateContacts(User owner) {
        // Every contact not stored under the owner's key; with a null owner, those whose OwnerId
        // is not 0.
        return list(Contact.class, "OwnerId != ?", keyFor(owner));
    }

    public static ArrayList<Contact> getFavoriteContacts(int ownerId) {
        // Favourites are the owner's rows with IsFavorite stored as 1.
        return list(Contact.class, "OwnerId = ? AND IsFavorite = 1", ownerId);
    }

    /** Contacts whose name or phone contains the query. */
    public static ArrayList<Contact> searchContacts(User owner, String query) {
        // The query is lowercased and wrapped in %, so "Ann" becomes "%ann%" and matches a Name of
        // Joanna; Phone is matched without lowercasing. The query must not be null, and any % or _
        // in it act as LIKE wildcards.
        String like = "%" + query.toLowerCase(Locale.getDefault()) + "%";
        return list(Contact.class, "OwnerId = ? AND (LOWER(Name) LIKE ? OR Phone LIKE ?)", keyFor(owner), like, like);
    }

    /** Ids of the contacts whose sessions include the service. */
    public static ArrayList<Integer> byServiceId(int serviceId) {
        ArrayList<Integer> ids = new ArrayList<>();
        // Scans every stored event in memory rather than filtering in SQL, skipping events with no
        // contact or no services.
        for (Event event : list(Event.class, null)) {
            if (event.contact == null || event.event_services == null) {
                continue;
            }
            for (EventService service : event.event_services) {
                // contains keeps each contact id once, in the order first met, so a contact with
                // several matching services or sessions is listed once.
                if (service.service_id == serviceId && !ids.contains(event.contact.id)) {
                    ids.add(event.contact.id);
                }
            }
        }
        return ids;
    }

    public static void saveContact(Contact contact) {
        contact.save();
    }

    public static void deleteContact(Contact contact) {
        // Deletes every row carrying the contact's server id, not only the given object's row.
        new Delete().from(Contact.class).where("ContactId = ?", contact.id).execute();
    }

    // ---- Events ----

    public static Event findEvent(int eventId) {
        return one(Event.class, "EventId = ?", eventId);
    }

    public static Event findById(int eventId) { return findEvent(eventId); }
    public static Event getEvent(int eventId) { return findEvent(eventId); }
    public static Event getEventById(int eventId) { return findEvent(eventId); }
    public static Event loadEvent(int eventId) { return findEvent(eventId); }

    /** The event that a moved event was moved to. */
    public static Event getMovedToEvent(int eventId) {
        // Matches the id against the OriginalEventId of the event that replaced it; null when
        // there is none.
        return one(Event.class, "OriginalEventId = ?", eventId);
    }

    public static ArrayList<Event> getAllEvents() {
        return list(Event.class, null);
    }

    public static ArrayList<Event> getEvents() { return getAllEvents(); }

    public static ArrayList<Event> getEvents(User master, Date start, Date end) {
        // Dates are compared as millisecond values with both bounds included; the master is turned
        // into its key, so a null master means 0.
        return list(Event.class, "MasterId = ? AND Date >= ? AND Date <= ?", keyFor(master), start.getTime(), end.getTime());
    }

    public static ArrayList<Event> getSessions(Contact contact, Calendar start, Calendar end) {
        // Converts both Calendars to Dates and runs the Date query below.
        return getSessions(contact, start.getTime(), end.getTime());
    }

    public static ArrayList<Event> getSessions(Contact contact, Date start, Date end) {
        // The Contact column holds the contact's row id from getId, so the contact must already be
        // stored; both bounds are included.
        return list(Event.class, "Contact = ? AND Date >= ? AND Date <= ?", contact.getId(), start.getTime(), end.getTime());
    }

    /**
     * Hands over the events of a period from the local store on the main thread. Unless the cached
     * copy is asked for, the server's events of the period are loaded into the store first (the
     * store is read after a failed load too).
     */
    public void fetchEvents(final Date start, final Date end, boolean cached, final EventsCallback callback) {
        // Both outcomes of the server call re-enter with cached true, so the callback fires once
        // and always reads the store rather than the answer.
        if (!cached) {
            CustomerApi.getInstance().getEventsPaginated(start, end, false, new Callback<ArrayList<Event>>() {
                @Override
                public void success(ArrayList<Event> loaded, Response response) {
                    fetchEvents(start, end, true, callback);
                }

                @Override
                public void failure(RetrofitError error) {
                    fetchEvents(start, end, true, callback);
                }
            });
            return;
        }
        // The query runs on the caller's thread, or on Retrofit's callback thread after a load;
        // only the callback moves to the main thread.
        final ArrayList<Event> events = list(Event.class, "Date >= ? AND Date <= ?", start.getTime(), end.getTime());
        MAIN.post(() -> callback.onEventsLoaded(events));
    }

    /** The events of one day; offline, a day already read is given from memory. */
    public void loadEvents(Calendar day, EventsCallback callback, boolean offline) {
        // end is built by its own call before it is moved.
        Calendar start = AppUtils.startOfDay(day);
        Calendar end = AppUtils.startOfDay(day);
        // end becomes one millisecond before the next day's start: a 24-hour day starting at 0 ms
        // ends at 86,399,999 ms.
        end.add(Calendar.DAY_OF_MONTH, 1);
        end.add(Calendar.MILLISECOND, -1);
        final ArrayList<Event> cached;
        synchronized (days) {
            // The cache is consulted only offline; online the store is always read.
            cached = offline ? days.get(start.getTimeInMillis()) : null;
        }
        if (cached != null) {
            MAIN.post(() -> callback.onEventsLoaded(cached));
            return;
        }
        // The result is cached even online, so a later offline call for the day reuses it until
        // removeEvent drops the day.
        ArrayList<Event> events = list(Event.class, "Date >= ? AND Date <= ?", start.getTimeInMillis(), end.getTimeInMillis());
        synchronized (days) {
            days.put(start.getTimeInMillis(), events);
        }
        MAIN.post(() -> callback.onEventsLoaded(events));
    }

    /** Forgets the day of the date, so its events are read from the store again. */
    public void removeEvent(Date date) {
        synchronized (days) {
            // Locked on days, as every access to the cache is.
            days.remove(AppUtils.startOfDay(date).getTime());
        }
    }

    public void fetchEvents(Calendar start, Calendar end, boolean cached, EventsCallback callback) {
        // Converts both Calendars to Dates; the bounds are kept as given, not widened to whole
        // days.
        fetchEvents(start.getTime(), end.getTime(), cached, callback);
    }

    /** The events of whole days: from the start's day to the end's day, both included. */
    public void loadEvents(Calendar start, Calendar end, boolean cached, EventsCallback callback) {
        Calendar after = AppUtils.startOfDay(end);
        after.add(Calendar.DAY_OF_MONTH, 1);
        // From the start day's midnight to 1 ms before the day after end's day: a start at 15:00
        // on day 1 and an end at 09:00 on day 3 give day 1 00:00:00.000 to day 3 23:59:59.999.
        fetchEvents(AppUtils.startOfDay(start).getTime(), new Date(after.getTimeInMillis() - 1), cached, callback);
    }

    /** Makes the event's day the selected day, so the calendar opens on it. */
    public void saveEventDate(Date date) {
        // Stored as GlobalData's calendar, built from the date by AppUtils.calendarOf.
        GlobalData.getInstance().setCalendar(AppUtils.calendarOf(date));
    }

    public static void saveEvent(Event event) {
        // The client is stored by its row, so an answer's client is matched to the stored one first.
        if (event.contact != null && event.contact.getId() == null) {
            // A contact with no row id is swapped for the stored row with the same server id, or
            // saved first, so the event always points at a stored row.
            Contact stored = findContact(event.contact.id);
            if (stored != null) event.contact = stored; else event.contact.save();
        }
        event.save();
        // Drops the cached day of the event's date so an offline loadEvents sees the change.
        INSTANCE.removeEvent(event.date);
    }

    /** Negative ids mark items made offline until the server gives them real ones. */
    public static synchronized long nextOfflineId() {
        // The negated seconds since the epoch or one below the last id, whichever is smaller, so
        // ids strictly fall: with the clock at 5,000 ms the first call gives -5, and a second call
        // in that same second gives -6. synchronized on the class keeps concurrent calls from
        // getting the same id.
        long id = Math.min(-System.currentTimeMillis() / 1000, lastLocalId - 1);
        lastLocalId = id;
        return id;
    }

    public static long nextLocalId() { return nextOfflineId(); }

    // ---- Masters ----

    public static Master findMaster(int masterId) {
        return one(Master.class, "MasterId = ?", masterId);
    }

    public static Master getMaster(int masterId) { return findMaster(masterId); }
    public static Master findMasterById(int masterId) { return findMaster(masterId); }

    public static Master findMasterByNickname(String nickname) {
        return one(Master.class, "Nickname = ?", nickname);
    }

    public static ArrayList<Master> getMasters() {
        return list(Master.class, null);
    }

    public static ArrayList<Master> getAllMasters() { return getMasters(); }
    public static ArrayList<Master> loadMasters() { return getMasters(); }

    /** The owner's contacts that are masters themselves (they have a profile of their own). */
    public static ArrayList<Contact> getMasters(User owner) {
        // Contacts with a positive ProfileId count as masters; 0 or a negative value does not.
        return list(Contact.class, "OwnerId = ? AND ProfileId > 0", keyFor(owner));
    }

    public static void saveMaster(Master master) {
        master.save();
    }

    public static void saveMasterKinds(List<MasterKind> kinds) {
        saveList(kinds);
    }

    // ---- Services ----

    public static Service getService(int serviceId) {
        return one(Service.class, "ServiceId = ?", serviceId);
    }

    public static Service findService(int serviceId) { return getService(serviceId); }
    public static Service getEventService(int serviceId) { return getService(serviceId); }

    public static void reload(int serviceId) {
        // Writes the stored service back unchanged; an unknown id does nothing. notifySuccess
        // calls this.
        Service service = getService(serviceId);
        if (service != null) {
            service.save();
        }
    }

    public static ArrayList<Service> getMasterServices(int masterId) {
        return list(Service.class, "MasterId = ?", masterId);
    }

    public static ArrayList<Service> getMasterServices(User master) { return getMasterServices(keyFor(master)); }
    public static ArrayList<Service> getServices(User master) { return getMasterServices(master); }
    public static ArrayList<Service> loadServices(User master) { return getMasterServices(master); }
    public static ArrayList<Service> getServicesFor(User master) { return getMasterServices(master); }
    public static ArrayList<Service> getServicesForMaster(User master) { return getMasterServices(master); }
    /**
     * Wraps the same services as IService for callers typed on the interface.
     */
    public static ArrayList<IService> getServicesForMaster(int masterId) { return new ArrayList<IService>(getMasterServices(masterId)); }
    public static ArrayList<Service> getServicesForProfile(int profileId) { return getMasterServices(profileId); }
    public static ArrayList<Service> getAllServices(User master) { return getMasterServices(master); }

    /** Services the master made up, not taken from a group of the catalogue. */
    public static ArrayList<Service> getCustomServices(User master) {
        // A null GroupId and a GroupId of 0 both count as no group.
        return list(Service.class, "MasterId = ? AND (GroupId IS NULL OR GroupId = 0)", keyFor(master));
    }

    /** The catalogue of services to start from: the groups of professions and their services. */
    public static ArrayList<ProfGroup> getServiceBase() {
        return getProfGroups();
    }

    public static void saveServices(List<Service> services) {
        saveList(services);
    }

    public static void notifySuccess(int serviceId) {
        reload(serviceId);
    }

    // ---- Catalogue groups ----

    public static ProfGroup findGroup(int groupId) {
        return one(ProfGroup.class, "GroupId = ?", groupId);
    }

    public static ProfGroup getGroup(int groupId) { return findGroup(groupId); }
    public static ProfGroup getProfGroup(int groupId) { return findGroup(groupId); }

    public static ArrayList<ProfGroup> getProfGroups() {
        return list(ProfGroup.class, null);
    }

    public static ArrayList<ProfGroup> getAllGroups() { return getProfGroups(); }
    public static ArrayList<ProfGroup> getServiceGroups() { return getProfGroups(); }

    public static void setCurrentGroup(int groupId) {
        currentGroup = groupId;
    }

    // ---- Discounts ----

    /** The discount of a service valid on the day at the slot, else null. */
    public static Discount findDiscount(int serviceId, Date day, int slot) {
        // The service's discounts in query order; the first one whose appliesTo accepts the day
        // and slot is given.
        for (Discount discount : list(Discount.class, "ServiceId = ?", serviceId)) {
            if (discount.appliesTo(day, slot)) {
                return discount;
            }
        }
        return null;
    }

    /** The service's discount that has no date of its own. */
    public static Discount findDefaultDiscount(int serviceId) {
        // A null BeginsAt marks the undated discount; if there are several, the first row is
        // given.
        return one(Discount.class, "ServiceId = ? AND BeginsAt IS NULL", serviceId);
    }

    public static void remove(Discount discount) {
        // Deletes by the discount's server id.
        new Delete().from(Discount.class).where("DiscountId = ?", discount.id).execute();
    }

    // ---- Photos ----

    public static ArrayList<Photo> getPhotos(Event event) {
        // Photos are tied to the event by its server id.
        return list(Photo.class, "EventId = ?", event.id);
    }

    public static ArrayList<Photo> getEventPhotos(Event event) { return getPhotos(event); }

    /** The master's portfolio: photos bound to no session and no contact. */
    public static ArrayList<Photo> getPhotos(User master) {
        // A zero or negative EventId and ContactId both count as unbound.
        return list(Photo.class, "MasterId = ? AND EventId <= 0 AND ContactId <= 0", keyFor(master));
    }

    public static ArrayList<Photo> getMasterPhotos(User master) { return getPhotos(master); }

    public static ArrayList<Photo> getPhotos(Service service) {
        ArrayList<Photo> photos = new ArrayList<>();
        // A null gallery gives an empty list; ids are looked up one query each, in gallery order,
        // and ids with no stored photo are skipped.
        for (Integer photoId : service.gallery_ids != null ? service.gallery_ids : new ArrayList<Integer>()) {
            Photo photo = one(Photo.class, "PhotoId = ?", photoId);
            if (photo != null) {
                photos.add(photo);
            }
        }
        return photos;
    }

    public static ArrayList<Photo> getServicePictures(Service service) { return getPhotos(service); }
    public static ArrayList<Photo> getGalleryPictures(Service service) { return getPhotos(service); }

    public static ArrayList<Photo> getGalleries(User master) { return getPhotos(master); }
    public static ArrayList<Photo> loadGalleries(User master) { return getPhotos(master); }

    public static void deletePhotoLocally(int photoId) {
        new Delete().from(Photo.class).where("PhotoId = ?", photoId).execute();
    }

    // ---- Chat and notifications ----

    public static Conversation getConversation(String conversationId) {
        // Conversations are keyed by a string id.
        return one(Conversation.class, "ConversationId = ?", conversationId);
    }

    public static Conversation findConversation(String conversationId) { return getConversation(conversationId); }

    public static ArrayList<Conversation> getConversations() {
        return list(Conversation.class, null);
    }

    public static ArrayList<Notification> getNotifications() {
        return list(Notification.class, null);
    }

    public static ArrayList<Notification> getAll() { return getNotifications(); }

    // ---- Marketing ----

    public static ArrayList<MarketingTemplate> getMarketingTemplates() {
        return list(MarketingTemplate.class, null);
    }

    public static ArrayList<MarketingTemplate> getTemplates() { return getMarketingTemplates(); }
    public static ArrayList<MarketingTemplate> getTemplateSnapshot() { return getMarketingTemplates(); }

    public static MarketingTemplate findTemplate(String type) {
        // Templates are looked up by their Type text; the first match is given.
        return one(MarketingTemplate.class, "Type = ?", type);
    }

    public static ArrayList<PartnerOffer> getPartnerOffers() {
        return list(PartnerOffer.class, null);
    }

    public static ArrayList<PartnerOffer> loadOffers() { return getPartnerOffers(); }

    public static void saveOffers(List<PartnerOffer> offers) {
        saveList(offers);
    }

    // ---- Schedule ----

    public static ArrayList<ScheduleSlots> getScheduleSlots(Date start, Date end) {
        // Both bounds are included and compared as millisecond values.
        return list(ScheduleSlots.class, "Date >= ? AND Date <= ?", start.getTime(), end.getTime());
    }

    public static ArrayList<ScheduleSlots> getSlots(Date start, Date end) { return getScheduleSlots(start, end); }

    public static ArrayList<ScheduleSlots> getMasterSlots(Date start, Date end, int masterId) {
        // The same range, narrowed to one master's slots.
        return list(ScheduleSlots.class, "Date >= ? AND Date <= ? AND MasterId = ?", start.getTime(), end.getTime(), masterId);
    }

    // ---- Stock, places, customers ----

    public static StockItem findStockItem(int stockItemId) {
        return one(StockItem.class, "StockItemId = ?", stockItemId);
    }

    public static void storePlace(Place place) {
        place.save();
    }

    public static void saveCustomer(Customer customer) {
        customer.save();
    }

    // ---- Saving ----

    public static void save(Model item) {
        // Events go through saveEvent to resolve their contact and clear their cached day; other
        // models save directly.
        if (item instanceof Event) {
            saveEvent((Event) item);
            return;
        }
        item.save();
    }

    public static void store(Model item) { save(item); }

    public static void saveAll(Collection<? extends Model> items) {
        saveList(items);
    }

    /** Marks the offline change at the position as sent. */
    public static void markSynced(int position) {
        // Deletes the EntityChanges row whose Id equals position, so position must be that row's
        // id.
        ActiveAndroid.execSQL("DELETE FROM EntityChanges WHERE Id = ?", new Object[]{position});
    }
}
