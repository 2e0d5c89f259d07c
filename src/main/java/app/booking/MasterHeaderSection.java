/*
 * Fills the header of the master details screen from a bound Master: name, profession, rating with
 * review count, outdoors button, loyalty discount line, avatar and photo gallery. onCreate2 looks
 * up the views, so bindMaster must run after it. bindMaster also keeps the master so that the
 * phone-permission result can still call its number. The avatar loads asynchronously and is drawn
 * by HeaderSubscriber. scrollRunnable is the task HeaderScrollListener removes and reposts on the
 * name view while the screen scrolls.
 */
package app.booking;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.NoOpRunnable;

import utils.AppUtils;
import utils.ImageUtils;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity;
import ru.dalvetix.views.gallery.GalleryView;

import app.click.ClickDispatcher;
import app.click2.ViewClickHandler;
import app.image.load.AvatarLoader;
import app.ui5.BaseActivity2;
import reactive.Subscriber;

public final class MasterHeaderSection extends MasterDetailsSection {

	public TextView nameView;
	public TextView professionView;
	public RatingBar ratingBar;
	public TextView reviewsCountView;
	public ImageView avatarView;
	public ImageView reviewsIcon;
	public GalleryView galleryView;
	public ImageView phoneButton;
	public ImageView outdoorsButton;

	public Master master;
	public NoOpRunnable scrollRunnable = NoOpRunnable.SCROLL_STOPPED;

	@Override
	public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		// The call is placed only when request 8414 returns a first result of granted; an empty
		// result array, which Android can deliver when the request is interrupted, is treated as a
		// denial.
		if (requestCode == 8414 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			AppUtils.callPhone((CustomerMasterDetailsActivity) activity, master.phone);
		}
	}

	public MasterHeaderSection(BaseActivity2 baseActivity) {
		super(baseActivity);
	}

	@Override
	public void onCreate2(Bundle savedInstanceState) {
		super.onCreate2(savedInstanceState);

		nameView = (TextView) findView(R.id.name);
		professionView = (TextView) findView(R.id.profession);
		ratingBar = (RatingBar) findView(R.id.rating_bar);
		reviewsCountView = (TextView) findView(R.id.reviews);
		avatarView = (ImageView) findView(R.id.avatar);
		reviewsIcon = (ImageView) findView(R.id.reviews_icon);
		galleryView = (GalleryView) findView(R.id.gallery);
		phoneButton = (ImageView) findView(R.id.details_phone);
		outdoorsButton = (ImageView) findView(R.id.details_outdoors);
	}

	@Override
	public void bindMaster(Master master, Contact contact) {
		this.master = master;
		nameView.setText(master.getName());
		// TextUtils.isEmpty covers both null and empty, so either hides the profession row instead
		// of showing a blank line.
		if (!TextUtils.isEmpty(master.getProfession())) {
			professionView.setText(master.getProfession());
		} else {
			professionView.setVisibility(View.GONE);
		}

		// The rating bar, count and icon are made visible only when the master has at least one
		// review.
		if (master.reviews_count > 0) {
			ratingBar.setVisibility(View.VISIBLE);
			reviewsCountView.setVisibility(View.VISIBLE);
			reviewsIcon.setVisibility(View.VISIBLE);
			// The average is rounded to whole stars by Math.round, e.g. 4.5 becomes 5 and 4.4
			// becomes 4.
			ratingBar.setRating(Math.round(master.reviews_average_rating));
			reviewsCountView.setText(Integer.toString(master.reviews_count));
		}

		outdoorsButton.setVisibility(master.worksOutdoors() ? View.VISIBLE : View.GONE);
		nameView.post(new androidx.activity.DeferredTaskRunner(this, 22));

		// The loyalty line needs a contact that is not excluded from the program and has a loyalty
		// program set.
		boolean isLoyaltyVisible = contact != null
				&& !contact.is_excluded_from_loyalty_program
				&& contact.loyalty_program != null;
		if (isLoyaltyVisible) {
			if (contact.is_excluded_from_loyalty_program) {
				isLoyaltyVisible = false;
			}
		}

		if (isLoyaltyVisible) {
			TextView loyaltyDiscountTextView = (TextView) findView(R.id.loyalty_discount);
			findView(R.id.loyalty_discount_divider).setVisibility(View.VISIBLE);
			loyaltyDiscountTextView.setVisibility(View.VISIBLE);
			// A count of zero selects the next-session text filled with the discount alone; any
			// other count uses the plural resource filled with the discount and the count, e.g. 3
			// picks the form for 3 and shows both values.
			int nextSessionNumber = contact.getSessionsToDiscount();
			String loyaltyText = nextSessionNumber != 0 ? ((CustomerMasterDetailsActivity) activity).getResources().getQuantityString(
					R.plurals.view_client_sessions_to_discount,
					nextSessionNumber,
					contact.getLoyaltyDiscount(),
					nextSessionNumber
			) : ((CustomerMasterDetailsActivity) activity).getString(
					R.string.view_client_sessions_next_session_discount,
					contact.getLoyaltyDiscount()
			);

			loyaltyDiscountTextView.setText(loyaltyText);

		} else {
			// The divider and the text are hidden together so no stray divider remains without its
			// line.
			findView(R.id.loyalty_discount_divider).setVisibility(View.GONE);
			findView(R.id.loyalty_discount).setVisibility(View.GONE);
		}

		// The avatar is requested only when the master has a non-empty avatar value; otherwise the
		// image view keeps what the layout gives it.
		if (!TextUtils.isEmpty(master.avatar)) {
			subscribeTo(AvatarLoader.loadAvatar(master.avatar), new HeaderSubscriber(master));
		}
		setClickListener(phoneButton, new ViewClickHandler(this, master, 4));
		setClickListener(outdoorsButton, new ClickDispatcher(this, 20));
		galleryView.setPhotos(master.getPhotos());
	}

	/**
	 * Holds the master it was created for, so the badge choice uses that master even if the field
	 * is rebound before the load finishes. With a vaccination certificate the bitmap is drawn with
	 * a badge, otherwise it is shown as is. Load errors leave the avatar unchanged.
	 */
	private class HeaderSubscriber implements Subscriber {
		private final Master master;

		HeaderSubscriber(Master master) {
			this.master = master;
		}

		@Override
		public void onNext(Object result) {
			Bitmap avatarBitmap = (Bitmap) result;
			if (master.has_vaccination_certificate) {
				avatarView.setImageBitmap(ImageUtils.addVaccinationBadge(activity, avatarBitmap));
			} else {
				avatarView.setImageDrawable(ImageUtils.toDrawable(avatarBitmap));
			}
		}

		@Override
		public void onError(Throwable e) {
		}

		@Override
		public void onCompleted() {
		}
	}
}
