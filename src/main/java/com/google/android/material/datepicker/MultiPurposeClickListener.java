/*
 * Handles one click with an action chosen by kind, casting target to the type that kind expects.
 * Many kinds open another screen. Several of them start it for a result under a fixed request
 * code, which the target's own result handling receives. Others close the current screen with a
 * result, send a login code or save a name through an observable, or open a web page through
 * openPage. A kind with no case here throws on click, so each construction must pair a handled
 * kind with its matching target type.
 */
package com.google.android.material.datepicker;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import com.google.gson.JsonObject;

import rx.Observable;

import app.booking.ReviewsSection;
import app.booking.ServicesSection;
import app.chat.ui.ChatImageListener;
import app.click2.MasterInfoFragment;
import app.event.sections.StockSectionView;
import app.launch.LaunchActivity;
import app.marketing22.MarketingRecipientsPanel;
import app.menu.ContactsFragment;
import app.menu.HelpFragment;
import app.screens.TimebreakController;
import events.BaseEventActivity;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Customer;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.screens.DebtReminderActivity;
import ru.dalvetix.screens.ImageViewerActivity;
import ru.dalvetix.screens.ServiceActivity;
import ru.dalvetix.screens.marketplace.masterdetails.ServiceDescActivity;
import ru.dalvetix.screens.WebViewActivity;
import ru.dalvetix.screens.contacts.ContactSelectionActivity;
import ru.dalvetix.screens.login.CustomerNameFragment;
import ru.dalvetix.screens.marketplace.EvmeMexActivity;
import ru.dalvetix.screens.newclients.card.dialogs.ZeroMoneyDialog;
import ru.dalvetix.screens.newclients.menu.NewClientSessionMenuActivity;
import ru.dalvetix.screens.schedule.AfterSessionBreakDurationActivity;
import ru.dalvetix.screens.stock.session.StockSessionOperationActivity;
import app.dialogs.SalonRepository;
import app.dialogs.SendSmsCodeFunc;
import app.api.ApiProvider;
import registration4.ResendTimer;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.actions.CatalogDiscount;
import ru.dalvetix.screens.discount.ThreeDaysDiscountActivity;
import ru.dalvetix.screens.discount.details.DiscountDetailsActivity;
import ru.dalvetix.screens.login.CustomerLoginFragment;
import keys.KeyBuilder;
import utils.AppUtils;

/**
 * A click handler bound to one screen or section; the kind picks what the click does (app code
 * that the shrinker moved into this package).
 */
public final class MultiPurposeClickListener implements View.OnClickListener {
    /**
     * Cast only when a click arrives, so a wrong target type fails with ClassCastException at tap
     * time, not at construction.
     */
    public final Object target;
    /**
     * Picks the switch branch. Kinds without a case, such as 2 or 4, reach the default and throw.
     */
    public final int kind;

