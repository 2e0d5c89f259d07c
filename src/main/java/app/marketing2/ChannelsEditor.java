/*
 * Lets the user pick delivery channels for one notice of a marketing template. bind reads the
 * allowed channel keys from the template restrictions and removes "sms_ios". It seeds the
 * selection from the notice's channel entries set to true. It then wires a multi-choice dialog to
 * the channels text view. Each tick changes selectedChannels at once, and OK refreshes the summary
 * text. NotificationEditor.validate reads the result through getSelectedChannels.
 */
package app.marketing2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ru.dalvetix.client.R;
import ru.dalvetix.model.MarketingTemplates;

public final class ChannelsEditor extends BaseEditor {

    public TextView channelsView;

    /**
     * Maps a key to a small code, then the code to a string resource. "reminder" (5) and unknown
     * keys (-1) have no case in the second switch, so both get the internal-channel label. A null
     * key throws NullPointerException in the string switch.
     */
    public static String channelLabel(Context context, String key) {
        int id;
        switch (key) {
            case "sms_android":
                id = 3;
                break;
            case "reminder":
                id = 5;
                break;
            case "sms_server":
                id = 2;
                break;
            case "email":
                id = 0;
                break;
            case "notification":
                id = 1;
                break;
            default:
                id = -1;
                break;
        }
        switch (id) {
            case 0:
                return context.getString(R.string.marketing_channel_email);
            case 1:
                return context.getString(R.string.marketing_channel_notification);
            case 2:
                return context.getString(R.string.marketing_channel_sms_service);
            case 3:
                return context.getString(R.string.marketing_channel_sms_device);
            default:
                return context.getString(R.string.marketing_channel_internal);
        }
    }

    /**
     * The same list object as templateSet.restrictions.channels, so the removal in bind changes
     * the template's own list.
     */
    public ArrayList channels;
    /**
     * Insertion order is kept, so the summary lists channels in the order they were first
     * selected.
     */
    public LinkedHashSet<String> selectedChannels;

    @Override
    public final void bind(Activity activity, View view, MarketingTemplates.TemplateSet templateSet, int noticeIndex) {
        super.bind(activity, view, templateSet, noticeIndex);
        channelsView = (TextView) view.findViewById(R.id.dispatch_channels);

        channels = templateSet.restrictions.channels;
        int ios = channels.indexOf("sms_ios");
        if (ios != -1) {
            // remove(int) removes by position, and only the first "sms_ios" entry is removed.
            channels.remove(ios);
        }

        selectedChannels = new LinkedHashSet<>();
        Set<String> channelKeys = templateSet.date_event.notices.get(noticeIndex).channels.keySet();
        for (String key : channelKeys) {
            // Only keys mapped to true are selected. A null value throws on unboxing.
            if (templateSet.date_event.notices.get(noticeIndex).channels.get(key)) {
                selectedChannels.add(key);
            }
        }

        final ArrayList finalChannels = channels;
        // Checked states line up by position with finalChannels. For example, channels [email,
        // sms_server] with selection {sms_server} give [false, true].
        final boolean[] selectedChannels2 = new boolean[finalChannels.size()];
        for (int i = 0; i < finalChannels.size(); i++) {
            String channel = (String) finalChannels.get(i);
            selectedChannels2[i] = selectedChannels.contains(channel);
        }

        DialogInterface.OnMultiChoiceClickListener listener = new DialogInterface.OnMultiChoiceClickListener() {

            @Override
            public final void onClick(DialogInterface dialog, int position, boolean checked) {
                if (checked) {
                    // The dialog position indexes finalChannels because the labels were built from
                    // it in the same order.
                    selectedChannels.add((String) finalChannels.get(position));
                } else {
                    selectedChannels.remove(finalChannels.get(position));
                }
            }
        };

        List<String> channelLabels = new ArrayList<>();
        Iterator<String> it = finalChannels.iterator();
        while (it.hasNext()) {
            String key = it.next();
            channelLabels.add(channelLabel(activity, key));
        }

        // Cancellable, so closing the dialog without OK keeps the ticks already applied to
        // selectedChannels but leaves the summary text stale.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMultiChoiceItems(channelLabels.toArray(new String[channelLabels.size()]), selectedChannels2, listener)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        updateChannelsText();
                    }
                });

        channelsView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                builder.create().show();
            }
        });

        // Shows the summary for the initial selection before any dialog is opened.
        updateChannelsText();
    }

    public final Set<String> getSelectedChannels() {
        // Removes "sms_ios" when the notice map selected it, since it is never offered in the
        // dialog.
        if (selectedChannels.contains("sms_ios")) {
            selectedChannels.remove("sms_ios");
        }
        return selectedChannels;
    }

    public final void updateChannelsText() {
        // Output is the heading alone when nothing is selected. With two channels it reads
        // heading, ":\n", "• a", ",\n", "• b", with labels lower-cased.
        StringBuilder sb = new StringBuilder().append(activity.getString(R.string.marketing_channels));
        ArrayList<String> finalChannels = new ArrayList<>(selectedChannels);
        if (!selectedChannels.isEmpty()) {
            sb.append(":\n");
            for (int i = 0; i < selectedChannels.size(); i++) {
                if (i > 0) {
                    sb.append(",\n");
                }
                sb.append("\u2022 ").append(channelLabel(activity, finalChannels.get(i)).toLowerCase());
            }
        }
        channelsView.setText(sb.toString());
    }
}
