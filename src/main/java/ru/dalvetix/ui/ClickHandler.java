/*
 * Routes every click to one action, picked by the integer kind given at construction and applied
 * to the target object passed alongside it. Each branch casts target to the one type it expects,
 * so the kind and target pair must match, or the cast throws ClassCastException. Most branches
 * read state already held by the target's screen or presenter. They then do one of three things:
 * start another activity for a result, send a request through CustomerApi, ApiProvider or
 * SalonRepository, or close the screen. Two kinds, 26 and 27, accept either of two target types
 * and check which one they got with instanceof. Any kind from 29 up falls to the default branch
 * and runs a secondary action.
 */
package ru.dalvetix.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;

import app.SalonApp;
import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.api.callbacks.MasterPhotoCallback;
import app.booking.ActionDispatcher;
import app.contacts.DialogButtonListener;
import app.dialogs.SalonRepository;
import enums.ArrayFactory;
import app.registration.callbacks.PasswordRecoverCallback;
import app.registration.service.ServiceEditFragment;
import app.registration4.PlaceDialogFragment;
import app.registration4.RegistrationButtonBinder;
import app.schedule3.StartEndScheduleDialog;
import app.schedule3.WorkSlotsCallback;
import app.session.DispatchRunnable;
import app.session.EditSessionDatePresenter;
import app.session.EditSessionPresenter;
import app.session.ServiceListPresenter;
import app.settings.list.SettingData;
import app.stock.adapter.MovementRow;
import app.stock.adapter.StockMovementsAdapter;
import app.stock.details.StockItemCallback;
import app.stock.movements.MovementsList;
import app.stock.movements.StockMovementsFragment;
import app.stock.session.StockSessionMovements;
import app.stockfilter.ActionRunnable;
import app.stockfilter.StockFilterController;
import keys.KeyBuilder;
import strings.StringUtils;
import app.tracking.EventTracker;
import app.ui4.ContactChoiceListener;
import utils.AppUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import notifications.NotificationSettings2;

import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.screens.ContactActivity;
import ru.dalvetix.screens.SmsSettingsActivity;
import ru.dalvetix.screens.WebViewActivity;
import ru.dalvetix.screens.dateselection.ThreeDaysCustomerActivity;
import ru.dalvetix.screens.discount.ThreeDaysDiscountActivity;
import ru.dalvetix.screens.marketplace.masterdetails.ServiceDescActivity;
import ru.dalvetix.screens.profile.phone.PhoneInputFragment;
import ru.dalvetix.screens.profile.phone.PhoneSendSubscriber;
import ru.dalvetix.screens.profs_service_flow.ProfessionServiceCreateActivity;
import ru.dalvetix.screens.registration.activity.PasswordRecoverActivity;
import ru.dalvetix.screens.registration.activity.RegistrationActivity;
import ru.dalvetix.screens.registration.view.RegistrationCountryPhoneView;
import ru.dalvetix.screens.schedule.AfterSessionBreakActivity;
import ru.dalvetix.screens.schedule.AfterSessionBreakDurationActivity;
import ru.dalvetix.screens.schedule_reminder.ScheduleRemindActivity;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;
import ru.dalvetix.screens.sessionview.CommentEditActivity;
import ru.dalvetix.screens.settings.EditNotificationActivity;
import ru.dalvetix.screens.settings.SmsChannelSelectionActivity;
import ru.dalvetix.screens.settings.modern.ActivateNotificationsActivity;
import ru.dalvetix.screens.settings.modern.ChannelPausedActivity;
import ru.dalvetix.screens.settings.modern.ModernNotificationEditActivity;
import ru.dalvetix.screens.settings.modern.NotificationInformationActivity;
import ru.dalvetix.screens.settings.modern.ServerSmsActivationActivity;
import ru.dalvetix.screens.settings.modern.SubscriptionReminderActivity;
import ru.dalvetix.screens.smsspam.list.BravaZaConfirmActivity;
import ru.dalvetix.screens.consumption.MonthPicker;
import ru.dalvetix.screens.stock.session.StockSessionOperationActivity;
import ru.dalvetix.screens.stock.sockdetails.StockDetailsActivity;
import ru.dalvetix.screens.stock.stockops.StockOperationActivity;
import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;
import ru.dalvetix.view.EventActionsView;
import ru.dalvetix.views.phoneview.CustomerCountryPhoneView;
import sms.settings.SmsSettingsFragment;

