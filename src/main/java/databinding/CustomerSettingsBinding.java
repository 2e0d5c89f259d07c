/*
 * References to the client settings views. Discounts and blacklist each pair a Switch with a title
 * and a comment, while rating and groups have only a title and a comment. root and scrollView are
 * both CustomScrollView arguments, and the constructor stores each as given without comparing
 * them.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import ru.dalvetix.view.CustomScrollView;

/**
 * The views of fragment_db_customer_settings: the client's discount, blacklist, rating and group
 * cards in a scroll view that is also the root.
 */
public final class CustomerSettingsBinding {
    public final CustomScrollView root;
    public final TextView blacklistComment;
    /**
     * The blacklist is the only section with no CardView field, just its switch and texts.
     */
    public final Switch blacklistSwitch;
    public final TextView blacklistTitle;
    public final CardView discountsCard;
    public final TextView discountsComment;
    public final Switch discountsSwitch;
    public final TextView discountsTitle;
    /**
     * groupsCard has a title and a comment but, like ratingCard, no switch.
     */
    public final CardView groupsCard;
    public final TextView groupsComment;
    public final TextView groupsTitle;
    public final LinearLayout layout;
    public final CardView ratingCard;
    public final TextView ratingComment;
    public final TextView ratingTitle;
    public final CustomScrollView scrollView;

    /**
     * After root, the parameters run in alphabetical order and scrollView comes last. Two adjacent
     * TextViews such as groupsComment and groupsTitle swap silently if they are passed in the
     * wrong order.
     */
    public CustomerSettingsBinding(CustomScrollView root, TextView blacklistComment, Switch blacklistSwitch, TextView blacklistTitle,
            CardView discountsCard, TextView discountsComment, Switch discountsSwitch, TextView discountsTitle, CardView groupsCard,
            TextView groupsComment, TextView groupsTitle, LinearLayout layout, CardView ratingCard, TextView ratingComment,
            TextView ratingTitle, CustomScrollView scrollView) {
        this.root = root;
        this.blacklistComment = blacklistComment;
        this.blacklistSwitch = blacklistSwitch;
        this.blacklistTitle = blacklistTitle;
        this.discountsCard = discountsCard;
        this.discountsComment = discountsComment;
        this.discountsSwitch = discountsSwitch;
        this.discountsTitle = discountsTitle;
        this.groupsCard = groupsCard;
        this.groupsComment = groupsComment;
        this.groupsTitle = groupsTitle;
        this.layout = layout;
        this.ratingCard = ratingCard;
        this.ratingComment = ratingComment;
        this.ratingTitle = ratingTitle;
        this.scrollView = scrollView;
    }
}
