/*
 * One item-click listener serves two screens, chosen by kind. Kind 0 returns the tapped service
 * category to the caller, and any other value opens the three-day selection screen from the action
 * time screen. The owner must be the activity type its kind expects, or the cast throws
 * ClassCastException.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import java.util.Objects;

import config.AppConfig;
import ru.dalvetix.model.DaySlotMap;
import ru.dalvetix.screens.common.dialogs.ServiceCategoryContentActivity;
import ru.dalvetix.screens.discount.ActionTimeActivity;
import ru.dalvetix.screens.discount.ThreeDaysSelectionActivity;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final FragmentActivity owner;
    public final int kind;

    public ItemClickListener(FragmentActivity owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long j) {
        int i = this.kind;
        if (i == 0) {
            ServiceCategoryContentActivity serviceCategoryContentActivity = (ServiceCategoryContentActivity) owner;
            int integer = ServiceCategoryContentActivity.DEFAULT_VALUE;
            Objects.requireNonNull(serviceCategoryContentActivity);
            // requireNonNull throws NullPointerException if AppConfig.instance is not set, before
            // any item is read.
            Objects.requireNonNull(AppConfig.instance);
            // The adapter index is position minus one: a tap at position 1 reads item 0.
            ServiceCategoryContentActivity.CategoryItem item = (ServiceCategoryContentActivity.CategoryItem) serviceCategoryContentActivity.categoryAdapter.getItem(position - 1);
            serviceCategoryContentActivity.returnResult(item.code, item.title);
        } else {
            ActionTimeActivity discountTimeActivity = (ActionTimeActivity) owner;
            DaySlotMap daySlotMap = discountTimeActivity.slots;
            Intent intent = new Intent(discountTimeActivity, ThreeDaysSelectionActivity.class);
            // The slot map is passed only when present; with null slots the next screen starts
            // without that extra.
            if (daySlotMap != null) {
                intent.putExtra(ThreeDaysSelectionActivity.extraDaySlotsMapKey, daySlotMap);
            }
            // The result comes back to ActionTimeActivity's onActivityResult under request code
            // 7528.
            discountTimeActivity.startActivityForResult(intent, 7528);
        }
    }
}
