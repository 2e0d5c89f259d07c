/*
 * Brings the account's marketing date events on the server in line with the given marketing
 * templates. After fetching the server's events, it builds one desired event per template notice
 * with create and pairs each with a server event holding a notice of the same app_id. It then
 * plans a create for each unpaired event, an update where hasToUpdate finds a difference, and a
 * delete for every server event not kept. The planned operations run one at a time through
 * processQueue, each started from the success callback of the one before. The only shared state is
 * the UTC dateFormat used for default start times.
 */
package app.sync;

import android.text.TextUtils;

import androidx.lifecycle.AppLocale;

import ime.CallbackAdapter;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.DateEventSaveCallback;

import app.SalonApp;

import app.features.PaidFeaturesManager;

import logging.AppLogger;

import app.api.ApiProvider;

import utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.DateEvent;
import ru.dalvetix.model.DateEvents;
import ru.dalvetix.model.MarketingTemplate;

public final class DateEventSynchronizer {

    /**
     * Formats default recurrence start times; SimpleDateFormat is not thread-safe, so this
     * instance must not be used from several threads at once.
     */
    public SimpleDateFormat dateFormat;

    public DateEventSynchronizer() {
        // The pattern writes the date and time fields followed by the literal text UTC, and
        // setting the UTC zone makes those fields UTC wall-clock values to match.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss 'UTC'", AppLocale.instance.getLocale());
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }


