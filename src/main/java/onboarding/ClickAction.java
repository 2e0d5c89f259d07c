package onboarding;

import android.app.Activity;
import android.view.View;

import app.booking.ReviewsSection;

/**
 * Click listener of the reviews screen; kind selects the action. Kind 19, the complaint link,
 * opens an e-mail to support about a review.
 */
public final class ClickAction implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ClickAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 19:
                ReviewsSection.sendComplaintEmail((Activity) target);
                break;
            default:
                throw new IllegalStateException("No click action of kind " + kind);
        }
    }
}
