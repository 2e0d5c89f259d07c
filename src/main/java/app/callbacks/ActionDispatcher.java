/*
 * Packs many small callbacks into one class: each instance holds a target object and an integer
 * kind, and most interface methods switch on kind to decide how to cast the target and the
 * incoming value and what to do with them. apply answers match tests by name, id, date or set
 * membership, transform builds list row objects, call performs side effects on the target, and
 * onDrawableClick clears an input field. onSelected, onCropped and onEventsLoaded ignore kind and
 * cast the target directly. Each instance must therefore be built with the target type that the
 * invoked method and kind expect, or the cast fails with ClassCastException.
 */
package app.callbacks;

import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.google.api.services.calendar.model.EventAttendee;

import functions.Action;
import functions.Transformer2;
import app.base.PersonalDataActivity;
import app.booking.draft.BookingDraft;
import app.cache.CacheEntry;
import app.cache.PersistentCache;
import app.cache.RequestCache;
import app.calendar.sync.GoogleCalendarSync;
import app.contacts2.ContactsPresenter;
import app.chat.ui.SearchFilter;
import app.contacts3.ContactItem;
import app.dashboard.DashboardFragment;
import app.dashboard3.DashboardState;
import app.dashboard3.StoriesConfig;
import app.dialog.ContactPickerLauncher;
import app.function.Predicate;
import app.kotlin.ViewUtils;
import app.password.ChangePasswordActivity2;
import app.registration.service.ServiceEditFormFragment;
import app.screens.ImageCropper;
import app.selection.SelectionAdapter;
import app.session.CustomerSessionView;
import app.session.SessionScreen;
import app.sessionview.GallerySection;
import app.state.StateProperty;
import app.stories.StoriesActivity;
import app.ui4.MultiFunction;
import app.ui5.ScreenDelegate;
import utils.AppUtils;
import repository.EventRepository;
import utils.ImageUtils;
import core.ListenerRegistry;
import callbacks.DayoffListener;
import employee2.EmployeeSelector;
import support.functions.SwitchFunctions;
import registration2.MasterServicesView;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.ScheduleSlots;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.actions.CatalogDiscount;
import ru.dalvetix.screens.reports.visitors.GroupFilterActivity;
import ru.dalvetix.screens.sessionview.SessionViewActivity;
import ru.dalvetix.screens.smsspam.list.BravaZaStateActivity;
import ru.dalvetix.screens.registration.activity.RegistrationActivity;
import ru.dalvetix.screens.registration.activity.RegistrationFlowStep;
import ru.dalvetix.view.SimpleCircleIndicator;
import ru.eldenex.screens.profile.screens.address.AddressActivity;
import ru.eldenex.screens.profile.screens.address.DBPlaceInputView;
import ru.eldenex.screens.profile.view.EditTextDrawableClickable;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class ActionDispatcher implements Action, Transformer2, Predicate, EmployeeSelector.SelectionListener, ImageCropper.CropCallback, EventRepository.EventsCallback, EditTextDrawableClickable.DrawableClickListener {
    // Selects which callback body runs for the captured target.
    public final int kind;
    /**
     * The chosen branch casts this to its concrete type; nothing checks that it fits kind.
     */
    public final Object target;

    /**
     * Predicate entry point: returns whether value matches target under the rule picked by kind.
     * Kinds without a case fall to the default.
     */
    @Override
    public final boolean apply(Object value) {
        // Starts false and is set only by kinds 7 and 13 when the ids agree.
        boolean matched = false;
        switch (kind) {
            // Exact, case-sensitive name match between a candidate service and the service being
            // edited in the form; a null form is rejected before its field is read.
            case 4:
                ServiceEditFormFragment form = (ServiceEditFormFragment) target;
                Service candidate = (Service) value;
                Objects.requireNonNull(form);
                return candidate.name.equals(form.editedService.name);
            case 6:
                // Date.equals compares milliseconds, so the calendar must hold exactly the slot's
                // day instant, time of day included, for a match.
                Calendar calendar = (Calendar) target;
                final ScheduleSlots scheduleSlots = (ScheduleSlots) value;
                final Date time = calendar.getTime();
                return scheduleSlots.day.equals(time);
            case 7:
                final CatalogDiscount catalogDiscount = (CatalogDiscount) target;
                final Service service = (Service) value;
                // Matches the service that the discount applies to, by id.
                if (service.id == catalogDiscount.service.id) {
                    matched = true;
                }
                return matched;
            case 12:
                final BravaZaStateActivity bravaZaStateActivity = (BravaZaStateActivity) target;
                // True when the contact's id is among those queued to send in the activity's
                // progress.
                return bravaZaStateActivity.progress.contactIdsToSend.contains(((Contact) value).id);
            case 13:
                SelectionAdapter.SelectedItem pair = (SelectionAdapter.SelectedItem) target;
                // Matches the list item carrying the same data id as the selected item.
                if (((SelectionAdapter.Item) value).data.id == pair.data.id) {
                    matched = true;
                }
                return matched;
            case 14:
                GoogleCalendarSync.SyncSession syncSession = (GoogleCalendarSync.SyncSession) target;
                EventAttendee eventAttendee = (EventAttendee) value;
                Objects.requireNonNull(syncSession);
                throw null;
            case 16:
                CacheEntry cacheEntry = (CacheEntry) target;
                // Matches a pending request whose key equals the given cache entry.
                return ((RequestCache.PendingRequest) value).key.equals(cacheEntry);
            case 18:
                // Delegates to the wrapped predicate with the package name of the resolved
                // activity, so one name-based predicate can filter resolve results.
                return ((Predicate) target).apply(((ResolveInfo) value).activityInfo.packageName);
            case 24:
                StoriesActivity storiesActivity = (StoriesActivity) target;
                StoriesConfig storiesConfig = (StoriesConfig) value;
                Objects.requireNonNull(storiesActivity);
                // When the intent has no story id extra the default 0 is compared, so a config
                // with id 0 would then match.
                return storiesConfig.id == storiesActivity.getIntent().getIntExtra(StoriesActivity.EXTRA_STORY_ID, 0);
            default:
                // Any other kind: case-sensitive name match between an IService and a template
                // service.
                Object action = target;
                MasterKind.TemplateService templateService = (MasterKind.TemplateService) action;
                Object object = (IService) value;
                return ((IService) object).getName().equals(templateService.name);
        }
    }

    /**
     * Transformer entry point: kind 3 wraps a service in a row of the target list adapter,
     * labelled with the service's name; any other kind turns a contact into a ContactItem.
     */
    @Override
    public final Object transform(Object value) {
        switch (kind) {
            case 3:
                MasterServicesView.ServiceListAdapter serviceListAdapter = (MasterServicesView.ServiceListAdapter) target;
                Service service = (Service) value;
                Objects.requireNonNull(serviceListAdapter);
                // ServiceRow is an inner class, so it is created through the adapter instance and
                // bound to it.
                return serviceListAdapter.new ServiceRow(service.name, service);
            default:
                ContactsPresenter action = (ContactsPresenter) target;
                // The query is lower-cased with Locale.ROOT so the result does not depend on the
                // device locale. A SearchFilter built from it with the argument 2 is applied to
                // the contact, and its result is stored in the item. A null query fails here.
                return new ContactItem((Contact) value, new SearchFilter(action.query.toLowerCase(Locale.ROOT), 2).apply(value));
        }
    }

    /**
     * Clears the text field tied to the tapped drawable; the click position is ignored and kind
     * picks which screen's field is cleared.
     */
    @Override
    public final void onDrawableClick(EditTextDrawableClickable.DrawableClickListener.DrawablePosition clickEvent) {
        switch (kind) {
            case 25:
                EditText editText = ((PersonalDataActivity) target).salonNameField;
                editText.setText("");
                break;
            case 26:
                final EditText streetInput = ((AddressActivity) target).streetInput;
                streetInput.setText("");
                break;
            case 27:
                // Both the preset and the selected place are dropped before the text is emptied,
                // so no place stays attached to a blank field.
                DBPlaceInputView placePicker = (DBPlaceInputView) target;
                placePicker.presetPlace = null;
                placePicker.selectedPlace = null;
                placePicker.setText("");
                break;
            // Any other kind clears the old password field by clearing its Editable in place.
            default:
                ((ChangePasswordActivity2) target).oldPasswordField.getText().clear();
                break;
        }
    }

    /**
     * Action entry point: performs the side effect chosen by kind with value as input. Kinds
     * without a case fall to the default, which replaces the dashboard's stories.
     */
    @Override
    public final void call(Object value) {
        switch (kind) {
            case 1:
                RegistrationFlowStep flowStep = (RegistrationFlowStep) target;
                RegistrationActivity.RegistrationStep step = (RegistrationActivity.RegistrationStep) value;
                Objects.requireNonNull(flowStep);
                int no = step.step;
                SimpleCircleIndicator indicator;

                // Maps the step to an indicator position. For steps 0 to 2, Math.min(no, 0) is 0,
                // so all three show position 0. Later steps are shifted down by two; for example,
                // step 4 gives min(4, 2) = 2.
                switch (no) {
                    case 2:
                    case 1:
                    case 0:
                        indicator = flowStep.indicator;
                        no = Math.min(no, 0);
                        indicator.setCurrentItem(no);
                        break;
                    default:
                        indicator = flowStep.indicator;
                        no = Math.min(no, no - 2);
                        indicator.setCurrentItem(no);
                        break;
                }

                // The flag is cleared before animating, so the indicator animates only on the
                // first update after the flag was set.
                if (flowStep.autoAdvance) {
                    flowStep.autoAdvance = false;
                    flowStep.indicator.animateIndicator();
                }
                break;
            case 2:
                ViewUtils ViewUtils = (ViewUtils) target;
                DayoffListener listener = (DayoffListener) value;
                // The listener acts on the target only after it reports the target as allowed.
                if (listener.isAllowed(ViewUtils)) {
                    listener.apply(ViewUtils);
                }
                break;
            case 8:
                Service addedService = (Service) value;
                // A null service is rejected before an EventService is built from it and appended
                // to the draft's services.
                Objects.requireNonNull(addedService);
                ((BookingDraft) target).eventServices.add(new EventService(addedService));
                break;
            case 9:
                SessionScreen sessionView = (CustomerSessionView) target;
                Objects.requireNonNull(sessionView);
                // The first master in the list accepted by a matcher built on this session view is
                // picked. The null check below leaves the session unchanged when there is none.
                Master master = (Master) AppUtils.firstOrNull((List) value, new app.booking.ActionDispatcher(sessionView, 11));
                // The employee's name, avatar and certificate are shown as when picked from the list.
                if (master != null) {
                    sessionView.getSession().note = master.getName();
                    sessionView.getSession().tag = master.avatar;
                    sessionView.getSession().hasVaccinationCertificate = master.has_vaccination_certificate;
                }
                break;
            // value is not used; the gallery listener is only asked to refresh.
            case 10:
                ((GallerySection.Listener) target).refresh();
                break;
            case 11:
                ScreenDelegate screenDelegate = (GallerySection) target;
                // The event goes to the session view activity first as loaded, then as updated.
                Event event = (Event) value;
                ((SessionViewActivity) screenDelegate.activity).notifyEventLoaded(event);
                ((SessionViewActivity) screenDelegate.activity).notifyEventUpdated(event);
                break;
            case 15:
                ((ListenerRegistry) target).listeners.remove((ListenerRegistry.Listener) value);
                break;
            case 17:
                ((PersistentCache) target).entries.remove((CacheEntry) value);
                break;
            case 19:
                Bundle bundle = (Bundle) target;
                StateProperty property = (StateProperty) value;
                // A null property is rejected before it restores itself from the bundle held as
                // target.
                Objects.requireNonNull(property);
                property.restore(bundle);
                break;
            // Any other kind replaces the dashboard story adapter's list with value.
            default:
                ((DashboardFragment) target).storiesAdapter.stories.replaceAll((List) value);
                break;
        }
    }

    /**
     * Argument order is target then kind; no check ties kind to the target type, so the pairing is
     * up to the caller.
     */
    public ActionDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Shows the selected employees' names, joined with a comma and space, in the selected_master
     * view through the employee_selected format string.
     */
    @Override
    public final void onSelected(List list) {
        GroupFilterActivity activity = (GroupFilterActivity) target;
        ((TextView) activity.findViewById(R.id.selected_master)).setText(activity.getString(R.string.employee_selected, new Object[]{AppUtils.joinToString(AppUtils.map(list, MultiFunction.MASTER_NAME), ", ")}));
    }

    /**
     * Stores the cropped image URI in the picker's view-model state, then loads it into the
     * binding's photo view. Both the picker and the URI are null-checked before use.
     */
    @Override
    public final void onCropped(Uri uri) {
        final ContactPickerLauncher contactPickerLauncher = (ContactPickerLauncher) target;
        final ContactPickerLauncher.Companion companion = ContactPickerLauncher.Companion;
        ViewUtils.checkParameter(contactPickerLauncher, "this$0");
        ViewUtils.checkParameter(uri, "uri");
        contactPickerLauncher.getViewModel().getState().setPhotoUri(uri);
        ImageUtils.loadImage(contactPickerLauncher, uri.toString(), contactPickerLauncher.getBinding().photo);
    }

    /**
     * Publishes to the dashboard state's count subject how many loaded events pass the EVENT_PLAIN
     * filter.
     */
    @Override
    public final void onEventsLoaded(List list) {
        ((DashboardState) target).eventsCountSubject.onNext(AppUtils.filter(list, SwitchFunctions.EVENT_PLAIN).size());
    }
}
