/*
 * Maps a notification record both to a database table and to JSON, with its kind and its data's
 * action decoded from strings by the two nested converters. The outer object persists id, kind,
 * read flag, texts, a nested data payload and timestamps, and the JSON side picks up every
 * non-private field. Only kind and data.action pass through a custom converter. Both converters
 * fall back to a catch-all constant, unknown for kinds and none for actions, so a missing or
 * unlisted string from the server never becomes null.
 */
package ru.dalvetix.model;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.typeconverters.StringBasedTypeConverter;

import app.function.Optional;
import utils.AppUtils;

import java.util.Arrays;
import java.util.Date;

@Table(name = "Notifications")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Notification extends Model {

    public enum NotificationKind {
        event_moved,
        event_created,
        event_updated,
        event_approved,
        event_rejected,
        event_canceled,
        added_to_contact_list,
        event_remind_done,
        event_remind_start,
        real_customer_registered,
        event_remind_start_tomorrow,
        newsletter,
        event_remind_review,
        event_moved_to_new_master,
        event_moved_to_new_master_by_colleague,
        event_created_by_colleague,
        event_updated_by_colleague,
        event_canceled_by_colleague,
        event_moved_by_colleague,
        event_created_by_customer_for_employer,
        conversation_message_received,
        conversation_new_msg,
        service_payment,
        date_event_notice_reminder,
        date_event_notice,
        unknown,
    }

    public enum Action {
        open_new_customers,
        open_ordering_settings,
        open_sms_settings,
        open_discounts,
        open_cabinet,
        open_conversation,
        open_chat,
        open_offer,
        open_offer_list,
        open_service_payment_settings,
        open_event_confirmation,
        open_masters_me,
        open_master_profile,
        date_event_notice_reminder,
         send_whatsapp,
         send_reminder,
         avito,
        none,
    }

    public static class ActionConverter  extends StringBasedTypeConverter
    {

        @Override
        public final Object getFromString(String stringAction) {
            // TextUtils.isEmpty is true for both null and "", so either yields none without
            // searching the constants.
            if (TextUtils.isEmpty(stringAction)) return Action.none;

            Optional optional = AppUtils.findMatch(Arrays.asList(Action.values()),
                    new StringMatchPredicate(stringAction, 1));

            // A null value means no constant satisfied the predicate; returning none instead keeps
            // callers free of null checks, e.g. an unlisted action string maps to none.
            Object action = optional.value;
            return action != null ? action : Action.none;
        }

        @Override
        public final String convertToString(Object object) {
            Action action = (Action) object;
            // Writes the constant's exact name, so the stored text is always a constant name such
            // as open_chat.
            return action.name();
        }
    }

    public static class NotificationKindConverter extends StringBasedTypeConverter
    {
        @Override
        public final Object getFromString(String stringKind) {
            if (TextUtils.isEmpty(stringKind)) return NotificationKind.unknown;

            // Kinds are looked up with StringEqualsPredicate, whereas actions use
            // StringMatchPredicate; a kind string that finds no constant ends up as unknown.
            Optional optional = AppUtils.findMatch(Arrays.asList(NotificationKind.values()),
                    new StringEqualsPredicate(stringKind, 1));

            Object kind = optional.value;
            return kind != null ? kind : NotificationKind.unknown;
        }

        @Override
        public final String convertToString(Object object) {
            NotificationKind kind = (NotificationKind) object;
            return kind.name();
        }
    }

    /**
     * Unique with REPLACE: saving a notification whose id is already stored overwrites that row
     * rather than adding a second one.
     */
    @Column(name = "NotificationId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public int id;

    @Column(name = "Kind")
    @JsonField(typeConverter = NotificationKindConverter.class)
    public NotificationKind kind;

    @Column(name = "IsRead")
    public boolean is_read;

    @Column(name = "ShortMessage")
    public String short_message;

    @Column(name = "Message")
    public String message;

    @Column(name = "Data")
    public NotificationData data;

    @Column(name = "CreatedAt")
    public Date created_at;

    @Column(name = "UpdatedAt")
    public Date updated_at;

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class NotificationData {
        public int id;
        public String message;
        public String img_url;
        public String url;
        public String body;
        public String landing;
        public String contact_phone;
        /**
         * Decoded by ActionConverter, so a missing or unlisted action arrives as none rather than
         * null.
         */
        @JsonField(typeConverter = Notification.ActionConverter.class)
        public Notification.Action action;

        public int customer_id;
        public int master_id;
        public int contact_id;
        public int offer_id;

        public String conversation_id;
    }
}
