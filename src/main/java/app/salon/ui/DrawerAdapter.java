package app.salon.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import app.SalonApp;
import app.callbacks.MarketplaceCatalogueFragment;
import app.employee.selection.EmptyTextAction;
import app.kotlin.ViewUtils;
import app.ui4.SettingsFragment;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.chat.Conversation;
import utils.AppUtils;

/**
 * Navigation drawer adapter. When the master has a tariff other than none, position 0 is a tariff
 * header row and every string item moves down by one.
 */
public final class DrawerAdapter extends ArrayAdapter<String> {
    public static final int ITEM_TYPE_NORMAL = 0;
    private static final int ITEM_TYPE_HEADER = 1;
    public ArrayList<String> items = null;

    public Context context = null;
    public LayoutInflater inflater = null;
    public DrawerAdapter.DrawerHolder holder = null;

    public Master master = GlobalData.getInstance().getMaster();

    public Handler handler = new Handler();

    public DrawerAdapter(final Context context, final ArrayList<String> objects) {
        super(context, 0, objects);

        this.context = context;
        this.items = objects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public String getItem(final int position) {
        // Out-of-range positions give null instead of throwing. getView depends on this after
        // shifting the index for the header.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(final int position) {
        // The id is the first index of the title, so duplicate titles share one id.
        return items.indexOf(getItem(position));
    }

    @Override
    public int getCount() {
        // Adds one row for the tariff header. For example, 10 items with a premium tariff give 11
        // rows.
        return master != null ? items.size() + (master.getTariff() != Master.Tariff.none ? 1 : 0) : items.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // Must test the same condition as getCount, or the header and the index shift in getView
        // fall out of step.
        return (master != null && position == 0 && master.getTariff() != Master.Tariff.none) ? ITEM_TYPE_HEADER : ITEM_TYPE_NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types make ListView recycle header and normal rows apart. A header view, which
        // has no holder tag, never reaches the normal branch.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final int itemType = getItemViewType(position);

        if (itemType == ITEM_TYPE_NORMAL) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_drawer, parent, false);

                // The holder field is shared and overwritten on every bind, so it only describes
                // the row currently being built.
                holder = new DrawerAdapter.DrawerHolder();
                holder.name = (TextView) convertView.findViewById(R.id.drawer_name);
                holder.caption = (TextView) convertView.findViewById(R.id.drawer_caption);
                holder.icon = (ImageView) convertView.findViewById(R.id.drawer_icon);
                holder.count = (TextView) convertView.findViewById(R.id.count);
                holder.status = (ImageView) convertView.findViewById(R.id.marketplace_status);
                // The style is applied only on first inflation. Recycled rows keep it.
                ViewUtils.applyStyle(convertView, EmptyTextAction.INSTANCE);
                holder.name.setTypeface(null);
                convertView.setTag(holder);
            } else {
                holder = (DrawerAdapter.DrawerHolder) convertView.getTag();
            }

            int index = position;
            // With the header shown, the count exceeds the items by one, so position 1 maps to
            // items[0].
            if (getCount() != items.size()) {
                index = index - 1;
            }

