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

/**
 * Bottom sheet with a single wheel. The request id is passed back to
 * WheelSelectionListener.onWheelSelected so the caller can tell which wheel was used.
 */
public class WheelSelectorDialogFragment extends SlideUpFragment {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    public interface WheelSelectionListener {
        void onWheelSelected(int i, int i2);
    }

    /**
     * i is the request id, i2 a string resource for the title, i3 the starting index into
     * arrayList. The sheet is shown in the R.id.root container.
     */
    public static void showWheelSelector(int i, int i2, int i3, ArrayList<String> arrayList, FragmentManager fragmentManager) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("WheelSelectorFragment.EXTRA_ITEMS", arrayList);
        bundle.putInt("WheelSelectorFragment.EXTRA_REQUEST_ID", i);
        bundle.putInt("WheelSelectorFragment.EXTRA_INITIAL_INDEX", i3);
        bundle.putInt("WheelSelectorFragment.EXTRA_TITLE_RESOURCE", i2);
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
        // The title resource must always be supplied; the fallback of 0 is not a valid string
        // resource.
        textView.setText(getArguments().getInt("WheelSelectorFragment.EXTRA_TITLE_RESOURCE", 0));
        textView.setTypeface(null);
        // May be null if the items argument is missing.
        final List<String> stringArrayList = getArguments().getStringArrayList("WheelSelectorFragment.EXTRA_ITEMS");
        int i = getArguments().getInt("WheelSelectorFragment.EXTRA_INITIAL_INDEX");
        WheelPicker.ItemBinder itemBinder = new WheelPicker.ItemBinder() {
            @Override // ru.dalvetix.screens.registration.view.WheelPicker.ItemBinder
            public final void bind(View view2, Object obj) {
                String str = (String) obj;
                TextView textView2 = (TextView) view2.findViewById(R.id.name);
                TextView textView3 = (TextView) view2.findViewById(R.id.location);
                // Only the name line is used here.
                textView3.setVisibility(View.GONE);
                view2.setOnClickListener(null);
                view2.setTag(null);
                // Each row is reset before it is filled, so a null item leaves a blank row with no
                // tag and no click listener.
                textView2.setText("");
                textView2.setTypeface(null);
                if (str != null) {
                    // Text size follows the row height (five rows visible), capped at 26dp
                    int height = wheelPicker.getHeight() / 5;
                    // With a picker 500 px tall: row 100 px, text 100 / 2.5 = 40 px, capped at
                    // 26dp converted to px. The second line is half that size.
                    int min = (int) Math.min(AppUtils.dpToPx(26.0f, WheelSelectorDialogFragment.this.getContext()), height / 2.5f);
                    textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, min);
                    textView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, min / 2);
                    textView2.setText(str);
                    view2.setTag(str);
                }
            }

            @Override // ru.dalvetix.screens.registration.view.WheelPicker.ItemBinder
            public final List<String> getItems() {
                return stringArrayList;
            }

            @Override // ru.dalvetix.screens.registration.view.WheelPicker.ItemBinder
            public final int getLayoutRes() {
                return R.layout.item_wheel_place;
            }
        };
        // Run through post, so picker setup happens after this method returns, on the UI thread.
        wheelPicker.post(new PickerInitRunnable(wheelPicker, itemBinder, i));
        // Scrolling the wheel does nothing by itself; the chosen value is handled from the save
        // button.
        wheelPicker.setOnItemSelectedListener(new EmptySelectionListener());
        view.findViewById(R.id.save).setOnClickListener(new ServiceClickListener(this, wheelPicker, stringArrayList, 1));
        view.findViewById(R.id.close).setOnClickListener(new ClickListener(this, 0));
        view.findViewById(com.facebook.R.id.top).setOnClickListener(new ClickHandler(this, 3));
        // Drops the container background.
        getView().findViewById(R.id.container).setBackground(null);
    }
}
