/*
 * Base for the session screen's sections, with empty hooks that each section overrides for the
 * parts it shows.
 */
package app.sessionview;

import java.math.BigDecimal;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.marketplace.Review;
import ru.dalvetix.screens.sessionview.SessionViewActivity;

import app.ui5.BaseActivity2;
import app.ui5.ScreenDelegate;

public class SessionSection extends ScreenDelegate {

    public SessionSection(BaseActivity2 activity) {
        super(activity);
    }

    /**
     * Assumes the owning activity is a SessionViewActivity and reads its current review.
     */
    public final Review getReview() {
        return ((SessionViewActivity) activity).review;
    }

    public void bindEvent(Event event) {

    }

    public void bindEventExtra(Event event) {

    }

    public void onReview(Review review) {

    }

    public void onPaymentAmount(BigDecimal paymentAmount) {

    }

    public void onRefresh() {

    }
}
