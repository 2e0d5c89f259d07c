/*
 * Writes a new review, or edits an existing one, for the event whose id arrives in EVENT_ID_EXTRA.
 * onCreate starts loading that event's reviews through ReviewLoadCallback. The review field then
 * steers the accept action: when it is null, accept posts a new review; otherwise it puts the
 * changes to the existing one. Accept's visibility is recomputed in onPrepareOptionsMenu whenever
 * the rating or the text changes.
 */
package ru.dalvetix.screens;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RatingBar;

import app.api.ApiProvider;
import keys.KeyBuilder;
import app.api.callbacks.CustomerApi;
import network.PostReviewCallback;
import network.PutReviewCallback;
import app.ui5.EditReviewActivityCallback;
import app.ui5.ReviewLoadCallback;
import app.ui5.ReviewSaveCallback;

import utils.AppUtils;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.client.R;
import ru.dalvetix.model.marketplace.Review;

public class EditReviewActivity extends BaseOfflineActivity {

    /**
     * Wherever the event id is read, a missing extra gives -1.
     */
    public static final String EVENT_ID_EXTRA = KeyBuilder.build(EditReviewActivity.class, new StringBuilder(), ".EVENT_ID");

    public RatingBar ratingBar;
    public EditText reviewText;

    /**
     * Null means there is no existing review: accept then posts, and any non-empty text is enough
     * to show it.
     */
    public Review review;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActionBar(getString(R.string.reviews));
        setContentView(R.layout.activity_edit_review);

        ratingBar = (RatingBar) findViewById(R.id.rating);
        reviewText = (EditText) findViewById(com.facebook.R.id.text);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Each rating change invalidates the menu so the accept item's visibility is
                // recomputed.
                invalidateOptionsMenu();
            }
        });

        // The bar starts at progress 5 until something else changes it.
        ratingBar.setProgress(5);

        reviewText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(Editable editable) {
                // Text edits also trigger the visibility check in onPrepareOptionsMenu.
                invalidateOptionsMenu();
            }
        });

        CustomerApi.getInstance().getEventReviews(
                getIntent().getIntExtra(EVENT_ID_EXTRA, -1),
                new ReviewLoadCallback(this),
                true);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_accept:
                logAnalyticsEvent("Otziv", "\u041e\u0442\u0437\u044b\u0432");

                if (review == null) {
                    // This new review is a local variable shadowing the field, so the field stays
                    // null after posting.
                    Review review = new Review();
                    review.body = reviewText.getText().toString().trim();

                    // The request carries the bar's integer progress and the trimmed body, the
                    // same values onPrepareOptionsMenu compares.
                    review.rating = ratingBar.getProgress();
                    review.event_id = getIntent().getIntExtra(EVENT_ID_EXTRA, -1);
                    CustomerApi customerApi = CustomerApi.getInstance();
                    ReviewSaveCallback saveCallback = new ReviewSaveCallback(this);
                    AppUtils.prepareRequest(false);
                    SalonsAPI api = ApiProvider.getApi();
                    PostReviewCallback postCallback = new PostReviewCallback(saveCallback);
                    api.postReviewCustomer(review, customerApi.getSessionKey(), postCallback);
                } else {
                    CustomerApi customerApi = CustomerApi.getInstance();
                    int id = this.review.id;
                    String body = reviewText.getText().toString().trim();
                    int progress = ratingBar.getProgress();
                    EditReviewActivityCallback editCallback = new EditReviewActivityCallback(this);
                    AppUtils.prepareRequest(false);
                    SalonsAPI api = ApiProvider.getApi();
                    PutReviewCallback putCallback = new PutReviewCallback(editCallback);
                    // Edits send only the id, trimmed body and progress, not a whole Review
                    // object.
                    api.putReviewCustomer(id, body, progress, customerApi.getSessionKey(), putCallback);
                }
                break;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        boolean visible;

        // For a new review, accept shows once the trimmed text is non-empty. For an existing one
        // it also needs a change: stored rating 4 and body "ok", with the bar at 5 and the same
        // text, shows it, while blank text hides it whatever the rating.
        if (review == null) {
            visible = !TextUtils.isEmpty(reviewText.getText().toString().trim());
        } else {
            visible = !TextUtils.isEmpty(reviewText.getText().toString().trim())
                    && (review.rating != ratingBar.getProgress()
                    || !review.body.equals(reviewText.getText().toString().trim()));
        }

        menu.findItem(R.id.action_accept).setVisible(visible);

        // Returning true keeps the menu displayed with the updated visibility.
        return true;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_review_menu, menu);
        return true;
    }
}
