/*
 * Fills SMS text templates whose placeholders are written as %{name}, taking values from a
 * TemplateParams map. The map is built from an event, a reminder notification or a fixed set of
 * empty keys. format substitutes every placeholder and findParams lists them in order. Both scan
 * the template the same way and reject an unclosed placeholder or a name missing from the map, so
 * the accepted names depend on the factory that built the params.
 */
package app.sms;

import android.content.Context;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;


import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.ReminderNotification;

import ui.ViewFinder;
import repository.EventRepository;

public final class SmsTemplateFormatter {

    /**
     * The constructors pass no text to Exception, so getMessage() returns null. The text lives in
     * the public message field, and errorCode stays 0 for the one-argument form.
     */
    public static final class TemplateException extends Exception {

        public String message;
        public int errorCode;

        public TemplateException( String _message ) {

            message = _message;
        }

        /**
         * findParams uses code 2 for an unclosed placeholder and 1 for an unknown name, with the
         * raw name as the message.
         */
        public TemplateException(int _errorCode, String message) {
            this.message = message;
            errorCode = _errorCode;
        }

    }

    public static final class TemplateParams {

        /**
         * Insertion-ordered. A later put on an existing key replaces its value in place, which is
         * how the factories override earlier values.
         */
        public LinkedHashMap<String, String> values = new LinkedHashMap<>();

        public final void put(String key, String value){
            values.put(key, value);
        }

        /**
         * Declares all eight names with empty values, so a template using any of them passes the
         * name check and renders those placeholders as empty text.
         */
        public static TemplateParams placeholders() {
            TemplateParams result = new TemplateParams();
            result.put("date", "");
            result.put("start_time", "");
            result.put("service_name", "");
            result.put("master_name", "");
            result.put("client_name", "");
            result.put("name", "");
            result.put("time", "");
            result.put("from_time", "");
            return result;
        }

        public static TemplateParams fromEvent(Event event, Master host_master) {
            // A positive employer_id looks the master up in the repository, and a null result
            // there gives an empty master_name. Otherwise the host master is used.
            Master master = event.employer_id > 0 ? EventRepository.findMaster(event.employer_id) : host_master;
            TemplateParams result = new TemplateParams();
            result.put("client_name", event.contact != null ? event.contact.getDisplayName() : "");
            result.put("master_name", master != null ? master.getName() : "");
            // name always comes from the host master, whatever employer_id is.
            result.put("name", host_master != null ? host_master.getName() : "");
            ArrayList<String> services = event.getServiceNames();
            result.put("service_name", !services.isEmpty() ? AppUtils.join(services, ", ") : "");
            // time and from_time both use formatTime, while start_time uses formatStartTime, so
            // the two can differ in form.
            result.put("time", AppUtils.formatTime(event.getStartCalendar().getTime()));
            result.put("date", AppUtils.formatDate(event.getStartCalendar().getTime()));
            result.put("start_time", AppUtils.formatStartTime(event.getStartCalendar().getTime()));
            result.put("from_time", AppUtils.formatTime(event.getStartCalendar().getTime()));
            // For an event with an original, from_time is replaced by the original's start. The
            // original is looked up first in the repository, then through ViewFinder.instance when
            // that is set. If neither finds it, the event's own start stays.
            if (event.original_event_id != 0) {
                Event originalEvent = EventRepository.findEvent(event.original_event_id);
                if (originalEvent != null) {
                    result.put("from_time", AppUtils.formatTime(originalEvent.getStartCalendar().getTime()));
                } else {
                    ViewFinder finder = ViewFinder.instance;
                    if (finder != null) {
                        originalEvent = finder.findEvent(event.original_event_id);
                        if (originalEvent != null) {
                            result.put("from_time", AppUtils.formatTime(originalEvent.getStartCalendar().getTime()));
                        }
                    }
                }
            }
            return result;
        }

