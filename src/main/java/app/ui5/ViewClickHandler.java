/*
 * One click listener for several screens. kind selects the action, and the three untyped slots are
 * cast to that action's types, so a mismatch throws ClassCastException. The actions are: start
 * calendar setup and close its dialog, pick a dispatch date, open a client chat from either of two
 * holders, send a customer cancellation reason, and apply a duration from two number pickers.
 */
package app.ui5;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import app.api.ApiProvider;
import app.booking.ActionDispatcher;
import app.sessionview.ProfilePresenter;
import app.dialogs.EventActionStep;
import app.dialogs.SalonRepository;
import app.duration.BaseDurationDialog;
import app.duration.DurationPickerDialog;
import app.eventcard.BaseSessionController;
import app.eventcard.EventCardHolder;
import app.event.sections.SessionHeaderSection;
import app.marketing.dispatch.DispatchDateField;

import java.text.ParseException;
import java.util.Date;
import java.util.Objects;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.MarketingTemplates;
import ru.dalvetix.screens.GoogleCalendarSyncActivity;
import ru.dalvetix.screens.chat.ChatActivity;
import ru.dalvetix.screens.consumption.MonthPicker;

public final class ViewClickHandler implements View.OnClickListener {

    public final Object first;

    public final Object second;

    public final Object third;

    /**
     * kind is 0 to 4 for the named cases, and any other value is treated as the duration picker.
     */
    public final int kind;

    public ViewClickHandler(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                GoogleCalendarSyncActivity activity = (GoogleCalendarSyncActivity) first;
                Intent intent = (Intent) second;
                Dialog dialog = (Dialog) third;
                // The activity is started with request code 1 before the dialog is dismissed.
                activity.startActivityForResult(intent, 1);
                dialog.dismiss();
                break;
            }
            case 1: {
                DispatchDateField dispatchDateField = (DispatchDateField) first;
                MarketingTemplates.TemplateSet template = (MarketingTemplates.TemplateSet) second;
                Activity activity = (Activity) third;
                Objects.requireNonNull(dispatchDateField);
                Date date;
                // The picker starts from the template's recurrence start date. An empty string, or
                // text the field's dateFormat cannot parse, falls back to the current date.
                if (!android.text.TextUtils.isEmpty(template.date_event.recurrence.starts)) {
                    try {
                        date = dispatchDateField.dateFormat.parse(template.date_event.recurrence.starts);
                    } catch (ParseException ignored) {
                        date = new Date();
                    }
                } else {
                    date = new Date();
                }
                Intent intent = new Intent(activity, MonthPicker.class);
                if (date != null) {
                    intent.putExtra(MonthPicker.extraDate, date);
                }
                // EXTRA_PICK_DAY is true so that a day is chosen, not only a month. The result
                // comes back under request code 3726.
                intent.putExtra(MonthPicker.EXTRA_PICK_DAY, true);
                activity.startActivityForResult(intent, 3726);
                break;
            }
            case 2: {
                BaseSessionController activity = (EventCardHolder) first;
                Contact client = (Contact) second;
                Event event = (Event) third;
                // The chat opens read-only when the event is closed or lacks the
                // thanks_to_moiprofi flag. Case 3 repeats this logic for SessionHeaderSection.
                boolean readOnly = event.isClosed() || !event.thanks_to_moiprofi;
                ChatActivity.startChatWithRecipient(activity.activity, client.getUserId(), client.getName(), readOnly,
                        2536);
                break;
            }
            case 3: {
                BaseSessionController activity = (SessionHeaderSection) first;
                Contact client = (Contact) second;
                Event event = (Event) third;
                boolean readOnly = event.isClosed() || !event.thanks_to_moiprofi;
                ChatActivity.startChatWithRecipient(activity.activity, client.getUserId(), client.getName(), readOnly,
                        2536);
                break;
            }
            case 4: {
                ProfilePresenter.DialogHolder context = (ProfilePresenter.DialogHolder) first;
                Event event = (Event) second;
                String[] options = (String[]) third;
                ListView listView = context.dialog.getListView();
                // ListView returns -1 when no option is checked, so nothing is sent until the user
                // picks one.
                int selectedPosition = listView.getCheckedItemPosition();
                if (selectedPosition >= 0) {
                    ScreenDelegate delegate = context.presenter;
                    SalonRepository repository = SalonRepository.INSTANCE;
                    int eventId = event.id;
                    // The text of the chosen option is sent as the cancellation comment.
                    String comment = options[selectedPosition];
                    Objects.requireNonNull(repository);
                    // The cancel request uses the stored session key and is chained through
                    // EventActionStep. It is subscribed through the presenter, and the outcome
                    // goes to ActionDispatcher with code 14.
                    delegate.subscribeWith(ApiProvider.getApi()
                            .postCancelEventCustomer(eventId, comment, repository.getSessionKey())
                            .flatMap(new EventActionStep()), new ActionDispatcher(context, 14));
                }
                break;
            }
            default: {
                BaseDurationDialog picker = (DurationPickerDialog) first;
                NumberPicker hoursPicker = (NumberPicker) second;
                NumberPicker minutesPicker = (NumberPicker) third;
                Objects.requireNonNull(picker);
                float hours = hoursPicker.getValue();
                float minutes = minutesPicker.getValue();
                // второй барабан считает четверти часа
                float duration = minutes * 0.25f + hours;
                // Example: hours 1 and minutes 2 give 1 + 2 × 0.25 = 1.5. An all-zero selection is
                // ignored, so the target's duration is never set to 0.
                if (duration > 0.0f) {
                    picker.getTarget().duration = duration;
                    picker.update();
                }
                break;
            }
        }
    }
}
