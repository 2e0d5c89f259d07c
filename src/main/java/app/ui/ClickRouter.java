/*
 * One click listener serves many screens. Each instance pairs a target object with an integer
 * action code, and onClick switches on that code, casts the target to the type the code expects
 * and runs that screen's handler. The code and the target must be chosen together when the
 * listener is built, because a mismatched pair fails with a ClassCastException on the first click.
 * Any code without its own case, including anything outside 0 to 28, goes to the default branch,
 * which treats the target as the online-ordering screen. Some branches also read the clicked
 * view's id, tag or identity to pick a sub-action.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.ComponentActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import app.clientcard.ClientFunctions;
import app.clientcard.CustomerSettingsFragment;
import app.connectivity.ConnectivityMonitor;
import app.contacts.DialogButtonListener;
import app.contacts.PhoneChoiceListener;
import ru.dalvetix.screens.ImportContactsActivity;
import app.contacts.invite.ContactSelectionPanel;
import app.contacts3.ContactItem;
import app.contacts3.ContactViewHolder2;
import app.customers.ui.AddCustomersDialogFragment;
import app.dashboard2.EventFlags;
import app.dialog.ContactPickerLauncher;
import app.employee.selection.ServiceState;
import app.employee.selection.DateFilterActivity;
import app.events2.EventListActivity;
import app.master.profile.MasterAboutActivity;
import app.ordering.OnlineOrderingActivity;
import app.ordering.WheelSelectorDialogFragment;
import app.paywall.PaywallActivity;
import app.paywall.control.FeatureGate;
import app.paywall3.CurrencyFragment;
import app.portfolio.MultiListener;
import app.portfolio.PortfolioGalleryActivity;
import app.service.edit.ServiceEditActivity;
import app.service.edit.ServiceEditActivity.ServiceSelectionListener;
import app.service.edit.ServiceFilterListener;
import app.service.edit.ServiceSpecializationActivity;
import app.session.DispatchRunnable;
import app.slideup.SlideUpFragment;
import app.stories.StoriesActivity;
import app.stories.StoryPageFragment;
import app.ui.base.ToolbarActivity;
import listeners.LogoutClickListener;
import app.ui4.BaseScreenFragment;
import intro.IntroScreen;
import registration3.ActionRunnable;
import repository.EventRepository;
import sheets.BreaksFragment;
import sheets.CategoryFragment;
import sheets.DescriptionFragment;
import sheets.DurationFragment;
import utils.AppUtils;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.screens.ImageViewerActivity;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.screens.WebViewActivity;
import ru.eldenex.screens.contacts.view.CountryCodeSelectionFragment;
import ru.eldenex.screens.contacts.view.GroupsListSelectorView;
import ru.eldenex.screens.dashboard.dialogs.DBNotificationsHintDialogActivity;
import ru.eldenex.screens.dashboard.view.TariffView;
import ru.eldenex.screens.profile.view.portfolio.DBPortfolioNew;
import ru.eldenex.screens.profile.view.portfolio.PortfolioImageView;
import ru.eldenex.screens.profile.view.selectors.HorizontalSelectorMultichoiceView;
import ru.eldenex.screens.reports.diagrams.bar.BarTypeSwitch;

public final class ClickRouter implements View.OnClickListener {
    /**
     * Picks the switch branch in onClick and is fixed once the listener is built.
     */
    public final int action;
    /**
     * Cast inside onClick to whatever type the action code requires, and its type is never checked
     * before that cast.
     */
    public final Object target;

    /**
     * The target comes first and the action code second, which is the reverse of the field order.
     */
    public ClickRouter(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                // Used by HeaderFragment's back button. getActivity returns null once the fragment
                // is detached, and the back press is then skipped.
                HeaderFragment headerFragment = (HeaderFragment) target;
                ComponentActivity activity = headerFragment.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            }
            case 1:
                ((ChatNoteSwitchActivity) target).openChatList();
                break;
            case 2:
                ((ChatNoteTabsFragment) target).onActionClick();
                break;
            case 3:
                ((ToolbarActivity) target).onBackPressed();
                break;
            case 4: {
                ContactPickerLauncher launcher = (ContactPickerLauncher) target;
                // Starts SessionActivity with the contact id held by the picker's view model, plus
                // the two boolean extras that SessionActivity reads.
                Intent intent = new Intent(launcher, SessionActivity.class);
                intent.putExtra("new_from_contact", true);
                intent.putExtra("contact_id", launcher.getViewModel().getContact().id);
                intent.putExtra("INTENT_JUST_FINISH", true);
                launcher.startActivity(intent);
                break;
            }
            case 5: {
                CustomerSettingsFragment settingsFragment = (CustomerSettingsFragment) target;
                // Hands the fragment and a runnable built with code 10 to the feature gate, which
                // decides whether and when that runnable runs.
                FeatureGate.gate.checkContactGroups(settingsFragment, new registration3.ActionRunnable(settingsFragment, 10));
                break;
            }
            case 6: {
                ContactSelectionPanel panel = (ContactSelectionPanel) target;
                AddCustomersDialogFragment dialog = new AddCustomersDialogFragment();
                // The dialog reports back to panel.selection as its target fragment with request
                // code 3854, so that fragment must match this code when it reads the result.
                dialog.setTargetFragment(panel.selection, 3854);
                dialog.show(panel.selection.getFragmentManager(), "add_customers");
                break;
            }
            case 7: {
                IntroScreen introScreen = (IntroScreen) target;
                // Cases 7 and 8 both wrap a coded runnable in AppUtils.runChecked rather than
                // running the screen action directly.
                AppUtils.runChecked(introScreen, new DispatchRunnable(introScreen, 14));
                break;
            }
            case 8: {
                DBNotificationsHintDialogActivity introStepScreen = (DBNotificationsHintDialogActivity) target;
                AppUtils.runChecked(introStepScreen, new ActionRunnable(introStepScreen, 16));
                break;
            }
            case 9: {
                ContactViewHolder2 holder = (ContactViewHolder2) target;
                // The contact's flag is toggled and copied onto the view before the adapter is
                // asked, so hasSelected already counts this click.
                holder.getContact().selected = !holder.getContact().selected;
                view.setSelected(holder.getContact().selected);
                ContactItem item = holder.getContact();
                // selectionAction is cast to ContactsAdapter, so this holder must belong to that
                // adapter.
                ImportContactsActivity.ContactsAdapter adapter = (ImportContactsActivity.ContactsAdapter) holder.selectionAction;
                boolean hasSelected = adapter.hasSelected();
                // The list reacts only when the any-selected state flips, for example when the
                // first contact is selected from none. Every row is then rebound and the button
                // switches between add and select all, and hadSelected keeps the new state for the
                // next click.
                if (hasSelected != adapter.hadSelected) {
                    adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                    adapter.activity.binding.actionButton.setText(hasSelected ? R.string.add : R.string.import_contacts_select_all);
                }
                adapter.hadSelected = hasSelected;
                // a contact with several numbers asks which one to use
                if (item.selected && item.contact.getPhones().size() > 1) {
                    int size = item.contact.getPhones().size();
                    String[] phones = new String[size];
                    item.contact.getPhones().toArray(phones);
                    AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity, 5);
                    String phone = item.contact.phone;
                    // checked stays at -1 when the contact's current phone is not in the list,
                    // which leaves no item preselected. With phones [a, b] and phone b, it becomes
                    // 1.
                    int checked = -1;
                    for (int i = 0; i < size; i++) {
                        if (phones[i].equals(phone)) {
                            checked = i;
                            break;
                        }
                    }
                    // The choice list has no listener of its own; PhoneChoiceListener gets the
                    // adapter, the item and the same phones array when OK is pressed.
                    builder.setSingleChoiceItems(phones, checked, null)
                            .setPositiveButton(R.string.alert_dialog_ok, new PhoneChoiceListener(adapter, item, phones)).show();
                }
                break;
            }
            case 10: {
                CountryCodeSelectionFragment.CountryCodeAdapter adapter = (CountryCodeSelectionFragment.CountryCodeAdapter) target;
                // previous is dereferenced whenever it differs from the clicked view, so
                // selectedView must already hold a row before the first click.
                View previous = adapter.fragment.selectedView;
                if (view != previous) {
                    previous.findViewById(R.id.is_selected).setSelected(false);
                }
                adapter.fragment.selectedView = view;
                view.findViewById(R.id.is_selected).setSelected(true);
                CountryCodeSelectionFragment fragment = adapter.fragment;
                // The selected country is read from the row's tag, so each row's tag must be its
                // string.
                fragment.selectedCountry = (String) fragment.selectedView.getTag();
                break;
            }
            case 11: {
                GroupsListSelectorView selectorView = (GroupsListSelectorView) target;
                // Walks every child: each other child is deselected, while the clicked one is
                // selected, its index is stored and the listener gets the item at that index, so
                // items must follow the children's order.
                for (int i = 0; i < selectorView.container.getChildCount(); i++) {
                    if (selectorView.container.getChildAt(i) != view) {
                        selectorView.container.getChildAt(i).setSelected(false);
                    } else {
                        view.setSelected(true);
                        selectorView.selectedIndex = i;
                        GroupsListSelectorView.SelectionListener listener = selectorView.selectionListener;
                        if (listener != null) {
                            listener.onItemSelected(selectorView.items.get(i), i);
                        }
                    }
                }
                break;
            }
            case 12: {
                DBNotificationsHintDialogActivity hintActivity = (DBNotificationsHintDialogActivity) target;
                // -1 is Activity.RESULT_OK and is set before the permission flow starts.
                hintActivity.setResult(-1);
                // Asks for POST_NOTIFICATIONS with request code 8345, passing the same runnable
                // code 16 that case 8 uses, and runOrRequest is handed this activity.
                new BaseOfflineActivity.PermissionRequest("android.permission.POST_NOTIFICATIONS",
                        new ActionRunnable(hintActivity, 16), 8345).runOrRequest(hintActivity);
                break;
            }
            case 13:
                ((StoriesActivity) target).finish();
                break;
            case 14: {
                StoryPageFragment storyPageFragment = (StoryPageFragment) target;
                // Runs the page's click callback with the hosting activity, which is null if the
                // fragment is no longer attached.
                storyPageFragment.page.onClick.call(storyPageFragment.getActivity());
                break;
            }
            case 15:
                TariffView.dismiss((TariffView) target);
                break;
            case 16:
                ((PaywallActivity) target).finish();
                break;
            case 17: {
                CurrencyFragment currencyFragment = (CurrencyFragment) target;
                // Only the selected flags of these two option views change here.
                currencyFragment.getBinding().secondOption.setSelected(true);
                currencyFragment.getBinding().firstOption.setSelected(false);
                break;
            }
            case 18: {
                PortfolioGalleryActivity.PhotoViewHolder holder = (PortfolioGalleryActivity.PhotoViewHolder) target;
                // The position is looked up in the activity's photo list, not taken from the
                // holder, and it is -1 if the photo is no longer listed.
                int position = holder.adapter.getActivity().photos.indexOf(holder.photo);
                PortfolioGalleryActivity.PhotoAdapter adapter = holder.adapter;
                // Outside selection mode, a tap opens the viewer at this position with the URLs of
                // all photos, but only when this photo's URL string is not empty. In selection
                // mode, the tap toggles the photo in selectedPhotos and redraws only that row.
                if (!adapter.selectionMode) {
                    if (!TextUtils.isEmpty(holder.photo.photo)) {
                        Intent intent = new Intent(holder.adapter.getActivity(), ImageViewerActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("uri", AppUtils.mapToArrayList(holder.adapter.getActivity().photos, ClientFunctions.PHOTO_URL));
                        holder.adapter.getActivity().startActivity(intent);
                    }
                } else {
                    if (adapter.selectedPhotos.contains(holder.photo)) {
                        holder.adapter.selectedPhotos.remove(holder.photo);
                    } else {
                        holder.adapter.selectedPhotos.add(holder.photo);
                    }
                    holder.adapter.notifyItemChanged(position);
                }
                break;
            }
            case 19: {
                MasterAboutActivity aboutActivity = (MasterAboutActivity) target;
                String about = aboutActivity.aboutText.getText().toString();
                // The edited text goes into the object from getMasterCopy, and that object is
                // passed to saveMaster.
                Master master = aboutActivity.getMasterCopy();
                master.about = about;
                aboutActivity.saveMaster(master);
                break;
            }

            case 20: {
                ServiceEditActivity serviceEditActivity = (ServiceEditActivity) target;
                SlideUpFragment sheet;
                // The clicked view's id picks the action. The breaks, category, description and
                // both duration ids build a sheet that is shown after the switch, delete and save
                // return early, and any other id does nothing.
                switch (view.getId()) {
                    case R.id.brakes:
                        sheet = new BreaksFragment();
                        break;
                    case R.id.category:
                        sheet = new CategoryFragment();
                        break;
                    case R.id.delete: {
                        AlertDialog.Builder builder = new AlertDialog.Builder(serviceEditActivity, 5);
                        builder.setTitle(R.string.alert_dialog_delete_service_title);
                        builder.setMessage(R.string.alert_dialog_delete_service_msg);
                        // Confirming runs LogoutClickListener with code 8 on this activity, while
                        // No only dismisses the dialog.
                        builder.setPositiveButton(R.string.alert_dialog_yes, new LogoutClickListener(serviceEditActivity, 8));
                        builder.setNegativeButton(R.string.alert_dialog_no, DialogButtonListener.DISMISS_BUTTON);
                        builder.show();
                        return;
                    }
                    case R.id.save: {
                        // The name is written into the service before any check, so it is stored
                        // there even when a check below fails. The checks run in order (empty
                        // name, zero duration, no category, reused name), the first failure picks
                        // the message, and all of them share one title.
                        serviceEditActivity.serviceHolder.getService().name = serviceEditActivity.nameField.getText().toString();
                        String title;
                        Resources resources;
                        int messageId;
                        if (serviceEditActivity.serviceHolder.getService().name.isEmpty()) {
                            title = serviceEditActivity.getResources().getString(R.string.new_session_wrong_time_alert_title);
                            resources = serviceEditActivity.getResources();
                            messageId = R.string.create_service_alert_empty_name;
                        } else {
                            String priceText = serviceEditActivity.costField.getText().toString();
                            // The price is parsed only after the name passes, with BigDecimal.ZERO
                            // passed as the fallback.
                            serviceEditActivity.serviceHolder.getService().price = AppUtils.parseBigDecimal(priceText, BigDecimal.ZERO);
                            if (serviceEditActivity.serviceHolder.getService().duration == 0.0F) {
                                title = serviceEditActivity.getResources()
                                        .getString(R.string.new_session_wrong_time_alert_title);
                                resources = serviceEditActivity.getResources();
                                messageId = R.string.create_service_alert_empty_time;
                            } else if (serviceEditActivity.serviceHolder.getService().group_id == 0) {
                                title = serviceEditActivity.getResources()
                                        .getString(R.string.new_session_wrong_time_alert_title);
                                resources = serviceEditActivity.getResources();
                                messageId = R.string.consumption_select_category;
                            } else {
                                // a new service must not reuse the name of a stored one
                                if (!serviceEditActivity.isNew() || AppUtils.findFirst(EventRepository.getMasterServices(
                                        EventRepository.keyFor(GlobalData.getInstance().getMaster())),
                                        new ServiceFilterListener(serviceEditActivity, 2)) == null) {
                                    // With no pending photos the service is saved directly;
                                    // otherwise uploadPhotos is called instead of saveService.
                                    if (serviceEditActivity.pendingPhotos.isEmpty()) {
                                        serviceEditActivity.saveService();
                                        return;
                                    }
                                    serviceEditActivity.uploadPhotos();
                                    return;
                                }
                                title = serviceEditActivity.getResources()
                                        .getString(R.string.new_session_wrong_time_alert_title);
                                resources = serviceEditActivity.getResources();
                                messageId = R.string.create_service_alert_used_name;
                            }
                        }
                        // Reached only when a check failed, and it shows the alert without saving.
                        AppUtils.showAlert(serviceEditActivity, title, resources.getString(messageId));
                        return;
                    }
                    case R.id.service_desc:
                        sheet = new DescriptionFragment();
                        break;
                    case R.id.service_duration:
                    case R.id.service_duration_layout:
                        sheet = new DurationFragment();
                        break;
                    default:
                        return;
                }
                // Every sheet chosen above opens in the top_parent_view container of the
                // activity's support fragment manager.
                sheet.showIn(R.id.top_parent_view, serviceEditActivity.getSupportFragmentManager());
                break;
            }
            case 21: { //open service edit activity
                ServiceSpecializationActivity serviceSpecializationActivity = (ServiceSpecializationActivity) target;
                // selectedGroup itself must be non-null. With a group, the editor opens through
                // start with an empty service string; without one, it opens for result with
                // request code 3032 and only the empty service extra.
                ProfGroup selectedGroup = serviceSpecializationActivity.selectedGroup.group;
                if (selectedGroup != null) {
                    ServiceEditActivity.start(serviceSpecializationActivity,
                                                                                                                           "",
                                                                                                                           selectedGroup);
                } else {
                    Intent intent = new Intent(serviceSpecializationActivity, ServiceEditActivity.class);
                    intent.putExtra(ServiceEditActivity.EXTRA_SERVICE, "");
                    serviceSpecializationActivity.startActivityForResult(intent, 3032);
                }
                break;
            }
            case 22: {
                DBPortfolioNew portfolio = (DBPortfolioNew) target;
                PortfolioImageView imageView = (PortfolioImageView) view;
                // The clicked view is matched against pictures through MultiListener with code 4.
                // The first match gives the viewer's position, which is -1 when nothing matches,
                // and the URLs use PHOTO_URL_ALT rather than PHOTO_URL as in case 18.
                Photo photo = AppUtils.findFirst(portfolio.pictures, new MultiListener(imageView, 4));
                int position = portfolio.pictures.indexOf(photo);
                Intent intent = new Intent(portfolio.getContext(), ImageViewerActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("uri", AppUtils.mapToArrayList(portfolio.pictures, ClientFunctions.PHOTO_URL_ALT));
                portfolio.getContext().startActivity(intent);
                break;
            }
            case 23: {
                HorizontalSelectorMultichoiceView selectorMultichoiceView = (HorizontalSelectorMultichoiceView) target;
                // The selection is toggled first, so isSelected below is the new state; without a
                // listener, nothing else happens.
                view.setSelected(!view.isSelected());
                if (selectorMultichoiceView.listener == null) {
                    break;
                }
                int index = 0;
                // Finds the clicked child's index. If the view is not a child, index ends at the
                // child count, no flag is set, and the unchanged params are still applied.
                for (; index < selectorMultichoiceView.container.getChildCount() && selectorMultichoiceView.container.getChildAt(index) != view; ++index) ;
                String tag = (String) view.getTag();
                boolean isSelected = view.isSelected();
                ServiceSelectionListener listener = (ServiceSelectionListener) selectorMultichoiceView.listener;
                // Params are built from the current service, one flag is changed, and they are
                // applied back to that same service.
                Service.ProvidingParams params = new Service.ProvidingParams(listener.activity.serviceHolder.getService());
                // Child order in the container must match this mapping: 0 is in salon, 1 is at
                // the customer's, 2 is at the master's home.
                if (index == 0) {
                    params.setSalon(isSelected);
                } else if (index == 1) {
                    params.setCustomerHome(isSelected);
                } else if (index == 2) {
                    params.setMasterHome(isSelected);
                }
                listener.activity.serviceHolder.getService().applyProvidingParams(params);
                break;
            }
            case 24: {
                BaseScreenFragment mainFragment = (BaseScreenFragment) target;
                Objects.requireNonNull((MainActivity) mainFragment.getActivity());
                throw null;
            }
            case 25: {
                BarTypeSwitch barTypeSwitch = (BarTypeSwitch) target;
                // A click on the view that is already selected does nothing and does not notify
                // the listener. Any view other than daysView is handled as the weeks view, which
                // gets the selected look while the other view loses its background.
                if (view.isSelected()) {
                    break;
                } else if (view == barTypeSwitch.daysView) {
                    barTypeSwitch.daysView.setTextColor(-14830229);
                    barTypeSwitch.daysView.setBackgroundResource(R.drawable.bg_bar_switch_selected);
                    barTypeSwitch.weeksView.setTextColor(-8023387);
                    barTypeSwitch.weeksView.setBackgroundResource(0);
                } else {
                    barTypeSwitch.weeksView.setTextColor(-14830229);
                    barTypeSwitch.weeksView.setBackgroundResource(R.drawable.bg_bar_switch_selected);
                    barTypeSwitch.daysView.setTextColor(-8023387);
                    barTypeSwitch.daysView.setBackgroundResource(0);
                }
                if (barTypeSwitch.listener != null) {
                    barTypeSwitch.listener.onTypeChanged();
                }
                break;
            }
            case 26:
                ((DateFilterActivity) target).finish();
                break;
            case 27: {
                EventFlags eventFlags = (EventFlags) target;
                // This throws NullPointerException if the employee selector is null, before the list
                // screen starts.
                Objects.requireNonNull(eventFlags.employeeSelector);
                // Opens the event list for the current service state, filtered to events that are
                // not completed and titled with the matching dashboard string.
                EventListActivity.start(eventFlags, ServiceState.current, Event.EventPredicate.notCompleted,
                        eventFlags.getString(R.string.dash_events_report_events_not_completed));
                break;
            }
            case 28: {
                EventListActivity.EventAdapter eventAdapter = (EventListActivity.EventAdapter) target;

                // The event comes from the row's tag, so each row must carry its Event. Events
                // that are not busy open in view mode, while busy ones open for editing only when
                // online. Otherwise a toast shows one message when a network exists but the app is
                // offline and another when there is no network.
                Event event = (Event) view.getTag();
                if (event.getType() != Event.EventType.busy) {
                    Intent intent = new Intent(eventAdapter.activity, SessionActivity.class);
                    intent.putExtra("view", true);
                    intent.putExtra("event_id", event.id);
                    eventAdapter.activity.startActivity(intent);
                } else {
                    if (!ConnectivityMonitor.instance.isOnlineState()) {
                        AppUtils.showToast(eventAdapter.activity,
                                ConnectivityMonitor.instance.isNetworkAvailable() ? R.string.available_online_only : R.string.not_available_offline);
                    } else {
                        Intent intent = new Intent(eventAdapter.activity, SessionActivity.class);
                        intent.putExtra("edit_non_working", true);
                        intent.putExtra("event_id", event.id);
                        eventAdapter.activity.startActivity(intent);
                    }
                }
                break;
            }
            default: {
                // Every action code without its own case lands here, so the target must be
                // OnlineOrderingActivity, and nothing happens while the ordering switch is off.
                OnlineOrderingActivity orderingActivity = (OnlineOrderingActivity) target;
                if (orderingActivity.getBinding().orderingSwitch.isChecked()) {
                    int requestCode;
                    int titleId;
                    int index;
                    ArrayList<String> labels;
                    // The availability and limit cards share the wheel path. Each sets a request
                    // code, a title, a label array and the index of the master's current value in
                    // the matching values list; for example, a value of 14 is looked up as the
                    // string "14", and the index is -1 when it isn't listed.
                    if (Objects.equals(view, orderingActivity.getBinding().availabilityCard)) {
                        requestCode = 7598;
                        titleId = R.string.dash_setting_days_title;
                        index = orderingActivity.getDaysValues().indexOf(String.valueOf(GlobalData.getInstance().getMaster().allow_customers_to_book_for));
                        labels = new ArrayList<>(Arrays.asList(orderingActivity.getResources()
                                .getStringArray(R.array.profile_month_labels)));
                    } else {
                        // The other cards leave before the wheel. The personal card opens the
                        // master's booking URL in the web view when that URL is not empty, the
                        // mobile and VK cards fire a VIEW intent, and any other view returns
                        // without action.
                        if (!Objects.equals(view, orderingActivity.getBinding().limitCard)) {
                            if (Objects.equals(view, orderingActivity.getBinding().personalCard)) {
                                String url = GlobalData.getInstance().getMaster().getBookingUrl();
                                if (!AppUtils.isNullOrEmpty(url)) {
                                    Intent intent = new Intent(orderingActivity, WebViewActivity.class);
                                    intent.putExtra("url_extra", url);
                                    orderingActivity.startActivity(intent);
                                }
                                return;
                            }
                            Intent intent;
                            if (Objects.equals(view, orderingActivity.getBinding().mobileCard)) {
                                intent = new Intent("android.intent.action.VIEW",
                                        Uri.parse("https://play.google.com/store/apps/details?id=YOUR_APP_ID"));
                            } else {
                                if (!Objects.equals(view, orderingActivity.getBinding().vkCard)) {
                                    return;
                                }
                                intent = new Intent("android.intent.action.VIEW",
                                        Uri.parse("https://vk.com/add_community_app?aid=YOUR_VK_APP_ID"));
                            }
                            orderingActivity.startActivity(intent);
                            return;
                        }
                        requestCode = 4353;
                        titleId = R.string.dash_setting_hours_title;
                        index = orderingActivity.getHoursValues().indexOf(String.valueOf(GlobalData.getInstance().getMaster().allow_customers_to_book_after));
                        labels = new ArrayList<>(Arrays.asList(orderingActivity.getResources()
                                .getStringArray(R.array.profile_hours_labels)));
                    }
                    WheelSelectorDialogFragment.showWheelSelector(requestCode, titleId, index, labels, orderingActivity.getSupportFragmentManager());
                }
                break;
            }
        }
    }
}