        public static TemplateParams fromReminder(ReminderNotification reminderNotification) {
            Event event = EventRepository.findEvent(reminderNotification.eventId);
            TemplateParams result = new TemplateParams();
            // The notification's values go in first, so the explicit puts below override any of
            // the same keys.
            result.values.putAll(reminderNotification.getTemplateValues());
            result.put("client_name", reminderNotification.customerName);
            result.put("name", reminderNotification.hostMasterName);
            result.put("master_name", reminderNotification.masterName);
            result.put("start_time", AppUtils.formatStartTime(reminderNotification.getStartCalendar().getTime()));
            result.put("date", AppUtils.formatEventDate(reminderNotification.eventDate));
            // Without the event, service_name and time exist only if the notification's template
            // values supplied them, so templates using them can fail the name check.
            if(event != null){// the event may be missing
                ArrayList<String> services = event.getServiceNames();
                result.put("service_name", !services.isEmpty() ? AppUtils.join(services, ", ") : "");
                result.put("time", AppUtils.formatTime(event.getStartCalendar().getTime()));
            }
            return result;
        }

        /**
         * Create default template params.
         * */
        public static TemplateParams defaultValues() {
            // Only five names are declared; service_name, time and from_time are absent, so
            // templates using them are rejected.
            TemplateParams result = new TemplateParams();
            result.put("client_name", "");
            result.put("name", "");
            result.put("master_name", "");
            result.put("start_time", "");
            result.put("date", "");
            return result;
        }

    }

    public SmsTemplateFormatter(){}

    /**
     * Copies characters through, replacing each %{name} with its value. For example, "Hi
     * %{client_name}!" with client_name "Ann" gives "Hi Ann!". A '%' not followed by '{',
     * including one as the last character, is copied literally.
     */
    public final String format(Context context, String template, TemplateParams params) throws TemplateException {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < template.length(); i++) {
            if (template.charAt(i) == '%' && i != template.length() - 1 && template.charAt(i + 1) == '{') {
                StringBuilder paramBuilder;
                // we've found start indicator of template value
                // now we collect characters from the start of {
                // until we meet closing }
                i += 2;
                // iterator points to the next after {
                paramBuilder = new StringBuilder();
                // Collects the name up to the next '}', and the outer loop's i++ then steps past
                // that brace. There is no nesting, so "%{a%{b}" yields the name "a%{b".
                while (i < template.length() && template.charAt(i) != '}') {
                    paramBuilder.append(template.charAt(i));
                    i++;
                }
                // iterator points to }
                if(i == template.length()){
                    // Reached when the template ends before '}'; for example, "Dear %{name"
                    // reports "name" as unclosed. The text comes from a localised string resource.
                    throw new TemplateException(context.getString(R.string.sms_template_unclosed_param, paramBuilder.toString()));
                }
                // Only the key's presence counts, so an empty value passes and inserts nothing.
                if(!hasParam(paramBuilder.toString(), params)){
                    throw new TemplateException(context.getString(R.string.sms_template_wrong_param, paramBuilder.toString()));
                }
                // inserting value (value can be empty if event does not contain values)
                result.append(params.values.get(paramBuilder.toString()));
                // iterator points to } char
            } else {
                // this is not start of template param, we write current char to result and continue
                result.append(template.charAt(i));
            }
        }
        return result.toString();
    }

    public final boolean hasParam(String param, TemplateParams params) {
        return params.values.keySet().contains(param);
    }

    /**
     * Scans like format but returns the placeholder names in template order, repeats included, and
     * reports errors by code instead of localised text. For example, "%{date} at %{time}, %{date}"
     * gives [date, time, date].
     */
    public final ArrayList<String> findParams(String template, TemplateParams params) throws TemplateException {
        ArrayList<String> params_list = new ArrayList<>();
        for (int i = 0; i < template.length(); i++) {
            if (template.charAt(i) == '%' && i != template.length() - 1 && template.charAt(i + 1) == '{') {
                StringBuilder paramBuilder;
                // we've found start indicator of template value
                // now we collect characters from the start of {
                // until we meet closing }
                i += 2;
                // iterator points to the next after {
                paramBuilder = new StringBuilder();
                while (i < template.length() && template.charAt(i) != '}') {
                    paramBuilder.append(template.charAt(i));
                    i++;
                }
                // iterator points to }
                if(i == template.length()){
                    throw new TemplateException(2, paramBuilder.toString());
                }
                if(!hasParam(paramBuilder.toString(), params)){
                    throw new TemplateException(1, paramBuilder.toString());
                }
                // collecting param name
                params_list.add(paramBuilder.toString());
                // iterator points to } char
            }
        }
        // Literal text is never collected; a template without placeholders gives an empty list.
        return params_list;
    }

}
