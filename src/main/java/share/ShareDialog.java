/*
 * Offers a dialog for sharing a text, optionally addressed to a phone number, through installed
 * apps, then launches the chosen one. showShareDialog queries the activities that can take a
 * plain-text ACTION_SEND, narrows them with AppUtils.filter and builds a list of ShareTarget
 * entries shown by TargetAdapter. onTargetChosen receives the picked index: index 0 opens the
 * system chooser, which on newer platforms reports its choice to ShareReceiver, and any other
 * index is routed by package name to WhatsApp, WhatsApp Business, Viber, Telegram or VK.
 */
package share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.reminder.ReminderReceiver;

import app.sync.ActionFilters;

import app.booking.DispatchingCallback;

import app.booking.FilterDispatcher;

import app.callbacks.ActionDispatcher;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import ru.dalvetix.client.R;

public final class ShareDialog {
    public List<String> messengerPackages = Arrays.asList("com.whatsapp.w4b", "com.whatsapp", "com.viber", "org.telegram", "com.vkontakte");

    /**
     * Shows a dialog for choosing the app to share text with
     *
     * @param activity calling parent activity
     * @param text     text to share
     * @param address  recipient address, also passed as phone number
     */
    public final void showShareDialog(final Activity activity, final String text, final String address) {
        //share all
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The address goes into both a plain address extra and EXTRA_PHONE_NUMBER, and only when
        // it is non-empty.
        if (!TextUtils.isEmpty(address)) {
            intent.putExtra("address", address);
            intent.putExtra(Intent.EXTRA_PHONE_NUMBER, address); //inserting receiver phone
        }
        // With flags 0 the query is not limited to activities in the default category.
        final List<ResolveInfo> infos = activity.getPackageManager().queryIntentActivities(intent, 0);

        // The message does not end the method; the dialog is still built afterwards.
        if (infos.isEmpty()) {
            AppUtils.showMessage(activity, activity.getString(R.string.no_activity_for_intent));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.share_through);
        final ArrayList<ShareTarget> choices = new ArrayList<>();
        // Both later filters start from this narrowed list and share one DispatchingCallback bound
        // to this dialog; filtered feeds the per-app entries and anAppList feeds the single entry
        // placed first.
        final ArrayList<ResolveInfo> resolveInfos = AppUtils.filter(infos, ActionFilters.RESOLVABLE_FILTER);
        DispatchingCallback packageCheck = new DispatchingCallback(this, 23);
        final ArrayList<ResolveInfo> filtered = AppUtils.filter(resolveInfos, new ActionDispatcher(packageCheck, 18));
        final ArrayList<ResolveInfo> anAppList = AppUtils.filter(resolveInfos, new FilterDispatcher(packageCheck, 21));
        // Only the last element of anAppList is used, giving its icon the generic other label; it
        // is added first so it sits at index 0, which onTargetChosen treats as the system chooser.
        if (!anAppList.isEmpty()) {
            try {
                choices.add(new ShareTarget(activity.getPackageManager().getApplicationIcon(anAppList.get(anAppList.size() - 1).activityInfo.packageName), anAppList.get(anAppList.size() - 1).activityInfo.packageName, activity.getString(R.string.share_other)));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        for (ResolveInfo resolveInfo : filtered) {
            try {
                // Looks the package up again so an app the package manager no longer knows throws
                // here and is left out of the list.
                activity.getPackageManager().getApplicationInfo(resolveInfo.activityInfo.packageName, 0);
                choices.add(new ShareTarget(activity.getPackageManager().getApplicationIcon(resolveInfo.activityInfo.packageName), resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.loadLabel(activity.getPackageManager()).toString()));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The adapter and the click callback share the choices list, so the tapped position
        // indexes the same entry that was displayed.
        builder.setAdapter(new TargetAdapter(activity, choices), (dialog, which) -> onTargetChosen(ShareDialog.this, activity, text, address, choices, intent, dialog, which));
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * One row of the dialog: the app icon, the package that onTargetChosen routes on, and the
     * visible label.
     */
    public static final class ShareTarget {
        public Drawable icon;
        public String packageName;
        public String label;

        public ShareTarget(Drawable icon, String packageName, String label) {
            this.icon = icon;
            this.packageName = packageName;
            this.label = label;
        }

        @Override
        public final String toString() {
            // ArrayAdapter displays toString, so this is the row text.
            return label;
        }
    }

    public static final class TargetAdapter extends ArrayAdapter<ShareTarget> {
        public TargetAdapter(Context context, List objects) {
            super(context, R.layout.list_item_simple_text, objects);
            LayoutInflater.from(context);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // The base adapter inflates list_item_simple_text and fills it with the label; the
            // root of that layout must be a TextView for the cast below, and the icon is then
            // drawn to the left of the text at its own size.
            View view = super.getView(position, convertView, parent);
            ShareTarget target = getItem(position);
            ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(target.icon, null, null, null);
            return view;
        }
    }

    /**
     * Runs when a row is tapped, with item being the row index, and dismisses the dialog once the
     * chosen app has been started.
     */
    public static void onTargetChosen(ShareDialog shareDialog, Activity activity, String text, String address, ArrayList<ShareTarget> choices, Intent intent, DialogInterface dialog, int item) {
        Objects.requireNonNull(shareDialog);
        if (item == 0) {
            //share with system default
            Intent defIntent = new Intent(Intent.ACTION_SEND);
            defIntent.setType("text/plain");
            defIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            defIntent.putExtra(Intent.EXTRA_TEXT, text);
            if (!TextUtils.isEmpty(address)) {
                defIntent.putExtra("address", address);
                defIntent.putExtra(Intent.EXTRA_PHONE_NUMBER, address); //inserting receiver phone
            }
            // If nothing can take the share, a message is shown instead of opening the chooser.
            if (defIntent.resolveActivity(activity.getPackageManager()) != null) {
                Intent shareIntent;
                // Intent.createChooser with an IntentSender exists from API 22; there the system
                // broadcasts the picked component to ShareReceiver together with the text and
                // address copied in below, while older versions get a plain chooser with no
                // report.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    Intent broadcastIntent = new Intent(activity, ShareReceiver.class);
                    broadcastIntent.putExtra(Intent.EXTRA_TEXT, text);
                    if (!TextUtils.isEmpty(address)) {
                        broadcastIntent.putExtra(Intent.EXTRA_PHONE_NUMBER, address);
                    }
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                    // overwrites its extras, so the receiver sees the latest text and address.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    shareIntent = Intent.createChooser(defIntent, activity.getString(R.string.sms_dispatch_other_ways), pendingIntent.getIntentSender());
                } else {
                    shareIntent = Intent.createChooser(defIntent, activity.getString(R.string.sms_dispatch_other_ways));
                }
                activity.startActivity(shareIntent);
            } else {
                AppUtils.showMessage(activity, activity.getString(R.string.no_activity_for_intent));
            }
        } else {
            ShareTarget shareTarget = choices.get(item);
            // Keeps the package name up to its second dot, or whole when there is none:
            // com.whatsapp.w4b becomes com.whatsapp, org.telegram.messenger becomes org.telegram,
            // and com.viber stays com.viber.
            String platform = shareTarget.packageName.substring(0, shareTarget.packageName.indexOf('.', shareTarget.packageName.indexOf('.') + 1) > 0 ? shareTarget.packageName.indexOf('.', shareTarget.packageName.indexOf('.') + 1) : shareTarget.packageName.length());
            // WhatsApp Business is restored after the cut so it does not fall into the plain
            // WhatsApp case.
            if (shareTarget.packageName.equals("com.whatsapp.w4b"))
                platform = "com.whatsapp.w4b";
            // The original send intent is pinned to the chosen app; only the Viber, Telegram and
            // VK cases launch it.
            intent.setPackage(shareTarget.packageName);
            switch (platform) {
                case "com.whatsapp.w4b": // WhatsApp Business
                    // WhatsApp variants use the intent built by
                    // ReminderReceiver.createWhatsAppIntent from address and text, pinned to the
                    // matching package.
                    Intent whatsAppIntent = ReminderReceiver.createWhatsAppIntent(address, text);
                    whatsAppIntent.setPackage("com.whatsapp.w4b");
                    activity.startActivity(whatsAppIntent);
                    break;
                case "com.whatsapp": // WhatsApp
                    Intent whatsAppIntentM = ReminderReceiver.createWhatsAppIntent(address, text);
                    whatsAppIntentM.setPackage("com.whatsapp");
                    activity.startActivity(whatsAppIntentM);
                    break;
                case "com.viber": //Viber
                case "org.telegram": //Telegram
                case "com.vkontakte": //vkontakte
                    activity.startActivity(intent);
                    break;
                // Any other package launches nothing; the dialog still closes.
                default:
                    break;
            }
        }
        dialog.dismiss();
    }
}