    public void syncMarketingTemplates(final List<MarketingTemplate> templates, final List<Contact> contacts) {

        // A null template list ends the call before any request is made.
        if (templates == null)
            return;

        // Without the marketing_tools feature nothing is fetched or changed on the server.
        if (!PaidFeaturesManager.isAllowed(SalonApp.instance, "marketing_tools"))
            return;

        // All planning, and the start of the queue, happen in the success callback once the
        // server's events arrive.
        CustomerApi.getInstance()
                .getMarketingEvents(
                        CustomerApi.getInstance().getSessionKey(),
                        CustomerApi.eventTypesNoCalendar,
                        new Callback<DateEvents>() {
                            @Override
                            public final void success(DateEvents result, Response response) {
                                // Templates of type calendar_event or custom are dropped here, so
                                // they produce no events; server events of those types are also
                                // exempt from deletion below.
                                ArrayList<MarketingTemplate> acceptedTemplates =
                                        AppUtils.filter(templates, ActionFilters.MARKETING_TEMPLATE_FILTER);

                                // ивенты, которые будут прийти в результате
                                List<DateEvent> finalEvents = new ArrayList<>();
                                // ивенты, которые нужно будет создать
                                List<DateEvent> eventsToCreate = new ArrayList<>();
                                // ивенты, которые нужно будет обновить
                                List<DateEvent> eventsToUpdate = new ArrayList<>();
                                // ивенты, которые нужно будет удалить
                                List<DateEvent> eventsToDelete = new ArrayList<>();

                                // в первую очередь нужно тут пройтись и выстроить очередь, что и как
                                // делаем, удаляем, создаем, обновляем. ведь картинка цельная, в конце
                                // мы должны получитьть итоговый список ивентов, который и будем сохранять
                                // на сервере.
                                //
                                // уточнение: ивентов с type: custom или calendar_event не трогаем
                                ArrayList<SyncOperation> eventsSyncQueue = new ArrayList<>();

                                for (MarketingTemplate model : acceptedTemplates) {

                                    // Maps each generated event to its paired server event. The
                                    // map is rebuilt per template, so its keys and values come
                                    // only from this template's generated events and currents.
                                    Map<DateEvent, DateEvent> matched = new HashMap<>();

                                    // текущие ивенты для этого шаблона
                                    List<DateEvent> currents = AppUtils.filter(result.date_events, new CallbackAdapter(model, 28));

                                    // ивенты для сохранения
                                    List<DateEvent> created_for_model = create(model);

                                    // каждому новому ивенту сопоставляем первый найденный на сервере ивент с тем же app_id
                                    eventsLoop:
                                    for (DateEvent event : created_for_model) {
                                        // create gives each generated event exactly one notice, so
                                        // index 0 is its whole notice list.
                                        MarketingTemplate.Notice notice = event.notices.get(0);
                                        for (DateEvent current : currents) {
                                            for (MarketingTemplate.Notice anotice : current.notices) {
                                                // The first server event with any notice of the same
                                                // app_id wins, and the labeled continue moves on to
                                                // the next generated event. Two generated events
                                                // sharing an app_id can both pair with the same
                                                // server event.
                                                if (anotice.app_id.equals(notice.app_id)) {
                                                    matched.put(event, current);
                                                    continue eventsLoop;
                                                }
                                            }
                                        }
                                    }

                                    /** ========================== CREATE ========================== */
                                    for (DateEvent event : created_for_model) {

                                        // ивент не был найден, его нужно создать
                                        if (!matched.keySet().contains(event)) {
                                            // Unpaired events are new. create sets no id on them,
                                            // and processQueue posts any event whose id is empty.
                                            eventsToCreate.add(event);
                                        }
                                    }

                                    /** ========================== UPDATE ========================== */
                                    // найденные ивенты нужно сверить с тем, что мы получили.
                                    // если что-то будет отличаться, то обновляем их.
                                    for (DateEvent event : matched.keySet()) {
                                        DateEvent current = matched.get(event);
                                        MarketingTemplate.Notice new_notice = event.notices.get(0);
                                        String app_id = new_notice.app_id;

                                        // тут будет лежать записанное ранее событие для напоминания,
                                        // найденное по app_id
                                        MarketingTemplate.Notice old = null;

                                        // old is never null here, because the pairing loop matched
                                        // current only when one of its notices had this app_id.
                                        for (MarketingTemplate.Notice map_notice : current.notices) {
                                            if (map_notice.app_id.equals(app_id)) {
                                                old = map_notice;
                                                break;
                                            }
                                        }

                                        boolean hasToUpdate = hasToUpdate(old, new_notice);

                                        // если пришло какое-то отличие от сервера относительно напоминания, то
                                        // нужно обновить, а сохранить ивент целиком. его даты и все, что с этим связано:
                                        // это айдишники и информация контактов касаемо отправки
                                        if (hasToUpdate) {

                                            // The server event itself is queued and then edited in
                                            // place, so the PUT sends the server's id with the
                                            // template's recurrence and notice data, and the event
                                            // is reactivated. Other notices on that server event
                                            // are kept as they are.
                                            eventsToUpdate.add(current);

                                            current.active = true;
                                            current.recurrence = event.recurrence;

                                            // в этом участке просто прописываем то, что пришло
                                            old.app_id = new_notice.app_id;
                                            old.name = new_notice.name;
                                            old.datetimes_mapping = new_notice.datetimes_mapping;
                                            old.datetimes = new_notice.datetimes;
                                            old.active = new_notice.active;
                                            old.contact_ids = new_notice.contact_ids;
                                            old.channels = new_notice.channels;
                                            old.template = new_notice.template;
                                        }
                                    }

                                    /** ========================== DELETE ========================== */
                                    // проходимся по ивентам шаблона, которые есть на сервере,
                                    // и отмечаем те, которые должны остаться.
                                    for (DateEvent event : currents) {

                                        // эта запись есть в списке созданных, не будем ее удалять.
                                        // значит, что она должна остаться.
                                        if (matched.values().contains(event)) {
                                            // Every paired server event is kept, whether or not it
                                            // was updated. Currents left unpaired stay out of
                                            // finalEvents and are deleted below.
                                            finalEvents.add(event);
                                        }
                                    }

                                    // только те ивенты, которые не были обработаны, будут удалены
                                }

                                // The queue order is all creates, then all updates, then all
                                // deletes.
                                for (DateEvent event : eventsToCreate) {
                                    SyncOperation operation = new SyncOperation(SyncOperation.TYPE_CREATE, event);
                                    eventsSyncQueue.add(operation);
                                }
                                for (DateEvent event : eventsToUpdate) {
                                    SyncOperation operation = new SyncOperation(SyncOperation.TYPE_UPDATE, event);
                                    eventsSyncQueue.add(operation);
                                }

                                // OK, теперь будет самое фансовое. Пройтись по всем ивентам аккаунта и удалить
                                // все те, которые не были обработаны.
                                // !!! не нужно удалять ивенты с типом calendar_event и custom.
                                for (DateEvent event : result.date_events) {
                                    if (!event.type.equals("custom") && !event.type.equals("calendar_event")) {
                                        if (!finalEvents.contains(event)) {
                                            eventsToDelete.add(event);
                                        }
                                    }
                                }
                                for (DateEvent event : eventsToDelete) {
                                    SyncOperation operation = new SyncOperation(SyncOperation.TYPE_DELETE, event);
                                    eventsSyncQueue.add(operation);
                                }

                                AppLogger.instance.debug("DateEventSynchronization", "create: " + eventsToCreate.size() + ", update: " +
                                        eventsToUpdate.size() + ", delete: " + eventsToDelete.size());

                                // Starts the chain; processQueue consumes this list as it goes.
                                processQueue(eventsSyncQueue);
                            }


                            // A failed fetch queues nothing, so the server is left unchanged.
                            @Override
                            public final void failure(RetrofitError error) {

                            }
                        });
    }


