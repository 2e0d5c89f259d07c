/*
 * List adapter that renders contacts for a BravaZa dispatch. Each row shows the contact's name, in
 * red when the contact is highlighted, and a "sent" label when the contact's id is in
 * bravaZa.contactIdsSent. The photo is loaded through ImageLoader, with a placeholder shown when
 * the URL is empty or loading fails. bravaZa must be assigned before the list first draws, because
 * getView reads it for every row.
 */
package app.bravaza;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import util.BaseImageLoadListener;
import utils.ImageUtils;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.bravaza.BravaZaInProgress;

import imageloader.ImageLoader;
import imageloader.ImageOptions;

public final class BravaZaContactAdapter extends ArrayAdapter<Contact> {

    /**
     * Read in getView for every row; a null value there throws.
     */
    public BravaZaInProgress bravaZa;

    public BravaZaContactAdapter(Context context, List<Contact> data) {
        super(context, R.layout.list_item_contact, R.id.contact_name, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A new holder is built whenever the view is missing or has no tag.
        if (convertView == null || convertView.getTag() == null) {
            // ArrayAdapter inflates list_item_contact and puts the item's toString into
            // contact_name; the text set below then replaces it.
            convertView = super.getView(position, convertView, parent);
            vh = new ViewHolder();

            vh.nameView = (TextView) convertView.findViewById(R.id.contact_name);
            vh.specializationView = (TextView) convertView.findViewById(R.id.contact_specialization);
            vh.arrowView = convertView.findViewById(R.id.contact_stupid_arrow);
            vh.iconView = (ImageView) convertView.findViewById(R.id.contact_icon);
            vh.badgeView = (ImageView) convertView.findViewById(R.id.contact_badge);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        Contact c = getItem(position);
        vh.nameView.setText(c.getName());
        // Contacts that are not highlighted use the opaque ARGB gray 0xff404040.
        vh.nameView.setTextColor(c.isHighlighted() ? getContext().getResources().getColor(R.color.event_bg_red): 0xff404040);

        if (bravaZa.contactIdsSent.contains(c.id)) {
            vh.specializationView.setVisibility(View.VISIBLE);
            vh.specializationView.setText(vh.specializationView.getContext().getString(R.string.sms_dispatch_sent));
        } else {
            vh.specializationView.setVisibility(View.GONE);
        }

        // The arrow is hidden on every row.
        vh.arrowView.setVisibility(View.INVISIBLE);

        String photoUrl = c.getPhotoUrl();

		ImageLoader imageLoader = ImageLoader.getInstance();
		ImageOptions.Builder optionsBuilder = new ImageOptions.Builder();
		optionsBuilder.cacheOnDisk = true;
		// Photos are cached on disk only, not in memory.
		optionsBuilder.cacheInMemory = false;
		optionsBuilder.emptyUriImageRes = R.drawable.ic_profile_placeholder_icon;
		optionsBuilder.errorResId = R.drawable.ic_profile_placeholder_icon;
		imageLoader.displayImage(photoUrl, vh.iconView, new ImageOptions(optionsBuilder), new ContactIconLoadListener());

        // The badge is hidden on every row.
        vh.badgeView.setVisibility(View.GONE);
        return convertView;
    }

    public static final class ViewHolder {

        public TextView nameView;
        public TextView specializationView;
        public View arrowView;
        public ImageView iconView;
        public ImageView badgeView;

    }

    /**
     * Converts the loaded bitmap to a drawable; any exception is recorded to Crashlytics instead
     * of being thrown out of the callback.
     */
    public static final class ContactIconLoadListener extends BaseImageLoadListener {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);
            try {
                ((ImageView) view).setImageDrawable(ImageUtils.toDrawable(loadedImage));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