    public MultiPurposeClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 1: {
                // Paying the debt happens in the web cabinet, opened with the session key.
                DebtReminderActivity activity = (DebtReminderActivity) target;
                // The activity finishes before the page starts, so back from the web page does not
                // return to the reminder.
                activity.finish();
                // withSessionKey turns the builder, which ends in session_key=, into the URL
                // string that openPage loads.
                openPage(activity, KeyBuilder.withSessionKey(
                        new StringBuilder().append("https://service.example/masters/me?session_key=")));
                return;
            }
            case 3: {
                // A chat picture opens full screen, in its original size.
                ArrayList<String> images = new ArrayList<>();
                // Only the original version of the message image goes into a one-element list for
                // the viewer.
                images.add(((ChatImageListener) target).holder.message.image_versions.original);
                // The view's context is cast to Activity, so the chat row must have been inflated
                // with an activity context.
                ImageViewerActivity.launch((Activity) view.getContext(), images);
                return;
            }
            case 6: {
                // The tapped row's contact goes back to the caller.
                ContactSelectionActivity activity = (ContactSelectionActivity) target;
                Intent data = new Intent();
                // The row's tag must be the Contact bound to it. Only its id travels back, under
                // EXTRA_CONTACT_ID.
                data.putExtra(ContactSelectionActivity.EXTRA_CONTACT_ID, ((Contact) view.getTag()).id);
                // The result is set before finish so that the caller receives RESULT_OK with the
                // id.
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
                return;
            }
            case 7: {
                // The chosen duration comes back to onDurationResult under 2492.
                TimebreakController controller = (TimebreakController) target;
                // Started from the fragment rather than the context, so the result is delivered to
                // the fragment's onActivityResult.
                controller.fragment.startActivityForResult(
                        new Intent(controller.context, AfterSessionBreakDurationActivity.class), 2492);
                return;
            }
            case 9: {
                MasterInfoFragment fragment = (MasterInfoFragment) target;
                // Shows a message with a title and a text, both from resources. Nothing else
                // changes.
                AppUtils.showMessage(fragment.activity, fragment.activity.getString(R.string.filter_outside),
                        fragment.activity.getString(R.string.catalogue_profile_service_outside));
                return;
            }
            case 8: {
                // Booking the discount starts with choosing a time; the slots section handles the
                // choice that comes back under 7099.
                DiscountDetailsActivity activity = (DiscountDetailsActivity) target;
                // The catalogue discount must already be loaded. A null discount or master makes
                // the next line throw.
                CatalogDiscount discount = activity.getCatalogDiscount().discount;
                ThreeDaysDiscountActivity.start(activity, discount.master.id, discount.id, discount.getEndsAt(), 7099);
                return;
            }
            case 12: {
                // The code is sent once the countdown has run out; the confirm step follows.
                CustomerLoginFragment fragment = (CustomerLoginFragment) target;
                // While the resend countdown still runs, no request is made. The screen only asks
                // its host to close, as it does after a successful send.
                if (!ResendTimer.instance.isFinished()) {
                    fragment.host.onCloseRequested();
                    return;
                }
                String phone = fragment.phoneView.getFullPhone().number;
                SalonsAPI api = ApiProvider.getApi();
                // Two server calls are chained: the login mark is fetched first, then
                // SendSmsCodeFunc sends the code to the phone using it. The countdown restarts and
                // the host closes only when the chain delivers a result.
                fragment.subscribeWithCallback(api.requestLoginMark().flatMap(
                        mark -> (Observable<JsonObject>) new SendSmsCodeFunc(phone, api).call(mark)), sent -> {
                    ResendTimer.instance.startCountdown();
                    fragment.host.onCloseRequested();
                });
                return;
            }
            case 13: {
                // The name is saved on the customer's account before the host completes the login.
                CustomerNameFragment fragment = (CustomerNameFragment) target;
                // The name is trimmed, so a name made only of spaces counts as empty: it shows the
                // toast and sends no request.
                String name = fragment.nameView.getText().toString().trim();
                if (name.isEmpty()) {
                    AppUtils.showToast(fragment.getActivity(), R.string.login_toast_text_empty);
                    return;
                }
                Customer customer = GlobalData.getInstance().getCustomer();
                // The shared customer object gets the new name before the update is sent, so it
                // keeps that name even if saving fails.
                customer.name = name;
                fragment.subscribeWithCallback(SalonRepository.INSTANCE.updateCustomer(customer),
                        saved -> fragment.host.onSaveName());
                return;
            }
            case 14: {
                Activity activity = ((HelpFragment) target).getActivity();
                // Branches on which help row was tapped. An id that is not listed does nothing.
                switch (view.getId()) {
                    case R.id.email_us:
                        AppUtils.sendEmail(activity, "Sample Studio");
                        break;
                    case R.id.our_faq:
                        openPage(activity, "https://sample-studio.example/faq");
                        break;
                    case R.id.our_blog:
                        openPage(activity, "https://sample-studio.example/blog/");
                        break;
                    case R.id.our_site:
                        openPage(activity, "https://sample-studio.example/");
                        break;
                    case R.id.help_register_as_master:
                        // The professional's side starts at its launch screen.
                        activity.startActivity(new Intent(activity, LaunchActivity.class));
                        break;
                }
                return;
            }
            case 15: {
                // Importing from the phone book needs READ_CONTACTS first.
                ContactsFragment fragment = (ContactsFragment) target;
                fragment.permissionHelper.runOrRequest(fragment);
                return;
            }
            case 18:
                ((MarketingRecipientsPanel) target).openContactPicker();
                return;
            case 19: {
                // A preset place is typed into the search field, which searches it.
                EvmeMexActivity activity = (EvmeMexActivity) target;
                // The name is read from the tapped row's place_name view, so this listener must be
                // set on a row that contains it.
                String name = ((TextView) view.findViewById(R.id.place_name)).getText().toString();
                activity.searchInput.setText(name);
                // The cursor moves to the end of the name so that further typing appends to it.
                activity.searchInput.setSelection(name.length());
                return;
            }
            case 20: {
                // The description icon of a service row.
                ServiceDescActivity.start(((ServicesSection) target).activity, (Service) view.getTag());
                return;
            }
            case 21:
                ReviewsSection.sendComplaintEmail(((ReviewsSection) target).activity);
                return;
            case 25: {
                // The card's menu; the chosen option comes back under 3922.
                BaseEventActivity activity = (BaseEventActivity) target;
                activity.startActivityForResult(new Intent(activity, NewClientSessionMenuActivity.class), 3922);
                // Zero animation resources make the menu appear with no transition.
                activity.overridePendingTransition(0, 0);
                return;
            }
            case 26:
                // A tap outside the card closes it like back.
                ((ZeroMoneyDialog) target).onBackPressed();
                return;
            case 28: {
                // The services chooser returns the new list under 9294.
                app.event.sections.ServicesSection section = (app.event.sections.ServicesSection) target;
                Intent intent = new Intent(section.activity, ServiceActivity.class);
                // The chooser receives a new list built from the session's services.
                intent.putExtra("event_service_list", new ArrayList<>(section.getSession().services));
                section.activity.startActivityForResult(intent, 9294);
                return;
            }
            case 29: {
                // A movement chip opens the movement for editing; the result comes under 1040.
                StockSectionView section = (StockSectionView) target;
                // The chip's tag must be the MovementItem. Its operation_type is passed along with
                // the item itself.
                MovementItem item = (MovementItem) view.getTag();
                StockSessionOperationActivity.start(section.activity, null, item.operation_type, item, 1040);
                return;
            }
            default:
                // Any kind without a case ends here, so an unhandled listener fails only when it
                // is clicked.
                throw new IllegalStateException("kind " + kind + " is not a click");
        }
    }

    /**
     * Static helper used by kinds 1 and 14. It opens the URL in WebViewActivity, passing it as the
     * url_extra string extra.
     */
    public static void openPage(Activity activity, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url_extra", url);
        activity.startActivity(intent);
    }
}
