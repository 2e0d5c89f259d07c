/*
 * Finds and holds the views of one example page. inflate inflates paywall_example and hands it to
 * bind, which looks up twelve children by id and throws at the first missing one. A binding made
 * by bind therefore holds no null view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import ru.dalvetix.client.R;
import ru.dalvetix.view.ParamHeaderView;

/**
 * The views of paywall_example, one page of the paywall's examples: a master's figures on the
 * first and the last day, and the income growth between them.
 */
public final class PaywallExampleBinding {
    public final LinearLayout root;
    public final TextView dayStartText;
    public final TextView dayEndText;
    public final ParamHeaderView paramNameHeader;
    public final ParamHeaderView paramNameHeaderSecond;
    public final TextView paramValueStartText;
    public final TextView paramValueEndText;
    public final TextView incomeStartText;
    public final TextView incomeEndText;
    public final TextView incomePercentText;
    public final TextView titleText;
    public final TextView descriptionText;
    public final TextView nameText;

    public PaywallExampleBinding(LinearLayout root, TextView dayStartText, TextView dayEndText,
                                 ParamHeaderView paramNameHeader, ParamHeaderView paramNameHeaderSecond,
                                 TextView paramValueStartText, TextView paramValueEndText,
                                 TextView incomeStartText, TextView incomeEndText, TextView incomePercentText,
                                 TextView titleText, TextView descriptionText, TextView nameText) {
        this.root = root;
        this.dayStartText = dayStartText;
        this.dayEndText = dayEndText;
        this.paramNameHeader = paramNameHeader;
        this.paramNameHeaderSecond = paramNameHeaderSecond;
        this.paramValueStartText = paramValueStartText;
        this.paramValueEndText = paramValueEndText;
        this.incomeStartText = incomeStartText;
        this.incomeEndText = incomeEndText;
        this.incomePercentText = incomePercentText;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
        this.nameText = nameText;
    }

    /** Inflates a page with the parent's layout params, not attached to it. */
    public static PaywallExampleBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Whatever bind throws for a missing view passes through to the caller.
        return bind(inflater.inflate(R.layout.paywall_example, parent, false));
    }

    public static PaywallExampleBinding bind(View view) {
        // The id order is the constructor's parameter order after root, so views[i] becomes
        // argument i + 1. Adding a view means adding its id and its cast at the same index.
        int[] ids = {R.id.day_start_text, R.id.day_end_text, R.id.param_name_header, R.id.param_name_header_second,
                R.id.param_value_start_text, R.id.param_value_end_text, R.id.income_start_text, R.id.income_end_text,
                R.id.income_percent_text, R.id.title_text, R.id.description_text, R.id.name_text};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // findChildViewById searches the children of view, so these ids must belong to
            // descendants, not to the root itself.
            views[i] = ViewBindings.findChildViewById(view, ids[i]);
            if (views[i] == null) {
                // getResourceName gives the full name in the form package:id/entry, so the message
                // says which view is missing, for example id/title_text.
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        // The casts run here. A view of another class under one of these ids, or a root that is
        // not a LinearLayout, throws ClassCastException.
        return new PaywallExampleBinding((LinearLayout) view, (TextView) views[0], (TextView) views[1],
                (ParamHeaderView) views[2], (ParamHeaderView) views[3], (TextView) views[4], (TextView) views[5],
                (TextView) views[6], (TextView) views[7], (TextView) views[8], (TextView) views[9],
                (TextView) views[10], (TextView) views[11]);
    }
}
