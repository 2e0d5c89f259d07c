/*
 * Wraps customer-side SalonsAPI requests, most of them returning an rx Observable built from
 * ApiProvider.getApi() and the session key held by CustomerApi. Many methods add a flatMap step
 * that writes the server's answer into the local database or into the CustomerApi session and
 * GlobalData before passing it on, so subscribers get the data only after it is stored. Group
 * lists are reconciled: received items are saved and local ones missing from the response are
 * deleted. loadCustomerProfile runs contacts, the current customer, master kinds, prof groups and
 * landing groups one after another through the static INSTANCE.
 */
package app.dialogs;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.AppLocale;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.MultiPurposeTask;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import utils.AppUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.kotlin.ViewUtils;

import actions.ApiParams;

import retrofit.mime.TypedFile;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.api.results.LoginResult;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Customer;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.LandingGroup;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Metro;
import ru.dalvetix.model.PaymentLink;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.ServiceToEmployee;
import ru.dalvetix.model.marketplace.Review;
import ru.dalvetix.referrer.ReferrerReceiver;
import ru.dalvetix.views.phoneview.CustomerCountryPhoneView.FullPhone;

import app.SalonApp;
import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import session.LinkedMasterAction;
import app.booking.draft.EditableBookingDraft;
import app.handlers2.SalonCallbacks;
import catalogue.search.ArrayUtils;
import app.storage.EventPhotoStore;
import repository.EventRepository;
import predicates.HasIdPredicate;
import ime.CallbackAdapter;
import keys.KeyBuilder;
import rx.schedulers.Schedulers;

/**
 * Запросы клиентского API с сохранением результатов в локальной базе.
 */
public final class SalonRepository {
    /**
     * Used to read the push device token for login, the advertising id in updateCustomer (skipped
     * when null) and the file path in uploadPhoto.
     */
    public Context context;

    public SalonRepository(Context context) {
        this.context = context;
    }

    /**
     * loadCustomerProfile and its steps dereference this directly, so it must be assigned before
     * that method runs.
     */
    public static SalonRepository INSTANCE;

    /**
     * Both dates are formatted with AppUtils.formatDate and passed straight to getDiscountSlots;
     * nothing is cached locally.
     */
    public final rx.Observable<HashMap<Date, ArrayList<Integer>>> getDiscountSlots2(int service_id, int owner_id, Date from_date, Date to_date) {
        SalonsAPI api = ApiProvider.getApi();
        String str_date_from = AppUtils.formatDate(from_date);
        String str_date_to = AppUtils.formatDate(to_date);

        return api.getDiscountSlots(service_id, owner_id, str_date_from, str_date_to, getSessionKey());
    }

    public final rx.Observable<List<ProfGroup>> getProfGroups2() {
        SalonsAPI api = ApiProvider.getApi();
        return api.getProfGroups(getSessionKey())
                .flatMap(list -> {
                    // сохраняем полученные группы и удаляем локальные, которых нет в ответе
                    List<ProfGroup> local = EventRepository.getProfGroups();
                    for(ProfGroup g : list) {
                        // Example: local groups A, B, C and a response of B2, D where the
                        // predicate matches B2 to B; B leaves the local list, B2 and D are saved,
                        // and A and C are deleted by the loop below.
                        ProfGroup local_group = AppUtils.findFirst(local, new HasIdPredicate(g, 15));
                        if (local_group != null) {
                            local.remove(local_group);
                        }
                        g.save();
                    }
                    // Deleting only after every received group was matched ensures that no group
                    // present in the response is removed.
                    for (ProfGroup local_group : local) {
                        local_group.delete();
                    }
                    return rx.Observable.just(list);
                });
    }
    /**
     * Same reconciliation as getProfGroups2, but the local list comes straight from an
     * ActiveAndroid Select and matching uses CallbackAdapter(g, 15).
     */
    public final rx.Observable<List<LandingGroup>> getLandingGroups2() {
        SalonsAPI api = ApiProvider.getApi();
        return api.getLandingGroups(getSessionKey())
                .flatMap(list -> {
                    // сохраняем полученные группы и удаляем локальные, которых нет в ответе
                    List<LandingGroup> local = new Select().from(LandingGroup.class).execute();
                    for(LandingGroup g : list) {
                        LandingGroup local_group = AppUtils.findFirst(local, new CallbackAdapter(g, 15));
                        if (local_group != null) {
                            local.remove(local_group);
                        }
                        g.save();
                    }
                    for (LandingGroup local_group : local) {
                        local_group.delete();
                    }
                    return rx.Observable.just(list);
                });
    }

