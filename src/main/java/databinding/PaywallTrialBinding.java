/*
 * Holds the trial screen's views: the close icon, the headings, three access-tools lines, the
 * texts for today, day 5 and day 7, the advantages block, and the free trial and plan selection
 * texts. inflate inflates paywall_trial without a parent, and bind finds fifteen children by id,
 * throwing at the first missing one. The advantages block is then bound by TariffAdvsBinding.bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import ru.dalvetix.client.R;

/**
 * The views of paywall_trial, the screen offering the free trial of the premium tariff.
 */
public final class PaywallTrialBinding {
    public final FrameLayout root;
    public final ImageView closeImage;
    public final LinearLayout container;
    public final TextView myProfileText;
    public final TextView premiumText;
    public final TextView startGrowingText;
    public final TextView accessToolsText1;
    public final TextView accessToolsText2;
    public final TextView accessToolsText3;
    public final TextView todayText;
    public final TextView day5Text;
    public final TextView day7Text;
    /**
     * A nested binding, not a view; it is built from the child with id tariff_advs.
     */
    public final TariffAdvsBinding tariffAdvsBinding;
    public final TextView freeTrialText;
    public final TextView getFreeTrialText;
    public final TextView planSelection;

    public PaywallTrialBinding(FrameLayout root, ImageView closeImage, LinearLayout container, TextView myProfileText,
                               TextView premiumText, TextView startGrowingText, TextView accessToolsText1,
                               TextView accessToolsText2, TextView accessToolsText3, TextView todayText,
                               TextView day5Text, TextView day7Text, TariffAdvsBinding tariffAdvsBinding,
                               TextView freeTrialText, TextView getFreeTrialText, TextView planSelection) {
        this.root = root;
        this.closeImage = closeImage;
        this.container = container;
        this.myProfileText = myProfileText;
        this.premiumText = premiumText;
        this.startGrowingText = startGrowingText;
        this.accessToolsText1 = accessToolsText1;
        this.accessToolsText2 = accessToolsText2;
        this.accessToolsText3 = accessToolsText3;
        this.todayText = todayText;
        this.day5Text = day5Text;
        this.day7Text = day7Text;
        this.tariffAdvsBinding = tariffAdvsBinding;
        this.freeTrialText = freeTrialText;
        this.getFreeTrialText = getFreeTrialText;
        this.planSelection = planSelection;
    }

    /**
     * With no parent, the root's layout_ attributes are not turned into LayoutParams. The view
     * gets its params only when the caller adds it to a container.
     */
    public static PaywallTrialBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.paywall_trial, null, false));
    }

    public static PaywallTrialBinding bind(View view) {
        // Id order is constructor order after root. Index 11, tariff_advs, becomes the
        // tariffAdvsBinding argument, and indexes 12 to 14 follow it.
        int[] ids = {R.id.close_image, R.id.container, R.id.my_profile_text, R.id.premium_text,
                R.id.start_growing_text, R.id.access_tools_text_1, R.id.access_tools_text_2, R.id.access_tools_text_3,
                R.id.today_text, R.id.day_5_text, R.id.day_7_text, R.id.tariff_advs, R.id.free_trial_text,
                R.id.get_free_trial_text, R.id.plan_selection};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(view, ids[i]);
            if (views[i] == null) {
                // Stops at the first missing id and names it via getResourceName; later ids are
                // not checked.
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        // views[11] goes through TariffAdvsBinding.bind instead of a cast, and only after all
        // fifteen lookups have succeeded. The other casts throw ClassCastException for a view of
        // the wrong class.
        return new PaywallTrialBinding((FrameLayout) view, (ImageView) views[0], (LinearLayout) views[1],
                (TextView) views[2], (TextView) views[3], (TextView) views[4], (TextView) views[5], (TextView) views[6],
                (TextView) views[7], (TextView) views[8], (TextView) views[9], (TextView) views[10],
                TariffAdvsBinding.bind(views[11]), (TextView) views[12], (TextView) views[13], (TextView) views[14]);
    }
}
