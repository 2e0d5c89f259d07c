/*
 * Turns an inflated tariff row into a binding of its three text views, so a caller gets either a
 * complete binding or an exception naming the first view the layout lacks.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import ru.dalvetix.client.R;

/**
 * The views of paywall_tariffs: a row of three tariff cells (12, 6 and 1 months), each cell
 * holding its months label, a caption, the weekly price (child 2) and the saving (child 3).
 */
public final class TariffBinding {
    public final LinearLayout root;
    public final TextView firstText;
    public final TextView secondText;
    public final TextView thirdText;

    public TariffBinding(LinearLayout root, TextView firstText, TextView secondText, TextView thirdText) {
        this.root = root;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }

    /**
     * Looks the views up in a fixed order (first, second, third) and stops at the first one that
     * is absent; the root view is cast to LinearLayout, so any other root type fails with a
     * ClassCastException.
     */
    public static TariffBinding bind(View view) {
        // id always holds the last id tried, so if second_text is absent the loop stops with id
        // set to R.id.second_text and the exception names that view.
        int id = R.id.first_text;
        TextView firstText = ViewBindings.findChildViewById(view, id);
        if (firstText != null) {
            id = R.id.second_text;
            TextView secondText = ViewBindings.findChildViewById(view, id);
            if (secondText != null) {
                id = R.id.third_text;
                TextView thirdText = ViewBindings.findChildViewById(view, id);
                if (thirdText != null) {
                    return new TariffBinding((LinearLayout) view, firstText, secondText, thirdText);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
