/*
 * Switches NotificationsFragment between its segments. A click on an unselected button moves the
 * selection to it and, when online, replaces the child container with the notifications list,
 * ConversationListFragment or ReminderListFragment. A click on the already selected button, or
 * while the fragment has no activity, does nothing.
 */
package app.conversations.ui;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import utils.AppUtils;

import ru.dalvetix.client.R;

import app.connectivity.ConnectivityMonitor;

public final class SegmentClickListener implements View.OnClickListener {
    public final NotificationsFragment owner;

    @Override
    public void onClick(View view) {
        // Ignoring the selected view means a repeated tap does not rebuild the shown fragment.
        if (!view.isSelected()) {
            NotificationsFragment owner = this.owner;
            int segment = NotificationsFragment.DEFAULT_SEGMENT;
            if (owner.isAdded() && owner.getActivity() != null) {
                // All three buttons are cleared before the clicked one is selected, so one button
                // ends up selected.
                owner.notificationsButton.setSelected(false);
                owner.conversationsButton.setSelected(false);
                owner.whatsappButton.setSelected(false);
                view.setSelected(true);
                // Offline, the selection still moves, but the content stays and a message is
                // shown.
                if (!ConnectivityMonitor.instance.isOfflineState()) {
                    if (owner.notificationsButton.isSelected()) {
                        owner.showNotificationsList();
                    } else {
                        if (owner.conversationsButton.isSelected()) {
                            ConversationListFragment conversationList = new ConversationListFragment();
                            FragmentManager fragmentManager = owner.getChildFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.container, conversationList, (String) null);
                            transaction.commit();
                        } else {
                            // Any view other than the first two buttons, in practice the WhatsApp
                            // button, opens the reminder list.
                            ReminderListFragment reminderList = new ReminderListFragment();
                            FragmentManager fragmentManager = owner.getChildFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.container, reminderList, (String) null);
                            transaction.commit();
                        }

                    }
                } else {
                    AppUtils.showMessage(owner.getActivity(), R.string.not_available_offline);
                }
            }
        }
    }

    public SegmentClickListener(NotificationsFragment owner) {
        this.owner = owner;
    }
}
