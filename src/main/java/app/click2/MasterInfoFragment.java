/*
 * Fills the master header of the discount screen: name, profession, address, rating and review
 * count, a loyalty-discount line for the client's contact, the avatar and a photo gallery, plus
 * phone and outdoors buttons. onCreate2 finds the views and must run before bind, which writes
 * them and stores the master and contact. The stored contact is used again when call permission is
 * granted.
 */
package app.click2;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import utils.AppUtils;
import utils.ImageUtils;

import app.ui5.BaseActivity2;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.discount.details.DiscountDetailsActivity;
import ru.dalvetix.views.gallery.GalleryView;

import reactive.Subscriber;

import app.image.load.AvatarLoader;

/** Секция с информацией о мастере. */
public final class MasterInfoFragment extends MasterSection {
    /**
     * These views stay null until onCreate2 finds them.
     */
    public TextView name, profession;
    public RatingBar ratingBar;
    public TextView reviews;
    public ImageView avatar;
    public ImageView reviewsIcon;
    public GalleryView gallery;
    public ImageView detailsPhone;
    public ImageView detailsOutdoors;
    public TextView addressInHeader;
    public Master master;
    /**
     * Kept from the last bind; handlePermissionResult dials contact.phone from here.
     */
    public Contact contact;

    public MasterInfoFragment(BaseActivity2 activity) {
        super(activity);
    }

    // результат запроса разрешения на звонок
    @Override
    public final void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // The call is placed only for request 8414 with the first permission granted. A denied or
        // cancelled request, where grantResults is empty, does nothing.
        if (requestCode == 8414 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // звоним по телефону контакта
            AppUtils.callPhone((DiscountDetailsActivity) activity, contact.phone);
        }
    }

    // устанавливаем данные для мастера
    // - полное имя мастера
    // - профессия, которая есть у мастера
    // - установка адреса под именем, если он есть
    // - установка рейтинга мастера если он есть
    // - скидка по программе лояльности
    // - загрузка аватара мастера
    // - обработчики кнопок телефона и маршрута, галерея
    @Override
    public final void bind(Master master, Contact contact) {
        this.master = master;
        this.contact = contact;
        name.setText(master.getName());

        if (!TextUtils.isEmpty(master.getProfession())) {
            profession.setText(master.getProfession());
        } else profession.setVisibility(View.GONE);

        // Without an address, the header's address view keeps whatever text it already had.
        if (!TextUtils.isEmpty(master.getAddress())) {
            addressInHeader.setText(master.getAddress());
        }

        // Rating, count and icon appear only with at least one review. With none, the address is
        // anchored below the profession, or below the name when the profession is hidden, taking
        // the rating row's place.
        if (master.reviews_count > 0) {
            ratingBar.setVisibility(View.VISIBLE);
            reviews.setVisibility(View.VISIBLE);
            reviewsIcon.setVisibility(View.VISIBLE);
            ratingBar.setRating(master.reviews_average_rating);
            reviews.setText(Integer.toString(master.reviews_count));
        } else {
            ((RelativeLayout.LayoutParams) addressInHeader.getLayoutParams()).addRule(RelativeLayout.BELOW,
                    profession.getVisibility() == View.VISIBLE ? R.id.profession : R.id.name);
        }
        // The outdoors button is shown only when hasOutdoors() returns true.
        detailsOutdoors.setVisibility(master.hasOutdoors() ? View.VISIBLE : View.GONE);
        // The loyalty line needs a non-null contact that is not excluded from the programme and
        // has a loyalty_program. Otherwise the line and its divider are hidden.
        if (contact != null && !contact.is_excluded_from_loyalty_program &&
                (!contact.is_excluded_from_loyalty_program && contact.loyalty_program != null)) {
            TextView loyaltyDiscount = (TextView) findView(R.id.loyalty_discount);
            findView(R.id.loyalty_discount_divider).setVisibility(View.VISIBLE);
            loyaltyDiscount.setVisibility(View.VISIBLE);
            // A non-zero count picks the plural string with the discount and the remaining
            // sessions, for example 3 sessions left to a 10% discount. Zero selects the text for a
            // discount on the next session.
            int sessions = contact.getSessionsToDiscount();
            if (sessions != 0) {
                loyaltyDiscount.setText(avatar.getResources().getQuantityString(R.plurals.view_client_sessions_to_discount,
                        sessions, contact.getLoyaltyDiscount(), sessions));
            } else {
                loyaltyDiscount.setText(((DiscountDetailsActivity) activity).getString(
                        R.string.view_client_sessions_next_session_discount,
                        contact.getLoyaltyDiscount()));
            }
        } else {
            findView(R.id.loyalty_discount_divider).setVisibility(View.GONE);
            findView(R.id.loyalty_discount).setVisibility(View.GONE);
        }
        // Without an avatar URL nothing is loaded. Load errors are ignored, so the view keeps its
        // current image.
        if (!TextUtils.isEmpty(master.avatar)) {
            subscribeTo(AvatarLoader.loadAvatar(master.avatar), new Subscriber<Bitmap>() {
                @Override
                public void onCompleted() { }

                @Override
                public void onError(Throwable e) { }

                @Override
                public void onNext(Bitmap bitmap) {
                    avatar.setImageDrawable(ImageUtils.toAvatarDrawable(bitmap));
                }
            });
        }
        // The phone listener receives the contact as bound, which may be null.
        setClickListener(detailsPhone, new com.google.android.material.snackbar.ArgumentClickListener(this, contact, 2));
        setClickListener(detailsOutdoors, new com.google.android.material.datepicker.MultiPurposeClickListener(this, 9));
        gallery.setPhotos(master.getPhotos());
    }

    @Override
    public final void onCreate2(Bundle savedInstanceState) {
        super.onCreate2(savedInstanceState);
        name = (TextView) findView(R.id.name);
        profession = (TextView) findView(R.id.profession);
        ratingBar = (RatingBar) findView(R.id.rating_bar);
        reviews = (TextView) findView(R.id.reviews);
        avatar = (ImageView) findView(R.id.avatar);
        reviewsIcon = (ImageView) findView(R.id.reviews_icon);
        gallery = (GalleryView) findView(R.id.gallery);
        detailsPhone = (ImageView) findView(R.id.details_phone);
        detailsOutdoors = (ImageView) findView(R.id.details_outdoors);
        addressInHeader = (TextView) findView(R.id.address_in_header);
    }
}
