/*
 * Lists a contact's reviews. The contact id is read from the intent, defaulting to 0, and passed
 * to SalonRepository.getReviews2. The result is handed to a CallbackAdapter subscribed through
 * subscribeWithCallback. ReviewAdapter binds each Review's customer name, formatted creation date,
 * rating and body into item_review rows. The complain view starts hidden and is given a logged,
 * debounced click action.
 */
package ru.dalvetix.screens.marketplace.masterdetails;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.click3.DebouncedClickListener;
import app.dialogs.SalonRepository;
import app.ui5.BaseActivity;

import utils.AppUtils;

import ime.CallbackAdapter;

import java.util.ArrayList;

import onboarding.ClickAction;

import ru.dalvetix.client.R;
import ru.dalvetix.model.marketplace.Review;

import keys.KeyBuilder;

public class ReviewActivity extends BaseActivity {
    public static final String contactIdExtraKey = KeyBuilder.build(AboutActivity.class, new StringBuilder(), ".EXTRA_CONTACT_ID");

    public ListView reviewList;
    public View complainView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        reviewList = (ListView) findViewById(R.id.list_view);
        complainView = findViewById(R.id.review_complain);
        // The complain view is hidden as soon as the layout is bound. Nothing in this file shows
        // it again.
        complainView.setVisibility(View.GONE);

        DebouncedClickListener.setLoggedClickListener(ReviewActivity.this,
                complainView, new ClickAction(this, 19));

        // The toolbar is null-checked here before the title is set.
        if (getToolbar() != null) {
            getToolbar().setTitleRes(R.string.reviews);
        }
        // A missing extra yields id 0, and that id is still passed to getReviews2.
        int id = getIntent().getIntExtra(contactIdExtraKey, 0);
        subscribeWithCallback(SalonRepository.INSTANCE.getReviews2(id), new CallbackAdapter(this, 29));
    }

    public final class ReviewAdapter extends BaseAdapter {
        public java.util.ArrayList<Review> reviews;

        public ReviewAdapter(java.util.ArrayList<Review> reviews) {
            this.reviews = reviews;
        }

        @Override
        public final int getCount() {
            return reviews.size();
        }

        @Override
        public final Object getItem(int position) {
            return reviews.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // Each row id is the review's own id rather than its position.
            return reviews.get(position).id;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when there is no view to recycle. Its divider is hidden
            // once and stays hidden when the view is reused.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_review, parent, false);
                convertView.findViewById(R.id.divider).setVisibility(View.GONE);
            }

            // Every field below is set on each call, so a recycled row shows no leftover data from
            // an earlier review.
            Review info = reviews.get(position);

            TextView nameText = (TextView) convertView.findViewById(R.id.master_name);
            nameText.setText(info.customer.getName());

            TextView dateText = (TextView) convertView.findViewById(R.id.review_date);
            dateText.setText(AppUtils.formatDate(info.created_at));

            RatingBar ratingView = (RatingBar) convertView.findViewById(R.id.rating_bar);
            ratingView.setRating(info.rating);

            TextView textView = (TextView) convertView.findViewById(R.id.review_text);
            textView.setText(info.body);

            return convertView;
        }
    }

    // MARK: - BaseActivity:

    @Override
    public final int getLayoutId() {
        return R.layout.activity_comments_customer;
    }
}
