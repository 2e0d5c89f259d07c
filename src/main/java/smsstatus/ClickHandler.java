/*
 * Routes clicks from many unrelated screens through one listener class. Each instance pairs a
 * target screen object with an integer kind, and onClick switches on kind, casts target to the
 * type that kind expects and runs that screen's action. Most branches open another activity for a
 * result, hand a result back and close, or change state held on the target. The kind given to the
 * constructor must match the target's class, because every branch casts without checking. Any kind
 * outside 0 to 28 falls to the default branch, which expects the marketplace rules screen.
 */
package smsstatus;

import androidx.core.app.ActivityCompat;

import app.paywall.control.FeatureGate;

import config.AppConfig;

import app.eventcard.SessionPaymentController;

import callbacks.ActionRunnable;

import app.service.AppServiceManager;

import app.customerhome.MainMenuController;

import events.BaseEventActivity;

import app.menu.ContactsFragment;

import app.menu.MainMenuFragment;

import app.catalogue.CatalogueFilterHeader;

import app.connectivity.ConnectivityMonitor;

import logging.AppLogger;


import selection.ChannelSelectionActivity;

import app.api.ApiProvider;

import app.onboarding.OnboardingTypeFragment;

import app.dialogs.SalonRepository;

import app.dialogs.SendSmsCodeFunc;

import ui.onboarding.OnboardingNewbieFragment;

import app.onboarding3.OnboardingSurveyFragment;

import app.onboarding4.OnboardingState;

import presentsite.PresentSiteFragment;

import app.ui4.SessionEditFragment;

import app.booking.ActionDispatcher2;

import app.booking.DateSlotScreen;

import app.booking.DispatchingCallback;

import registration4.ResendTimer;

import app.payment2.PaymentStatusCallback;

import app.marketplace.map.MasterListHeader;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Place;
import ru.dalvetix.model.PrepaymentSettings;
import ru.dalvetix.model.actions.ActionsParamsBuilder;
import ru.dalvetix.model.marketplace.MasterParamsBuilder;
import ru.dalvetix.screens.VideoPlayerActivity;
import ru.dalvetix.screens.WebViewActivity;
import ru.dalvetix.screens.bonus_splash.BonusSplashActivity;
import ru.dalvetix.screens.common.dialogs.DateSelectionActivity;
import ru.dalvetix.screens.common.dialogs.ServiceCategoryContentActivity;
import ru.dalvetix.screens.common.dialogs.ServiceLookupActivity;
import ru.dalvetix.screens.common.dialogs.ServiceLookupDiscountActivity;
import ru.dalvetix.screens.dateselection.MonthCustomerActivity;
import ru.dalvetix.screens.login.CustomerConfirmFragment;
import ru.dalvetix.screens.marketplace.EvmeMexActivity;
import ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity;
import ru.dalvetix.screens.marketplace.masterlist.CustomerMasterListActivity;
import ru.dalvetix.screens.marketplace.masterlist.filters.LocationSelectionActivity;
import ru.dalvetix.screens.newclients.card.dialogs.AbstractInfoDialog;
import ru.dalvetix.screens.newclients.card.dialogs.ZeroMoneyDialog;
import ru.dalvetix.screens.newclients.menu.MenuHintActivity;
import ru.dalvetix.screens.newclients.menu.NewClientSessionMenuActivity;
import ru.dalvetix.screens.newclients.reject.dialog.EmptyReasonDialogActivity;
import ru.dalvetix.screens.partner.PartnerDetailsActivity;
import ru.dalvetix.screens.prepayment.PrepaymentSettingsActivity;
import ru.dalvetix.screens.profile.BonusPointsActivity;
import ru.dalvetix.screens.profile.CustomerProfileActivity;
import ru.dalvetix.screens.profile.MarketplaceRulesActivity;

// Click listener shared by many screens; kind selects which target's handler runs.
public final class ClickHandler implements View.OnClickListener {
    /**
     * Screen object the click acts on; its real type is fixed by kind and is only known inside
     * each branch of onClick.
     */
    public final Object target;
    /**
     * Selects the branch in onClick; for example SmsStatusActivity builds its listener with 0, so
     * its three status rows all reach the first branch.
     */
    public final int kind;

