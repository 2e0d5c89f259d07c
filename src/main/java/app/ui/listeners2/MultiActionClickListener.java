/*
 * Routes clicks from many unrelated screens through one View.OnClickListener: the integer type
 * given to the constructor picks a branch in onClick, and that branch casts the stored target to
 * the class it expects. Branches open activities and dialogs, toggle rows, send API requests
 * through the shared CustomerApi instance, or forward the click to a method on the target. Each
 * value from 0 to 28 has its own case, and any other value falls to the default branch, which
 * handles notification rows. A type must be paired with a target of the class its branch casts to,
 * or the click throws ClassCastException.
 */
package app.ui.listeners2;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.vk.api.sdk.ui.VKWebViewAuthActivity;

import settings.AppSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.session.BonusPromocodePresenter;
import app.session.ServiceListPresenter;
import app.session.EditSessionPresenter;
import app.session.FirstSessionSubscriber;

import ru.dalvetix.client.R;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.Notification;
import ru.dalvetix.model.PartnerOffer;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.screens.WebViewActivity;
import ru.dalvetix.screens.chat.ChatActivity;
import ru.dalvetix.screens.consumption.MonthPicker;
import ru.dalvetix.screens.partner.PartnerDetailsActivity;
import ru.dalvetix.screens.profile.BonusPointsActivity;
import ru.dalvetix.screens.registration.activity.LoginActivity;
import ru.dalvetix.screens.registration.activity.PasswordRecoverActivity;
import ru.dalvetix.screens.reports.visitors.GroupFilterActivity;
import ru.dalvetix.screens.schedule.AfterSessionBreakDurationActivity;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;
import ru.dalvetix.screens.sessionview.SessionViewActivity;
import ru.dalvetix.screens.settings.modern.ActivateNotificationsActivity;
import ru.dalvetix.screens.settings.modern.ChannelPausedActivity;
import ru.dalvetix.screens.settings.modern.ModernAddNotificationActivity;
import ru.dalvetix.screens.settings.modern.ModernNotificationEditActivity;
import ru.dalvetix.screens.settings.modern.NotificationInformationActivity;
import ru.dalvetix.screens.settings.modern.ServerSmsActivationActivity;
import ru.dalvetix.screens.settings.modern.SubscriptionReminderActivity;
import ru.dalvetix.screens.stock.sockdetails.StockDetailsActivity;
import ru.dalvetix.screens.stock.stockops.StockOperationActivity;
import ru.dalvetix.view.EventActionsView;
import ru.eldenex.screens.calendar.fragments.dialogs.FlexScheduleHintActivity;
import ru.eldenex.screens.chatnote.chat.ChatListAdapter;

import collections.IterableHelpers;
import collections.CollectionHelpers;

import app.ui5.UiActionRunnable;

import partner.PartnerFragment;
import ru.dalvetix.model.GlobalData;

import app.payment2.DispatchRunnable;
import app.payment2.PaymentStatusCallback;

import app.callbacks.MarketplaceCatalogueFragment;

import keys.KeyBuilder;
import strings.StringUtils;

import vkauth.AuthScope;
import vkclient.VkClient;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.NoOpCallback;
import ru.dalvetix.screens.registration.activity.LoginCallback;

import app.schedule3.StartEndScheduleDialog;
import registration.ui.AboutEditFragment;

import registration2.MasterServicesView;
import registration2.ServiceDeleteClickListener;

import registration4.ResendTimer;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.sessionview.ChatSection;
import app.sessionview.PrepaymentSection;

import navigation.Navigator;

import sms.settings.SmsSettingsFragment;
import notificationedit.DeleteNotificationClickListener;

import items.ItemsAdapter;
import items.ListItem;
import itemdialogs.ItemPicker;
import itemdialogs.ItemsDialog;

import dialogs.ChoiceClickListener;

import app.notify.RunnableCallback;
import app.notify.NotificationsAdapter;
import app.notify.NotificationsListenerImpl;

