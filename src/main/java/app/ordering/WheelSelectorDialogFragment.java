/*
 * Slide-up sheet that lets the user pick one string from a wheel. showWheelSelector packs the
 * items, request id, starting index and title into the fragment arguments. onViewCreated reads
 * them back, fills wheel rows through an ItemBinder and wires the save, close and top views. The
 * wheel is set up by a runnable posted to it, and each row's text size comes from the wheel's
 * height at bind time.
 */
package app.ordering;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.registration.service.ServiceClickListener;
import app.slideup.SlideUpFragment;

import java.util.ArrayList;
import java.util.List;

import picker.PickerInitRunnable;

import report.ui.ClickHandler;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.registration.view.WheelPicker;

import utils.AppUtils;

public class WheelSelectorDialogFragment extends SlideUpFragment {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Callback shape for reporting a wheel choice as a request id plus an index into the item
     * list.
     */
    public interface WheelSelectionListener {
        void onWheelSelected(int requestId, int index);
    }

    /**
     * requestId is the request id, titleRes a string resource for the title, initialIndex the
     * starting index into items. The sheet is shown in the R.id.root container.
     */
    public static void showWheelSelector(int requestId, int titleRes, int initialIndex, ArrayList<String> items, FragmentManager fragmentManager) {
        Bundle bundle = new Bundle();
        // These argument keys are plain strings shared with onViewCreated; renaming only one side
        // makes the read fall back to null or 0.
        bundle.putStringArrayList("WheelSelectorFragment.EXTRA_ITEMS", items);
        bundle.putInt("WheelSelectorFragment.EXTRA_REQUEST_ID", requestId);
        bundle.putInt("WheelSelectorFragment.EXTRA_INITIAL_INDEX", initialIndex);
        bundle.putInt("WheelSelectorFragment.EXTRA_TITLE_RESOURCE", titleRes);
        WheelSelectorDialogFragment wheelSelectorDialogFragment = new WheelSelectorDialogFragment();
        wheelSelectorDialogFragment.setArguments(bundle);
        wheelSelectorDialogFragment.showIn(R.id.root, fragmentManager);
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.fragment_db_wheel_selector;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        final WheelPicker wheelPicker = (WheelPicker) view.findViewById(R.id.picker);
        TextView textView = (TextView) view.findViewById(com.facebook.R.id.title);
        // showWheelSelector must supply the title resource, or setText(int) is handed the fallback
        // 0 as a resource id.
        textView.setText(getArguments().getInt("WheelSelectorFragment.EXTRA_TITLE_RESOURCE", 0));
        textView.setTypeface(null);
        final List<String> items = getArguments().getStringArrayList("WheelSelectorFragment.EXTRA_ITEMS");
        // A missing index reads as 0, the first item.
        int initialIndex = getArguments().getInt("WheelSelectorFragment.EXTRA_INITIAL_INDEX");
        WheelPicker.ItemBinder itemBinder = new WheelPicker.ItemBinder() {
            @Override // ru.dalvetix.screens.registration.view.WheelPicker.ItemBinder
            public final void bind(View row, Object item) {
                String label = (String) item;
                TextView nameView = (TextView) row.findViewById(R.id.name);
                TextView locationView = (TextView) row.findViewById(R.id.location);
                // Only the name line is used here.
                locationView.setVisibility(View.GONE);
                row.setOnClickListener(null);
                row.setTag(null);
                nameView.setText("");
                nameView.setTypeface(null);
                if (label != null) {
                    // Text size follows the row height (five rows visible), capped at 26dp
                    int height = wheelPicker.getHeight() / 5;
                    int min = (int) Math.min(AppUtils.dpToPx(26.0f, WheelSelectorDialogFragment.this.getContext()), height / 2.5f);
                    nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, min);
                    locationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, min / 2);
                    nameView.setText(label);
                    // The label is kept as the row tag, so a non-null tag marks a row that holds
                    // an item.
                    row.setTag(label);
                }
            }

            @Override // ru.dalvetix.screens.registration.view.WheelPicker.ItemBinder
            public final List<String> getItems() {
                return items;
            }

            @Override // ru.dalvetix.screens.registration.view.WheelPicker.ItemBinder
            public final int getLayoutRes() {
                return R.layout.item_wheel_place;
            }
        };
        // PickerInitRunnable runs later on the UI thread with the wheel, the binder and the
        // starting index.
        wheelPicker.post(new PickerInitRunnable(wheelPicker, itemBinder, initialIndex));
        wheelPicker.setOnItemSelectedListener(new EmptySelectionListener());
        // Save passes the wheel and the same item list to ServiceClickListener mode 1, while
        // close, through ClickListener mode 0, only dismisses.
        view.findViewById(R.id.save).setOnClickListener(new ServiceClickListener(this, wheelPicker, items, 1));
        view.findViewById(R.id.close).setOnClickListener(new ClickListener(this, 0));
        view.findViewById(com.facebook.R.id.top).setOnClickListener(new ClickHandler(this, 3));
        // Clears the container background; getView() is non-null here because onViewCreated is
        // called with the view already created.
        getView().findViewById(R.id.container).setBackground(null);
    }
}
