/*
 * Routes clicks from many unrelated screens through one listener. The int mode picks a branch, and
 * target is cast to the object that branch expects. Most branches read state from that target,
 * then do one of these: start another screen with a request code, send a request whose callback
 * handles the reply, return a result and close, or update views directly. In several branches the
 * clicked view supplies data through its tag, its id or a child view. The default branch handles
 * every mode without its own case and animates a DropdownLayout open or closed.
 */
package app.listeners2;

import config.AppConfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;
import android.animation.ObjectAnimator;

import androidx.activity.ComponentActivity;
import androidx.activity.ScreenTask;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.SalonApp;
import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.api.callbacks.OfferPromocodeCallback;
import app.booking.ServicesSection;
import app.catalogue.DiscountListFragment;
import app.connectivity.ConnectivityMonitor;
import app.contacts.MasterAddSubscriber;
import app.dialogs.CustomerLoginCall;
import app.dialogs.ProgressSubscriber;
import app.dialogs.SalonRepository;
import app.discounts.DiscountsFragment;
import app.discounts.EvmeMexFragment;
import app.discounts.PlaceSearchCallback;
import app.event.sections.NotificationsSection;
import app.event.sections.SessionHeaderSection;
import app.event.sections.StockSectionView;
import app.event.sections.StockTypeDialogListener;
import app.eventcard.EventCardHolder;
import app.eventcard.SessionPaymentController;
import app.gcm.GcmPreferences;
import app.gcm.TokenFetchAction;
import app.handlers2.ActionDispatcher;
import app.salon.compat.ApiParams;
import app.menu.ContactsFragment;
import app.onboarding.OnboardingStartFragment;
import app.rejectreason.RejectReasonFragment;
import app.sync.ActionFilters;
import app.ui4.MasterProfileFragment;

import chat.ActivityHost;

import androidx.core.app.ActivityCompat;

import dropdown.CollapseEndListener;
import dropdown.ExpandEndListener;

import events.BaseEventActivity;

import keys.KeyBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import ui.onboarding.OnboardingNewbieFragment;


import registration.RegistrationActivity;
import registration.RegistrationPresentFragment;
import registration.RegistrationStartFragment;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.PartnerOffer;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.SmsSettings;
import ru.dalvetix.model.marketplace.MarketMaster;
import ru.dalvetix.model.marketplace.MasterParamsBuilder;
import ru.dalvetix.screens.NewClientsSettingsActivity;
import ru.dalvetix.screens.bonus_splash.BonusSplashActivity;
import ru.dalvetix.screens.chat.ChatActivity;
import ru.dalvetix.screens.common.dialogs.LocationPrefsActivity;
import ru.dalvetix.screens.common.dialogs.ServiceLookupActivity;
import ru.dalvetix.screens.common.dialogs.ServiceLookupDiscountActivity;
import ru.dalvetix.screens.common.dialogs.service_selection.ServiceSelectionActivity;
import ru.dalvetix.screens.contacts.ContactsListFragment;
import ru.dalvetix.screens.contacts.MasterAddActivity;
import ru.dalvetix.screens.login.CustomerConfirmFragment;
import ru.dalvetix.screens.login.LoginActivity;
import ru.dalvetix.screens.login.LoginCallback;
import ru.dalvetix.screens.marketplace.EvmeMexActivity;
import ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity;
import ru.dalvetix.screens.marketplace.masterdetails.ServiceDescActivity;
import ru.dalvetix.screens.marketplace.masterlist.filters.LocationSelectionActivity;
import ru.dalvetix.screens.marketplace.masterlist.filters.MasterFilterActivity;
import ru.dalvetix.screens.marketplace.masterlist.filters.MetroSelectionActivity;
import ru.dalvetix.screens.marketplace.masterlist.filters.ProvidingAtActivity;
import ru.dalvetix.screens.marketplace.masterlist.filters.SlotSelectionActivity;
import ru.dalvetix.screens.master_sms.MasterRemindSettingsActivity;
import ru.dalvetix.screens.master_sms.WhatsappFloatingService;
import ru.dalvetix.screens.newclients.card.dialogs.ZeroMoneyDialog;
import ru.dalvetix.screens.newclients.card.view.SessionMoneyInput;
import ru.dalvetix.screens.newclients.menu.MenuHintActivity;
import ru.dalvetix.screens.newclients.reject.dialog.EmptyCommentDialogActivity;
import ru.dalvetix.screens.partner.DropdownLayout;
import ru.dalvetix.screens.partner.PartnerDetailsActivity.PromoCodeCopier;
import ru.dalvetix.screens.partner.PartnerDetailsActivity.PromoCodeReceiver;
import ru.dalvetix.screens.partner.PromoCodeCallback;
import ru.dalvetix.screens.settings.AddSmsSettingActivity;
import ru.dalvetix.screens.vaccination.VaccinationCerfsActivity;

