/*
 * Shows the prepayment block of the session screen: whether a prepayment is still due, how much,
 * and the follow-up actions once it is paid. bindEventExtra starts a request through
 * requestPrepayment, PrepaymentCallback answers by calling showPrepaymentState or fetching
 * payments first, and showPrepaymentState passes the remaining amount to every section before
 * drawing. reloadNeeded makes each bind after a refresh, a return from the payment screen or an
 * event update request the amount once.
 */
package app.sessionview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import utils.AppUtils;

import java.math.BigDecimal;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Event.EventState;
import ru.dalvetix.model.PrepaymentSettings;
import ru.dalvetix.screens.sessionview.SessionViewActivity;

import app.api.ApiProvider;
import app.dialogs.SalonRepository;
import app.event.sections.ClickDispatcher;
import app.rejectreason.DispatchClickListener;
import app.ui5.BaseActivity2;
import app.ui5.ScreenDelegate;
import app.ui.listeners2.MultiActionClickListener;

import repository.EventRepository;

public final class PrepaymentSection extends SessionSection {

    public View prepaymentDivider;
    public TextView prepaymentComment;
    public Button prepaymentCompletedButton;
    public Button prepaymentDisputeButton;
    public ProgressBar prepaymentProgress;
    public LinearLayout prepaymentLayout;
    public View prepaymentAmountDivider;
    public TextView prepaymentAmountText;
    /**
     * Starts true so the first bind loads; cleared by bindEventExtra and set again by onRefresh,
     * handleActivityResult and PrepaymentCallback.
     */
    public boolean reloadNeeded = true;

    /**
     * Last event taken by bindEventExtra or PrepaymentLoadCallback; requestPrepayment and
     * showPrepaymentState read it.
     */
    public Event event;

    public PrepaymentSection(BaseActivity2 activity) {
        super(activity);
    }

    @Override
    public void onCreate2(Bundle bundle) {
        super.onCreate2(bundle);
        prepaymentDivider = findView(R.id.prepayment_divider);
        prepaymentComment = (TextView) findView(R.id.prepayment_comment);
        prepaymentCompletedButton = (Button) findView(R.id.prepayment_completed);
        prepaymentDisputeButton = (Button) findView(R.id.prepayment_dispute);
        prepaymentProgress = (ProgressBar) findView(R.id.prepayment_progress);
        prepaymentLayout = (LinearLayout) findView(R.id.prepayment_layout);
        prepaymentAmountDivider = findView(R.id.prepayment_amount_divider);
        prepaymentAmountText = (TextView) findView(R.id.prepayment_amount);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // back from the payment screen: reload the event whatever the result
        if (requestCode == 3549) {
            reloadNeeded = true;
            // The reload goes through the activity's presenter and its session id, not through
            // this section's event.
            GallerySection presenter = ((SessionViewActivity) activity).presenter;
            int id = ((SessionViewActivity) presenter.activity).getSessionId();
            presenter.subscribeTo(SalonRepository.INSTANCE.getEvent(id), new EventLoadCallback(presenter));
        }
    }

    @Override
    public void bindEventExtra(Event event) {
        // Binds without a pending reload leave the block as it is.
        if (reloadNeeded) {
            reloadNeeded = false;
            this.event = event;
            // Hidden first so an event that no longer needs prepayment drops a block shown
            // earlier.
            prepaymentLayout.setVisibility(View.GONE);
            prepaymentDivider.setVisibility(View.GONE);
            PrepaymentSettings.PaymentSetting paymentSetting = event.prepayment;
            if (paymentSetting != null && paymentSetting.accept && paymentSetting.amount != null && !BigDecimal.ZERO.equals(paymentSetting.amount) && event.state != EventState.canceled && event.state != EventState.rejected && event.state != EventState.moved) {
                requestPrepayment();
            }
        }
    }