    /** The metro stations of a city (place). */
    public final rx.Observable<List<Metro>> getMetro(int placeId) {
        return ApiProvider.getApi().getMetroStations(placeId);
    }

    public final rx.Observable<ArrayList<Review>> getReviews2(int master_id) {
        SalonsAPI api = ApiProvider.getApi();

        // Unlike most requests here, no session key is sent.
        return api.getReviews(master_id);
    }

    /**
     * Read from CustomerApi each time it is called, so a request captures the key current when its
     * method runs.
     */
    public final String getSessionKey() {
        return CustomerApi.getInstance().getSessionKey();
    }

    /**
     * A null or empty key both count as no session, since TextUtils.isEmpty accepts null.
     */
    public final boolean hasSession() {
        return !TextUtils.isEmpty(CustomerApi.getInstance().getSessionKey());
    }

    public final rx.Observable<Event> getEvent(int id) {
        return ApiProvider.getApi().getEventCustomer(id, getSessionKey())
                .flatMap(new EventCacheStep());
    }

  ///////////////////////////////////////////////////////////////////////////
  public final rx.Observable applyEventAction(int eventId, int actionCode) {
      // actionCode 1 accepts, 2 rejects, 3 performs (postDo), 4 cancels and 5 disputes; whichever
      // request is chosen, the returned event is stored by EventActionStep.
      SalonsAPI api = ApiProvider.getApi();

      rx.Observable<Event> eventAction = null;
      if (actionCode == 0) {
          throw null;
      }
      // actionCode — номер действия, отсчитываемый от 1
      switch (actionCode - 1) {
          case 0:
              eventAction = api.postAcceptEventCustomer(eventId, getSessionKey());
              break;
          case 1:
              eventAction = api.postRejectEventCustomer(eventId, getSessionKey());
              break;
          case 2:
              eventAction = api.postDoEventCustomer(eventId, getSessionKey());
              break;
          // Example: actionCode 4 gives case 3, so the cancel request goes out with null as its
          // middle argument.
          case 3:
              eventAction = api.postCancelEventCustomer(eventId, null, getSessionKey());
              break;
          case 4:
              eventAction = api.postEventDisputeCustomer(eventId, getSessionKey());
              break;
      }
      return eventAction.flatMap(new EventActionStep());
  }

