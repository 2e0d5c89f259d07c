/*
 * Routes clicks from many screens through one listener class. Each instance pairs a target object
 * with an integer action code. On a click, onClick switches on that code, casts the target to the
 * class the matching case expects, and runs that screen's step. Several cases also read the
 * clicked view's tag as their data item, such as a service holder, master, place, slot hours,
 * reminder or SMS setting. Cases variously finish an activity with a result, launch another
 * activity for a result, show a dialog, or toggle selection state kept on the target and then ask
 * it to refresh.
 */
package app.click;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AlertDialog;

import app.core.TaskRunnable;

import app.discounts.DiscountsFragment;
import app.discounts.EvmeMexFragment;

import app.catalogue.DiscountListFragment;

import app.click2.DiscountSlotsFragment;

import app.conversations.ui.ReminderListFragment;

import app.menu.SessionsFragment;

import app.ui2.SlideUpActivity;

import app.eventcard.SessionPaymentController;
import app.eventcard.SessionSaveCallback;
import app.eventcard.PaymentRefreshCallback;

import app.event.sections.EmployeeSection;
import app.event.sections.NotificationsSection;

import app.booking.MasterHeaderSection;
import app.booking.ServicesSection;
import app.booking.ReviewsSection;
import app.booking.DateSlotScreen;

import app.marketplace.map.MasterListSection;

import app.screens.InitiatorClickListener;
import app.screens.TimebreakController;

import views.ServiceCheckboxViewHolder;
import app.services.ServiceViewHolder;

import events.BaseEventActivity;

import utils.AppUtils;

import app.api.callbacks.CustomerApi;

import repository.EventRepository;

import app.marketing22.MarketingRecipientsPanel;

import com.facebook.R;

import java.util.ArrayList;

