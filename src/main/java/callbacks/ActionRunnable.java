/*
 * Carries a target, an argument and a kind code so an action can be queued and run later. run
 * switches on the kind, and only kind 11 is handled, which adds a channel to the selection
 * screen's chosen set.
 */
package callbacks;

import android.view.View;
import android.widget.ImageView;

import ru.dalvetix.client.R;
import selection.ChannelSelectionActivity;

/**
 * A deferred action with one argument; the kind picks what runs.
 */
public final class ActionRunnable implements Runnable {
    public final Object target;
    public final Object arg;
    public final int kind;

    public ActionRunnable(Object target, Object arg, int kind) {
        this.target = target;
        this.arg = arg;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 11: {
                // The paid channel passed the feature gate: it is selected and its row marked.
                ChannelSelectionActivity activity = (ChannelSelectionActivity) target;
                String channelCode = (String) arg;
                // The contains check keeps the code from being added twice if the action runs more
                // than once.
                if (!activity.selectedChannels.contains(channelCode)) {
                    activity.selectedChannels.add(channelCode);
                }
                // Rows are found by a tag equal to the channel code. When no row has that tag, the
                // selection still changes but nothing is redrawn.
                View row = activity.channelContainer.findViewWithTag(channelCode);
                if (row != null) {
                    ((ImageView) row.findViewById(R.id.selected)).setImageResource(R.drawable.ic_slot_enabled);
                }
                return;
            }
            default:
                // A kind must come with a target and arg of the types its case casts to.
                throw new IllegalStateException("kind " + kind + " is not an action");
        }
    }
}
