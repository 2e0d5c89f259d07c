/*
 * Hosts a segment switch in the action bar for notifications, conversations and WhatsApp
 * reminders, and swaps the matching child fragment into its container. The segment views are
 * inflated on their own and installed as the action bar's custom view, and one
 * SegmentClickListener serves all three buttons. Badges for unread conversations and today's
 * reminders refresh on resume and on UnreadCountEvent and EventMessage, with the bus registered in
 * onAttach and unregistered in onDetach. Sticky marker events can open a given segment when the
 * view is created.
 */
package app.conversations.ui;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import utils.AppUtils;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.chat.Conversation;
import ru.dalvetix.screens.master_sms.WhatsappFloatingService;

import app.ui4.BaseScreenFragment;
import chat.notify.EventMessage;
import chatevents.UnreadCountEvent;
import app.connectivity.ConnectivityMonitor;
import app.dashboard.DashboardFragment;
import eventbus.EventBus;
import app.features.PaidFeaturesManager;

public class NotificationsFragment extends BaseScreenFragment {
    public static final int DEFAULT_SEGMENT;

    public LinearLayout segmentsView;

    public View notificationsButton;

    public View conversationsButton;

    public View whatsappButton;

    public TextView conversationCountView;

    public TextView whatsappCountView;

    static {
        DEFAULT_SEGMENT = 0;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notifications, container, false);
        // The action bar may be null; the segment views are still built, so the buttons and counts
        // keep working.
        ActionBar actionBar = getActivity().getActionBar();
        // Inflated with no parent, so the segments are not part of this fragment's view and appear
        // only if the action bar takes them below.
        this.segmentsView = (LinearLayout)LayoutInflater.from(
                this.getActivity()
        ).inflate(
                R.layout.view_groups_notifications_segments,
                (ViewGroup)null
        );
        this.conversationCountView = (TextView) segmentsView.findViewById(R.id.count);
        this.whatsappCountView = (TextView) segmentsView.findViewById(R.id.whatsapp_count);
        this.notificationsButton = segmentsView.findViewById(R.id.btn_segment_notifications);
        this.conversationsButton = segmentsView.findViewById(R.id.btn_segment_conversations);
        this.whatsappButton = segmentsView.findViewById(R.id.btn_segment_whatsapp);
        if (actionBar != null) {
            // Wraps the content on both axes and centres it.
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            int margin = AppUtils.dpToPx(8.0F, this.getActivity());
            // The same 8 dp margin goes above and below the segments.
            params.setMargins(0, margin, 0, margin);
            this.segmentsView.setLayoutParams(params);
            GlobalData globalData = GlobalData.getInstance();
            // The custom view is installed only when GlobalData allows it; otherwise the buttons
            // exist but are not on screen.
            if (globalData.isActionBarCustomizable(this.getActivity())) {
                actionBar.setCustomView(this.segmentsView);
                actionBar.setDisplayShowCustomEnabled(true);
            }
        }

        // Notifications starts selected, so SegmentClickListener ignores clicks on it until
        // another segment is picked.
        this.notificationsButton.setSelected(true);
        // Offline, the container stays empty and a message explains why.
        if (!ConnectivityMonitor.instance.isOfflineState()) {
            this.showNotificationsList();
        } else {
            AppUtils.showMessage(this.getActivity(), R.string.not_available_offline);
        }

        View.OnClickListener segmentListener = new SegmentClickListener(this);
        this.notificationsButton.setOnClickListener(segmentListener);
        this.conversationsButton.setOnClickListener(segmentListener);
        this.whatsappButton.setOnClickListener(segmentListener);
        // The WhatsApp segment is hidden when WhatsApp is unsupported or the messenger-reminders
        // feature is not allowed.
        if (!AppUtils.isWhatsappSupported(this.getContext()) || !PaidFeaturesManager.isAllowed(this.getContext(), "reminders_via_messengers")) {
            this.whatsappButton.setVisibility(View.GONE);
            Resources resources = this.getResources();
            // Conversations becomes the last visible button, so it takes the right-end background;
            // mutate gives this drawable its own state, so changes to it do not reach other users
            // of the same resource.
            Drawable background = resources.getDrawable(R.drawable.btn_segment_right);
            background.mutate();
            this.conversationsButton.setBackground(background);
        }

        // Badges are filled here, once their views exist.
        this.updateCounts();
        // Both markers are checked in order, so if both are pending, WhatsApp opens first and
        // conversations then replaces it.
        if (EventBus.getDefault().removeStickyEvent(WhatsappFloatingService.UnusedMarker.class) != null) {
            segmentListener.onClick(this.whatsappButton);
        }

        if (EventBus.getDefault().removeStickyEvent(DashboardFragment.Placeholder.class) != null) {
            segmentListener.onClick(this.conversationsButton);
        }

        Context activity = this.getActivity();
        int zero = WhatsappFloatingService.ZERO;
        // WhatsappFloatingService is stopped each time this screen's view is created.
        activity.stopService(new Intent(activity, WhatsappFloatingService.class));
        return root;
    }

    /**
     * Replaces the container content with NotificationsFragment2; SegmentClickListener calls this
     * too.
     */
    public final void showNotificationsList() {
        NotificationsFragment2 somefrag = new NotificationsFragment2();
        FragmentManager childFragmentManager = this.getChildFragmentManager();
        FragmentTransaction frag_transaction = childFragmentManager.beginTransaction();
        frag_transaction.replace(R.id.container, somefrag, (String) null);
        frag_transaction.commit();
    }

    @Override
    public final void onDetach() {
        EventBus.getDefault().unregister(this);
        // The custom view is cleared so the segments do not stay in the action bar after this
        // fragment leaves.
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(null);
            actionBar.setDisplayShowCustomEnabled(false);
        }

        // Any WhatsApp marker still pending is dropped, so it cannot open that segment on a later
        // creation.
        EventBus.getDefault().removeStickyEvent(WhatsappFloatingService.UnusedMarker.class);
        super.onDetach();
    }

    public void onEventMainThread(UnreadCountEvent event) {
        this.updateCounts();
    }

    public void onEventMainThread(EventMessage event) {
        this.updateCounts();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.updateCounts();
    }

    /**
     * onCreateView must have run first, because this writes to the badge views. A count of 0 hides
     * a badge and 3 shows "3"; the text is set even while hidden.
     */
    public final void updateCounts() {
        int count = Conversation.countUnread();
        this.conversationCountView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        this.conversationCountView.setText(String.valueOf(count));
        count = ReminderListFragment.countTodayReminders();
        this.whatsappCountView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        this.whatsappCountView.setText(String.valueOf(count));
    }

}