import ru.dalvetix.managers.onboarding_course.TaskCompletedActivity;
import ru.dalvetix.model.ChannelStatus;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Place;
import ru.dalvetix.model.ReminderNotification;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.marketplace.MarketMaster;
import ru.dalvetix.model.marketplace.MasterParamsBuilder;
import ru.dalvetix.screens.DebtReminderActivity;
import ru.dalvetix.screens.VideoPlayerActivity;
import ru.dalvetix.screens.chat.ChatActivity;
import ru.dalvetix.screens.common.dialogs.LocationPrefsActivity;
import ru.dalvetix.screens.common.dialogs.ServiceLookupActivity;
import ru.dalvetix.screens.common.dialogs.service_selection.ServiceSelectionActivity;
import ru.dalvetix.screens.contacts.EmployeeSelectionActivity;
import ru.dalvetix.screens.contacts.MasterAddActivity;
import ru.dalvetix.screens.discount.ThreeDaysDiscountActivity;
import ru.dalvetix.screens.main.CustomerMainActivity;
import ru.dalvetix.screens.marketplace.EvmeMexActivity;
import ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity;
import ru.dalvetix.screens.marketplace.masterdetails.ReviewActivity;
import ru.dalvetix.screens.marketplace.masterlist.filters.SlotSelectionActivity;
import ru.dalvetix.screens.marketplace.masterlist.filters.TimeSlotAdapter;
import ru.dalvetix.screens.newclients.card.dialogs.ConfirmationDialog;
import ru.dalvetix.screens.newclients.card.dialogs.ZeroMoneyDialog;
import ru.dalvetix.screens.newclients.card.view.SessionMoneyInput;
import ru.dalvetix.screens.newclients.edit.activity.NewClientEmployeeSelection;
import ru.dalvetix.screens.login.CustomerLoginFragment;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Receiver of the click; its runtime class must match what the chosen action casts it to,
     * otherwise the cast throws ClassCastException when the view is clicked, not when the listener
     * is built.
     */
    public final Object target;

    /**
     * Selects the switch case in onClick; it is fixed for the listener's lifetime, so one instance
     * always performs the same step.
     */
    public final int action;

    public ClickDispatcher(Object target, int action){
        this.action = action;
        this.target = target;
    }

    /**
     * Cases that read view.getTag() need the clicked view to carry the tag type that case casts
     * to; a null tag is checked only in case 11.
     */
    @Override
    public void onClick(View view) {
        // The case labels are not in numeric order (20 sits before 14 and 13 near the end), which
        // does not matter because every case returns and none falls through.
        switch(action){
            case 0:
                ((TaskCompletedActivity)target).finish();
                return;
            case 1: {
                final DebtReminderActivity activity = (DebtReminderActivity) target;
                activity.finish();
                // The activity is finished first but is still passed as the context for opening
                // the support chat.
                ChatActivity.openSupportChat(activity);
                return;
            }
            case 2: {
                final VideoPlayerActivity viewer = (VideoPlayerActivity)target;
                // One button toggles playback: pause if the video is playing, start otherwise.
                if ( viewer.videoView.isPlaying() ) {
                    viewer.videoView.pause();
                } else {
                    viewer.videoView.start();
                }
                return;
            }
            case 3:
                ((LocationPrefsActivity)target).finishWithCancel();
                return;
            case 4: {
                ServiceLookupActivity activity = (ServiceLookupActivity)target;
                // The search text exactly as typed becomes the selection title, with no second
                // value.
                final String title = activity.searchView.getQuery().toString();
                activity.finishWithSelection(title, null);
                return;
            }
            case 5: {
                ServiceSelectionActivity serviceSelectionActivity=(ServiceSelectionActivity)target;
                Intent intent = new Intent();
                // The result carries whatever getSelectedServices holds at the moment of the
                // click, under the screen's own extra key.
                intent.putExtra(ServiceSelectionActivity.extraServicesSelected, serviceSelectionActivity.getSelectedServices());
                serviceSelectionActivity.setResult(Activity.RESULT_OK, intent);
                serviceSelectionActivity.finish();
                return;
            }
            case 6: {
                final ServiceSelectionActivity selectionActivity = (ServiceSelectionActivity)target;
                final ServiceViewHolder holder = (ServiceViewHolder)view.getTag();
                final Service service = (Service) holder.data;
                // The checkbox is flipped before it is read, so checked reflects the state after
                // this tap and the list change below matches it.
                holder.checkBox.setChecked( !holder.checkBox.isChecked() );
                final boolean checked = holder.checkBox.isChecked();
                final ArrayList<Service> services = selectionActivity.getSelectedServices();
                if ( checked ) {
                    services.add(service);
                } else {
                    services.remove(service);
                }
                return;
            }
            case 7: {
                EmployeeSelectionActivity page = (EmployeeSelectionActivity)target;
                Master value = (Master)view.getTag();
                // The chosen master is stored globally as well as returned to the caller through
                // the result intent.
                GlobalData.getInstance().setSelectedMaster(value);
                Intent intent = new Intent();
                intent.putExtra(EmployeeSelectionActivity.extraContactId, value.id);
                intent.putExtra(EmployeeSelectionActivity.extraEmployeeName, value.getName());
                intent.putExtra(EmployeeSelectionActivity.extraEmployeeAvatar, value.avatar);
                intent.putExtra(EmployeeSelectionActivity.extraHasVaccination, value.  has_vaccination_certificate);
                intent.putParcelableArrayListExtra(EmployeeSelectionActivity.extraEmployeeServices, value.getServices());
                // setResult must come before finish so the caller receives these extras.
                page.setResult(Activity.RESULT_OK, intent);
                page.finish();
                return;
            }
            case 8: {
                final TimebreakController owner = (TimebreakController)target;
                Context context = owner.context;
                final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog);
                alertBuilder.setTitle(ru.dalvetix.client.R.string.after_break_kind_title);
                // The four initiators are added in a fixed order that the dialog rows follow.
                final ArrayList<Master.BreakInitiator> items = new ArrayList<>();
                items.add(Master.BreakInitiator.none);
                items.add(Master.BreakInitiator.any);
                items.add(Master.BreakInitiator.master);
                items.add(Master.BreakInitiator.customer);
                final ArrayList<String> list = new ArrayList<>();
                // Labels are built in the same order as items, so adapter position i and
                // items.get(i) refer to the same initiator.
                for (Master.BreakInitiator item : items) {
                    list.add(item.toTitle(context));
                }
                final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, ru.dalvetix.client.R.layout.list_item_simple_text_styled, list);
                // The listener receives the owner and the same items list used to build the
                // labels.
                alertBuilder.setAdapter(adapter, new InitiatorClickListener(owner, items));
                final AlertDialog alert = alertBuilder.create();
                alert.show();
                return;
            }
            case 9: {
                final SlideUpActivity activity = (SlideUpActivity)target;
                activity.dismissWithKeyboard();
                return;
            }
            case 10: {
                final DiscountSlotsFragment discountSection = (DiscountSlotsFragment)target;
                // Master id, discount id and end date all come from the section's current discount.
                ThreeDaysDiscountActivity.start(discountSection.activity, discountSection.getDetailsPresenter().discount.master.id,
                        discountSection.getDetailsPresenter().discount.id, discountSection.getDetailsPresenter().discount.ends_at, 7099);
                return;
            }
            case 11: {
                // The row view's tag must be a ReminderNotification.
                final ReminderListFragment.ReminderAdapter reminderAdapter = (ReminderListFragment.ReminderAdapter)target;
                final ReminderNotification entity = (ReminderNotification)view.getTag();
                final ReminderListFragment fragment = reminderAdapter.fragment;
                // The click does nothing when the tag is null or the reminder's event can no
                // longer be found in EventRepository; only then is confirmation asked before
                // sending.
                if ( entity != null && EventRepository.findEvent(entity.eventId) != null ) {
                    fragment.confirmBeforeSend(entity, new TaskRunnable(fragment, entity, 9));
                }
                return;
            }
            case 12: {
                final CustomerLoginFragment fragment = (CustomerLoginFragment)target;
                // Builds a mailto intent with a fixed subject and an empty body and lets the user
                // pick the mail app through a chooser.
                final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@salon-app.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Салон Онлайн");
                emailIntent.putExtra(Intent.EXTRA_TEXT   , "");
                fragment.startActivity(Intent.createChooser(emailIntent, "Отправить E-mail с помощью..."));
                return;
            }
            case 20: {
                final MasterHeaderSection section = (MasterHeaderSection)target;
                AppUtils.showMessage(section.activity, section.activity.getString(ru.dalvetix.client.R.string.filter_outside),
                        ((CustomerMasterDetailsActivity) section.activity).getString(ru.dalvetix.client.R.string.catalogue_profile_service_outside));
                return;
            }
            case 14: {
                SessionsFragment fragment = (SessionsFragment) target;
                // Assumes the fragment is hosted by CustomerMainActivity; the main menu is then
                // switched to the catalogue item.
                CustomerMainActivity activity = (CustomerMainActivity)fragment.getHostActivity();
                activity.pushHandler.selectMenuItem(ru.dalvetix.client.R.id.main_menu_catalogue);
                return;
            }
            case 15: {
                final EvmeMexFragment fragment = (EvmeMexFragment)target;
                final Place place = (Place)view.getTag();
                // The keyboard is hidden before the tapped place is handed to the fragment's
                // select listener.
                AppUtils.hideKeyboard(fragment.getActivity(), fragment.placeInput);
                fragment.selectListener.onPlaceSelected(place);
                return;
            }
            case 16: {
                final DiscountListFragment listFragment = (DiscountListFragment)target;
                final MasterParamsBuilder params = listFragment.filter;
                // Both the service name and the text query are cleared on the shared filter before
                // the parent rebuilds its children, so they see the reset filter.
                params.serviceName = null;
                params.query = null;
                final DiscountsFragment parent = (DiscountsFragment)listFragment.fragment;
                parent.refreshChildren();
                return;
            }
            case 17: {
                MarketingRecipientsPanel panel = (MarketingRecipientsPanel)target;
                panel.openContactPicker();
                return;
            }
            case 18: {
                EvmeMexActivity activity = (EvmeMexActivity)target;
                activity.finish();
                return;
            }
            case 19: {
                final ReviewActivity activity = (ReviewActivity)target;
                ReviewsSection.sendComplaintEmail(activity);
                return;
            }
            case 21: {
                final ServicesSection section = (ServicesSection)target;
                final ServiceViewHolder holder = (ServiceViewHolder)view.getTag();
                final Service service = (Service) holder.data;
                // Same flip-then-read pattern as case 6; each direction logs its own tracking
                // event before the list is changed.
                holder.checkBox.setChecked( !holder.checkBox.isChecked() );
                if ( holder.checkBox.isChecked() ) {
                    section.trackEvent("q6h1j7");
                    section.getServiceSelection().services.add(service);
                } else {
                    section.trackEvent("c8m4gy");
                    section.getServiceSelection().services.remove(service);
                }
                ((CustomerMasterDetailsActivity) section.activity).onServicesChanged(section.getServiceSelection().services);
                return;
            }
            case 22: {
                final DateSlotScreen screen = (DateSlotScreen)target;
                screen.trackEvent("lck6l9");
                final MarketMaster.MarketSlot slot = (MarketMaster.MarketSlot)view.getTag();
                // The slot's toHours value goes into the selection's rating field and its date
                // into createdAt, then the edit session starts from that selection.
                screen.getServiceSelection().rating = slot.toHours();
                screen.getServiceSelection().createdAt = slot.date;
                ((CustomerMasterDetailsActivity) screen.activity).startEditSession();
                return;
            }
            case 23: {
                final MasterListSection owner = (MasterListSection)target;
                final ComponentActivity activity = owner.activity;
                // Opens the add screen through the owner's activity with request code 5498, so the
                // result comes back to that activity.
                activity.startActivityForResult(new Intent(activity, MasterAddActivity.class), 5498);
                return;
            }
            case 24: {
                final TimeSlotAdapter adapter = (TimeSlotAdapter)target;
                // The tag must be a Float; it is unboxed here and boxed again where collections
                // need an object.
                final float hours = (Float)view.getTag();
                final SlotSelectionActivity listener = (SlotSelectionActivity)adapter.listener;
                // Keeping the slot as a boxed Integer makes remove take it as the element itself;
                // on a List, an int argument would be read as an index.
                final Integer slot = listener.hoursToSlots(hours);
                if ( listener.selectedSlots.contains(slot) ) {
                    listener.selectedSlots.remove(slot);
                } else {
                    listener.selectedSlots.add(slot);
                }
                // The adapter's hours and the listener's slots are two collections, each toggled
                // by its own membership test. For example, tapping 1.5 twice first adds 1.5 and
                // its slot, then removes both. They stay in step only if they started in step.
                if ( adapter.selectedHours.contains(hours) ) {
                    adapter.selectedHours.remove(Float.valueOf(hours));
                } else {
                    adapter.selectedHours.add(Float.valueOf(hours));
                }
                // The view's selected state is taken from the adapter set after the toggle.
                view.setSelected( adapter.selectedHours.contains(hours) );
                return;
            }
            case 25: {
                final SessionPaymentController controller = (SessionPaymentController) target;
                final SessionMoneyInput moneyInput = controller.moneyInput;
                AppUtils.hideKeyboard(moneyInput.getContext(), moneyInput.moneyInput);
                // Only an empty field counts as zero money; a typed value, including one that
                // parses to zero, takes the cost path below.
                final boolean zeroMoney = controller.moneyInput.moneyInput.getText().length() == 0;
                if ( zeroMoney ) {
                    final BaseEventActivity activity = controller.activity;
                    // Asks for confirmation in ZeroMoneyDialog with request code 2004; passing 0,
                    // 0 to overridePendingTransition turns off the open animation.
                    activity.startActivityForResult(new Intent(activity, ZeroMoneyDialog.class), 2004);
                    activity.overridePendingTransition(0, 0);
                    return;
                }
                // The parsed cost is kept on the controller and also written into the event's
                // received money field before either request is sent.
                controller.cost = controller.moneyInput.getCost();
                // Listeners are checked before the event is changed, and the result picks the
                // request: a full event save when any listener handles the event, otherwise an
                // event action call with code 4.
                final boolean hasListeners = controller.activity.anyListenerHandles(controller.event);
                controller.event.received_money_info_from_customer = controller.cost;
                if (hasListeners) {
                    CustomerApi.getInstance().saveEvent(controller.event, false, false, new SessionSaveCallback(controller));
                } else {
                    CustomerApi.getInstance().postEventAction(controller.event, new PaymentRefreshCallback(controller), 4);
                }
                return;
            }
            case 26:
                ConfirmationDialog.setResultAndFinish((ConfirmationDialog)target);
                return;
            case 27: {
                final ZeroMoneyDialog dialog = (ZeroMoneyDialog)target;
                // onBackPressed then closes the dialog with that result.
                dialog.setResult(Activity.RESULT_OK);
                dialog.onBackPressed();
                return;
            }
            case 28: {
                final EmployeeSection section = (EmployeeSection)target;
                final ComponentActivity activity = section.activity;
                final ArrayList<EventService> services = section.getSession().services;
                final Intent intent = new Intent(activity, NewClientEmployeeSelection.class);
                // Opens employee selection in single-selection mode and passes the session's
                // services so only matching employees can be offered.
                intent.putExtra(ru.dalvetix.screens.salons.EmployeeSelectionActivity.multipleSelectionKey, false);
                intent.putExtra("EXTRA_SERVICES_SUPPORTED", services);
                // Request code 2842 lets the activity pick out this result when it returns.
                activity.startActivityForResult(intent, 2842);
                return;
            }
            case 13:
                ((CustomerMainActivity)target).pushHandler.toggleDrawer();
                return;
            // Any code without its own case lands here, including values below 0 or above 28, so
            // the target must then be a NotificationsSection.
            default: {
                final NotificationsSection section = (NotificationsSection)target;
                final SmsSetting setting = (SmsSetting)view.getTag();
                // Turns off sending this setting's SMS from the device, then redraws the section
                // so the row shows the new state.
                setting.is_send_sms_by_android = ChannelStatus.disabled;
                section.refreshNotifications();
                return;
            }
        }
    }
}
