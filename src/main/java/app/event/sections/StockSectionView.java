/*
 * Shows and edits the stock movements attached to a session as a row of chips, one per movement,
 * plus an add chip when there are none and an add button when there are some. New movements come
 * in through two activity results: 3389 carries the chosen stock item and operation type and opens
 * StockSessionOperationActivity, and 1039 appends the returned MovementItem to the session's
 * addedMovements. Result 1040 replaces or removes an edited movement. Each change ends in
 * rebuildStockChips, which reads the event set by onEventReady and so must not run before it.
 */
package app.event.sections;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import utils.AppUtils;

import app.booking.ActionDispatcher2;
import app.chip.ChipView;
import app.features.PaidFeaturesManager;
import filter.EventData;
import filter.MovementItemIdMatcher;
import events.BaseEventActivity;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.screens.stock.session.StockSelectionActivity;
import ru.dalvetix.screens.stock.session.StockSessionOperationActivity;

public final class StockSectionView extends SessionEditSection {

    public LinearLayout container;
    public TextView titleView;
    public ChipGroup chipGroup;
    public Chip addEmptyChip;
    public View addButton;

    public Event event;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 3389 && resultCode == Activity.RESULT_OK) {
            //noinspection ConstantConditions
            MovementItem.OperationType operationType = StockSelectionActivity.getOperationType(data);
            StockItem stockItem = (StockItem) data.getParcelableExtra("StockSelectionActivity.EXTRA_STOCK_ITEM");
            StockSessionOperationActivity.start(activity, stockItem, operationType, null, 1039);
        }

        if (requestCode == 1039 && resultCode == Activity.RESULT_OK) {

            EventData eventData = getSession();
            int mode = StockSessionOperationActivity.NO_VALUE;
            //noinspection ConstantConditions
            MovementItem movement = (MovementItem) data.getParcelableExtra("StockOperationActivity.EXTRA_MOVEMENT");
            // Only addedMovements is scanned, so stored movements don't affect the new id. For
            // example, added ids 2 and 5 give the new movement id 6.
            int maxId = 0;
            for (MovementItem added : eventData.addedMovements) {
                maxId = Math.max(maxId, added.id);
            }
            eventData.addedMovements.add(movement);
            // The id is one more than the highest id among the added movements. The first added
            // movement gets 1, the second 2, and so on.
            movement.id = maxId + 1;
            rebuildStockChips();
        }

        if (requestCode == 1040 && resultCode == Activity.RESULT_OK) {

            int mode = StockSessionOperationActivity.NO_VALUE;
            //noinspection ConstantConditions
            MovementItem movementItem = (MovementItem) data.getParcelableExtra("StockOperationActivity.EXTRA_MOVEMENT");

            // The removed flag wins. Otherwise the edited copy replaces the item with a matching
            // id in addedMovements first, then in storedMovements, and when neither list holds it
            // nothing is replaced, though the chips are still rebuilt.
            if (data.hasExtra("StockOperationActivity.EXTRA_REMOVED")) {
                getSession().removeMovement(movementItem);
            } else {
                EventData eventData = getSession();

                int index = eventData.addedMovements.indexOf(AppUtils.findFirst(eventData.addedMovements, new MovementItemIdMatcher(movementItem, 0)));
                if (index >= 0) {
                    eventData.addedMovements.set(index, movementItem);
                } else {
                    index = eventData.storedMovements.indexOf(AppUtils.findFirst(eventData.storedMovements, new ActionDispatcher2(movementItem, 4)));
                    if (index >= 0) {
                        eventData.storedMovements.set(index, movementItem);
                    }
                }
            }
            rebuildStockChips();
        }
    }


    @Override
    public void bind(BaseEventActivity activity, View view) {
        // Stores the root view and activity; rebuildStockChips uses the activity for strings,
        // feature checks and new chips.
        this.view = view;
        this.activity = activity;

        container = (LinearLayout) findView(R.id.stock_layout);
        titleView = (TextView) findView(R.id.stock_title);
        chipGroup = (ChipGroup) findView(R.id.stock_group);
        addEmptyChip = (Chip) findView(R.id.stock_add_empty);
        addButton = findView(R.id.stock_add);

        titleView.setTypeface(null);
    }


    public void rebuildStockChips() {

        // The section shows only when the storage feature is allowed and the event is not of the
        // busy type. The add listeners are attached only in that case.
        boolean noBusy = event.getEventType() != Event.EventType.busy;

        if (PaidFeaturesManager.isAllowed(activity, "storage") && noBusy) {
            container.setVisibility(View.VISIBLE);

            View.OnClickListener buttonListener = new app.listeners2.ClickDispatcher(this, 22);
            addButton.setOnClickListener(buttonListener);
            addEmptyChip.setOnClickListener(buttonListener);
            addEmptyChip.setOnCloseIconClickListener(buttonListener);
        } else {
            container.setVisibility(View.GONE);
        }

        View.OnClickListener rightListener = new com.google.android.material.datepicker.MultiPurposeClickListener(this, 29);
        chipGroup.removeAllViews();

        StringBuilder stringBuilder = new StringBuilder();

        // With no movements only the add chip shows, and with any movements only the add button
        // shows.
        addButton.setVisibility(getSession().getAllMovements().isEmpty() ? View.GONE : View.VISIBLE);
        addEmptyChip.setVisibility(getSession().getAllMovements().isEmpty() ? View.VISIBLE : View.GONE);

        for (MovementItem movementItem: getSession().getAllMovements()) {
            // The builder is reused for every chip, so it is cleared first. The text is the
            // operation label, a space, the quantity, a space and the stock item name.
            stringBuilder.setLength(0);
            switch (movementItem.operation_type) {
                case outcome: stringBuilder.append(activity.getString(R.string.store_details_write_off)); break;
                case outcome_sell: stringBuilder.append(activity.getString(R.string.store_details_sell)); break;
                default: stringBuilder.append(activity.getString(R.string.store_details_replenish));  break;
            }
            stringBuilder.append(" ");
            stringBuilder.append(movementItem.quantity);
            stringBuilder.append(" ");
            stringBuilder.append(movementItem.stock_item_name);

            ChipView slotChip = new ChipView(activity);

            slotChip.setLayoutParams(new ChipGroup.LayoutParams(ChipGroup.LayoutParams.WRAP_CONTENT, ChipGroup.LayoutParams.WRAP_CONTENT));
            slotChip.setText(stringBuilder.toString());
            slotChip.setTag(movementItem);
            slotChip.setSelected(true);
            slotChip.setRightDrawable(R.drawable.ic_notification_close);
            slotChip.setEnabled(true);
            slotChip.setOnClickListener(rightListener);
            slotChip.getTextView().setTypeface(null);
            slotChip.getImageRight().setTag(movementItem);
            // The close icon carries the movement as its tag and uses ClickDispatcher kind 0,
            // which removes the movement and calls back into this method.
            slotChip.setRightClickListener(new ClickDispatcher(this, 0));

            // Inserting at index 0 puts each new chip first, so chips appear in the reverse of
            // getAllMovements order. The add chip and button are appended after the loop so they
            // stay last.
            chipGroup.addView(slotChip, 0);
        }
        chipGroup.addView(addEmptyChip);
        chipGroup.addView(addButton);
    }

    @Override
    public void onEventReady(Event event) {
        // The event is stored before rebuilding because rebuildStockChips reads its type.
        this.event = event;
        rebuildStockChips();
    }
}
