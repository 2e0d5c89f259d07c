/*
 * Shows the prepayment amount for a new booking (eventId of 0 or less) that has at least one
 * service. onCreate2 and onPricesChanged both call onServicesChanged. When the activity reports
 * online payment, the amount is requested from the API, and the reply is stored in the draft's
 * paymentSetting and sets the text. Otherwise the amount is computed locally as a percentage of
 * the draft price, taken from prepaymentSettings. A single subscription field holds the pending
 * request, so a newer request or unregisterEventBus cancels it.
 */
package app.session;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import app.subscriptions.EmptySubscription;
import app.api.ApiProvider;
import app.dialogs.ProgressSubscriber;
import app.dialogs.SalonRepository;
import app.schedulers.AppSchedulers;
import utils.AppUtils;
import java.math.BigDecimal;
import java.util.ArrayList;
import rx.Subscription;
import app.mainthread.MainThreadScheduler;
import ru.dalvetix.client.R;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.PrepaymentSettings;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;

public final class PrepaymentView extends SessionScreen {
    public TextView prepaymentTextView;
    /**
     * Starts as an EmptySubscription so unsubscribe can be called before any request exists.
     */
    public Subscription subscription = new EmptySubscription();

    @Override
    public final void onCreate2(Bundle bundle) {
        super.onCreate2(bundle);
        prepaymentTextView = (TextView) findView(R.id.prepayment_text);
        // With no services this call is skipped, since onServicesChanged would only hide the text.
        if (!getSession().eventServices.isEmpty()) {
            onServicesChanged(getSession().eventServices);
        }
    }

    @Override
    public final void onPricesChanged() {
        onServicesChanged(getSession().eventServices);
    }

    @Override
    public final void onServicesChanged(ArrayList<EventService> eventServices) {
        // Lists that are empty, or saved events with eventId above 0, hide the text.
        if (!eventServices.isEmpty() && getSession().eventId <= 0) {
            int visibility;
            if (((EditSessionCustomerActivity) activity).hasOnlinePayment()) {
                subscription.unsubscribe();
                BigDecimal total = BigDecimal.ZERO;
                // Without a totalPrice, each service adds its discounted price, or its full price
                // when the discounted price is zero. For example, services (1000, discounted 900)
                // and (500, discounted 0) total 900 + 500 = 1400.
                if (getSession().totalPrice == null) {
                    for (EventService service : getSession().eventServices) {
                        total = total.add(service.price_with_discount.signum() != 0 ? service.price_with_discount : service.price);
                    }
                } else {
                    total = getSession().totalPrice;
                }

                ProgressSubscriber<PrepaymentSettings.PaymentSetting> progressSubscriber = new ProgressSubscriber((EditSessionCustomerActivity) activity) {

                    @Override
                    public final void onNext(Object o) {
                        PrepaymentSettings.PaymentSetting paymentSetting = (PrepaymentSettings.PaymentSetting) o;
                        getSession().paymentSetting = paymentSetting;
                        // The reply amount is in minor units. A zero amount hides the text, and
                        // 150000 becomes 1500 through movePointLeft(2) before formatting.
                        if (paymentSetting.amount.signum() == 0) {
                            prepaymentTextView.setVisibility(View.GONE);
                        } else {
                            prepaymentTextView.setText(((EditSessionCustomerActivity) PrepaymentView.this.activity).getString(
                                    R.string.prepayment_amount,
                                    AppUtils.formatPrice(paymentSetting.amount.movePointLeft(2), getSession().currency)
                            ));
                            prepaymentTextView.setVisibility(View.VISIBLE);
                        }
                    }

                };
                // The progress is shown before any earlier request is cancelled and the new one
                // starts.
                progressSubscriber.showProgress();
                subscription.unsubscribe();
                // Amount is sent in minor units
                subscription = ApiProvider.getApi().getPrepaymentForMaster(SalonRepository.INSTANCE.getSessionKey(), getSession().profileId, total.movePointRight(2).toString())
                        .subscribeOn(AppSchedulers.getIoScheduler())
                        .observeOn(MainThreadScheduler.get())
                        .subscribe(progressSubscriber);
                // Returning here keeps the local percentage path below from overwriting the API
                // result.
                return;
            }
            int percents;
            // The local path hides the text when settings are null or not accepted, when toNew is
            // null, or when neither toNew nor all is accepted with a positive percent.
            if (getSession().prepaymentSettings == null || !getSession().prepaymentSettings.accept || getSession().prepaymentSettings.toNew == null || (!getSession().prepaymentSettings.toNew.accept || getSession().prepaymentSettings.toNew.percents <= 0) && (!getSession().prepaymentSettings.all.accept || getSession().prepaymentSettings.all.percents <= 0)) {
                visibility = View.GONE;
            } else {
                visibility = View.VISIBLE;
                // toNew wins over all. For example, with toNew off, all at 30 and a price of 2000,
                // the amount is 2000 × 30 = 60000, which movePointLeft(2) turns into 600.
                if (getSession().prepaymentSettings.toNew.accept && getSession().prepaymentSettings.toNew.percents > 0) {
                    percents = getSession().prepaymentSettings.toNew.percents;
                } else if (getSession().prepaymentSettings.all.accept && getSession().prepaymentSettings.all.percents > 0) {
                    percents = getSession().prepaymentSettings.all.percents;
                } else {
                    percents = 0;
                }
                prepaymentTextView.setText(((EditSessionCustomerActivity) activity).getString(
                        R.string.prepayment_amount,
                        AppUtils.formatPrice(getSession().getPrice().multiply(BigDecimal.valueOf(percents)).movePointLeft(2), getSession().currency)
                ));
            }
            prepaymentTextView.setVisibility(visibility);

        } else {
            prepaymentTextView.setVisibility(View.GONE);
        }

    }

    @Override
    public final void unregisterEventBus() {
        // Cancels a pending prepayment request before the base class unregisters, so a late reply
        // does not touch the text view.
        subscription.unsubscribe();
        super.unregisterEventBus();
    }

    public PrepaymentView(EditSessionCustomerActivity activity) {
        super(activity);
    }


}