import callbacks.PositionCallback;

public final class MultiActionClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; it selects the switch case, so it must match the class of target.
     */
    public final int type;
    /**
     * Held as Object and cast to a concrete class inside each branch.
     */
    public final Object target;

    @Override
    public final void onClick(View view) {
        // i is used only by the VK login branch, as a flag for finding the VK app, and zContains
        // only by the partner-offer branch.
        int i = 0;
        boolean zContains;
        switch (type) {
        case 19:
            ModernNotificationEditActivity contextNotificationEdit;
            contextNotificationEdit = (ModernNotificationEditActivity) target;
            // Deletion happens only through the positive button's DeleteNotificationClickListener;
            // the negative button has no listener, so it just closes the dialog.
            new AlertDialog.Builder(contextNotificationEdit, 5)
                    .setMessage(R.string.new_notification_delete_request)
                    .setPositiveButton(R.string.delete, new DeleteNotificationClickListener(contextNotificationEdit))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
            break;
        case 8:
            CompoundButton checkBox;
            checkBox = ((GroupFilterActivity.CheckableViewHolder) target).checkBox;
            // A tap anywhere on the row flips its checkbox, so the row behaves like the box
            // itself.
            checkBox.setChecked(!checkBox.isChecked());
            break;
        case 14:
            PrepaymentSection infoPresenter;
            infoPresenter = (PrepaymentSection) target;
            // Passes the activity, the section itself, the event id and a request code to the
            // navigator.
            Navigator.launch(infoPresenter.activity, infoPresenter, infoPresenter.event.id, 3549);
            break;
        case 28:
            ChatListAdapter.ChatViewHolder chatHolder;
            chatHolder = (ChatListAdapter.ChatViewHolder) target;
            // Taps are ignored while no chat is bound or the row is mid-swipe, and a tap on a
            // swiped-open row only closes it, so the conversation opens only from a closed, idle
            // row.
            if (chatHolder.chat == null || chatHolder.swipeLayout.isSwiping()) {
                break;
            }
            if (chatHolder.swipeLayout.isOpened()) {
                chatHolder.swipeLayout.close(false, true);
                break;
            }
            ChatActivity.openConversation((android.app.Activity) chatHolder.adapter.context, chatHolder.chat.id);
            break;
        // Reached for any type outside 0 to 28; the break below keeps it from falling into the
        // next case.
        default:
            NotificationsAdapter.NotificationViewHolder notificationHolder;
            notificationHolder = (NotificationsAdapter.NotificationViewHolder) target;
            NotificationsAdapter notificationAdapter = (NotificationsAdapter) notificationHolder.getBindingAdapter();
            // Without a bound notification or an adapter listener the click does nothing.
            if (notificationHolder.notification != null && notificationAdapter.listener != null) {
                notificationHolder.sandwich.setActive(false);
                NotificationsAdapter.NotificationsAdapterListener adapterListener = notificationAdapter.listener;
                Notification notification = notificationHolder.notification;
                // The position is read before the read request, so the callback can redraw that
                // row of the list by position with a count of 1.
                int notificationPosition = notificationAdapter.items.indexOf(notification);
                // The cast assumes the adapter's listener is a NotificationsListenerImpl; any
                // other listener throws here.
                NotificationsListenerImpl listListener = (NotificationsListenerImpl) adapterListener;
                PositionCallback removeCallback = new PositionCallback(listListener, notificationPosition, 1);
                // The position callback is handed to the read request wrapped in a
                // RunnableCallback.
                CustomerApi.getInstance().markNotificationRead(notification, new RunnableCallback(removeCallback));
            }
            break;
        case 12:
            EditSessionPresenter contactPresenter;
            contactPresenter = ((FirstSessionSubscriber) target).presenter;
            KeyBuilder.track(16);
            // 0 is PackageManager.PERMISSION_GRANTED; without the permission, this click only asks
            // for it with request code 1637 and places no call.
            if (ContextCompat.checkSelfPermission((EditSessionCustomerActivity) contactPresenter.activity,
                    "android.permission.CALL_PHONE") == 0) {
                // For a phone number of 5551234 the URI becomes "tel:5551234".
                String phoneUri = StringUtils.builderOf("tel:").append(contactPresenter.phoneNumber).toString();
                Intent callIntent = new Intent("android.intent.action.CALL");
                callIntent.setData(Uri.parse(phoneUri));
                // The call starts and callStarted is set only if some activity can handle the call
                // intent; otherwise nothing happens. callPending lets the booking go on after the call.
                if (callIntent.resolveActivity(((EditSessionCustomerActivity) contactPresenter.activity).getPackageManager()) != null) {
                    ((EditSessionCustomerActivity) contactPresenter.activity).startActivity(callIntent);
                    contactPresenter.callPending = true;
                }
            } else {
                ActivityCompat.requestPermissions((EditSessionCustomerActivity) contactPresenter.activity,
                        new String[]{"android.permission.CALL_PHONE"}, 1637);
            }
            break;
        case 0:
            PartnerOffersAdapter.PartnerOfferClickListener offerClickListener;
            offerClickListener = (PartnerOffersAdapter.PartnerOfferClickListener) target;
            PartnerOffer contextpartnerOffer;
            // The offer comes from the clicked view's tag, so the adapter must tag each row with
            // its PartnerOffer.
            contextpartnerOffer = (PartnerOffer) view.getTag();
            if (offerClickListener == null) {
                break;
            }
            PartnerFragment offersActivity = (PartnerFragment) offerClickListener;
            // A logged-in user gets the offer marked read locally and the list redrawn, and the
            // details screen receives true; otherwise the offer stays unread and false is passed.
            if (GlobalData.getInstance().isLoggedIn(offersActivity.getActivity())) {
                contextpartnerOffer.is_read = true;
                offersActivity.adapter.notifyDataSetChanged();
                zContains = true;
            } else {
                zContains = false;
            }
            PartnerDetailsActivity.startForResult(offersActivity, contextpartnerOffer, zContains);
            break;
        case 5:
            ((AboutEditFragment) target).dismiss();
            break;
        case 15:
            SmsSettingsFragment notificationsFragment;
            notificationsFragment = (SmsSettingsFragment) target;
            if (notificationsFragment.getActivity() != null) {
                // Opens the add-notification screen for a result with request code 1, but only
                // while the fragment is attached to an activity.
                notificationsFragment.startActivityForResult(
                        new Intent(notificationsFragment.getActivity(), ModernAddNotificationActivity.class), 1);
            }
            break;
        case 6:
            MasterServicesView.ServiceListAdapter serviceHolder;
            serviceHolder = (MasterServicesView.ServiceListAdapter) target;
            // The dialog cannot be cancelled by back or an outside tap, so the user must choose
            // OK, which deletes through ServiceDeleteClickListener with the holder and the clicked
            // view, or Cancel.
            new AlertDialog.Builder(serviceHolder.servicesView.fragment.getActivity(), 5).setTitle(R.string.service_service)
                    .setMessage(R.string.alert_dialog_delete_service_msg)
                    .setPositiveButton(R.string.alert_dialog_ok, new ServiceDeleteClickListener(serviceHolder, view))
                    .setNegativeButton(R.string.cancel, null).setCancelable(false).create().show();
            break;
        case 23:
            ItemsAdapter.OnItemClickListener itemClickListener;
            // The adapter's item listener is assumed to be an ItemClickForwarder, whose dialog's
            // pickedListener receives the ListItem stored in the view's tag; nothing happens if no
            // picked listener is set.
            itemClickListener = ((ItemsAdapter.ItemViewHolder) target).adapter.itemClickListener;
            ListItem pickedItem = (ListItem) view.getTag();
            ItemPicker.OnItemPickedListener pickedListener = ((ItemsDialog.ItemClickForwarder) itemClickListener).dialog.pickedListener;
            if (pickedListener != null) {
                pickedListener.onItemPicked(pickedItem);
            }
            break;
        case 2:
            MarketplaceCatalogueFragment catalogueFragment;
            catalogueFragment = (MarketplaceCatalogueFragment) target;
            // The URL is the base address with the session key appended by appendSessionKey, then
            // joined with the premium wizard flag.
            String premiumUrl = KeyBuilder.join(KeyBuilder.appendSessionKey(new StringBuilder()
                    .append("https://app.example/masters/me?session_key=")), "&show_wizard_page=premium");
            Intent webIntent = new Intent(catalogueFragment.getActivity(), WebViewActivity.class);
            webIntent.putExtra("url_extra", premiumUrl);
            catalogueFragment.getActivity().startActivity(webIntent);
            break;
        case 1:
            ((PaymentStatusCallback) target).listener.onResult();
            break;
        case 18:
            ((ModernAddNotificationActivity) target).close();
            break;
        case 3:
            LoginActivity loginActivity;
            loginActivity = (LoginActivity) target;
            AuthScope offlineScope = AuthScope.OFFLINE;
            // One listener serves three buttons told apart by view id: forgot password opens
            // recovery, the enter button signs in, and the VK button starts VK authorisation;
            // clicks on any other id do nothing.
            int viewId = view.getId();
            if (viewId != R.id.frag_entr_tv_forgot_pass) {
                if (viewId != R.id.fragm_entr_btn_enter) {
                    if (viewId == R.id.welcome_login_with_vk_button) {
                        KeyBuilder.track(6);
                        Collection<AuthScope> scopes = Arrays.asList(offlineScope);
                        int appId;
                        try {
                            // The app id comes from the VK API manager's config; if reading it
                            // throws, it is read again through getAppId with the activity.
                            appId = VkClient.INSTANCE.getApiManager().config.appId;
                        } catch (Exception e) {
                            appId = VkClient.INSTANCE.getAppId(loginActivity);
                        }
                        if (!scopes.contains(offlineScope)) {
                            scopes = CollectionHelpers.plus(scopes, offlineScope);
                        }
                        // A zero app id aborts the click with an IllegalStateException before any
                        // intent is built.
                        if (appId == 0) {
                            throw new IllegalStateException("AppId is empty! Find out how to get your appId at https://vk.com/dev/access_token");
                        }
                        // The set drops duplicate scopes before they are joined or listed.
                        HashSet<AuthScope> scopeSet = new HashSet<>(scopes);
                        PackageManager packageManager = loginActivity.getPackageManager();
                        List<ResolveInfo> authActivities;
                        // A null package manager counts as having no auth activities, so the web
                        // view path is taken.
                        if (packageManager == null) {
                            authActivities = null;
                        } else {
                            authActivities = packageManager.queryIntentActivities(
                                    new Intent("com.vkontakte.android.action.SDK_AUTH", null), 65536);
                        }
                        // i becomes 1 when the installed VK app can handle the SDK auth intent
                        if (authActivities != null && !authActivities.isEmpty()) {
                            Iterator<ResolveInfo> iterator = authActivities.iterator();
                            while (iterator.hasNext()) {
                                // Only a handler whose package is exactly the VK app counts; other
                                // apps answering the same action are ignored.
                                if (Objects.equals(iterator.next().activityInfo.packageName, "com.vkontakte.android")) {
                                    i = 1;
                                    break;
                                }
                            }
                        }
                        // Both paths start for a result with the same request code 282, so one
                        // result handler covers the VK app and the web view.
                        if (i != 0) {
                            Intent vkIntent = new Intent("com.vkontakte.android.action.SDK_AUTH", null);
                            vkIntent.setPackage("com.vkontakte.android");
                            Bundle vkBundle = new Bundle();
                            vkBundle.putInt("client_id", appId);
                            vkBundle.putBoolean("revoke", true);
                            // Scopes are joined with commas into one string for the VK app, while
                            // the web view path below passes them as a list of enum names.
                            vkBundle.putString("scope", CollectionHelpers.joinToString(scopeSet, ",", null, null, null, 62));
                            vkBundle.putString("redirect_url", "https://oauth.vk.com/blank.html");
                            vkIntent.putExtras(vkBundle);
                            loginActivity.startActivityForResult(vkIntent, 282);
                        } else {
                            Intent webAuthIntent = new Intent(loginActivity, VKWebViewAuthActivity.class);
                            Bundle authParams = new Bundle();
                            authParams.putInt("vk_app_id", appId);
                            // The list is presized from the scope set before the names are copied
                            // in.
                            ArrayList<String> scopeNames = new ArrayList<>(IterableHelpers.sizeOrDefault(scopeSet));
                            for (AuthScope scope : scopeSet) {
                                scopeNames.add(scope.name());
                            }
                            authParams.putStringArrayList("vk_app_scope", new ArrayList<>(scopeNames));
                            authParams.putString("vk_app_redirect_url", "https://oauth.vk.com/blank.html");
                            Intent authIntent = webAuthIntent.putExtra("vk_auth_params", authParams);
                            loginActivity.startActivityForResult(authIntent, 282);
                        }
                    }
                } else {
                    KeyBuilder.track(5);
                    // Sign-in runs only when credentials can be read; the logged-out flag is
                    // cleared first, then readCredentials is called again for the request.
                    if (loginActivity.readCredentials() != null) {
                        AppSettings.setLoggedOut(false);
                        CustomerApi.getInstance().signInWithParams(loginActivity.readCredentials(), new LoginCallback(loginActivity.new Owner()));
                    }
                }
            } else {
                loginActivity.startActivity(new Intent(loginActivity, PasswordRecoverActivity.class));
            }
            break;
        case 9:
            AfterSessionBreakDurationActivity breakDurationActivity;
            breakDurationActivity = (AfterSessionBreakDurationActivity) target;
            Intent resultIntent;
            resultIntent = new Intent();
            // Returns a break duration of 0 with result code -1, which is Activity.RESULT_OK, and
            // closes the screen.
            resultIntent.putExtra(AfterSessionBreakDurationActivity.EXTRA_DURATION, 0);
            breakDurationActivity.setResult(-1, resultIntent);
            breakDurationActivity.finish();
            break;
        case 25:
            StockOperationActivity operationActivity;
            operationActivity = (StockOperationActivity) target;
            // The month picker opens on the operation's current date and reports back with request
            // code 3553.
            MonthPicker.launch(operationActivity, operationActivity.date, 3553);
            break;
        case 22:
            SubscriptionReminderActivity subscriptionReminderActivity;
            subscriptionReminderActivity = (SubscriptionReminderActivity) target;
            subscriptionReminderActivity.onActionClick();
            break;
        case 24:
            StockDetailsActivity stockDetailsActivity;
            stockDetailsActivity = (StockDetailsActivity) target;
            // Titles follow StockItem.Unit.values() order, so choice index n in the dialog stands
            // for Unit.values()[n].
            String[] unitTitles = new String[StockItem.Unit.values().length];
            for (int unitIndex = 0; unitIndex < StockItem.Unit.values().length; unitIndex++) {
                unitTitles[unitIndex] = StockItem.getUnitTitle(stockDetailsActivity, StockItem.Unit.values()[unitIndex]);
            }
            new AlertDialog.Builder(stockDetailsActivity, 5).setTitle(R.string.store_details_unit)
                    .setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.alert_dialog_ok, null)
                    .setSingleChoiceItems(unitTitles, -1, new ChoiceClickListener(stockDetailsActivity, 5)).show();
            break;
        case 26:
            ((EventActionsView.ActionItem) target).action.run();
            break;
        case 27:
            FlexScheduleHintActivity flexScheduleHintActivity;
            flexScheduleHintActivity = (FlexScheduleHintActivity) target;
            flexScheduleHintActivity.onBackPressed();
            break;
        case 4:
            ((StartEndScheduleDialog) target).dismiss();
            break;
        case 10:
            // Opens the bonus points screen from the presenter's activity, which must be an
            // EditSessionCustomerActivity.
            BonusPointsActivity.start((EditSessionCustomerActivity) ((BonusPromocodePresenter) target).activity);
            break;
        case 20:
            ((NotificationInformationActivity) target).onBackPressed();
            break;
        case 7:
            // The code is sent again only when the countdown is over; the countdown restarts and an
            // empty parameter map is sent.
            if (ResendTimer.instance.isFinished()) {
                HashMap<String, String> pushParams = new HashMap<>();
                // The countdown restarts before the request is sent, so further taps do nothing
                // until it finishes again, whatever the request's outcome.
                ResendTimer.instance.startCountdown();
                CustomerApi.getInstance().resendVerificationPhone(pushParams, new NoOpCallback());
            }
            break;
        case 16:
            ((ActivateNotificationsActivity) target).onActionClick();
            break;
        case 11:
            ServiceListPresenter servicePresenter;
            servicePresenter = (ServiceListPresenter) target;
            servicePresenter.trackEvent("fxcup3");
            EventService removedService;
            removedService = (EventService) view.getTag();
            int index;
            // The index must be read before the service is removed, because it also locates the
            // matching row in serviceContainer.
            index = servicePresenter.getSession().eventServices.indexOf(removedService);
            servicePresenter.getSession().eventServices.remove(removedService);
            View childAt;
            childAt = servicePresenter.serviceContainer.getChildAt(index);
            // fade the removed row out before the container is updated
            childAt.setPivotY(0.0F);
            childAt.animate().alpha(0.0F).setDuration(150L).start();
            // After 150 ms, the same as the fade, a UiActionRunnable built with the presenter,
            // that index and 1 is run on the container.
            servicePresenter.serviceContainer.postDelayed(new UiActionRunnable(servicePresenter, index, 1), 150L);
            TextView servicesTitle = servicePresenter.serviceAddText;
            Resources colorResources;
            int colorId;
            // The services title turns the primary customer colour once the last service is
            // removed, and the menu text colour while any remain.
            if (servicePresenter.getSession().eventServices.isEmpty()) {
                colorResources = ((EditSessionCustomerActivity) servicePresenter.activity).getResources();
                colorId = R.color.colorPrimaryCustomer;
            } else {
                colorResources = ((EditSessionCustomerActivity) servicePresenter.activity).getResources();
                colorId = R.color.menuTextColor;
            }
            servicesTitle.setTextColor(colorResources.getColor(colorId));
            ((EditSessionCustomerActivity) servicePresenter.activity).notifyServicesChanged(servicePresenter.getSession().eventServices);
            break;
        case 17:
            ChannelPausedActivity channelPausedActivity;
            channelPausedActivity = (ChannelPausedActivity) target;
            // The activity is dismissed with a DispatchRunnable built from it and 7.
            channelPausedActivity.dismiss(new DispatchRunnable(channelPausedActivity, 7));
            break;
        case 21:
            ((ServerSmsActivationActivity) target).onActionClick();
            break;
        case 13:
            ChatSection detailsPresenter;
            detailsPresenter = (ChatSection) target;
            // A logged-in user opens the chat with the section's title and employer name;
            // otherwise the login screen starts for a result with request code 123.
            if (GlobalData.getInstance().isLoggedIn(detailsPresenter.activity)) {
                ChatActivity.startChatAllowingCall((SessionViewActivity) detailsPresenter.activity, detailsPresenter.chatTitle, detailsPresenter.chatEmployerName);
            } else {
                ru.dalvetix.screens.login.LoginActivity.startForResult(detailsPresenter.activity, 123);
            }
            break;
        }
    }

    /**
     * Argument order is target first, then type, the reverse of the field order.
     */
    public MultiActionClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }
}