            // Status and count are hidden on each bind because a recycled row may still show them.
            // The branches below turn them back on.
            holder.status.setVisibility(View.GONE);
            final String itemName = getItem(index);
            holder.count.setVisibility(View.GONE);
            if (itemName == null) {
                return convertView;
            }
            holder.name.setText(itemName);
            // Set caption
            if (itemName.equals(context.getString(R.string.dashboard_title))) {
                holder.icon.setImageResource(R.drawable.ic_dash_main_menu_dashboard);
                holder.caption.setText(R.string.dash_menu_dashboard_caption);
            } else if (itemName.equals(context.getString(R.string.title_calendar)) || itemName.equals(context.getString(R.string.title_events))) {
                holder.icon.setImageResource(R.drawable.ic_dash_main_menu_calendar);
                holder.caption.setText(R.string.dash_menu_calendar_caption);
            } else if (itemName.equals(context.getString(R.string.title_clients)) || itemName.equals(context.getString(R.string.title_marketplace))) {
                holder.caption.setText(R.string.dash_menu_clients_caption);
                holder.icon.setImageResource(R.drawable.ic_accounts_navigation_drawer);
            } else if (itemName.equals(context.getString(R.string.title_profile))) {
                holder.icon.setImageResource(R.drawable.ic_profile_navigation_drawer);
            } else if (itemName.equals(context.getString(R.string.title_notifications))) {
                holder.icon.setImageResource(R.drawable.ic_dash_main_menu_notifications);
                holder.caption.setText(R.string.dash_menu_notifications_caption);
                holder.count.setVisibility(View.VISIBLE);

                Objects.requireNonNull(SalonApp.instance);
                // Missing counters count as zero. The badge shows unread notifications plus unread
                // chats.
                int unreadNotificationCount = GlobalData.getInstance().getCounters() != null ? GlobalData.getInstance().getCounters().unread_notifications_count : 0;
                holder.count.setText(String.valueOf(unreadNotificationCount + Conversation.countUnread()));
            } else if (itemName.equals(context.getString(R.string.title_accounts))) {
                Objects.requireNonNull(SalonApp.instance);
            } else if (itemName.equals(context.getString(R.string.title_settings))) {
                holder.icon.setImageResource(R.drawable.ic_dash_profile_master_about);
                holder.caption.setText(R.string.dash_menu_settings_caption);
            } else if (itemName.equals(context.getString(R.string.title_help))) {
                holder.icon.setImageResource(R.drawable.ic_dash_main_menu_help);
                holder.caption.setText(R.string.chat_support_title);
            } else if (itemName.equals(context.getString(R.string.title_reports))) {
                holder.icon.setImageResource(R.drawable.ic_dash_main_menu_reports);
                holder.caption.setText(R.string.dash_menu_reports_caption);
            } else if (itemName.equals(context.getString(R.string.title_consumption))) {
                holder.icon.setImageResource(R.drawable.ic_dash_main_menu_expenses);
                holder.caption.setText(R.string.dash_menu_expenses_caption);
            } else if (itemName.equals(context.getString(R.string.title_stock))) {
                holder.icon.setImageResource(R.drawable.ic_dash_main_menu_store);
                holder.caption.setText(R.string.dash_menu_stock_caption);
            } else if (itemName.endsWith(context.getString(R.string.title_salon))) {
                holder.icon.setImageResource(R.drawable.ic_dash_main_menu_salon);
                holder.caption.setText(R.string.dash_menu_salon_caption);
            } else if (itemName.equals(context.getString(R.string.title_sms))) {
                holder.icon.setImageResource(R.drawable.ic_sms_navigation_drawer);
                if (master != null)
                {
                    throw null;
                }
            } else if (itemName.equals(context.getString(R.string.title_new_clients))) {
                holder.icon.setImageResource(R.drawable.ic_new_clients_navigation_drawer);
                if (master != null)
                {
                    // The status image must be a GradientDrawable for its colour to be set.
                    holder.status.setVisibility(View.VISIBLE);
                    ((GradientDrawable) holder.status.getDrawable()).setColor(MarketplaceCatalogueFragment.getStatusColor(master.getMarketplaceStatus()));
                }
            } else if (itemName.equals(context.getString(R.string.title_partner))) {
                holder.icon.setImageResource(R.drawable.ic_dash_main_menu_offers);
                // Stored unread count, 0 by default. INVISIBLE keeps the badge's space in the
                // layout when it is hidden.
                int unreadCount = getContext().getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).getInt("PartnerListFragment.KEY_UNREAD_COUNT", 0);
                holder.count.setVisibility(unreadCount > 0 ? View.VISIBLE : View.INVISIBLE);
                holder.count.setText(String.valueOf(unreadCount));
                holder.caption.setText(R.string.dash_menu_offers_caption);
            } else if (itemName.equals(context.getString(R.string.dash_menu_clients))) {
                holder.icon.setImageResource(R.drawable.ic_dash_main_menu_clients);
                holder.caption.setText(R.string.dash_menu_clients_caption);
                // The context must be an Activity here or the casts throw. The status shows only
                // when updateStatusIcon returns false.
                SettingsFragment.canShowAvitoStatus((Activity) context, holder.status);
                holder.status.setVisibility(SettingsFragment.updateStatusIcon((Activity) context, holder.status) ? View.INVISIBLE : View.VISIBLE);
            }
        } else {
            // Header rows use no holder and look their views up on every bind.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_drawer, parent, false);
            }

            final TextView name = (TextView) convertView.findViewById(R.id.drawer_name);
            final TextView caption = (TextView) convertView.findViewById(R.id.drawer_caption);
            final ImageView icon = (ImageView) convertView.findViewById(R.id.drawer_icon);
            ((RelativeLayout.LayoutParams) name.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
            name.setSingleLine(false);
            ViewUtils.applyStyle(convertView, EmptyTextAction.INSTANCE);
            name.setTypeface(null);

            // Without a master the header keeps its style but gets no text or icon.
            if (master == null) {
                return convertView;
            }

            switch (master.getTariff()) {
                // Covers basic and any tariff not listed below.
                default:
                    icon.setImageResource(R.drawable.ic_tarif_basic);
                    name.setText(context.getString(R.string.tarif_type, context.getString(R.string.tarif_type_basic)));
                    break;
                case trial:
                    icon.setImageResource(R.drawable.ic_tarif_trial);
                    Calendar today = androidx.lifecycle.AppLocale.instance.newCalendar();
                    Calendar endCal = androidx.lifecycle.AppLocale.instance.newCalendar();
                    endCal.setTime(master.paid_functions_trial_ends_at);
                    // Clamped so an expired trial shows 0 days, not a negative count.
                    int days_count = Math.max(0, AppUtils.daysBetween(today, endCal));
                    String daysCount = context.getResources().getQuantityString(R.plurals.days_plural, days_count, days_count);
                    // Assumes the plural reads "<number> <word>". Without a space, index 1 throws.
                    int daysWordLength = daysCount.split(" ")[1].length();
                    SpannableString text = new SpannableString(context.getString(R.string.tarif_type_trial, daysCount));
                    // Both spans assume the days text ends the trial string. For "5 days", the
                    // colour covers the last 6 chars and the smaller size the last 5, the space
                    // plus "days".
                    text.setSpan(new ForegroundColorSpan(0xFFFFA0A0), text.length() - daysCount.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text.setSpan(new RelativeSizeSpan(0.7f), text.length() - daysWordLength - 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    name.setText(text);
                    break;
                case premium:
                    icon.setImageResource(R.drawable.ic_tarif_premium);
                    name.setText(context.getString(R.string.tarif_type, context.getString(R.string.tarif_type_premium)));
                    break;
                case custom:
                    icon.setImageResource(R.drawable.ic_tarif_custom);
                    name.setText(context.getString(R.string.tarif_type, context.getString(R.string.tarif_type_custom)));
                    break;
                case pro:
                    icon.setImageResource(R.drawable.ic_tarif_pro);
                    name.setText(R.string.tarif_type_pro);
                    break;
            }

        }
        return convertView;
    }

    /**
     * Cached child views of a normal drawer row, kept in the row's tag.
     */
    public static final class DrawerHolder {
        public TextView name = null;
        public TextView caption = null;
        public ImageView icon = null;
        public TextView count = null;
        public ImageView status = null;
    }
}
