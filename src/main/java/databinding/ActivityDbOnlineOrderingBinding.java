/*
 * Keeps references to the online ordering screen: the ordering Switch in its own card, then five
 * setting cards, each a CardView with a title and a caption. Here the root is not the first
 * argument, because every parameter, root included, comes in alphabetical order of its name.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

/**
 * The views of activity_db_online_ordering: the ordering switch and the five setting cards.
 */
public final class ActivityDbOnlineOrderingBinding {
    public final TextView availabilityCaption;
    public final CardView availabilityCard;
    public final TextView availabilityTitle;
    /**
     * The only LinearLayout passed in; this class neither fills nor clears it.
     */
    public final LinearLayout contentLayout;
    public final TextView limitCaption;
    public final CardView limitCard;
    public final TextView limitTitle;
    public final TextView mobileCaption;
    public final CardView mobileCard;
    public final TextView mobileTitle;
    /**
     * Its card row is orderingSwitchCard with orderingTitle. Unlike the five setting cards, it has
     * no caption.
     */
    public final Switch orderingSwitch;
    public final CardView orderingSwitchCard;
    public final TextView orderingTitle;
    public final TextView personalCaption;
    public final CardView personalCard;
    public final TextView personalTitle;
    /**
     * The FrameLayout at the top, given as the 17th argument; there is no rootView field.
     */
    public final FrameLayout root;
    public final TextView vkCaption;
    public final CardView vkCard;
    public final TextView vkTitle;

    /**
     * Each argument goes unchanged into the field of the same name. Nothing is looked up or
     * checked for null, so the caller must pass views of this layout in exactly this order.
     */
    public ActivityDbOnlineOrderingBinding(TextView availabilityCaption, CardView availabilityCard, TextView availabilityTitle,
            LinearLayout contentLayout, TextView limitCaption, CardView limitCard, TextView limitTitle, TextView mobileCaption,
            CardView mobileCard, TextView mobileTitle, Switch orderingSwitch, CardView orderingSwitchCard, TextView orderingTitle,
            TextView personalCaption, CardView personalCard, TextView personalTitle, FrameLayout root, TextView vkCaption,
            CardView vkCard, TextView vkTitle) {
        this.availabilityCaption = availabilityCaption;
        this.availabilityCard = availabilityCard;
        this.availabilityTitle = availabilityTitle;
        this.contentLayout = contentLayout;
        this.limitCaption = limitCaption;
        this.limitCard = limitCard;
        this.limitTitle = limitTitle;
        this.mobileCaption = mobileCaption;
        this.mobileCard = mobileCard;
        this.mobileTitle = mobileTitle;
        this.orderingSwitch = orderingSwitch;
        this.orderingSwitchCard = orderingSwitchCard;
        this.orderingTitle = orderingTitle;
        this.personalCaption = personalCaption;
        this.personalCard = personalCard;
        this.personalTitle = personalTitle;
        this.root = root;
        this.vkCaption = vkCaption;
        this.vkCard = vkCard;
        this.vkTitle = vkTitle;
    }
}