  ///////////////////////////////////////////////////////////////////////////
  public final rx.Observable<Event> saveEvent(EditableBookingDraft draft) {
      // Builds one JSON body from the draft, then either PUTs it to the existing event or POSTs it
      // as a new one; the answer is saved locally before it is emitted.
      SalonsAPI api = ApiProvider.getApi();
      Gson gson = GsonCustomFactory.getGson();

      JsonObject object = new JsonObject();
      object.addProperty("date", AppUtils.formatDate(draft.date));
      object.addProperty("due_at", ViewUtils.formatDraftDueAt(draft));
      // latlong is sent only while location is enabled; with a location it reads like
      // "55.75,37.61", without one it is the text "unknown".
      if (!GlobalData.getInstance().isLocationDisabled()) {
          Location location = GlobalData.getInstance().getLocation();
          object.addProperty("latlong", location != null ? String.valueOf(location.getLatitude()) + ',' + ((Object)location.getLongitude()) : "unknown");
      }
      // Numbers travel as strings from Float.toString, so a startSlot of 9.5 is sent as "9.5".
      object.addProperty("start_slot", Float.toString(draft.startSlot));
      object.addProperty("duration", Float.toString(draft.getDuration()));
      object.addProperty("comment", draft.summary);
      object.addProperty("contact_id", Integer.toString(draft.contactId));

      if (draft.getDiscountFlag() && (draft.bonusPointsUsed == null ? false : draft.bonusPointsUsed) && draft.discountAmount.compareTo(BigDecimal.ZERO) > 0) {
          Objects.requireNonNull(AppLocale.instance);
      }
      object.addProperty("promocode", draft.getPromocodeName());

      Object mailpixImport = o4.c.b().c(ArrayUtils.class);
      if (null != mailpixImport) {
          o4.c.b().l(ArrayUtils.class);
          object.addProperty("append_to_note", "lisa");
      }

      // The array is serialized from draft.eventServices, so index i in the JSON matches index i
      // in that list, which the lookup below relies on.
      JsonArray asJsonArray = gson.toJsonTree(draft.eventServices).getAsJsonArray();
      for(int i = 0, l = asJsonArray.size(); i < l; ++i) {
          JsonObject serviceEvent = asJsonArray.get(i).getAsJsonObject();
          serviceEvent.remove("price_with_discount");
          serviceEvent.remove("loyalty_program_discount");
          // For a new booking (eventId 0) or a changed existing one, discount_id is dropped and
          // MultiPurposeTask receives the draft's matching service when findServiceObservable
          // finds one; an unchanged existing event keeps its discount_id.
          if (draft.eventId == 0 || (draft.eventId > 0 && draft.hasChanges())) {
              serviceEvent.remove("discount_id");
              draft.findServiceObservable(draft.eventServices.get(i).service_id)
                      .ifPresent(new MultiPurposeTask(draft, serviceEvent, 4));
          }
      }

      object.add("event_services_attributes", asJsonArray);
      ArrayList photos = new ArrayList<>();
      // Each draft photo is handed to EventPhotoStore, which collects entries into photos before
      // they are serialized as images.
      AppUtils.forEach(draft.photos, new EventPhotoStore(photos, 3));
      object.add("images", gson.toJsonTree(photos));

      // master_id is sent only for a positive secondaryId; zero or negative leaves it out.
      if (draft.secondaryId > 0) {
          object.addProperty("master_id", Integer.toString(draft.secondaryId));
      }

      rx.Observable<Event> eventAction;

      // Example: draft.eventId 42 with no changes is PUT to event 42; with changes a new event is
      // POSTed carrying original_event_id "42"; eventId 0 is always POSTed as new.
      if (draft.eventId > 0) {
          if (!draft.hasChanges()) {
              eventAction = api.putEventCustomer(draft.eventId, getSessionKey(), object);
          }
          else {
              // изменённая запись создаётся заново со ссылкой на исходную
              String eventId = Integer.toString(draft.eventId);
              object.addProperty("original_event_id", eventId);
              eventAction = api.postEventCustomer(getSessionKey(), object);
          }
      } else {
          eventAction = api.postEventCustomer(getSessionKey(), object);
      }

      return eventAction.flatMap(event -> {
          // hasChanges is checked again when the answer arrives; the original event is marked
          // canceled only if it is cached locally and has a contact.
          if (draft.eventId > 0 && draft.hasChanges()) {
              // исходная запись помечается отменённой
              Event canceled = EventRepository.getEvent(draft.eventId);
              if (null != canceled && canceled.contact != null) {
                  canceled.state = Event.EventState.canceled;
                  EventRepository.save(canceled);
              }
          }
          // An event without a contact is emitted but not saved.
          if (event.contact != null) EventRepository.save(event);
          return rx.Observable.just(event);
      });
  }

