/*
 * Shows up to three reviews of the master under a header and wires the all-reviews button.
 * onCreate2 finds the views. bind requests reviews only on its first call, while master is still
 * null, and on every call it stores the master and reattaches the button listener. The callback
 * rebuilds the container from scratch; failures are ignored and leave the section as it was.
 */
package app.click2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import utils.AppUtils;

import java.util.ArrayList;

import app.ui5.BaseActivity2;
import app.dialogs.SalonRepository;

import reactive.Subscriber;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.marketplace.Review;
import ru.dalvetix.screens.discount.details.DiscountDetailsActivity;

/** Секция, отображающая блок отзывов и кнопку "Все отзывы". */
public final class MasterReviewsFragment extends MasterSection {
    public LinearLayout reviewsContainer;
    public View reviewsHeader;
    public View allReviews;
    /**
     * Null until the first bind; once set, it stops later binds from requesting reviews again.
     */
    public Master master;

    public MasterReviewsFragment(BaseActivity2 activity) {
        super(activity);
    }

    // загружает до 3 последних отзывов о мастере
    @Override
    public final void bind(Master master, Contact contact) {
        if (this.master == null) {
            subscribeTo(SalonRepository.INSTANCE.getReviews2(master.id), new Subscriber<ArrayList<Review>>() {
                @Override
                public void onNext(ArrayList<Review> list) {
                    // An empty list hides the header. The container is cleared before rows are
                    // added, so a repeated result cannot duplicate rows.
                    reviewsHeader.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
                    reviewsContainer.removeAllViews();
                    if (!list.isEmpty()) {
                        // view ends up as the last row added. It is non-null here because a
                        // non-empty list runs the loop at least once.
                        View view = null;
                        // идем с конца списка, не больше трех отзывов
                        for (int i = list.size() - 1, shown = 0; i >= 0 && shown < 3; i--, shown++) {
                            Review review = list.get(i);
                            view = LayoutInflater.from((DiscountDetailsActivity) activity)
                                    .inflate(R.layout.item_review, reviewsContainer, false);
                            ((TextView) view.findViewById(R.id.master_name)).setText(review.customer.getName());
                            ((TextView) view.findViewById(R.id.review_date)).setText(AppUtils.formatReviewDate(review.created_at));
                            ((RatingBar) view.findViewById(R.id.rating_bar)).setRating(review.rating);
                            ((TextView) view.findViewById(R.id.review_text)).setText(review.body);
                            reviewsContainer.addView(view);
                        }
                        // у последнего добавленного отзыва разделитель скрываем
                        view.findViewById(R.id.divider).setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Throwable e) { }

                @Override
                public void onCompleted() { }
            });
        }
        this.master = master;
        // The button listener receives the master from this bind and replaces the earlier
        // listener.
        setClickListener(allReviews, new com.google.android.material.snackbar.ArgumentClickListener(this, master, 3));
    }

    @Override
    public final void onCreate2(Bundle savedInstanceState) {
        super.onCreate2(savedInstanceState);
        reviewsContainer = (LinearLayout) findView(R.id.reviews_container);
        reviewsHeader = findView(R.id.reviews_header);
        allReviews = findView(R.id.all_reviews);
    }
}
