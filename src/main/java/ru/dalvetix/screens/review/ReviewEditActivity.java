/*
 * Edits one review: onCreate reads a ReviewExtra from the launching intent, fills the rating bar
 * and text field from it, and binds the save button to a DispatchClickListener with code 14. If
 * the intent has no such extra, the screen finishes at once. ReviewExtra is the Parcelable that
 * carries the event id, review id, rating and body through intents. ReviewSaveCallback uses the
 * same key to send a new ReviewExtra back as the activity result.
 */
package ru.dalvetix.screens.review;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.RatingBar;

import app.rejectreason.DispatchClickListener;

import keys.KeyBuilder;

import ru.dalvetix.client.R;
import ru.dalvetix.model.marketplace.Review;

import app.ui5.BaseActivity;

public class ReviewEditActivity extends BaseActivity {
    /**
     * One key serves both directions: the incoming review extra and the result intent that
     * ReviewSaveCallback builds.
     */
    public static final String reviewExtraKey = KeyBuilder.build(ReviewEditActivity.class, new StringBuilder(), ".EXTRA_REVIEW");
    public RatingBar ratingBar;
    public ReviewExtra review;
    public EditText reviewText;

    public static final class ReviewExtra implements Parcelable {
        public static final Creator<ReviewExtra> CREATOR = new Creator() {
            @Override
            public final Object createFromParcel(Parcel parcel) {
                return new ReviewEditActivity.ReviewExtra(parcel);
            }

            @Override
            public final Object[] newArray(int size) {
                return new ReviewEditActivity.ReviewExtra[size];
            }
        };
        public String body;
        public int eventId;
        public int rating;
        public int reviewId;

        /**
         * With a null review the extra describes a new review for eventId: rating 5, empty body
         * and reviewId left at 0.
         */
        public ReviewExtra(int eventId, Review review) {
            this.rating = 5;
            this.body = "";
            this.eventId = eventId;
            if (review != null) {
                this.reviewId = review.id;
                this.rating = review.rating;
                this.body = review.body;
            }
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel parcel, int flags) {
            // The Parcel constructor reads these four values in exactly this order, so reordering
            // or adding a field here needs the same change there, or values are read into the
            // wrong fields.
            parcel.writeInt(this.eventId);
            parcel.writeInt(this.reviewId);
            parcel.writeInt(this.rating);
            parcel.writeString(this.body);
        }

        /**
         * The defaults set first are always overwritten by the reads that follow.
         */
        public ReviewExtra(Parcel parcel) {
            this.rating = 5;
            this.body = "";
            this.eventId = parcel.readInt();
            this.reviewId = parcel.readInt();
            this.rating = parcel.readInt();
            this.body = parcel.readString();
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_review_edit;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle(R.string.review_edit_title);
        this.ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        this.reviewText = (EditText) findViewById(R.id.session_review_text);
        Intent intent = getIntent();
        String key = reviewExtraKey;
        // The extra is the screen's only input, so without it the method falls through to finish()
        // below.
        if (intent.hasExtra(key)) {
            this.review = (ReviewExtra) getIntent().getParcelableExtra(key);
            ReviewExtra reviewExtra = this.review;
            // If the extra is present but null, the views keep their layout defaults, but the save
            // button is still bound.
            if (reviewExtra != null) {
                // The int rating is widened to the float that RatingBar expects, so 4 shows as 4.0
                // stars.
                this.ratingBar.setRating(reviewExtra.rating);
                this.reviewText.setText(this.review.body);
            }
            bindClick(R.id.save, new DispatchClickListener(this, 14));
            return;
        }
        finish();
    }
}