    /**
     * The session key is added only when present, so the public profile also loads for a guest.
     */
    public final rx.Observable<Master> getMasterPublic(String public_id) {
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> hashMap = new HashMap<>();
        if (!TextUtils.isEmpty(getSessionKey())) {
            hashMap.put("session_key", getSessionKey());
        }

        return api.getMasterPublic(public_id, hashMap)
                .flatMap(master -> {
                    // After the master is persisted, its cached Photo rows are deleted by
                    // MasterId, then linked masters, services and employee links are processed in
                    // that order.
                    master.persist();
                    new Delete().from(Photo.class)
                            .where("MasterId=?", master.id)
                            .execute();
                    // -- Линкушки --
                    if (master.getLinkedMasters() != null && !master.getLinkedMasters().isEmpty()) {
                        AppUtils.forEach(master.getLinkedMasters(), new LinkedMasterAction(master, 1));
                    }
                    KeyBuilder.from(Service.class)
                            .where("MasterId=?", master.id)
                            .execute();
                    if (master.getServices() != null && !master.getServices().isEmpty()) {
                        AppUtils.forEach(master.getServices(), ApiParams.serviceDeleter);
                    }
                    // -- Включённости в заведения --
                    KeyBuilder.from(ServiceToEmployee.class)
                            .where("MasterId=?", master.id)
                            .execute();
                    if (master.getEmployeeLinks() != null && !master.getEmployeeLinks().isEmpty()) {
                        AppUtils.forEach(master.getEmployeeLinks(), new CallbackAdapter(master, 16));
                    }
                    return rx.Observable.just(master);
                });
    }


  ///////////////////////////////////////////////////////////////////////////
  public final rx.Observable<Customer> updateCustomer(Customer customer) {
    // The customer is stored as the local session before the request is built, so the local copy
    // changes even if the request later fails.
    CustomerApi api = CustomerApi.getInstance();
    api.saveUserSession(customer);
    SalonsAPI call = ApiProvider.getApi();

    JsonObject json = new JsonObject();
    json.addProperty("name", customer.name);
    // The phone is sent in the form produced by AppUtils.normalizePhone, not as typed.
    json.addProperty("phone", AppUtils.normalizePhone(customer.phone));
    json.addProperty("country_code", customer.country_code);
    // An empty or null email is left out of the body.
    if (!TextUtils.isEmpty(customer.email))
      json.addProperty("email", customer.email);
    json.addProperty("is_receive_sms", customer.is_receive_sms);
    json.addProperty("registration_status", customer.registration_status);
    // advertising_id is sent only when a context is set and ReferrerReceiver returns a non-empty
    // id.
    if (null != context) {
      String advertisingId = ReferrerReceiver.getAdvertisingId(context);
      if (!TextUtils.isEmpty(advertisingId)) {
        json.addProperty("advertising_id", advertisingId);
      }
    }

    // The fields are nested, giving a body of the form {"customer": {"name": ..., "phone": ...}}.
    JsonObject body = new JsonObject();
    body.add("customer", json);

    // The server's customer goes through CustomerSaveMapper, which stores it again in the session
    // and GlobalData.
    return call.putCustomer(getSessionKey(), body)
            .flatMap(new CustomerSaveMapper(this));
  }

    public final rx.Observable loadContacts() {
        SalonsAPI call = ApiProvider.getApi();

        HashMap<String, String> map = new HashMap<>();
        map.put("session_key", getSessionKey());

        // map rather than flatMap: whatever SyncContactsFunc.transform returns is emitted as is.
        return call.getContactsCustomer(map)
                .map(new SyncContactsFunc()::transform);
    }

    public final rx.Observable<LoginResult> login() {
        // LoginResultCacheStep stores the returned customer as the session and in GlobalData.
        return ApiProvider.getApi().getMeCustomer(getSessionKey())
                .flatMap(new LoginResultCacheStep());
    }