    @Override
    public final void onClick(View view) {
        // Default event tag for the title clicks in branches 8 and 13; a subtitle click overwrites
        // it before falling through to the shared title handling.
        String eventTag= "ep9pqk";
        switch (this.kind) {
            // Status screen rows, told apart by view id; each action is guarded by a service
            // check, so clicking a row whose condition does not hold does nothing.
            case 0:
                Objects.requireNonNull((SmsStatusActivity)this.target);
                // With the SMS service not started, opens the companion app's store listing; the
                // result returns under 8382 to SmsStatusActivity.onActivityResult, which refreshes
                // the rows.
                if (view.getId() == R.id.status_layout && !AppServiceManager.instance.isStarted()) {
                    // Tries the store app's own scheme first; when no activity can handle it, the
                    // same listing is opened as a web page under the same request code.
                    try {
                        ((SmsStatusActivity) this.target).startActivityForResult(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=ru.dalvetix.moiprofisms")), 8382);
                    } catch (ActivityNotFoundException anfe) {
                        ((SmsStatusActivity) this.target).startActivityForResult(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=ru.dalvetix.moiprofisms")), 8382);
                    }
                }
                if (view.getId() == R.id.permission_layout) {
                    AppLogger.instance.debug("SmsStatus", "Permission request");
                    AppLogger.instance.debug("SmsStatus", new StringBuilder().append("!AutomatorServiceConnection.getInstance().hasPermission(this): ").append(!AppServiceManager.instance.tryBind((SmsStatusActivity) this.target)).toString());
                    AppLogger.instance.debug("SmsStatus", new StringBuilder().append("AutomatorServiceConnection.getInstance().isServiceAvailable(): ").append(AppServiceManager.instance.isStarted()).toString());
                    // Permission is requested only when the service is started but binding fails;
                    // the answer comes back under 4347, the code
                    // SmsStatusActivity.onRequestPermissionsResult checks.
                    if (!AppServiceManager.instance.tryBind((SmsStatusActivity) this.target) && AppServiceManager.instance.isStarted()) {
                        Objects.requireNonNull(AppServiceManager.instance);
                        ActivityCompat.requestPermissions((SmsStatusActivity) this.target,new String[]{"ru.dalvetix.smsautomator.permission.SCHEDULE_SMS", "android.permission.SCHEDULE_EXACT_ALARM"}, 4347);
                    }
                }
                // Default-handler access is requested only when the service is started but not yet
                // ready, under request code 2349; its result also lands in onActivityResult.
                if (view.getId() == R.id.default_layout && (!AppServiceManager.instance.isReady() && AppServiceManager.instance.isStarted()))
                    AppServiceManager.instance.requestAccess((SmsStatusActivity) this.target,2349);
                return;
            case 1:
                int defaultPosition=VideoPlayerActivity.DEFAULT_POSITION; ((VideoPlayerActivity)this.target).finish();
                return;
            case 2:
                // Opens the bonus points screen, then closes the splash so going back does not
                // return to it.
                Objects.requireNonNull((BonusSplashActivity)this.target);
                BonusPointsActivity.start((BonusSplashActivity)this.target);
                ((BonusSplashActivity)this.target).finish();
                return;
            case 3:
                ((ServiceCategoryContentActivity)this.target).returnResult(((ServiceCategoryContentActivity)this.target).getIntent().getStringExtra(ServiceLookupActivity.PROFESSION_NAME_EXTRA), null);
                return;
            case 4: {
                SessionEditFragment ctrl = (SessionEditFragment) this.target;
                // Logs the analytics event before any save path is chosen, so it is sent even when
                // the offline check below ends with only a toast.
                int SessionEditFragment_TYPE_NONE_it=SessionEditFragment.TYPE_NONE; ctrl.logAnalyticsEvent("Uspeshnoe_sozdaniye_seansa", "Успешное создание сеанса");
                // Offline, saveOffline runs only in offline mode and for a new
                // session. An existing event, or online mode, gets only the toast.
                if (!ctrl.isOnline()) {
                    if (!ConnectivityMonitor.instance.isOfflineModeEnabled() || ctrl.existingEvent != null) {
                        AppUtils.showToast(ctrl.getActivity(), R.string.only_online_mode);
                        break;
                    }
                    ctrl.saveOffline();
                    break;
                }
                // A picked contact with a negative id always goes through saveOffline, whatever
                // the session type.
                if (ctrl.contactsHolder != null && ctrl.contactsHolder.getContact() != null && ctrl.contactsHolder.getContact().id < 0) {
                    ctrl.saveOffline();
                    break;
                }
                // Online with a regular contact, the session type picks the save: 2, 3 and 5 save
                // an event, 4 saves non-working time, and 1 depends on the non-working switch; any
                // other type saves nothing.
                switch (ctrl.sessionType) {
                    case 2:
                    case 3:
                    case 5: {
                        ctrl.saveEvent();
                        break;
                    }
                    case 1: {
                        // Type 1 with the switch on is stored as non-working time instead of an
                        // event.
                        if (ctrl.nonWorkingSwitch.isChecked()) {
                            ctrl.saveNonWorking();
                            break;
                        }
                        if (!ctrl.isOnline()) {
                            ctrl.saveOffline();
                            break;
                        }
                        ctrl.saveEvent();
                        break;
                    }
                    case 4: {
                        ctrl.saveNonWorking();
                        break;
                    }
                }
                return;
            }
            case 5:
                int CustomerConfirmFragment_DEFAULT_INDEX_it=CustomerConfirmFragment.DEFAULT_INDEX;
                Objects.requireNonNull((CustomerConfirmFragment)this.target);
                // A new code is requested only after the resend countdown has finished; clicks
                // while it runs do nothing.
                if (ResendTimer.instance.isFinished()) {
                    SalonRepository salonRepository = SalonRepository.INSTANCE;
                    CustomerConfirmFragment confirmFragment = (CustomerConfirmFragment) this.target;
                    String phone = confirmFragment.host.getPhone().number;
                    Objects.requireNonNull(salonRepository);
                    // The chain first fetches a login mark, then sends the SMS code for the host's
                    // phone number with that mark; errors are reported through the fragment's
                    // activity.
                    SalonsAPI api = ApiProvider.getApi();
                    // Only a failure is reported; the running countdown already tells that the
                    // code went out.
                    confirmFragment.subscribe(api.requestLoginMark().flatMap(
                            mark -> (rx.Observable<com.google.gson.JsonObject>) new SendSmsCodeFunc(phone, api).call(mark)),
                            new app.dialogs.ApiErrorSubscriber<com.google.gson.JsonObject>(confirmFragment.getActivity()) {
                                @Override
                                public void onNext(com.google.gson.JsonObject sent) {
                                }
                            });
                    // Restarts the countdown right after subscribing, without waiting for the
                    // request to finish.
                    ResendTimer.instance.startCountdown();
                }
                return;
            case 6: {
                MainMenuController ctrl = (MainMenuController) this.target;
                String MainMenuController_EXTRA_FRAGMENT_TO_SHOW_it=MainMenuController.EXTRA_FRAGMENT_TO_SHOW;
                Objects.requireNonNull(ctrl);
                // Each menu row carries its MenuItem2 as view tag; the drawer closes on every
                // click, but the menu switches only when a different item was picked.
                MainMenuFragment.MenuItem2 item = (MainMenuFragment.MenuItem2) view.getTag();
                ctrl.drawerLayout.closeDrawer(3);
                if (item.menuId != ctrl.getSelectedMenuId()) ctrl.selectMenuItem(item.menuId);
                return;
            }
            case 7:
                int ContactsFragment_DEFAULT_REQUEST_it=ContactsFragment.DEFAULT_REQUEST; ((ContactsFragment)this.target).showCatalogue();
                return;
            case 8:
                CatalogueFilterHeader catalogueFilterHeader = (CatalogueFilterHeader) this.target;
                Objects.requireNonNull(catalogueFilterHeader);
                // Filter header buttons by view id; the location and date pickers return under
                // 4687 and 874, and both are skipped when the fragment is not attached to an
                // activity.
                switch ( view.getId() ) {
                    case R.id.where_button: {
                        Fragment fragment = catalogueFilterHeader.fragment;
                        ActionsParamsBuilder params = catalogueFilterHeader.filter;
                        String LocationSelectionActivity_EXTRA_PARAMS_BUILDER_it = LocationSelectionActivity.EXTRA_PARAMS_BUILDER;
                        if (fragment.getActivity() != null) {
                            Intent intent = new Intent(fragment.getActivity(), LocationSelectionActivity.class);
                            intent.putExtra(LocationSelectionActivity.EXTRA_PARAMS_BUILDER, params);
                            fragment.startActivityForResult(intent, 4687);
                        }
                        break;
                    }
                    case R.id.date_button: {
                        Fragment fragment = catalogueFilterHeader.fragment;
                        ArrayList<Date> dates = catalogueFilterHeader.filter.dates;
                        String DateSelectionActivity_EXTRA_DATES_LIST_it = DateSelectionActivity.EXTRA_DATES_LIST;
                        if (fragment.getActivity() != null) {
                            Intent intent = new Intent(fragment.getActivity(), DateSelectionActivity.class);
                            intent.putExtra(DateSelectionActivity.EXTRA_DATES_LIST, dates);
                            fragment.startActivityForResult(intent, 874);
                        }
                        break;
                    }
                    // No break: a subtitle click swaps the event tag, then runs the same tracking
                    // and service search as a title click.
                    case R.id.subtitle:
                        eventTag = "r8wqe8";
                    case com.facebook.R.id.title:
                        catalogueFilterHeader.trackEvent(eventTag);
                        // Opens the discount service search with the filter's current query.
                        ServiceLookupDiscountActivity.start(catalogueFilterHeader.fragment, catalogueFilterHeader.filter.query);
                        break;
                }
                return;
            case 9: {
                ChannelSelectionActivity ctrl = (ChannelSelectionActivity) this.target;
                int ChannelSelectionActivity_DEFAULT_INDEX_it=ChannelSelectionActivity.DEFAULT_INDEX;
                Objects.requireNonNull(ctrl);
                // Each channel row's tag is its channel code; a click removes a selected code,
                // otherwise adds it, with the SMS and reminder codes checked first.
                String channelCode = (String) view.getTag();
                if (ctrl.selectedChannels.contains(channelCode))
                    ctrl.selectedChannels.remove(channelCode);
                else if ("sms_android".equals(channelCode)) {
                    // Sending through the SMS app needs its service ready; otherwise the status
                    // screen answers first, under 3271.
                    if (AppServiceManager.instance.isReady())
                        ctrl.selectedChannels.add(channelCode);
                    else
                        SmsStatusActivity.start(ctrl, 3271);
                } else if ("reminder".equals(channelCode)) {
                    // Reminders go through the feature gate with a follow-up action; this branch
                    // itself adds nothing to the selection.
                    ActionRunnable action = new ActionRunnable(ctrl, channelCode, 11);
                    FeatureGate.checkFeature(ctrl, "reminders_via_messengers", action, null);
                } else
                    ctrl.selectedChannels.add(channelCode);
                ((ImageView) view.findViewById(R.id.selected)).setImageResource(ctrl.selectedChannels.contains(channelCode) ? R.drawable.ic_slot_enabled : R.drawable.ic_slot_disabled);
                return;
            }
            case 10: {
                String EvmeMexActivity_extraPlace_create = EvmeMexActivity.extraPlace;
                Objects.requireNonNull((EvmeMexActivity)this.target);
                Objects.requireNonNull(AppConfig.instance);
                // The picked Place rides on the row's tag; the search text is saved, then the
                // place is returned with RESULT_OK (-1) and the screen closes.
                Place place = (Place) view.getTag();
                AppUtils.savePlace(((EvmeMexActivity) this.target), ((EvmeMexActivity) this.target).searchInput);
                Intent intent = new Intent();
                intent.putExtra(EvmeMexActivity.extraPlace, place);
                ((EvmeMexActivity) this.target).setResult(-1, intent);
                ((EvmeMexActivity) this.target).finish();
                return;
            }
            case 11:
                // Logs the event, then starts editing a session for the shown master.
                String CustomerMasterDetailsActivity_marketMasterExtraKey_it = CustomerMasterDetailsActivity.marketMasterExtraKey;
                ((CustomerMasterDetailsActivity)this.target).logAppsFlyerEvent("yet1v0");
                ((CustomerMasterDetailsActivity)this.target).startEditSession();
                return;
            case 12: {
                DateSlotScreen ctrl = (DateSlotScreen) this.target;
                ctrl.trackEvent("4rxxeb");
                // Seeds the shared selected date from the service selection's creation time so the
                // month screen opens on it; -1 is passed for contact and event ids, and the result
                // comes back under 7098.
                Calendar selected = Calendar.getInstance();
                selected.setTime(ctrl.getServiceSelection().getCreatedAt());
                GlobalData.getInstance().setSelectedDate(selected);
                Intent intent = new Intent(ctrl.activity, MonthCustomerActivity.class);
                intent.putExtra("contact_id", -1);
                intent.putExtra("master_id", ctrl.master.id);
                intent.putExtra("duration", 0.25F);
                intent.putExtra("event_id", -1);
                ctrl.activity.startActivityForResult(intent, 7098);
                return;
            }
            case 13: {
                MasterListHeader ctrl = (MasterListHeader) this.target;
                Objects.requireNonNull(ctrl);
                // Same three actions as branch 8, launched from the host activity instead of a
                // fragment, so there is no attached check; the service search returns under 355.
                switch (view.getId()) {
                    case R.id.where_button: {
                        Activity activity = ctrl.activity;
                        MasterParamsBuilder params = ctrl.params;
                        String LocationSelectionActivity_EXTRA_PARAMS_BUILDER_it = LocationSelectionActivity.EXTRA_PARAMS_BUILDER;
                        Intent intent = new Intent(activity, LocationSelectionActivity.class);
                        intent.putExtra(LocationSelectionActivity.EXTRA_PARAMS_BUILDER, params);
                        activity.startActivityForResult(intent, 4687);
                        break;
                    }
                    case R.id.date_button: {
                        // The host is cast to CustomerMasterListActivity here, so the date button
                        // only works when this header lives in that screen.
                        Activity activity = (CustomerMasterListActivity) ctrl.activity;
                        ArrayList<Date> dates = ctrl.params.dates;
                        String DateSelectionActivity_EXTRA_DATES_LIST_it = DateSelectionActivity.EXTRA_DATES_LIST;
                        Intent intent = new Intent(activity, DateSelectionActivity.class);
                        intent.putExtra(DateSelectionActivity.EXTRA_DATES_LIST, dates);
                        activity.startActivityForResult(intent, 874);
                        break;
                    }
                    case R.id.subtitle:
                        eventTag = "r8wqe8";
                    case com.facebook.R.id.title:
                        ctrl.trackEvent(eventTag);
                        ServiceLookupActivity.launch(ctrl.activity, ctrl.params.query, 355);
                        break;
                }
                return;
            }
            case 14:
                ((SessionPaymentController)this.target).activity.finish();
                return;
            case 15:
                String extraHeader = AbstractInfoDialog.EXTRA_HEADER;
                ((AbstractInfoDialog)this.target).onBackPressed();
                return;
            case 16:
                // Sets result code 1, then closes through the dialog's back handling.
                int ZeroMoneyDialog_ZERO_VALUE_it=ZeroMoneyDialog.ZERO_VALUE; ((ZeroMoneyDialog)this.target).setResult(1);
                ((ZeroMoneyDialog)this.target).onBackPressed();
                return;
            case 17:
                ((BaseEventActivity)this.target).onBackPressed();
                return;
            case 18:
                // Reports RESULT_OK (-1), then closes through the back handling.
                int MenuHintActivity_NO_OPTION_it=MenuHintActivity.NO_OPTION;
                ((MenuHintActivity)this.target).setResult(-1);
                ((MenuHintActivity)this.target).onBackPressed();
                return;
            case 19:
                // Finishes the menu with option id 0.
                String NewClientSessionMenuActivity_EXTRA_SELECTED_OPTION_ID_it=NewClientSessionMenuActivity.EXTRA_SELECTED_OPTION_ID;
                ((NewClientSessionMenuActivity)this.target).finishWithOption(0);
                return;
            case 20:
                int EmptyReasonDialogActivity_DEFAULT_FLAG_it=EmptyReasonDialogActivity.DEFAULT_FLAG;
                ((EmptyReasonDialogActivity)this.target).onBackPressed();
                return;
            case 21:
                // The dispatch runs only when activity data is present; otherwise the click does
                // nothing.
                int OnboardingTypeFragment_START_POSITION_it=OnboardingTypeFragment.START_POSITION;
                ((OnboardingTypeFragment)this.target).getActivityData().ifPresent(new DispatchingCallback(((OnboardingTypeFragment)this.target), 5));
                return;
            case 22:
                OnboardingNewbieFragment onboardingNewbieFragment = (OnboardingNewbieFragment) this.target;
                int OnboardingNewbieFragment_DEFAULT_PAGE_it=OnboardingNewbieFragment.DEFAULT_PAGE;
                Objects.requireNonNull(onboardingNewbieFragment);
                AppConfig.AnalyticsEvents.OnBoardingNewbieViewVideo.log();
                VideoPlayerActivity.launch(onboardingNewbieFragment.getActivity(), "https://media.example/public/video-guides/video_try_to_free.mp4");
                return;
            case 23: {
                OnboardingSurveyFragment ctrl = (OnboardingSurveyFragment) this.target;
                OnboardingState.OnboardingQuestions state = ctrl.state;
                // Marks the current answer true before nextQuestion moves the index, so the flag
                // lands on the question that was shown.
                state.selected.set(state.questionIndex, Boolean.TRUE);
                ctrl.getActivityData().ifPresent(new ActionDispatcher2(ctrl, 6));
                ctrl.nextQuestion();
                return;
            }
            case 24:
                int OnboardingPresentSiteFragment_ANIMATOR_CHILD_POSITION_it=PresentSiteFragment.ANIMATOR_CHILD_POSITION;
                // Copies the user's site address only when the fragment is attached and a current
                // user exists; the toast uses the short duration (0).
                if (((PresentSiteFragment)this.target).getActivity()!=null&&GlobalData.getInstance().getCurrentUser()!=null) {
                    ((ClipboardManager) ((PresentSiteFragment)this.target).getActivity().getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText(((PresentSiteFragment)this.target).getString(R.string.onboarding2_present_site_clipboard), GlobalData.getInstance().getCurrentUser().getSiteUrl()));
                    Toast.makeText(((PresentSiteFragment)this.target).getActivity(),R.string.onboarding2_present_site_clipboard_message,0).show();
                }
                return;
            case 25: {
                Objects.requireNonNull((PartnerDetailsActivity)this.target);
                // Logs the partner name and the purchase event, then opens the offer's purchase
                // address in the in-app web view.
                AppConfig.logEvent("offer_buy: " + ((PartnerDetailsActivity)this.target).offer.partner_name);
                AppConfig.AnalyticsEvents.BuyOffers.log();
                Intent intent = new Intent((PartnerDetailsActivity)this.target, WebViewActivity.class);
                intent.putExtra("url_extra", ((PartnerDetailsActivity)this.target).offer.url_to_buy);
                ((PartnerDetailsActivity)this.target).startActivity(intent);
                return;
            }
            case 26: {
                PrepaymentSettingsActivity activity = (PrepaymentSettingsActivity) this.target;
                // The three prepayment options act as a single choice: every box and every accept
                // flag is cleared, then only the clicked row's box and setting are turned on.
                activity.allCheckBox.setChecked(false);
                activity.newCheckBox.setChecked(false);
                activity.ownCheckBox.setChecked(false);
                // the clicked option row holds its check box as first child
                ((CheckBox) ((ViewGroup) view).getChildAt(0)).setChecked(true);
                PrepaymentSettings settings = activity.settings;
                settings.all.accept = false;
                settings.toNew.accept = false;
                settings.own.accept = false;
                PrepaymentSettings.PaymentSetting chosen;
                int id = view.getId();
                // Matches the clicked row to its setting; a row with any other id returns after
                // the clearing, without calling updateOptions.
                if (id == R.id.option_all_layout) chosen = settings.all;
                else if (id == R.id.option_new_layout) chosen = settings.toNew;
                else if (id == R.id.option_own_layout) chosen = settings.own;
                else return;
                if (chosen.accept) return;
                chosen.accept = true;
                activity.updateOptions();
                return;
            }
            // Starts the payment flow's withdraw controller.
            case 27:
                ((PaymentStatusCallback)this.target).withdrawController.start();
                return;
            case 28: {
                CustomerProfileActivity ctrl = (CustomerProfileActivity) this.target;
                // Opens the place picker with the profile's current place; the picker's result,
                // set by branch 10, arrives under 4039.
                EvmeMexActivity.start(ctrl, ctrl.profileEditor.current.place, false, 4039);
                return;
            }
            // Any other kind lands here and treats target as the rules screen, accepting with
            // RESULT_OK and closing.
            default:
                ((MarketplaceRulesActivity)this.target).setResult(-1);
                ((MarketplaceRulesActivity)this.target).finish();
                return;
        }
    }

    /**
     * Stores the pair used by onClick; nothing is checked here, so a mismatched target fails only
     * when a click casts it.
     */
    public ClickHandler(Object target, int kind) {
        this.kind=kind;
        this.target=target;
    }
}
