package app.databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import ru.dalvetix.view.TransparentButton;

/**
 * View binding of layout fragment_db_settings; SettingsFragment looks the views up and builds it.
 */
public final class FragmentDbSettingsBinding {
    public final FrameLayout rootView;
    public final ImageView dbMenu;
    public final TransparentButton dumpDatabase;
    public final Switch navPanel;
    public final TextView navPanelCaption;
    public final TextView navPanelTitle;
    public final CardView offlineCard;
    public final TextView onlineCallCaption;
    public final TextView onlineCallTitle;
    public final CardView onlineCard;
    public final TextView onlineOfflineCaption;
    public final TextView onlineOfflineTitle;
    public final TextView onlineOrderingCaption;
    public final TextView onlineOrderingTitle;
    public final TextView onlineReminderCaption;
    public final TextView onlineReminderTitle;
    public final TextView onlineSyncCaption;
    public final TextView onlineSyncTitle;
    public final TextView personalPageCaption;
    public final CardView personalPageCard;
    public final TextView personalPageTitle;
    public final Switch rememberScreen;
    public final TextView rememberScreenCaption;
    public final TextView rememberScreenTitle;
    public final RelativeLayout reminderCard;
    public final TextView scheduleCaption;
    public final CardView scheduleCard;
    public final TextView scheduleTitle;
    public final ImageView smsStatus;
    public final CardView syncCard;

    public FragmentDbSettingsBinding(FrameLayout rootView, ImageView dbMenu, TransparentButton dumpDatabase, Switch navPanel, TextView navPanelCaption, TextView navPanelTitle, CardView offlineCard, TextView onlineCallCaption, TextView onlineCallTitle, CardView onlineCard, TextView onlineOfflineCaption, TextView onlineOfflineTitle, TextView onlineOrderingCaption, TextView onlineOrderingTitle, TextView onlineReminderCaption, TextView onlineReminderTitle, TextView onlineSyncCaption, TextView onlineSyncTitle, TextView personalPageCaption, CardView personalPageCard, TextView personalPageTitle, Switch rememberScreen, TextView rememberScreenCaption, TextView rememberScreenTitle, RelativeLayout reminderCard, TextView scheduleCaption, CardView scheduleCard, TextView scheduleTitle, ImageView smsStatus, CardView syncCard) {
        this.rootView = rootView;
        this.dbMenu = dbMenu;
        this.dumpDatabase = dumpDatabase;
        this.navPanel = navPanel;
        this.navPanelCaption = navPanelCaption;
        this.navPanelTitle = navPanelTitle;
        this.offlineCard = offlineCard;
        this.onlineCallCaption = onlineCallCaption;
        this.onlineCallTitle = onlineCallTitle;
        this.onlineCard = onlineCard;
        this.onlineOfflineCaption = onlineOfflineCaption;
        this.onlineOfflineTitle = onlineOfflineTitle;
        this.onlineOrderingCaption = onlineOrderingCaption;
        this.onlineOrderingTitle = onlineOrderingTitle;
        this.onlineReminderCaption = onlineReminderCaption;
        this.onlineReminderTitle = onlineReminderTitle;
        this.onlineSyncCaption = onlineSyncCaption;
        this.onlineSyncTitle = onlineSyncTitle;
        this.personalPageCaption = personalPageCaption;
        this.personalPageCard = personalPageCard;
        this.personalPageTitle = personalPageTitle;
        this.rememberScreen = rememberScreen;
        this.rememberScreenCaption = rememberScreenCaption;
        this.rememberScreenTitle = rememberScreenTitle;
        this.reminderCard = reminderCard;
        this.scheduleCaption = scheduleCaption;
        this.scheduleCard = scheduleCard;
        this.scheduleTitle = scheduleTitle;
        this.smsStatus = smsStatus;
        this.syncCard = syncCard;
    }
}