    @Override
    public void onRefresh() {
        if (event != null) {
            // The state comes from the repository's cached copy; a canceled, rejected or moved
            // event hides the block at once, without waiting for a reload.
            EventState newState = EventRepository.getEvent(event.id).state;
            if (newState == EventState.canceled || newState == EventState.rejected || newState == EventState.moved) {
                if (prepaymentLayout.getVisibility() == View.VISIBLE) {
                    prepaymentLayout.setVisibility(View.GONE);
                    prepaymentDivider.setVisibility(View.GONE);
                }
            }
            reloadNeeded = true;
        }
    }

    public void requestPrepayment() {
        // Both are hidden while the amount loads; showPrepaymentState shows the button again when
        // needed.
        prepaymentProgress.setVisibility(View.GONE);
        prepaymentCompletedButton.setVisibility(View.GONE);
        SalonRepository repository = SalonRepository.INSTANCE;
        int id = event.id;
        subscribeWith(ApiProvider.getApi().getCustomerEventPayment(repository.getSessionKey(), id), new PrepaymentCallback(this, 0));
    }

    /**
     * Amounts are divided by 100 for display: movePointLeft(2) turns 150000 into 1500.00. A
     * remaining amount of zero or less takes the paid branch, a positive one asks for payment.
     */
    public void showPrepaymentState(BigDecimal remainingAmount) {
        // Every delegate of the screen is cast to SessionSection, so all of them must be one.
        // The other sections get the amount before this one draws itself.
        for (ScreenDelegate delegate : ((SessionViewActivity) activity).actions) {
            ((SessionSection)delegate).onPaymentAmount(remainingAmount);
        }
        BigDecimal remainingAmount2 = remainingAmount;
        prepaymentLayout.setVisibility(View.VISIBLE);
        prepaymentDivider.setVisibility(View.VISIBLE);
        // The dispute listener is set on every call, but the button's visibility is decided only
        // in the paid branch.
        setClickListener(prepaymentDisputeButton, new DispatchClickListener(this, 19));
        if (remainingAmount2.compareTo(BigDecimal.ZERO) <= 0) {
            // Before settlement the comment gains a second line and the completed button shows its
            // service-achieved text; once settled only the first line stays and the button is
            // hidden.
            if (!event.isPrepaymentSettled()) {
                prepaymentComment.setText(activity.getString(R.string.payment_return) + "\n"
                        + activity.getString(R.string.prepayment_service_achieved_comment));
                prepaymentCompletedButton.setText(R.string.payment_service_achieved);
                prepaymentCompletedButton.setVisibility(View.VISIBLE);

                setClickListener(prepaymentCompletedButton, new ClickDispatcher(this, 26));
            } else {
                prepaymentComment.setText(activity.getString(R.string.payment_return));
                prepaymentCompletedButton.setVisibility(View.GONE);
            }
            prepaymentAmountDivider.setVisibility(View.VISIBLE);
            prepaymentAmountText.setVisibility(View.VISIBLE);
            // Shows the full prepayment from the event's settings, not the remaining amount.
            prepaymentAmountText.setText(activity.getString(R.string.prepayment_amount_size, AppUtils.formatAmount(event.prepayment.amount.movePointLeft(2),
                    event.getCurrency())));

            // A dispute already made leaves the button visible but disabled.
            if (event.disputed_by_customer) {
                prepaymentDisputeButton.setVisibility(View.VISIBLE);
                prepaymentDisputeButton.setEnabled(false);
            } else if (event.can_be_disputed_by_customer) {
                prepaymentDisputeButton.setVisibility(View.VISIBLE);
            } else {
                prepaymentDisputeButton.setVisibility(View.GONE);
            }

        } else {
            // This branch leaves the amount line and the dispute button untouched, so they keep
            // their earlier visibility.
            prepaymentComment.setText(activity.getString(R.string.prepayment_needed, AppUtils.formatAmount(remainingAmount2.movePointLeft(2),
                    event.getCurrency())));
            prepaymentCompletedButton.setText(R.string.prepayment_make_payment);
            prepaymentCompletedButton.setVisibility(View.VISIBLE);
            setClickListener(prepaymentCompletedButton, new MultiActionClickListener(this, 14));
        }
    }
}
