/*
 * Holds, as final references, the customer development screen's views: the root frame, the dbMenu
 * icon, a CardView with title and caption TextViews for each tool, and status images for new
 * clients and SMS. It finds nothing itself. The caller passes views already looked up, and each
 * one is stored as given, null included.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;

/**
 * The views of activity_db_customers_development: the menu button and the cards of the customer
 * development tools; bravaZa is the SMS dispatch card.
 */
public final class ActivityDbCustomersDevelopmentBinding {
    public final FrameLayout rootView;
    public final CardView actions;
    public final TextView actionsCaption;
    public final TextView actionsTitle;
    public final CardView avitoCustomers;
    public final TextView avitoCustomersCaption;
    public final TextView avitoCustomersTitle;
    /**
     * Its texts are customersTitle and customersCaption; no text field is named after customer
     * groups.
     */
    public final CardView customerGroups;
    public final TextView customersCaption;
    public final TextView customersTitle;
    public final ImageView dbMenu;
    /**
     * Loyalty, marketing and SMS settings each follow the same card, caption and title triple as
     * actions and avitoCustomers.
     */
    public final CardView loyaltyProgram;
    public final TextView loyaltyProgramCaption;
    public final TextView loyaltyProgramTitle;
    public final CardView marketingSettings;
    public final TextView marketingSettingsCaption;
    public final TextView marketingSettingsTitle;
    public final TextView newClientsCaption;
    /**
     * newClientsStatus falls between the caption and the title in argument order, because the
     * fields are sorted by name.
     */
    public final ImageView newClientsStatus;
    public final TextView newClientsTitle;
    /**
     * The new clients card; its texts and the newClientsStatus image use the newClients prefix
     * instead.
     */
    public final CardView newCustomers;
    /**
     * Its texts are smsDispatchTitle and smsDispatchCaption.
     */
    public final CardView bravaZa;
    public final TextView smsDispatchCaption;
    public final TextView smsDispatchTitle;
    public final CardView smsSettings;
    public final TextView smsSettingsCaption;
    public final TextView smsSettingsTitle;
    public final ImageView smsStatus;

    /**
     * Parameters follow the field order one for one. There are 28 views of only four types, so two
     * TextViews passed in swapped positions still compile. A caller must match positions; for
     * example, smsDispatchCaption is the 23rd argument.
     */
    public ActivityDbCustomersDevelopmentBinding(FrameLayout rootView, CardView actions, TextView actionsCaption,
            TextView actionsTitle, CardView avitoCustomers, TextView avitoCustomersCaption,
            TextView avitoCustomersTitle, CardView customerGroups, TextView customersCaption, TextView customersTitle,
            ImageView dbMenu, CardView loyaltyProgram, TextView loyaltyProgramCaption, TextView loyaltyProgramTitle,
            CardView marketingSettings, TextView marketingSettingsCaption, TextView marketingSettingsTitle,
            TextView newClientsCaption, ImageView newClientsStatus, TextView newClientsTitle, CardView newCustomers,
            CardView bravaZa, TextView smsDispatchCaption, TextView smsDispatchTitle, CardView smsSettings,
            TextView smsSettingsCaption, TextView smsSettingsTitle, ImageView smsStatus) {
        this.rootView = rootView;
        this.actions = actions;
        this.actionsCaption = actionsCaption;
        this.actionsTitle = actionsTitle;
        this.avitoCustomers = avitoCustomers;
        this.avitoCustomersCaption = avitoCustomersCaption;
        this.avitoCustomersTitle = avitoCustomersTitle;
        this.customerGroups = customerGroups;
        this.customersCaption = customersCaption;
        this.customersTitle = customersTitle;
        this.dbMenu = dbMenu;
        this.loyaltyProgram = loyaltyProgram;
        this.loyaltyProgramCaption = loyaltyProgramCaption;
        this.loyaltyProgramTitle = loyaltyProgramTitle;
        this.marketingSettings = marketingSettings;
        this.marketingSettingsCaption = marketingSettingsCaption;
        this.marketingSettingsTitle = marketingSettingsTitle;
        this.newClientsCaption = newClientsCaption;
        this.newClientsStatus = newClientsStatus;
        this.newClientsTitle = newClientsTitle;
        this.newCustomers = newCustomers;
        this.bravaZa = bravaZa;
        this.smsDispatchCaption = smsDispatchCaption;
        this.smsDispatchTitle = smsDispatchTitle;
        this.smsSettings = smsSettings;
        this.smsSettingsCaption = smsSettingsCaption;
        this.smsSettingsTitle = smsSettingsTitle;
        this.smsStatus = smsStatus;
    }
}