    /**
     * Расчет ивентов для шаблона
     */
    private List<DateEvent> create(MarketingTemplate model) {

        // Builds one event per template notice. Each carries the template's type and name, a fresh
        // Recurrence holding its every and starts values, and a single new Notice built from that
        // notice. A template with no notices yields an empty list, so none of its currents are
        // paired and all of them are deleted.
        List<DateEvent> dateEvents = new ArrayList<>();

        for (MarketingTemplate.Notice notice : model.notices) {

            DateEvent dateEvent = new DateEvent();
            dateEvent.type = model.type;
            dateEvent.active = true;
            dateEvent.name = model.name;

            MarketingTemplate.Recurrence recurrence = new MarketingTemplate.Recurrence();
            dateEvent.recurrence = recurrence;

            recurrence.every = model.recurrence.every;
            recurrence.starts = model.recurrence.starts;

            // если изначально не пришла дата, тогда устанавливаем сегодняшнюю, 12 часов
            if (recurrence.starts == null) {
                Calendar calendar = AppUtils.startOfDay(Calendar.getInstance());
                // Defaults to noon of the current day in the device's zone, formatted in UTC: on a
                // device at UTC+3 this is written as 09:00:00 UTC.
                calendar.set(Calendar.HOUR_OF_DAY, 12);
                recurrence.starts = dateFormat.format(calendar.getTime());
            }

            MarketingTemplate.Notice obj = new MarketingTemplate.Notice(notice);
            dateEvent.notices = new ArrayList<>();
            dateEvent.notices.add(obj);

            dateEvents.add(dateEvent);
        }

        return dateEvents;
    }