import utils.AppUtils;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Selects the branch in onClick. It is fixed per instance, so one listener object always
     * performs the same action.
     */
    public final int mode;
    /**
     * The object the chosen branch acts on. Its runtime type must match the type that mode casts
     * to, or the click throws ClassCastException.
     */
    public final Object target;

    public ClickDispatcher(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // The default label sits between cases 28 and 12, but label order in a Java switch has no
        // effect. Modes 12 to 22 still reach their own cases, and only modes with no case fall
        // into the dropdown branch.
        switch (mode) {
            case 0: {
                final ru.dalvetix.screens.bonus_splash.BonusSplashActivity bonusSplashActivity = (ru.dalvetix.screens.bonus_splash.BonusSplashActivity) target;
                int splashValue = BonusSplashActivity.defaultValue;
                // Fades the root view to full transparency over 300 ms. BonusSplashFinisher
                // finishes the activity once the animation ends, so the screen isn't removed
                // partway through the fade.
                bonusSplashActivity.findViewById(R.id.root).animate().alpha(0.0f).setDuration(300).setListener(new BonusSplashFinisher(bonusSplashActivity)).start();
                return;
            }
            case 1: {
                ActivityHost.ChatHolder chatHolder = (ActivityHost.ChatHolder) target;
                // With no user attached the click does nothing. The view's context is cast to
                // Activity, so the view must have been created with an activity context.
                if (chatHolder.user != null) {
                    ChatActivity.startChatAllowingCall((Activity) v.getContext(), chatHolder.user.chat_user_id, ChatActivity.getUserDisplayName(chatHolder.user));
                }
                return;
            }
            case 2: {
                LocationPrefsActivity locationPrefsActivity = (LocationPrefsActivity) target;
                int prefsValue = LocationPrefsActivity.DEFAULT_VALUE;
                Objects.requireNonNull(locationPrefsActivity);
                // Request code 1 identifies this request when the permission result comes back to
                // the activity's onRequestPermissionsResult.
                ActivityCompat.requestPermissions(locationPrefsActivity, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 1);
                return;
            }
            case 3: {
                String query;
                String group = "";
                ServiceLookupDiscountActivity serviceLookupDiscountActivity = (ServiceLookupDiscountActivity) target;
                // With no filtered items, the typed search text is returned with a null group.
                // Otherwise the selected item's name is returned with the empty group set above.
                // If nothing is selected, both values come back empty.
                if (serviceLookupDiscountActivity.filterState.filteredItems.isEmpty()) {
                    query = serviceLookupDiscountActivity.searchView.getQuery().toString();
                    group = null;
                } else {
                    ServiceLookupDiscountActivity.Item item = serviceLookupDiscountActivity.filterState.selected;
                    if (item == null) {
                        serviceLookupDiscountActivity.finishWithResult("", "");
                        return;
                    }
                    query = item.name;
                }
                serviceLookupDiscountActivity.finishWithResult(query, group);
                return;
            }
            case 4: {
                ServiceSelectionActivity.ServiceAdapter servicesAdapter = (ServiceSelectionActivity.ServiceAdapter) target;
                Objects.requireNonNull(servicesAdapter);
                // requireNonNull throws before the screen opens if the config singleton isn't set.
                Objects.requireNonNull(AppConfig.instance);
                // The Service is read from the clicked view's tag, so each row view must carry its
                // Service as the tag.
                ServiceDescActivity.start(servicesAdapter.owner, (Service) v.getTag());
                return;
            }
            case 5: {
                ContactsListFragment contactsListFragment = (ContactsListFragment) target;
                int requestCode = ContactsListFragment.DEFAULT_REQUEST_CODE;
                Objects.requireNonNull(contactsListFragment);
                // Wraps the tagged Contact in a MarketMaster and passes the fragment itself with
                // request code 4580, so the result can be matched to this click.
                CustomerMasterDetailsActivity.startForResult(contactsListFragment, new MarketMaster((Contact) v.getTag()), 4580);
                return;
            }
            case 6: {
                final MasterAddActivity masterAddActivity = (MasterAddActivity) target;
                String phone = masterAddActivity.countryPhoneView.getPhone();
                // A null or empty phone only shows a toast: no progress is shown and no request is
                // sent.
                if (phone == null || phone.isEmpty()) {
                    AppUtils.showToast(masterAddActivity, R.string.add_master_code_empty);
                    return;
                }
                // The same subscriber shows progress before the request and receives its outcome,
                // so progress stays visible for the whole call.
                ProgressSubscriber progressSubscriber = new MasterAddSubscriber(masterAddActivity, masterAddActivity);
                progressSubscriber.showProgress();
                SalonRepository salonRepository = SalonRepository.INSTANCE;
                String fullPhone = masterAddActivity.countryPhoneView.getFullPhone().number;
                Objects.requireNonNull(salonRepository);
                HashMap<String, String> params = new HashMap<>();
                SalonsAPI api = ApiProvider.getApi();
                params.put("session_key", salonRepository.getSessionKey());
                params.put("phone", fullPhone);
                // Posts the session key and full phone number, then passes each returned contact
                // through CONTACT_SAVER before it reaches the progress subscriber.
                masterAddActivity.subscribe(api.postMasterById(params).flatMap(contact -> (rx.Observable<Contact>) ActionDispatcher.CONTACT_SAVER.transform(contact)), progressSubscriber);
                return;
            }
            case 7: {
                MasterProfileFragment masterProfileFragment = (MasterProfileFragment) target;
                int profileIndex = MasterProfileFragment.DEFAULT_INDEX;
                Objects.requireNonNull(masterProfileFragment);
                AppConfig.AnalyticsEvents.ViewProfileMenuVaccination.track();
                FragmentActivity activity = masterProfileFragment.getActivity();
                int vaccinationId = VaccinationCerfsActivity.DEFAULT_ID;
                KeyBuilder.startActivity(activity, VaccinationCerfsActivity.class);
                return;
            }
            case 8: {
                CustomerConfirmFragment customerConfirmFragment = (CustomerConfirmFragment) target;
                int confirmIndex = CustomerConfirmFragment.DEFAULT_INDEX;
                Objects.requireNonNull(customerConfirmFragment);
                KeyBuilder.track(9);
                // Logs one of two fixed event codes, depending on whether login was opened from
                // editing a session. The host is cast to LoginActivity, so this fragment must be
                // hosted there.
                customerConfirmFragment.logAppsFlyerEvent(((LoginActivity) customerConfirmFragment.getHostActivity()).isCalledFromEditSession() ? "6h5g23" : "o7as1z");
                String code = customerConfirmFragment.phoneCodeView.getText().toString();
                // An empty confirmation code ends the click silently, with no progress and no
                // request.
                if (!TextUtils.isEmpty(code)) {
                    LoginCallback loginCallback = new LoginCallback(customerConfirmFragment, customerConfirmFragment.getActivity());
                    loginCallback.showProgress();
                    SalonRepository salonRepository = SalonRepository.INSTANCE;
                    String loginPhone = customerConfirmFragment.host.getPhone().number;
                    Objects.requireNonNull(salonRepository);
                    SalonsAPI api = ApiProvider.getApi();
                    Context context = salonRepository.context;
                    // The chain starts from TokenFetchAction on the repository's context, then
                    // CustomerLoginCall logs in with the phone, code and API, and its result goes
                    // through DISPATCH_16. Observable.create is cold, so nothing runs until the
                    // subscribe below.
                    rx.Observable pipeline = rx.Observable.create(new TokenFetchAction(context)).flatMap(new CustomerLoginCall(salonRepository, loginPhone, code, api)).flatMap(result -> (rx.Observable) ApiParams.DISPATCH_16.transform(result));
                    TextUtils.isEmpty(GcmPreferences.getDeviceToken(salonRepository.context));
                    // LoginCallback already shows progress at this point and receives the final
                    // result of the whole chain.
                    customerConfirmFragment.subscribe(pipeline, loginCallback);
                    return;
                }
                return;
            }
            case 9: {
                ContactsFragment contactsFragment = (ContactsFragment) target;
                int contactsRequest = ContactsFragment.DEFAULT_REQUEST;
                contactsFragment.addMaster();
                return;
            }
            case 10: {
                EvmeMexFragment evmeMexFragment = (EvmeMexFragment) target;
                String presetExtra = EvmeMexFragment.needShowPresetExtra;
                Objects.requireNonNull(evmeMexFragment);
                // The place name comes from the place_name TextView inside the clicked view, so v
                // must be the row that contains it.
                String placeName = ((TextView) v.findViewById(R.id.place_name)).getText().toString();
                SalonsAPI api = ApiProvider.getApi();
                HashMap hashMap = new HashMap();
                hashMap.put("search", placeName);
                // The session key decides both the parameters and the endpoint. With a key, it is
                // added and getCustomerPlace is called. Without one, getPlace gets only the search
                // text.
                if (!TextUtils.isEmpty(CustomerApi.getInstance().getSessionKey())) {
                    hashMap.put("session_key", CustomerApi.getInstance().getSessionKey());
                }
                PlaceSearchCallback placeSearchCallback = new PlaceSearchCallback(evmeMexFragment, placeName);
                // The progress bar is shown before either request is sent. PlaceSearchCallback
                // receives the reply together with the searched name.
                evmeMexFragment.progressBar.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(CustomerApi.getInstance().getSessionKey())) {
                    api.getPlace(hashMap, placeSearchCallback);
                    return;
                }
                Objects.requireNonNull(SalonApp.instance);
                api.getCustomerPlace(hashMap, placeSearchCallback);
                return;
            }
            case 11: {
                DiscountListFragment.AllSlotsListener allSlotsListener = (DiscountListFragment.AllSlotsListener) target;
                int holderType = DiscountListFragment.DiscountsAdapter.EmptyActionViewHolder.TYPE_EMPTY;
                // The listener is cast to FilterHolder to reach its owning list fragment, whose
                // filter object is changed in place, not copied.
                DiscountListFragment discountListFragment = ((DiscountListFragment.FilterHolder) allSlotsListener).owner;
                MasterParamsBuilder masterParamsBuilder = discountListFragment.filter;
                // Clearing both the service name and the text query drops the service filter. The
                // parent DiscountsFragment is then asked to refresh its children with the changed
                // filter.
                masterParamsBuilder.serviceName = null;
                masterParamsBuilder.query = null;
                ((DiscountsFragment) discountListFragment.fragment).refreshChildren();
                return;
            }
            case 23: {
                MenuHintActivity menuHintActivity = (MenuHintActivity) target;
                int noOption = MenuHintActivity.NO_OPTION;
                Objects.requireNonNull(menuHintActivity);
                Intent optionIntent = new Intent();
                // Returns the option this hint was opened with (0 if the extra is missing) under
                // result code -1, which is RESULT_OK. onBackPressed then closes the screen.
                optionIntent.putExtra("EXTRA_OPTION", menuHintActivity.getIntent().getIntExtra("EXTRA_OPTION", 0));
                menuHintActivity.setResult(-1, optionIntent);
                menuHintActivity.onBackPressed();
                return;
            }
            case 24: {
                EmptyCommentDialogActivity emptyCommentDialogActivity = (EmptyCommentDialogActivity) target;
                int dialogFlag = EmptyCommentDialogActivity.DEFAULT_FLAG;
                emptyCommentDialogActivity.onBackPressed();
                emptyCommentDialogActivity.setResult(-1);
                return;
            }
            case 25: {
                RejectReasonFragment rejectReasonFragment = (RejectReasonFragment) target;
                int padding = RejectReasonFragment.DEFAULT_PADDING;
                rejectReasonFragment.dismiss();
                return;
            }
            case 26: {
                OnboardingStartFragment onboardingStartFragment = (OnboardingStartFragment) target;
                int startPosition = OnboardingStartFragment.START_POSITION;
                Objects.requireNonNull(onboardingStartFragment);
                AppConfig.AnalyticsEvents.SignIn.track();
                ComponentActivity activity = onboardingStartFragment.getActivity();
                int loginValue = ru.dalvetix.screens.registration.activity.LoginActivity.DEFAULT_CODE;
                // Started from the host activity with request code 123, so the login result
                // arrives in the activity's onActivityResult, not the fragment's.
                activity.startActivityForResult(new Intent(activity, ru.dalvetix.screens.registration.activity.LoginActivity.class), 123);
                return;
            }
            case 27: {
                OnboardingNewbieFragment onboardingNewbieFragment = (OnboardingNewbieFragment) target;
                int page = OnboardingNewbieFragment.DEFAULT_PAGE;
                Objects.requireNonNull(onboardingNewbieFragment);
                AppConfig.AnalyticsEvents.OnBoardingNewbieFinal.track();
                // CLOSE_ACTION runs only when activity data is present. Otherwise the click only
                // records the analytics event.
                onboardingNewbieFragment.getActivityData().ifPresent(ActionFilters.CLOSE_ACTION);
                return;
            }
            case 28: {
                RegistrationActivity registrationActivity = (RegistrationActivity) target;
                // A two-step flow. A click on the start page swaps in the present page and
                // relabels the button. A click on any other page tracks the final event and closes
                // registration.
                if (registrationActivity.currentFragment instanceof RegistrationStartFragment) {
                    registrationActivity.currentFragment = new RegistrationPresentFragment();
                    FragmentManager supportFragmentManager = registrationActivity.getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_host, registrationActivity.currentFragment, null);
                    // commit is asynchronous, but currentFragment was already replaced above, so a
                    // quick second click sees the new page and finishes.
                    transaction.commit();
                    registrationActivity.continueButton.setText(R.string.onboarding2_present_continue);
                    AppConfig.AnalyticsEvents.Registration8Step.track();
                    return;
                }
                AppConfig.AnalyticsEvents.RegistrationFinal.track();
                registrationActivity.finish();
                return;
            }
            default: {
                final DropdownLayout dropdownLayout = (DropdownLayout) target;
                DropdownLayout.PreExpandListener preExpandListener = dropdownLayout.preExpandListener;
                // The listener is assumed to be a PromoCodeReceiver. If a request is sent below,
                // the click returns without expanding or collapsing, and the reply is left to
                // PromoCodeCallback.
                if (preExpandListener != null) {
                    PromoCodeReceiver promoCodeReceiver = (PromoCodeReceiver) preExpandListener;
                    boolean requested = false;
                    // The promo code is fetched from the server first when it is kept in storage
                    if (TextUtils.isEmpty(promoCodeReceiver.activity.offer.promocode) && promoCodeReceiver.activity.offer.use_storage) {
                        CustomerApi customerApi = CustomerApi.getInstance();
                        PartnerOffer offer = promoCodeReceiver.activity.offer;
                        PromoCodeCallback promoCodeCallback = new PromoCodeCallback(promoCodeReceiver);
                        SalonsAPI api = ApiProvider.getApi();
                        AppUtils.setLoading(false);
                        // Sends the session key and offer id. OfferPromocodeCallback wraps the
                        // offer and PromoCodeCallback for the reply.
                        api.postOfferPromocode(customerApi.getSessionKey(), offer.id, new OfferPromocodeCallback(offer, promoCodeCallback));
                        requested = true;
                    }
                    if (requested) {
                        return;
                    }
                }
                // The divider's visibility holds the open/closed state. 0 is View.VISIBLE, so a
                // visible divider means the dropdown is open and this click collapses it.
                boolean shown = dropdownLayout.dividerView.getVisibility() == 0;
                DropdownLayout.ExpandListener expandListener = dropdownLayout.expandListener;
                if (expandListener != null) {
                    PromoCodeCopier promoCodeCopier = (PromoCodeCopier) expandListener;
                    // The promo code is copied to the clipboard, with a short toast, only when
                    // opening the dropdown, never when closing it.
                    if (!shown) {
                        ((ClipboardManager) promoCodeCopier.activity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText(promoCodeCopier.activity.getString(R.string.partner_promocode), promoCodeCopier.activity.offer.promocode));
                        Toast.makeText(promoCodeCopier.activity, R.string.partner_promocode_to_clipboard, 0).show();
                    }
                }
                TextView textView = dropdownLayout.headerView;
                boolean expand = !shown;
                // Before animating, the header's end arrow is set to point up for the open state
                // and down for the closed state.
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, expand ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down, 0);
                if (expand) {
                    // Child 0 of contentLayout stays visible in both states; only children from
                    // index 1 onward are toggled. With four children, expanding shows children 1
                    // to 3.
                    int child = 1;
                    while (child < dropdownLayout.contentLayout.getChildCount()) {
                        dropdownLayout.contentLayout.getChildAt(child).setVisibility(View.VISIBLE);
                        child++;
                    }
                    // measure(0, 0) passes UNSPECIFIED specs, which gives the natural height with
                    // all children shown. Given one value, ObjectAnimator animates height from its
                    // current value to that target over 300 ms.
                    dropdownLayout.measure(0, 0);
                    ObjectAnimator expandAnimator = ObjectAnimator.ofInt(dropdownLayout, "height", new int[]{dropdownLayout.getMeasuredHeight()});
                    expandAnimator.setDuration(300L);
                    expandAnimator.setInterpolator(new DecelerateInterpolator());
                    expandAnimator.addListener(new ExpandEndListener(dropdownLayout));
                    expandAnimator.start();
                    return;
                }
                int child = 1;
                while (child < dropdownLayout.contentLayout.getChildCount()) {
                    dropdownLayout.contentLayout.getChildAt(child).setVisibility(View.GONE);
                    child++;
                }
                // Measured with the children hidden to get the collapsed height
                dropdownLayout.measure(0, 0);
                // Children are made visible again right after measuring, so the content stays on
                // screen while the height shrinks to the collapsed value. CollapseEndListener
                // receives the layout when the animation ends.
                for (int index = 1; index < dropdownLayout.contentLayout.getChildCount(); index++) {
                    dropdownLayout.contentLayout.getChildAt(index).setVisibility(View.VISIBLE);
                }
                ObjectAnimator collapseAnimator = ObjectAnimator.ofInt(dropdownLayout, "height", new int[]{dropdownLayout.getMeasuredHeight()});
                collapseAnimator.setDuration(300L);
                collapseAnimator.setInterpolator(new DecelerateInterpolator());
                collapseAnimator.addListener(new CollapseEndListener(dropdownLayout));
                collapseAnimator.start();
                return;
            }
            case 12: {
                CustomerMasterDetailsActivity customerMasterDetailsActivity = (CustomerMasterDetailsActivity) target;
                String masterExtraKey = CustomerMasterDetailsActivity.marketMasterExtraKey;
                Objects.requireNonNull(customerMasterDetailsActivity);
                // Loading the master profile needs a connection. When offline, only a message is
                // shown and nothing is loaded.
                if (ConnectivityMonitor.instance.isOnlineState()) {
                    customerMasterDetailsActivity.profilePresenter.loadMaster(new ScreenTask(customerMasterDetailsActivity, 27));
                    return;
                } else {
                    AppUtils.showMessage(customerMasterDetailsActivity, customerMasterDetailsActivity.getString(R.string.only_online_mode));
                    return;
                }
            }
            case 13: {
                ServicesSection servicesSection = (ServicesSection) target;
                servicesSection.trackEvent("efy9du");
                // The analytics event is sent even when there is no master, but the selection
                // screen opens only when a master exists.
                if (servicesSection.master != null) {
                    ArrayList masterKinds = (ArrayList) MasterKind.getAll();
                    // If MasterKind.getAll() returns an empty list, the master's own kinds are
                    // passed instead. The current selection is passed along, and 42573 identifies
                    // the result.
                    ServiceSelectionActivity.start(servicesSection.activity, servicesSection.master.getServices(), servicesSection.getServiceSelection().services, masterKinds.isEmpty() ? (ArrayList) servicesSection.master.getMasterKinds() : masterKinds, 42573);
                    return;
                }
                return;
            }
            case 14: {
                MasterFilterActivity masterFilterActivity = (MasterFilterActivity) target;
                String paramsExtra = MasterFilterActivity.EXTRA_PARAMS_BUILDER;
                MasterParamsBuilder paramsBuilder = masterFilterActivity.getParamsBuilder();
                Intent resultIntent = new Intent();
                // Each view id picks an action. Apply and reset break to the RESULT_OK finish
                // below, carrying the builder. Selector rows open a sub-screen with their own
                // request code and return. An id with no case also reaches the finish, with an
                // empty result intent.
                switch (v.getId()) {
                    case R.id.apply_filter:
                        // A max of 0 skips this check. For example, min 50 with max 30 shows the
                        // invalid-price dialog and keeps the screen open.
                        if (masterFilterActivity.getPriceMax() > 0 && masterFilterActivity.getPriceMax() < masterFilterActivity.getPriceMin()) {
                            AppUtils.showDialog(masterFilterActivity, masterFilterActivity.getString(R.string.filters), masterFilterActivity.getString(R.string.enter_invalid_price));
                            return;
                        }
                        if (paramsBuilder.priceFrom != masterFilterActivity.getPriceMin() || paramsBuilder.priceTo != masterFilterActivity.getPriceMax()) {
                            masterFilterActivity.logAppsFlyerEvent("utyswy");
                        }
                        // Entered prices are multiplied by 100 before storing, so min 5 and max 20
                        // are saved as priceFrom 500 and priceTo 2000.
                        paramsBuilder.priceFrom = masterFilterActivity.getPriceMin() * 100;
                        paramsBuilder.priceTo = masterFilterActivity.getPriceMax() * 100;
                        resultIntent.putExtra(MasterFilterActivity.EXTRA_PARAMS_BUILDER, paramsBuilder);
                        break;
                    case R.id.master_filter_outside:
                    case R.id.master_filter_outside_layout:
                        Service.ProvidingParams providingParams = masterFilterActivity.getParamsBuilder().providingParams;
                        Intent providingIntent = new Intent(masterFilterActivity, ProvidingAtActivity.class);
                        providingIntent.putExtra("ServiceVisibilitySelectionActivity.EXTRA_POVIDE_AT_PARAMS", providingParams);
                        masterFilterActivity.startActivityForResult(providingIntent, 9273);
                        return;
                    case R.id.master_filter_place: {
                        MasterParamsBuilder locationBuilder = masterFilterActivity.getParamsBuilder();
                        String builderExtra = LocationSelectionActivity.EXTRA_PARAMS_BUILDER;
                        Intent locationIntent = new Intent(masterFilterActivity, LocationSelectionActivity.class);
                        locationIntent.putExtra(LocationSelectionActivity.EXTRA_PARAMS_BUILDER, locationBuilder);
                        masterFilterActivity.startActivityForResult(locationIntent, 7345);
                        return;
                    }
                    case R.id.master_filter_time_layout: {
                        // today is true only when exactly one date is chosen and it falls on the
                        // current day. The slot screen receives it along with the current slot
                        // list.
                        boolean today = masterFilterActivity.getParamsBuilder().dates.size() == 1 && DateUtils.isToday(masterFilterActivity.getParamsBuilder().dates.get(0).getTime());
                        ArrayList<Integer> slots = masterFilterActivity.getParamsBuilder().slots;
                        String slotsKey = SlotSelectionActivity.slotsExtra;
                        Intent slotsIntent = new Intent(masterFilterActivity, SlotSelectionActivity.class);
                        slotsIntent.putExtra(SlotSelectionActivity.slotsExtra, slots);
                        slotsIntent.putExtra(SlotSelectionActivity.todayExtra, today);
                        masterFilterActivity.startActivityForResult(slotsIntent, 8256);
                        return;
                    }
                    case R.id.metro_selection:
                    case R.id.metro_edit_button:
                        masterFilterActivity.logAppsFlyerEvent("e2srpj");
                        // With a place chosen, the metro screen opens for that place's id with
                        // request 2945. Without one, the place picker opens with request 6134.
                        if (masterFilterActivity.getParamsBuilder().place != null) {
                            int placeId = masterFilterActivity.getParamsBuilder().place.id;
                            String placeKey = MetroSelectionActivity.EXTRA_PLACE_ID;
                            Intent metroIntent = new Intent(masterFilterActivity, MetroSelectionActivity.class);
                            metroIntent.putExtra(MetroSelectionActivity.EXTRA_PLACE_ID, placeId);
                            masterFilterActivity.startActivityForResult(metroIntent, 2945);
                            return;
                        }
                        EvmeMexActivity.start(masterFilterActivity, masterFilterActivity.getParamsBuilder().place, true, 6134);
                        return;
                    case R.id.place_edit_button:
                        // This button toggles. With no place, it opens the place picker with
                        // request 2566, the same as place_selection. With a place, it clears the
                        // place, the field text, and both the builder's metro and the static
                        // metro.
                        if (paramsBuilder.place == null) {
                            EvmeMexActivity.start(masterFilterActivity, masterFilterActivity.getParamsBuilder().place, true, 2566);
                            return;
                        }
                        paramsBuilder.place = null;
                        masterFilterActivity.placeEditButton.setImageResource(R.drawable.ic_phone_dropdown);
                        masterFilterActivity.placeSelection.setText("");
                        MasterParamsBuilder builder = masterFilterActivity.getParamsBuilder();
                        Objects.requireNonNull(builder);
                        MasterParamsBuilder.sMetro = null;
                        builder.metro = null;
                        return;
                    case R.id.place_selection:
                        EvmeMexActivity.start(masterFilterActivity, masterFilterActivity.getParamsBuilder().place, true, 2566);
                        return;
                    case R.id.reset_filter:
                        // Reset clears the slots, sets both prices to 0 and allows all places,
                        // then returns the builder the same way apply does.
                        paramsBuilder.slots.clear();
                        paramsBuilder.priceFrom = 0L;
                        paramsBuilder.priceTo = 0L;
                        paramsBuilder.providingParams.setAllPlaces();
                        resultIntent.putExtra(MasterFilterActivity.EXTRA_PARAMS_BUILDER, paramsBuilder);
                        break;
                    case R.id.service_selection:
                        ServiceLookupActivity.launch(masterFilterActivity, paramsBuilder.query, 7986);
                        return;
                }
                masterFilterActivity.setResult(-1, resultIntent);
                masterFilterActivity.finish();
                return;
            }
            case 15: {
                MasterRemindSettingsActivity masterRemindSettingsActivity = (MasterRemindSettingsActivity) target;
                int remindValue = MasterRemindSettingsActivity.DEFAULT_VALUE;
                Objects.requireNonNull(masterRemindSettingsActivity);
                // Request code 3 identifies the result coming back from the new-clients settings
                // screen.
                masterRemindSettingsActivity.startActivityForResult(new Intent(masterRemindSettingsActivity, NewClientsSettingsActivity.class), 3);
                return;
            }
            case 16: {
                WhatsappFloatingService whatsappFloatingService = (WhatsappFloatingService) target;
                int zero = WhatsappFloatingService.ZERO;
                whatsappFloatingService.stopSelf();
                return;
            }
            case 17: {
                SessionPaymentController sessionPaymentController = (SessionPaymentController) target;
                SessionMoneyInput sessionMoneyInput = sessionPaymentController.moneyInput;
                // The keyboard is shown for the money field first. An empty field then opens
                // ZeroMoneyDialog under request 2004, with transition animations turned off by
                // overridePendingTransition(0, 0). A filled field is saved through saveAndRun
                // instead.
                AppUtils.showKeyboard(sessionMoneyInput.getContext(), sessionMoneyInput.moneyInput);
                if (sessionPaymentController.moneyInput.moneyInput.getText().length() == 0) {
                    BaseEventActivity baseEventActivity = sessionPaymentController.activity;
                    int zeroValue = ZeroMoneyDialog.ZERO_VALUE;
                    baseEventActivity.startActivityForResult(new Intent(baseEventActivity, ZeroMoneyDialog.class), 2004);
                    baseEventActivity.overridePendingTransition(0, 0);
                    return;
                } else {
                    sessionPaymentController.saveAndRun(new androidx.activity.DeferredTaskRunner(sessionPaymentController, 24));
                    return;
                }
            }
            case 18: {
                ((EventCardHolder) target).requestCall();
                return;
            }
            case 19: {
                ZeroMoneyDialog zeroMoneyDialog = (ZeroMoneyDialog) target;
                int zeroValue = ZeroMoneyDialog.ZERO_VALUE;
                // Result code 1 is Activity.RESULT_FIRST_USER. It reaches the activity that opened
                // this dialog with request 2004 in mode 17.
                zeroMoneyDialog.setResult(1);
                zeroMoneyDialog.onBackPressed();
                return;
            }
            case 20: {
                NotificationsSection notificationsSection = (NotificationsSection) target;
                ComponentActivity componentActivity = notificationsSection.activity;
                // Settings are fetched with FALSE and sent as a Parcelable. The customer target is
                // sent as its ordinal, so the receiving screen depends on the declaration order of
                // SmsSetting.Target.
                SmsSettings settings = notificationsSection.getSession().smsSettings.getSettings(Boolean.FALSE);
                SmsSetting.Target customerTarget = SmsSetting.Target.customer;
                String settingsExtra = AddSmsSettingActivity.EXTRA_SMS_SETTINGS;
                Intent smsIntent = new Intent(componentActivity, AddSmsSettingActivity.class);
                smsIntent.putExtra(AddSmsSettingActivity.EXTRA_SMS_SETTINGS, (Parcelable) settings);
                smsIntent.putExtra(AddSmsSettingActivity.EXTRA_SMS_TARGET, customerTarget.ordinal());
                componentActivity.startActivityForResult(smsIntent, 1271);
                return;
            }
            case 21: {
                ((SessionHeaderSection) target).callClient();
                return;
            }
            case 22: {
                StockSectionView stockSectionView = (StockSectionView) target;
                // Item 0 is the sell operation and item 1 the outcome operation.
                // StockTypeDialogListener receives the chosen index, so this array order must
                // match what it expects.
                String[] operations = {stockSectionView.activity.getString(R.string.store_session_add_operation_sell), stockSectionView.activity.getString(R.string.store_session_add_operation_outcome)};
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(stockSectionView.activity, 5);
                dialogBuilder.setTitle(R.string.store_session_add_operation);
                dialogBuilder.setItems(operations, new StockTypeDialogListener(stockSectionView));
                dialogBuilder.create().show();
                return;
            }
        }
    }
}
