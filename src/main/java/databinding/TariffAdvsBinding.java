/*
 * Wraps an inflated tariff advantages layout. bind finds the title text among the root's children
 * by id and pairs it with the root, which the cast requires to be a LinearLayout.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import ru.dalvetix.client.R;

/**
 * The views of paywall_tariff_advs, the list of what the premium tariff gives, under its title.
 */
public final class TariffAdvsBinding {
    public final LinearLayout root;
    public final TextView titleText;

    public TariffAdvsBinding(LinearLayout root, TextView titleText) {
        this.root = root;
        this.titleText = titleText;
    }

    public static TariffAdvsBinding bind(View view) {
        TextView titleText = ViewBindings.findChildViewById(view, R.id.title_text);
        // A missing title fails at once with the id's resource name in the message, instead of
        // leaving a null field to fail later.
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.title_text)));
        }
        // A root that is not a LinearLayout throws ClassCastException here.
        return new TariffAdvsBinding((LinearLayout) view, titleText);
    }
}