    /**
     * Returns true when any field the sync writes back differs. It checks, in order, the contact
     * id count, contact membership, name, template and then channels.
     */
    private static boolean hasToUpdate(MarketingTemplate.Notice current, MarketingTemplate.Notice actual) {

        // Contact ids are compared without regard to order: [a, b] against [b, a] passes both the
        // size check and the membership loop.
        if (current.contact_ids.size() != actual.contact_ids.size())
            return true;

        // если на сервере есть айдишник, которого нет в новом напоминании, его нужно обновить
        for (String contactId : current.contact_ids) {

            if (!actual.contact_ids.contains(contactId)) {
                return true;
            }
        }

        // name and template must be non-null on the stored notice, because equals is called on
        // them.
        if (!current.name.equals(actual.name))
            return true;

        if (!current.template.equals(actual.template))
            return true;

        // проверка сложных списков каналов
        LinkedHashMap<?, ?> currs = current.channels;
        LinkedHashMap<?, ?> actuals = actual.channels;

        // Channels are compared pair by pair in iteration order, which for LinkedHashMap is
        // insertion order. So {sms, push} against {push, sms} counts as a difference even with
        // equal values.
        Iterator<? extends Map.Entry<?, ?>> c_iterator = currs.entrySet().iterator();
        Iterator<? extends Map.Entry<?, ?>> a_iterator = actuals.entrySet().iterator();

        boolean matches = true;

        while (true) {
            if (!c_iterator.hasNext() || !a_iterator.hasNext())
                break;

            Map.Entry<?, ?> c_entry = c_iterator.next();
            Map.Entry<?, ?> a_entry = a_iterator.next();

            if (!c_entry.equals(a_entry)) {
                matches = false;
                break;
            }
        }

        // Entries left on either side after the loop mean the maps differ in length, for example
        // two channels against three.
        if (c_iterator.hasNext() || a_iterator.hasNext()) {
            matches = false;
        }

        return !matches;
    }


    /**
     * Pairs an operation type with the event it acts on. The private type constants are still
     * visible to processQueue in the enclosing class.
     */
    public static final class SyncOperation {

        private static final int TYPE_CREATE = 1;
        private static final int TYPE_UPDATE = 2;
        private static final int TYPE_DELETE = 3;

        public int type;
        public DateEvent event;

        public SyncOperation(int type, DateEvent event) {
            this.type = type;
            this.event = event;
        }
    }


    /**
     * Не допускаем одновременного выполнения нескольких запросов:
     * следующая операция запускается только после успеха предыдущей.
     */
    public final void processQueue(final ArrayList<SyncOperation> queue) {
        // An empty queue ends the chain without any request.
        if (!queue.isEmpty()) {
            // The head is removed before the request, so the remaining count logged on failure
            // leaves out the failed operation.
            final SyncOperation operation = queue.remove(0);

            switch (operation.type) {

                case SyncOperation.TYPE_CREATE:
                case SyncOperation.TYPE_UPDATE: {
                    CustomerApi.getInstance();
                    String sessionKey = CustomerApi.getInstance().getSessionKey();
                    DateEvent event = operation.event;
                    Callback<DateEvent> callback = new Callback<DateEvent>() {
                        @Override
                        public void success(DateEvent dateEvent, Response response) {
                            // operation is final so the callback can read its type to choose the
                            // log message.
                            String message = operation.type == SyncOperation.TYPE_CREATE ?
                                    "date event created" : "date event updated";
                            AppLogger.instance.debug("DateEventSynchronization", message);
                            // Only success continues the chain; on failure the rest of the queue
                            // is left unrun.
                            processQueue(queue);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            AppLogger.instance.debug("DateEventSynchronization", "date event save failed: "
                                    + error.getMessage() + ", remaining operations: " + queue.size());
                        }
                    };
                    SalonsAPI api = ApiProvider.getApi();
                    DateEventSaveCallback saveCallback = new DateEventSaveCallback(callback);
                    // новый ивент без id создаем, существующий обновляем
                    if (TextUtils.isEmpty(event.id)) {
                        api.postDateEvent(event, sessionKey, saveCallback);
                    } else {
                        api.putDateEvent(event.id, event, sessionKey, saveCallback);
                    }
                    break;
                }

                case SyncOperation.TYPE_DELETE:
                    CustomerApi.getInstance().deleteDateEvent(
                            CustomerApi.getInstance().getSessionKey(),
                            operation.event,
                            false,
                            new Callback<String>() {
                                @Override
                                public void success(String s, Response response) {
                                    AppLogger.instance.debug("DateEventSynchronization", "date event deleted");
                                    // A delete continues the chain the same way, and a failed
                                    // delete likewise stops it.
                                    processQueue(queue);
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    AppLogger.instance.debug("DateEventSynchronization", "date event delete failed: "
                                            + error.getMessage() + ", remaining operations: " + queue.size());
                                }
                            }
                    );
                    break;
            }

        }
    }
}
