/*
 * Fills contact rows with a name, specializations, a navigation arrow and an avatar. The
 * constructor keeps only contacts accepted by SalonCallbacks.contactPhoneFilter. getView binds
 * each row through a ViewHolder, colours debtors red and loads avatars through ImageLoader, and
 * ContactIconListener applies the loaded image.
 */
package app.salon.ui;

import imageloader.ImageLoader;
import imageloader.ImageOptions;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.MasterKind;

import app.handlers2.SalonCallbacks;
import utils.AppUtils;

public final class ContactAdapter extends ArrayAdapter<Contact> {

    /**
     * Set to 0 in the static block at the end of the class.
     */
    public static final int defaultMode;
    public int mode;

    public ContactAdapter(Context context, List<Contact> items, int mode) {
        super(context, R.layout.list_item_contact, R.id.contact_name,
                AppUtils.filter(items, SalonCallbacks.contactPhoneFilter));
        this.mode = mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // A recycled row is reused only when it carries a tag holding a ViewHolder. Otherwise
        // super.getView builds the row from list_item_contact, and a new holder looks up the child
        // views.
        if (convertView != null && convertView.getTag() != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = super.getView(position, convertView, parent);
            viewHolder = new ViewHolder();

            viewHolder.nameView = (TextView) view.findViewById(R.id.contact_name);
            viewHolder.specializationView = (TextView) view.findViewById(R.id.contact_specialization);
            viewHolder.arrowView = view.findViewById(R.id.contact_stupid_arrow);
            viewHolder.iconView = (ImageView) view.findViewById(R.id.contact_icon);
            ImageView badgeView = (ImageView) view.findViewById(R.id.contact_badge);
        }

        Contact item = getItem(position);
        if (item == null) {
            return view;
        }

        viewHolder.nameView.setText(item.getName());
        viewHolder.nameView.setTextColor(
                item.isDebtor()? this.getContext().getResources().getColor(R.color.event_bg_red):0xFF404040
        );

        String kinds = null;

        List<MasterKind> kind = item.getMasterKinds();
        if (kind != null && kind.size() > 0) {
            // List.toString gives "[a, b]", so cutting the first and last characters leaves "a,
            // b". A null or empty list gives an empty text that still stays visible.
            kinds = kind.toString();
            kinds = kinds.substring(1, kinds.length() - 1);
        } else {
            kinds = "";
        }
        viewHolder.specializationView.setVisibility(View.VISIBLE);
        viewHolder.specializationView.setText(kinds);

        // Mode 1 hides the navigation arrow
        if (mode == 1) {
            viewHolder.arrowView.setVisibility(View.INVISIBLE);
        }

        String photoUri = item.getAvatarUrl();

        ImageLoader imageLoader = ImageLoader.getInstance();
        ImageOptions.Builder builder = new ImageOptions.Builder();
        // Avatars go to the disk cache but not the memory cache. The placeholder icon shows both
        // for an empty URI and for a failed load.
        builder.cacheOnDisk = true;
        builder.cacheInMemory = false;

        builder.emptyUriImageRes = R.drawable.ic_profile_placeholder_icon;
        builder.errorResId = R.drawable.ic_profile_placeholder_icon;

        imageLoader.displayImage(photoUri, viewHolder.iconView, new ImageOptions(builder), new ContactIconListener());

        return view;
    }

    public static final class ViewHolder {
        public TextView nameView;
        public TextView specializationView;
        public View arrowView;
        public ImageView iconView;
    }

    static {
        defaultMode = 0;
    }

}