/**
 * One listener class serves many screens, so no per-screen listener class is needed. The whole
 * behaviour is fixed by the two final fields, which are never changed after construction.
 */
public final class ClickHandler implements View.OnClickListener {
    /**
     * The object the chosen branch acts on. Its runtime type must be the one cast to in the branch
     * for kind, for example PhoneInputFragment for 0 or StockMovementsAdapter.ViewHolder for 24.
     */
    private final Object target;
    /**
     * Selects the switch branch in onClick. Values 0 to 28 have their own cases, and any other
     * value, negative ones included, runs the default branch.
     */
    private final int kind;

    /**
     * No checks are made here. A wrong target type only shows up as a ClassCastException on the
     * first click.
     */
    public ClickHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // Each case is wrapped in braces so that local names such as activity, fragment or
        // presenter can be reused across cases.
        switch (kind) {

            case 0: {
                final PhoneInputFragment fragment = (PhoneInputFragment) target;
                CustomerCountryPhoneView.FullPhone phone = fragment.phoneView.getFullPhone();

                // An empty or null number makes the click do nothing. No message is shown.
                if (!TextUtils.isEmpty(phone.number)) {
                    // A phone from a country other than the stored global country needs
                    // confirmation first, because the warning text is about bonuses being reset.
                    // The yes button hands fragment and phone to ContactChoiceListener with mode
                    // 2, and no just closes the dialog.
                    if (!phone.countryLetterCode.equals(GlobalData.getInstance().getCountry().country_code)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        builder.setTitle(fragment.getString(R.string.phone_title));
                        builder.setMessage(fragment.getString(R.string.phone_bonus_reset_warning));
                        builder.setPositiveButton(R.string.alert_dialog_yes, new ContactChoiceListener(fragment, phone, 2));
                        builder.setNegativeButton(R.string.alert_dialog_no, DialogButtonListener.SKIP_BUTTON);
                        builder.show();

                    } else {
                        // Same country: the phone is sent at once. The fragment owns the
                        // subscription, and PhoneSendSubscriber handles the result.
                        PhoneSendSubscriber subscriber = new PhoneSendSubscriber(fragment, fragment.getActivity());
                        fragment.subscribe(SalonRepository.INSTANCE.putCustomerPhone(phone), subscriber);
                    }
                }
                break;
            }

            case 1: {

                // Swaps in the service creation fragment and retitles the action bar to match.
                // Both calls act on the same activity, so the title follows the fragment shown.
                ProfessionServiceCreateActivity activity = (ProfessionServiceCreateActivity) target;
                activity.showFragment(activity.serviceCreateFragment);
                activity.setupActionBar(activity.getString(R.string.specs_service_service_title));
                break;
            }

            case 2: {
                PasswordRecoverActivity activity = (PasswordRecoverActivity) target;
                // The recovery request is sent only when the number is non-null.
                // PasswordRecoverCallback gets the activity so it can report the outcome on that
                // screen.
                if (activity.phoneView.getFullPhone().number != null) {
                    CustomerApi.getInstance().recoverPassword(activity.phoneView.getFullPhone().number, new PasswordRecoverCallback(activity));
                }

                break;
            }

            case 3: {
                StartEndScheduleDialog dialog = (StartEndScheduleDialog) target;

                // The day's slots are cleared before adding, so the day ends up holding exactly
                // the single workDay edited in the dialog. The whole workSlots object of the
                // profile is then saved, not only that day.
                GlobalData.getInstance().getProfile().workSlots.getDaySlots(dialog.weekDayIndex).clear();
                GlobalData.getInstance().getProfile().workSlots.getDaySlots(dialog.weekDayIndex).add(dialog.workDay);

                CustomerApi.getInstance().saveWorkSlots(GlobalData.getInstance().getProfile().workSlots, new WorkSlotsCallback(dialog));

                break;
            }

            case 4: {
                // Kinds 4 and 5 share a target type. Kind 4 closes without a result, and kind 5
                // closes through closeWithResult.
                ServiceEditFragment fragment = (ServiceEditFragment) target;
                fragment.dismiss();
                break;
            }

            case 5: {
                ServiceEditFragment fragment = (ServiceEditFragment) target;
                fragment.closeWithResult();
                break;
            }

            case 6: {
                PlaceDialogFragment fragment = (PlaceDialogFragment) target;

                fragment.dismiss();
                break;
            }

            case 7: {
                RegistrationButtonBinder binder = (RegistrationButtonBinder) target;

                // The fields are looked up in the binder's root view on every click, so the layout
                // must contain all five ids.
                TextView firstNameEditText = binder.root.findViewById(R.id.frag_reg_first_name);
                TextView lastNameEditText = binder.root.findViewById(R.id.frag_reg_last_name);
                RegistrationCountryPhoneView phoneView = binder.root.findViewById(R.id.country_phone);
                TextView streetEditText = binder.root.findViewById(R.id.frag_reg_street);
                TextView buildingEditText = binder.root.findViewById(R.id.frag_reg_building);

                RegistrationCountryPhoneView.FullPhone phone = phoneView.getFullPhone();

                HashMap<String, String> registrationData = new HashMap<>();
                registrationData.put("first_name", firstNameEditText.getText().toString());
                registrationData.put("last_name", lastNameEditText.getText().toString());
                // The phone and country are kept in two places. They go into the request map and
                // also into binder.flow, so later steps of the flow see the same values as the
                // server.
                registrationData.put("phone", phone.number);
                registrationData.put("country_code", phone.countryLetterCode);
                registrationData.put("place_id", String.valueOf(binder.form.flow.place.id));

                binder.flow.phone = phone.number;
                binder.flow.countryCode = phone.countryLetterCode;
                binder.flow.street = streetEditText.getText().toString();
                binder.flow.building = buildingEditText.getText().toString();
                // An address is sent only when a street was entered. For example, street "Lenina"
                // and building "5" give "Lenina, 5". A building typed without a street is kept in
                // flow but not sent.
                if (streetEditText.getText().length() > 0) {
                    String address = streetEditText.getText().toString();
                    if (buildingEditText.getText().length() > 0) {
                        address += ", " + buildingEditText.getText().toString();
                    }
                    registrationData.put("address", address);
                }

                // The registered flag is cleared before the request goes out. It stays cleared if
                // the request fails.
                AppUtils.setRegistered(false);

                // The current profile registers itself when the entered phone is its own verified one
                boolean isSelfRegistration = GlobalData.getInstance().getProfile() != null
                        && phone.number.equals(GlobalData.getInstance().getProfile().phone)
                        && GlobalData.getInstance().getProfile().is_phone_verified;

                // The ternary collapses to self-registration giving "3" and any other case giving
                // "2". For example, a verified profile phone equal to the entered phone sends
                // registration_status "3".
                registrationData.put("registration_status", Integer.toString((isSelfRegistration ? 1 : 0) > 0 ? 3 : 2));

                // Saved to the master's profile, with the avatar picked on this step; the answer's
                // registration_status is the next step.
                HashMap<String, String> masterFields = new HashMap<>();
                // Each key is wrapped in the master[...] form, so first_name is sent as
                // master[first_name]. Keys added to registrationData after this loop would not be
                // sent.
                for (Map.Entry<String, String> field : registrationData.entrySet()) {
                    masterFields.put("master[" + field.getKey() + "]", field.getValue());
                }
                MasterPhotoCallback saved = new MasterPhotoCallback(new CustomerApi.SilentCallback<Master>() {
                    @Override
                    public void success(Master master, Response response) {
                        // The parent success is called first so its handling still runs. The
                        // returned master then replaces the stored own master before the next step
                        // is dispatched.
                        super.success(master, response);
                        GlobalData.getInstance().setOwnMaster(master);
                        // registration_status must come back as an integer string, because
                        // Integer.parseInt throws NumberFormatException on any other text.
                        binder.dispatch(new RegistrationActivity.RegistrationStep(Integer.parseInt(master.registration_status)));
                    }
                });
                // The request is picked by whether a photo path was set in the flow. With a path,
                // the file is uploaded as image/jpeg in the same call as the fields, and both
                // requests report to the same callback.
                if (TextUtils.isEmpty(binder.flow.photoPath)) {
                    ApiProvider.getApi().putMaster(CustomerApi.getInstance().getSessionKey(), masterFields, saved);
                } else {
                    ApiProvider.getApi().putMasterAvatar(CustomerApi.getInstance().getSessionKey(),
                            new retrofit.mime.TypedFile("image/jpeg", new java.io.File(binder.flow.photoPath)), masterFields, saved);
                }
                // Tracking and saving the phone happen right after the request is queued, without
                // waiting for the server's answer.
                EventTracker.trackRegistration();
                AppUtils.savePhone(registrationData.get("phone"));

                break;
            }

            case 8: {
                ((StockFilterController) target).showFilterDialog();

                break;
            }

            case 9: {
                AfterSessionBreakActivity activity = (AfterSessionBreakActivity) target;

                // The duration is chosen in a separate screen. The request code lets this activity
                // match the returned result in its own onActivityResult.
                activity.startActivityForResult(new Intent(activity, AfterSessionBreakDurationActivity.class), 2492);

                break;
            }

            case 10: {
                ScheduleRemindActivity activity = (ScheduleRemindActivity) target;
                activity.finish();
                break;
            }

            case 11: {
                ServiceListPresenter presenter = (ServiceListPresenter) target;
                // The clicked row carries its service in the view tag. A row without a tag is
                // ignored.
                IService item = (IService) v.getTag();
                if (item != null) {
                    ServiceDescActivity.start(presenter.activity, item);
                }
                break;
            }

            case 12: {
                EditSessionPresenter presenter = (EditSessionPresenter) target;

                // Only sessions not yet saved (id 0 or below) are tracked, and only for slot mode
                // ordinals 0 (catalogue) and 2. Other modes are saved without tracking.
                if (presenter.getSession().eventId <= 0) {
                    // The prepare call runs before the slot mode ordinal is read, and it runs only
                    // for unsaved sessions.
                    KeyBuilder.prepare(13);
                    int eventStatus = ArrayFactory.ordinal(presenter.getSession().slotMode);

                    switch (eventStatus) {
                        case 0: {
                            presenter.trackEvent("npvzao");
                            HashMap<String, Object> params = new HashMap<>();
                            // In catalogue mode the session price is also sent with the AppsFlyer
                            // event under the key revenue.
                            params.put("revenue", presenter.getSession().getPrice());
                            AppsFlyerLib.getInstance().logEvent(SalonApp.instance,
                                    "\u041f\u043e\u0434\u0442\u0432\u0435\u0440\u0434\u0438\u043b \u0437\u0430\u043f\u0438\u0441\u044c \u0438\u0437 \u043a\u0430\u0442\u0430\u043b\u043e\u0433\u0430",
                                    params);
                            break;
                        }

                        case 2: {
                            presenter.trackEvent("fxsqz8");
                            break;
                        }
                    }
                }

                // Validation runs in both cases, and only the follow-up action differs. Sessions
                // that report needsDispatch continue through DispatchRunnable with mode 0, and all
                // others through ActionRunnable with mode 2.
                presenter.validateBeforeSave(presenter.getSession().needsDispatch() ? new DispatchRunnable(presenter, 0) : new ActionRunnable(presenter, 2));

                break;
            }

            case 13: {
                EditSessionDatePresenter presenter = (EditSessionDatePresenter) target;

                presenter.trackEvent("sy5ad6");

                // The checks run in order and only the first failure is shown: contact first, then
                // services, then duration. A session with a contact and services but 25.5 hours of
                // duration gets the too-long message.
                if (presenter.getSession().contactId <= 0) {
                    AppUtils.showMessage((EditSessionCustomerActivity) presenter.activity, R.string.session_edit_select_contact_hint);
                } else if (presenter.getSession().services.isEmpty()) {
                    AppUtils.showMessage((EditSessionCustomerActivity) presenter.activity, R.string.session_edit_select_service_hint);
                } else if (presenter.getSession().getDuration() > 24.0f) {
                    AppUtils.showMessage((EditSessionCustomerActivity) presenter.activity, R.string.session_edit_select_service_too_long_duration);
                } else {

                    // A session tied to a catalogue discount picks its date in the discount
                    // screen, using the stored discount id and date. Any other session picks it in
                    // the regular three-day screen. Both use request code 9834, so the result is
                    // handled in one place.
                    if (presenter.getSession().catalogDiscountId > 0) {
                        ThreeDaysDiscountActivity.start((EditSessionCustomerActivity) presenter.activity, presenter.getSlotIndex(), presenter.getSession().catalogDiscountId, presenter.getSession().catalogDiscountDate, 9834);
                    } else {

                        float hoursDuration = presenter.getSession().getDuration();

                        // The last boolean is the negation of hasActualSchedule, so it is true
                        // when the session has no actual schedule.
                        ThreeDaysCustomerActivity.start(
                                (EditSessionCustomerActivity) presenter.activity,
                                presenter.getSlotIndex(),
                                presenter.getSession().contactId,
                                presenter.getSession().eventId,
                                hoursDuration,
                                presenter.getSession().services,
                                !presenter.getSession().hasActualSchedule,
                                9834);
                    }
                }
                break;
            }

            case 14: {

                CommentEditActivity activity = (CommentEditActivity) target;
                // The edited text is copied into the event before the update is sent, so the
                // request carries the new comment. ActionDispatcher with mode 13 handles the
                // response.
                activity.event.comment = activity.commentText.getText().toString();
                activity.subscribeWithCallback(SalonRepository.INSTANCE.updateEvent(activity.event), new ActionDispatcher(activity, 13));
                break;
            }

            case 15: {

                EditNotificationActivity presenter = (EditNotificationActivity) target;
                SmsSetting smsSetting = presenter.smsSetting;

                Intent intent = new Intent(presenter, SmsChannelSelectionActivity.class);
                // The current SMS setting goes into the intent extra, so the selection screen
                // starts from it. The choice comes back under request code 2240.
                intent.putExtra("SmsChannelSelectionActivity.EXTRA_SMS_SETTING", smsSetting);
                presenter.startActivityForResult(intent, 2240);

                break;
            }

            case 16: {
                SmsSettingsFragment fragment = (SmsSettingsFragment) target;
                // The tag must hold a SettingData. Settings with an smsSetting open as event
                // settings with request code 2, and the rest open as notification settings with
                // request code 5.
                SettingData item = (SettingData) v.getTag();

                if (item.smsSetting != null) {
                    ModernNotificationEditActivity.startEventSetting(fragment, new NotificationSettings2(fragment.getContext(), item, true), 2);
                } else {
                    ModernNotificationEditActivity.startNotificationSetting(fragment, new NotificationSettings2(fragment.getContext(), item, true), 5);
                }
                break;
            }

            case 17: {
                ActivateNotificationsActivity activity = (ActivateNotificationsActivity) target;
                // The settings screen is launched before revealCircle runs on this activity.
                SmsSettingsActivity.launch(activity);
                activity.revealCircle();

                break;
            }

            case 18: {

                ChannelPausedActivity fragment = (ChannelPausedActivity) target;
                fragment.dismiss(null);
                break;
            }

            case 19: {

                ModernNotificationEditActivity presenter = (ModernNotificationEditActivity) target;
                // Which explanation is shown depends on shouldSendReminders. When it is true, the
                // hint note texts are shown. Otherwise the paid feature texts are shown, with the
                // extra false argument passed to FeatureDescription.
                NotificationInformationActivity.show(presenter, presenter.notification.shouldSendReminders()
                        ? new NotificationInformationActivity.FeatureDescription(
                        presenter.getString(R.string.title_sms),
                        R.string.new_notification_hint_note_text_title,
                        R.string.new_notification_hint_note_text_text
                )
                        : new NotificationInformationActivity.FeatureDescription(
                        presenter.getString(R.string.title_sms),
                        R.string.new_notification_paid_feature_text_edit_title,
                        R.string.new_notification_paid_feature_text_edit_text,
                        false)
                );
                break;
            }

            case 20: {

                NotificationInformationActivity activity = (NotificationInformationActivity) target;
                activity.onBackPressed();
                break;
            }

            case 21: {

                ServerSmsActivationActivity activity = (ServerSmsActivationActivity) target;

                // With a balance, the screen returns RESULT_OK and animates out. Without one, a
                // web page is opened at an address that carries the current session key, under
                // request code 4093, and the screen stays open.
                if (activity.hasBalance()) {

                    activity.setResult(Activity.RESULT_OK);
                    activity.animateOut();

                } else {
                    String url = KeyBuilder.withSessionKey(StringUtils.startBuilder("https://salon.example/masters/me?session_key="));
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("url_extra", url);
                    activity.startActivityForResult(intent, 4093);

                }

                break;
            }

            case 22: {

                SubscriptionReminderActivity activity = (SubscriptionReminderActivity) target;
                // The subscription screen is opened first, and then this reminder screen animates
                // out.
                AppUtils.openSubscription(activity);
                activity.animateOut();

                break;
            }

            case 23: {
                BravaZaConfirmActivity activity = (BravaZaConfirmActivity) target;
                if (!activity.contacts.isEmpty()) {
                    throw null;
                }
                break;
            }

            case 24: {
                StockMovementsAdapter.ViewHolder vh = (StockMovementsAdapter.ViewHolder) target;
                // The click does nothing when the adapter has no listener. The listener must be a
                // StockMovementsFragment.AdapterListener for the cast to work.
                if (vh.owner.listener != null) {
                    MovementRow model = (MovementRow) vh.itemView.getTag();
                    // The selected movement is given the stock's name before it is handed on, so
                    // the receiver can show it without looking the stock up again.
                    model.movement.stock_item_name = vh.owner.stock.stock_name;
                    MovementsList.Listener listener = ((StockMovementsFragment.AdapterListener) vh.owner.listener).owner.movementListener;
                    if (listener != null) {
                        listener.onMovementSelected(model);
                    }
                }
                break;
            }

            case 25: {
                StockSessionMovements presenter = (StockSessionMovements) target;
                // The tag must hold a MovementItem. Its own operation_type and the item are passed
                // to the operation screen with null for the other argument, and the result comes
                // back to the fragment under code 1040.
                MovementItem item = (MovementItem) v.getTag();
                StockSessionOperationActivity.startFromFragment(presenter.fragment, null, item.operation_type, item, 1040);

                break;
            }

            case 26: {
                if (target instanceof StockSessionOperationActivity) {
                    // The date of a session's stock operation is picked in MonthPicker.
                    StockSessionOperationActivity operation = (StockSessionOperationActivity) target;
                    MonthPicker.launch(operation, operation.movement.date, 3872);
                    break;
                }
                // The checks run in field order, and the first empty or invalid field is the one
                // marked. A name of one or two characters gets its own message and stops at once.
                // Remains are required only for a new item, meaning id 0.
                StockDetailsActivity activity = (StockDetailsActivity) target;
                TextView invalidField;
                if (activity.nameView.getText().length() == 0) {
                    invalidField = activity.nameView;
                } else if (activity.nameView.getText().length() < 3) {
                    activity.showFieldError(activity.nameView, activity.getString(R.string.store_details_name_length_message));
                    return;
                } else if (activity.stockItem.stock_item_category_id <= 0) {
                    invalidField = activity.categoryView;
                } else if (activity.remainsView.getText().length() == 0 && activity.stockItem.id == 0) {
                    invalidField = activity.remainsView;
                } else if (activity.stockItem.unit == null) {
                    invalidField = activity.unitsView;
                } else if (activity.priceView.getText().length() == 0) {
                    invalidField = activity.priceView;
                } else if (activity.stockItem.stock_id == 0) {
                    invalidField = activity.categoryView;
                } else if (activity.stockItem.stock_item_brand_id == 0) {
                    invalidField = activity.brandView;
                } else {
                    invalidField = null;
                }
                if (invalidField == null) {
                    activity.stockItem.name = activity.nameView.getText().toString();
                    activity.stockItem.vendor_code = activity.articleView.getText().toString();
                    activity.stockItem.description = activity.descriptionView.getText().toString();
                    // Quantity is overwritten only when remains text was entered, so an existing
                    // item keeps its stored quantity when the field is blank.
                    if (activity.remainsView.getText().length() > 0) {
                        activity.stockItem.quantity = Integer.parseInt(activity.remainsView.getText().toString());
                    }

                    // The price is stored in hundredths. For example, "12.5" becomes 1250 after
                    // movePointRight(2), and BigDecimal.ZERO is passed as the fallback.
                    activity.stockItem.price = AppUtils.parseDecimal(activity.priceView.getText().toString(), BigDecimal.ZERO).movePointRight(2);

                    // An existing item that was not changed needs no saving
                    if (activity.stockItem.id != 0 && activity.originalHash == activity.stockItem.hashCode()) {
                        activity.finish();
                        return;
                    }
                    CustomerApi.getInstance().saveStockItem(activity.stockItem, new StockItemCallback(activity));
                } else {
                    // A null message is passed here, unlike the name length case above, which
                    // passes an explicit message.
                    activity.showFieldError(invalidField, null);
                }
                break;
            }

            case 27: {
                if (target instanceof StockDetailsActivity) {
                    // The category field of a stock item picks a stock and category from the tree.
                    StockDetailsActivity details = (StockDetailsActivity) target;
                    details.startActivityForResult(new Intent(details, StockCategoriesTreeActivity.class), 5384);
                    break;
                }
                StockOperationActivity activity = (StockOperationActivity) target;

                // The contact list is opened in choose mode with add_and_finish set. The chosen
                // contact comes back under request code 2824.
                Intent intent = new Intent(activity, ContactActivity.class);
                intent.putExtra("choose", true);
                intent.putExtra("add_and_finish", true);
                activity.startActivityForResult(intent, 2824);
                break;
            }

            case 28: {
                ((EventActionsView.PrimaryAction) target).action.run();
                break;
            }

            default: {
                ((EventActionsView.SecondaryAction) target).action.run();
                break;
            }
        }
    }
}
