/*
 * Binds partner offers to list rows for a load-more list. The constructor builds one caching image
 * option set and keeps the click listener, and createItemHolder inflates a row and hands both to
 * each new view holder. bindItem then fills that holder from the offer at the given position.
 * Unread offers are marked by selecting the row and showing an indicator, and the banner image is
 * loaded asynchronously through the shared image loader. getHintText supplies the text shown for
 * an empty list.
 */
package app.ui.listeners2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.list.LoadMoreAdapter;
import app.salon.ui.ViewUtils;
import imageloader.ImageLoader;
import imageloader.ImageOptions;
import ru.dalvetix.client.R;
import ru.dalvetix.model.PartnerOffer;

public final class PartnerOffersAdapter extends LoadMoreAdapter<PartnerOffer> {
    public PartnerOfferClickListener clickListener;
    public ImageOptions imageOptions;

    public interface PartnerOfferClickListener {
    }

    /**
     * Caches the row's child views once at creation so bindItem does no view lookups; the click
     * listener is attached to the whole row here, not on each bind.
     */
    public static final class PartnerOfferViewHolder extends RecyclerView.ViewHolder {
        public ImageOptions imageOptions;
        public ImageView logoImage;
        public TextView logoText;
        public TextView descriptionText;
        public TextView discountText;
        public View notReadIndicator;

        public PartnerOfferViewHolder(View view, ImageOptions imageOptions, PartnerOfferClickListener partnerOfferClickListener) {
            super(view);
            this.imageOptions = imageOptions;
            this.logoImage = (ImageView) view.findViewById(R.id.partner_logo_image);
            this.logoText = (TextView) view.findViewById(R.id.partner_logo_text);
            this.descriptionText = (TextView) view.findViewById(R.id.partner_description);
            this.discountText = (TextView) view.findViewById(R.id.partner_discount);
            this.notReadIndicator = view.findViewById(R.id.partner_not_read_indicator);
            view.setOnClickListener(new MultiActionClickListener(partnerOfferClickListener, 0));
        }
    }

    public PartnerOffersAdapter(Context context, PartnerOfferClickListener partnerOfferClickListener) {
        super(context);
        this.clickListener = partnerOfferClickListener;
        // One options object, caching both on disk and in memory, is shared by every row, so
        // scrolling back to an offer can reuse its cached banner.
        ImageOptions.Builder diskCacheBuilder = new ImageOptions.Builder();
        diskCacheBuilder.cacheOnDisk = true;
        diskCacheBuilder.cacheInMemory = true;
        this.imageOptions = new ImageOptions(diskCacheBuilder);
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder viewHolder, int i) {
        PartnerOfferViewHolder partnerOfferViewHolder = (PartnerOfferViewHolder) viewHolder;
        PartnerOffer partnerOffer = this.items.get(i);
        // Selected state and the indicator both follow is_read: an unread row is selected and
        // shows the indicator, and a read row is neither.
        partnerOfferViewHolder.itemView.setSelected(!partnerOffer.is_read);
        partnerOfferViewHolder.notReadIndicator.setVisibility(partnerOffer.is_read ? View.GONE : View.VISIBLE);
        // The row carries its offer as its tag, so code handling the row click can get the offer
        // from the view.
        partnerOfferViewHolder.itemView.setTag(partnerOffer);
        partnerOfferViewHolder.logoText.setText(partnerOffer.partner_name);
        String description = partnerOffer.description;
        // Long descriptions are cut: a 250-character text shows its first 200 characters plus an
        // ellipsis, 201 in all, while 200 or fewer are shown whole.
        if (description.length() > 200) {
            description = description.substring(0, 200) + "…";
        }
        partnerOfferViewHolder.descriptionText.setText(description);
        // The discount view is hidden when there is no discount, so a recycled row never shows a
        // previous offer's value; a discount of 15 is shown as "15%".
        partnerOfferViewHolder.discountText.setVisibility(partnerOffer.discount != null ? View.VISIBLE : View.GONE);
        if (partnerOffer.discount != null) {
            partnerOfferViewHolder.discountText.setText(Integer.toString(partnerOffer.discount.intValue()) + "%");
        }
        // Cancelling any pending load for this image view first keeps a recycled row from later
        // receiving the banner of the offer it showed before.
        ImageLoader.getInstance().cancelDisplayTask(partnerOfferViewHolder.logoImage);
        if (!TextUtils.isEmpty(partnerOffer.banner)) {
            ImageLoader.getInstance().load(partnerOffer.banner, partnerOfferViewHolder.imageOptions, new ImageViewLoadListener(partnerOfferViewHolder.logoImage));
        } else {
            // With no banner the image is cleared to a transparent drawable, so a recycled row
            // drops its old picture.
            partnerOfferViewHolder.logoImage.setImageDrawable(new ColorDrawable(0));
        }
    }

    @Override
    public final RecyclerView.ViewHolder createItemHolder(ViewGroup viewGroup, int i) {
        return new PartnerOfferViewHolder(ViewUtils.inflate2(viewGroup, R.layout.item_partner_simple, viewGroup, false), this.imageOptions, this.clickListener);
    }

    @Override
    public final String getHintText() {
        return this.context.getString(R.string.partner_empty);
    }
}
