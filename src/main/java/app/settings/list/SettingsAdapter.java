/*
 * Recycler tree adapter for the settings screen that builds a SettingViewHolder for every row
 * through both holder-creation paths. Each holder shows the SettingData label and styles the row
 * by whether its node has children. Leaf rows show the add-notification icon and usually the
 * premium icon. Parent rows clear the add icon and remove the premium icon.
 */
package app.settings.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import utils.AppUtils;

import ru.dalvetix.client.R;
import ru.dalvetix.model.SmsSettings;

import tree.RecyclerTreeAdapter;
import tree.TreeBuilder;

public final class SettingsAdapter extends RecyclerTreeAdapter {
    public SettingsAdapter(RecyclerView recyclerView, ClickListener clickListener) {
        super(recyclerView, clickListener);
    }

    @Override
    public final TreeViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new SettingViewHolder(createView(parent, viewType), clickListener, longClickListener);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SettingViewHolder(createView(parent, viewType), clickListener, longClickListener);
    }

    public static final class SettingViewHolder extends RecyclerTreeAdapter.TreeViewHolder {
        public SettingViewHolder(View view, View.OnClickListener itemClickListener, View.OnClickListener longClickListener) {
            super(view, itemClickListener, longClickListener);
            premiumIconView.setImageResource(R.drawable.ic_premium);
            // 8 dp is converted to pixels for the view's density and used as left and right title
            // padding.
            int dimen = AppUtils.dpToPx(8, view.getContext());
            titleView.setPadding(dimen, 0, dimen, 0);
        }

        @Override
        public final void bind(TreeBuilder treeNode) {
            SettingItem item = (SettingItem) treeNode;
            node = item;
            titleView.setText(item.data.toString());

            // A null children list and an empty one both count as a leaf.
            if (item.children == null || item.children.isEmpty()) {
                // The premium icon is hidden (but keeps its space) while the SMS setting's period is active
                premiumIconView.setVisibility(item.data.smsSetting != null &&
                        SmsSettings.isPeriodActive(item.data.smsSetting.period) ? View.INVISIBLE : View.VISIBLE);
                titleView.setTypeface(null);
                addNotificationIcon.setImageResource(R.drawable.ic_add_notification_new);
            } else {
                titleView.setTypeface(null);
                // Resource id 0 clears the image.
                addNotificationIcon.setImageResource(0);
                // GONE, unlike the INVISIBLE used for leaves, also frees the icon's space.
                premiumIconView.setVisibility(View.GONE);
            }
        }
    }
}