    /**
     * A null flag is left out of the request; a non-null one is sent as "true" or "false" under
     * mark_favorite or mark_new.
     */
    public final rx.Observable<Contact> setMasterFlags(String salonRuNickname, Boolean is_favorite, Boolean is_new) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        SalonsAPI api = ApiProvider.getApi();

        hashMap.put("session_key", getSessionKey());
        hashMap.put("moiprofi_nickname", salonRuNickname);

        if (is_favorite != null) {
            hashMap.put("mark_favorite", is_favorite.toString());
        }
        if (is_new != null) {
            hashMap.put("mark_new", is_new.toString());
        }
        return api.postMasterById(hashMap)
                .flatMap(o -> (rx.Observable<Contact>) SalonCallbacks.contactListMapper.transform(o));
    }

    /**
     * Same null handling as setMasterFlags, but the keys are is_favorite and is_new and the
     * contact is addressed by its id in the path.
     */
    public final rx.Observable<Contact> setContactFlags(int contact_id, Boolean is_favorite, Boolean mark_new) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        SalonsAPI api = ApiProvider.getApi();

        hashMap.put("session_key", getSessionKey());
        if (is_favorite != null) {
            hashMap.put("is_favorite", is_favorite.toString());
        }
        if (mark_new != null) {
            hashMap.put("is_new", mark_new.toString());
        }
        return api.putContact(Integer.toString(contact_id), hashMap)
                .flatMap(ApiParams.contactMapper);
    }

    public final rx.Observable<Map<String, List<String>>> getSearchCategories2() {
        SalonsAPI api = ApiProvider.getApi();

        // Without a session, null is passed in place of the key.
        return api.getSearchCategories(hasSession() ? getSessionKey() : null);
    }

    public final rx.Observable<List<Master>> getEmployees(int employer_id) {
        SalonsAPI api = ApiProvider.getApi();

        // LowerTrustAfter saves each returned master except the one whose id equals employer_id.
        return api.getEmployeesCustomer(employer_id, getSessionKey()).flatMap(new LowerTrustAfter(employer_id));
    }

    /**
     * Saves every received master whose id differs from employerId and emits the list again; a
     * null list is emitted without saving anything.
     */
    public static final class LowerTrustAfter implements rx.functions.Func1 {
        public final int employerId;

        public LowerTrustAfter(int employerId) {
            this.employerId = employerId;
        }

        @Override
        public final Object call(Object o) {
            List masters = (List) o;
            if (null != masters)
            for (Master master : (List<Master>) masters) {
                if (master.id != employerId) master.save();
            }
            return rx.Observable.just(masters);
        }
    }

    /**
     * Used by uploadPhoto: stores the uploaded Photo through EventRepository and emits it.
     */
    public static final class PhotoCacheStep implements rx.functions.Func1 {
        @Override
        public final Object call(Object o) {
            Photo photo = (Photo) o;
            EventRepository.save(photo);
            return rx.Observable.just(photo);
        }
    }

    /**
     * Stores the result's customer as the CustomerApi session and in GlobalData, then emits the
     * whole LoginResult.
     */
    public static final class LoginResultCacheStep implements rx.functions.Func1 {
        @Override
        public final Object call(Object o) {
            LoginResult result = (LoginResult) o;
            Customer customer = result.customer;
            CustomerApi.getInstance().saveUserSession(customer);
            GlobalData.getInstance().setCustomer(customer);
            return rx.Observable.just(result);
        }
    }

    /**
     * Runs on the io scheduler; each step starts only after the previous one emits, and each
     * flatMap repeats the rest of the chain for every item it receives. An error in any step ends
     * the chain.
     */
    public final rx.Observable<Object> loadCustomerProfile() {
        return INSTANCE.loadContacts()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new rx.functions.Func1() {
                    @Override
                    public final Object call(Object o) {
                        // The session key is read here, after contacts have loaded, not when
                        // loadCustomerProfile was called.
                        return ApiProvider.getApi().getMeCustomer(SalonRepository.this.getSessionKey());
                    }
                })
                .flatMap(o -> {
                    Customer customer = ((LoginResult) o).customer;
                    CustomerApi.getInstance().saveUserSession(customer);
                    GlobalData.getInstance().setCustomer(customer);
                    SalonRepository repository = SalonRepository.INSTANCE;
                    SalonsAPI api = ApiProvider.getApi();
                    // Master kinds are requested with the session key when one exists, otherwise
                    // through the overload without it.
                    return (repository.hasSession() ? api.getMasterKinds(repository.getSessionKey()) : api.getMasterKinds())
                            .flatMap(new MasterKindsMapper());
                })
                .flatMap(o -> SalonRepository.INSTANCE.getProfGroups2())
                .flatMap(o -> SalonRepository.INSTANCE.getLandingGroups2());
    }

    /**
     * from and to are set to the same formatted day, so the period covers exactly one day; no
     * service-kind list is sent.
     */
    public final rx.Observable<Map<Date, ArrayList<Integer>>> getMasterFreeSlotsForDay(int master_id, Date day, float duration, ArrayList<Integer> serviceIds) {
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<>();
        if (hasSession()) {
            params.put("session_key", getSessionKey());
        }
        params.put("from", AppUtils.formatDate(day));
        params.put("to", AppUtils.formatDate(day));
        params.put("duration", Float.toString(duration));
        return api.getMasterFreeSlotsForPeriodCustomer(master_id, params, null, serviceIds);
    }

    /**
     * Choice order: a selected employee in GlobalData wins; otherwise a positive service_id uses
     * the by-duration endpoint, which receives the session key even when empty; otherwise
     * focus_master_id is used.
     */
    public final rx.Observable<Map<Date, ArrayList<Integer>>> getFreeSlotsForPeriod(
            int service_id, int focus_master_id, int service_kind_owner_id, Date from_day, Date to_day, float duration, ArrayList<Integer> service_ids) {
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<>();
        if (hasSession()) {
            params.put("session_key", getSessionKey());
        }
        params.put("from", AppUtils.formatDate(from_day));
        params.put("to", AppUtils.formatDate(to_day));
        params.put("duration", Float.toString(duration));
        ArrayList<Integer> service_kind_ids = null;
        // Example: service_kind_owner_id 7 sends the list [7]; zero or less sends null.
        if (service_kind_owner_id > 0) {
            service_kind_ids = new ArrayList<>();
            service_kind_ids.add(service_kind_owner_id);
        }
        // The master that the details screen stored with setMaster (not the signed-in account).
        return GlobalData.getInstance().getSelectedEmployee() != null ?
                api.getMasterFreeSlotsForPeriodCustomer(GlobalData.getInstance().getSelectedEmployee().id, params, service_kind_ids, service_ids)
                : (service_id > 0 ?
                api.getFreeSlotsCustomerByDurationForPeriod(service_id, AppUtils.formatDate(from_day), AppUtils.formatDate(to_day), duration, getSessionKey(), service_kind_ids, service_ids)
                : api.getMasterFreeSlotsForPeriodCustomer(focus_master_id, params, service_kind_ids, service_ids))
                ;
    }

    public final rx.Observable<List<Contact>> addContacts(List<Contact> contacts) {
        SalonsAPI api = ApiProvider.getApi();
        JsonObject object = new JsonObject();
        JsonArray array = new JsonArray();
        object.add("contacts", array);
        // Only the phone is sent, and contacts with an empty or null phone are skipped; an empty
        // input still sends {"contacts": []}.
        for (Contact contact : contacts) {
            JsonObject contactObject = new JsonObject();
            if (!TextUtils.isEmpty(contact.phone)) {
                contactObject.addProperty("phone", contact.phone);
                array.add(contactObject);
            }
        }
        return api.addCustomerContactsMass(getSessionKey(), object)
                .map(o -> (List<Contact>) SalonCallbacks.contactsNotInListFilter.transform(o));
    }

    /**
     * Builds a body like saveEvent's but from a stored Event and always PUTs it to event.id;
     * master_id comes from the GlobalData master rather than from the event.
     */
    public final rx.Observable<Event> updateEvent(Event event) {
        SalonsAPI api = ApiProvider.getApi();
        Gson gson = GsonCustomFactory.getGson();
        JsonObject object = new JsonObject();
        object.addProperty("date", AppUtils.formatDate(event.date));
        object.addProperty("due_at", AppUtils.formatEventDueAt(event));
        if (!GlobalData.getInstance().isLocationDisabled()) {
            Location location = GlobalData.getInstance().getLocation();
            object.addProperty("latlong", location != null ? String.valueOf(location.getLatitude()) + ',' + ((Object)location.getLongitude()) : "unknown");
        }
        object.addProperty("start_slot", Float.toString(event.start_slot));
        object.addProperty("duration", Float.toString(event.duration));
        object.addProperty("comment", event.getComment());
        object.addProperty("promocode", event.promocode);
        if (event.contact != null) {
            object.addProperty("contact_id", Integer.toString(event.contact.id));
        }
        if (event.event_services != null) {
            JsonArray eventServices = gson.toJsonTree(event.event_services).getAsJsonArray();
            // The array is attached before the loop, which still works because the loop edits the
            // same JsonObject entries the array holds.
            object.add("event_services_attributes", eventServices);
            for (int i = 0; i < eventServices.size(); i++) {
                JsonObject eventService = eventServices.get(i).getAsJsonObject();
                eventService.remove("price_with_discount");
                eventService.remove("loyalty_program_discount");
            }
        }
        if (event.received_money_info_from_customer != null) {
            object.addProperty("received_money_info_from_customer", AppUtils.formatMoney(event.received_money_info_from_customer));
        }
        object.add("images", gson.toJsonTree(event.images));
        // Throws NullPointerException before any request is made if SalonApp.instance is not set.
        Objects.requireNonNull(SalonApp.instance);
        if (GlobalData.getInstance().getMaster() != null) {
            object.addProperty("master_id", GlobalData.getInstance().getMaster().id);
        }
        return api.putEventCustomer(event.id, getSessionKey(), object).flatMap(o -> (rx.Observable<Event>) SalonCallbacks.eventContactMapper.transform(o));
    }

    public final rx.Observable<Photo> uploadPhoto(Uri uri) {
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<>();
        if (hasSession()) {
            params.put("session_key", getSessionKey());
        }
        // The file path is resolved from the uri through the context, and the file is uploaded as
        // application/octet-stream.
        String path = AppUtils.getPath(context, uri);
        File file = new File(path);
        return api.postImage(params, new TypedFile("application/octet-stream", file)).flatMap(new PhotoCacheStep());
    }

    /**
     * Sent as form fields customer[phone] and customer[country_code], with null for the JSON body
     * argument.
     */
    public final rx.Observable<Customer> putCustomerPhone(FullPhone it) {
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("customer[phone]", it.number);
        params.put("customer[country_code]", it.countryLetterCode);
        return api.putCustomer(getSessionKey(), null, params);
    }

    public final rx.Observable<PaymentLink> getPaymentLink(int appointmentId, int amount) {
        SalonsAPI api = ApiProvider.getApi();

        // An amount of 0 or less sends null, so 0 sends null while 500 sends 500. The response
        // must contain hold_link and payment_id; if either is missing, the step throws and the
        // Observable ends with an error.
        return api.getPrepaymentLink(getSessionKey(), appointmentId, amount > 0 ? Integer.valueOf(amount) : null)
                .flatMap(json -> {
                    String hold_link = json.getAsJsonObject().getAsJsonPrimitive("hold_link").getAsString();
                    int payment_id = json.getAsJsonObject().getAsJsonPrimitive("payment_id").getAsInt();
                    PaymentLink link = new PaymentLink(payment_id, hold_link);
                    return rx.Observable.just(link);
                });
    }


}
