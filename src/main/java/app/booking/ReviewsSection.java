/*
 * Master-details section that loads a master's reviews and shows up to three of them, together
 * with a header, a complaint link and a link to all reviews. Reviews are fetched only on the first
 * bind, while both click listeners are set again on every bind. sendComplaintEmail builds a mailto
 * link with a localized subject and body and opens an app chooser for it.
 */
package app.booking;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import utils.AppUtils;

import java.util.ArrayList;

import strings.StringUtils;
import app.dialogs.SalonRepository;
import rx.Subscriber;
import app.ui5.BaseActivity2;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.marketplace.Review;

public final class ReviewsSection extends MasterDetailsSection {
    public Master master;
    public View allReviews;
    public View reviewComplain;
    public View reviewsHeader;
    public LinearLayout reviewsContainer;

    @Override
    public final void onCreate2(Bundle savedInstanceState) {
        super.onCreate2(savedInstanceState);

        reviewsContainer = (LinearLayout) findView(R.id.reviews_container);
        reviewsHeader = findView(R.id.reviews_header);
        allReviews = findView(R.id.all_reviews);

        reviewComplain = findView(R.id.review_complain);
        // The complaint link stays hidden until a non-empty list of reviews arrives.
        reviewComplain.setVisibility(View.GONE);
    }

    @Override
    public final void bindMaster(final Master master, Contact contact) {
        // Only the first bind subscribes; master is assigned after this block, so later binds skip
        // the fetch but still replace the stored master.
        if (this.master == null) {
            subscribeTo(SalonRepository.INSTANCE.getReviews2(master.id), new Subscriber() {
                @Override
                public final void onCompleted() {

                }

                @Override
                public final void onError(Throwable e) {

                }

                @Override
                public final void onNext(Object result) {
                    ArrayList<Review> reviews = (ArrayList<Review>) result;
                    // An empty list hides both the header and the complaint link and leaves the
                    // container cleared.
                    reviewsHeader.setVisibility(reviews.isEmpty() ? View.GONE : View.VISIBLE);
                    reviewComplain.setVisibility(reviews.isEmpty() ? View.GONE : View.VISIBLE);

                    reviewsContainer.removeAllViews();
                    if (!reviews.isEmpty()) {
                        View view = null;
                        // At most three reviews, starting from the end of the list
                        for (int i = reviews.size() - 1, cnt = 0; i >= 0 && cnt < 3; --i, ++cnt) {
                            // Example: with five reviews, indices 4, 3 and 2 are shown in that
                            // order.
                            Review review = reviews.get(i);
                            view = LayoutInflater.from(activity).inflate(R.layout.item_review, reviewsContainer, false);
                            ((TextView) view.findViewById(R.id.master_name)).setText(review.customer.getName());
                            ((TextView) view.findViewById(R.id.review_date)).setText(AppUtils.formatDate(review.created_at));
                            ((RatingBar) view.findViewById(R.id.rating_bar)).setRating(review.rating);
                            ((TextView) view.findViewById(R.id.review_text)).setText(review.body);
                            reviewsContainer.addView(view);
                        }
                        // The view holds the last row added, and its divider is hidden so no
                        // divider trails the list; the non-empty check above ensures the view is
                        // set.
                        view.findViewById(R.id.divider).setVisibility(View.GONE);
                    }
                }
            });
        }
        this.master = master;

        setClickListener(allReviews, new com.google.android.material.snackbar.ArgumentClickListener(this, master, 6));
        setClickListener(reviewComplain, new com.google.android.material.datepicker.MultiPurposeClickListener(this, 21));
    }

    public ReviewsSection(BaseActivity2 activity) {
        super(activity);
    }

    public static void sendComplaintEmail(Activity activity) {
        // The localized complaint title and body become the subject and body parameters of the
        // mailto URI.
        String uriText = StringUtils.builder("mailto:support@app.example?subject=")
                .append(activity.getString(R.string.catalogue_profile_reviews_complain_mail_title))
                .append("&body=")
                .append(activity.getString(R.string.catalogue_profile_reviews_complain_mail_body))
                .toString();

        Uri uri = Uri.parse(uriText);

        // ACTION_SENDTO with a mailto URI offers only apps that handle mailto, and the chooser
        // lets the user pick one of them.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
        activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.send_email_with)));
    }
}
