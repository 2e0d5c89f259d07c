package app.binding;

import android.widget.LinearLayout;

import ru.eldenex.screens.profile.view.selectors.HorizontalSelectorView;

/**
 * View binding of layout activity_db_notification_list: the filter selector above the list.
 */
public final class NotificationListBinding {
    public final LinearLayout rootView;
    public final HorizontalSelectorView filterType;

    public NotificationListBinding(LinearLayout rootView, HorizontalSelectorView filterType) {
        this.rootView = rootView;
        this.filterType = filterType;
    }
}
