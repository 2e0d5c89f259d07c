/*
 * Shows a slide-up panel with two wheel pickers for choosing a whole-number interval between
 * minimum and maximum bounds read from the fragment arguments. onViewCreated builds the start list
 * below the initial end and the end list above the initial start. Each picker's selection listener
 * then rebuilds the other picker's list, so every start choice stays below the chosen end and
 * every end choice above the chosen start. Saving dismisses the panel and, when the host activity
 * implements IntervalSelectionListener, passes it the request id and both selected values.
 * newInstance packs every input into the arguments bundle, which onViewCreated and the save
 * handler read back.
 */
package app.dialog2;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.salon.ui.ViewStyle;
import app.slideup.SlideUpFragment;
import app.tasks.PickerRunnable;
import strings.StringUtils;
import config.AppConfig;
import utils.AppUtils;
import app.kotlin.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.registration.view.WheelPicker;

public class IntervalPickerDialog extends SlideUpFragment {
	public WheelPicker startPicker;
	public WheelPicker endPicker;
	/**
	 * Values behind the start picker; the picker's selection index indexes this list, so the list
	 * is replaced together with the picker's adapter.
	 */
	public ArrayList<Integer> startValues;
	/**
	 * Values behind the end picker, indexed the same way by the end picker's selection index.
	 */
	public ArrayList<Integer> endValues;
	/**
	 * Assigned only when a start selection rebuilds the end list.
	 */
	public IntervalAdapter endAdapter;
	public int minValue;
	public int maxValue;
	public View saveButton;
	public static final int DEFAULT_VALUE = 0;

	/**
	 * Feeds Integer items to a WheelPicker and draws each one as a formatted number in the row
	 * layout.
	 */
	public final class IntervalAdapter implements WheelPicker.Adapter {
		public List<Integer> items;

		@Override
		public final List<Integer> getItems() {
			return items;
		}

		@Override
		public final int getLayoutRes() {
			return R.layout.item_wheel_place;
		}

		public IntervalAdapter(List<Integer> items) {
			this.items = items;
		}

		/**
		 * A null item gives a blank row with no click listener; a number sets the text and stores
		 * the value in the view's tag.
		 */
		@Override
		public final void bind(View view, Object item) {
			Integer num = (Integer) item;
			TextView nameView = (TextView) view.findViewById(R.id.name);
			TextView locationView = (TextView) view.findViewById(R.id.location);
			// The location line is not used for numbers.
			locationView.setVisibility(View.GONE);
			nameView.setTypeface(null);
			if (num != null) {
				// Text size is capped by the height of a single wheel row
				int height = IntervalPickerDialog.this.startPicker.getHeight() / 5;
				// The start picker's height sizes rows in both pickers; for example, a 500 px
				// picker gives 100 px rows and 100 / 2.5 = 40 px, and the smaller of that and 26dp
				// in pixels is used.
				int min = (int) Math.min(AppUtils.dpToPx(26.0f, IntervalPickerDialog.this.getContext()), height / 2.5f);
				nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, min);
				locationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, min / 2);
				nameView.setText(AppUtils.formatNumber(num.intValue()));
				view.setTag(num);
				return;
			}
			view.setOnClickListener(null);
			nameView.setText("");
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		// Bounds fall back to 0 and 96 when the arguments omit them.
		this.minValue = getArguments().getInt("IntervalDialogFragment.EXTRA_MIN", DEFAULT_VALUE);
		AppConfig.AppConfigEntry entry = AppConfig.entry;
		this.maxValue = getArguments().getInt("IntervalDialogFragment.EXTRA_MAX", (int) 96.0f);
		View findViewById = view.findViewById(R.id.close);
		if (findViewById != null) {
			findViewById.setOnClickListener(new report.ui.ClickHandler(this, 5));
		}
		ViewUtils.attach(view, ViewStyle.STYLE_12);
		final TextView textView = (TextView) view.findViewById(com.facebook.R.id.title);
		textView.setText(getArguments().getInt("IntervalDialogFragment.EXTRA_TITLE_RESOURCE", DEFAULT_VALUE));
		textView.setTypeface(null);
		this.startPicker = (WheelPicker) view.findViewById(R.id.start_picker);
		this.endPicker = (WheelPicker) view.findViewById(R.id.end_picker);
		View findViewById2 = view.findViewById(R.id.save);
		this.saveButton = findViewById2;
		findViewById2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The panel is dismissed first, even when no activity receives the result.
				IntervalPickerDialog.this.dismiss();
				if (IntervalPickerDialog.this.getActivity() != null && IntervalPickerDialog.this.getActivity() instanceof IntervalSelectionListener) {
					IntervalSelectionListener listener = (IntervalSelectionListener) IntervalPickerDialog.this.getActivity();
					// Echoes back the request id given to newInstance, so one activity can tell
					// apart several pickers it opened.
					int i = IntervalPickerDialog.this.getArguments().getInt("IntervalDialogFragment.EXTRA_REQUEST_ID", IntervalPickerDialog.DEFAULT_VALUE);
					IntervalPickerDialog dialog = IntervalPickerDialog.this;
					int intValue = dialog.startValues.get(dialog.startPicker.getSelectionIndex()).intValue();
					IntervalPickerDialog current = IntervalPickerDialog.this;
					listener.onIntervalSelected(i, intValue, current.endValues.get(current.endPicker.getSelectionIndex()).intValue());
				}
			}
		});
		view.findViewById(com.facebook.R.id.top).setOnClickListener(new app.clients.ClickHandler(this, 19));
		// Start is raised to at least minValue and end lowered to at most maxValue; with min 0,
		// max 96, start 10 and no end, start stays 10, end becomes 0, and the step below turns it
		// into 11.
		int start = Math.max(getArguments().getInt("IntervalDialogFragment.EXTRA_START", DEFAULT_VALUE), this.minValue);
		int end = Math.min(getArguments().getInt("IntervalDialogFragment.EXTRA_END", DEFAULT_VALUE), this.maxValue);
		// Without an end value the interval defaults to one step after the start
		if (end == 0 && start < this.maxValue) {
			end = start + 1;
		}
		this.startValues = new ArrayList<>();
		// Runs i from minValue while i < end, with addAndStep on startValues as the loop update,
		// so start choices stay below the initial end.
		for (int i = this.minValue; i < end; i = StringUtils.addAndStep(i, this.startValues, i, 1)) {
		}
		this.endValues = new ArrayList<>();
		// Runs i from start + 1 up to maxValue inclusive, so every end choice lies above the
		// initial start.
		for (int i = start + 1; i <= this.maxValue; i = StringUtils.addAndStep(i, this.endValues, i, 1)) {
		}
		// Queued on the start picker instead of run now, so it executes after this setup returns.
		this.startPicker.post(new PickerRunnable(this, start, end, 1));
		this.startPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
			@Override
			public final void onItemSelected() {
				// End values always start right after the selected start value
				IntervalPickerDialog dialog = IntervalPickerDialog.this;
				// The current end value is read before endValues is replaced, because the
				// selection index refers to the old list.
				final int intValue = dialog.endValues.get(IntervalPickerDialog.this.endPicker.getSelectionIndex()).intValue();
				IntervalPickerDialog.this.endValues = new ArrayList<>();
				dialog = IntervalPickerDialog.this;
				for (int i = 1 + dialog.startValues.get(dialog.startPicker.getSelectionIndex()).intValue(); i <= dialog.maxValue; i++) {
					dialog.endValues.add(Integer.valueOf(i));
				}
				dialog.endAdapter = dialog.new IntervalAdapter(dialog.endValues);
				dialog.endPicker.setData(dialog.endAdapter);
				// Example: ends 11..96 with 15 selected, then start 20 gives ends 21..96; 15 is
				// absent, so indexOf returns -1.
				dialog.endPicker.setSelection(dialog.endValues.indexOf(intValue));
			}
		});
		this.endPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
			@Override
			public final void onItemSelected() {
				// Start values always end right before the selected end value
				IntervalPickerDialog dialog = IntervalPickerDialog.this;
				// The current start value is read before startValues is replaced, for the same
				// index reason.
				final int intValue = dialog.startValues.get(IntervalPickerDialog.this.startPicker.getSelectionIndex()).intValue();
				IntervalPickerDialog.this.startValues = new ArrayList<>();
				int i = IntervalPickerDialog.this.minValue;
				while (true) {
					dialog = IntervalPickerDialog.this;
					// Rebuilds start values from minValue while they stay below the selected end,
					// stepping through addAndStep.
					if (i < dialog.endValues.get(IntervalPickerDialog.this.endPicker.getSelectionIndex()).intValue()) {
						dialog = IntervalPickerDialog.this;
						i = StringUtils.addAndStep(i, dialog.startValues, i, 1);
					}
					else {
						dialog = IntervalPickerDialog.this;
						IntervalAdapter startAdapter = dialog.new IntervalAdapter(dialog.startValues);
						dialog.startPicker.setData(startAdapter);
						dialog.startPicker.setSelection(dialog.startValues.indexOf(intValue));
						return;
					}
				}
			}
		});
		getView().findViewById(R.id.container).setBackground(null);
	}

	@Override
	public final int getLayoutRes() {
		return R.layout.fragment_db_interval_picker;
	}

	/**
	 * Stores all inputs under the keys that onViewCreated and the save handler read, then shows
	 * the panel through showIn in the root container; an end of 0 makes the dialog use start + 1.
	 */
	public static void newInstance(int requestId, int titleRes, int start, int end, int min, int max, FragmentManager fragmentManager) {
		Bundle bundle = new Bundle();
		bundle.putInt("IntervalDialogFragment.EXTRA_START", start);
		bundle.putInt("IntervalDialogFragment.EXTRA_END", end);
		bundle.putInt("IntervalDialogFragment.EXTRA_MIN", min);
		bundle.putInt("IntervalDialogFragment.EXTRA_MAX", max);
		bundle.putInt("IntervalDialogFragment.EXTRA_REQUEST_ID", requestId);
		bundle.putInt("IntervalDialogFragment.EXTRA_TITLE_RESOURCE", titleRes);
		IntervalPickerDialog dialog = new IntervalPickerDialog();
		dialog.setArguments(bundle);
		dialog.showIn(R.id.root, fragmentManager);
	}

	public interface IntervalSelectionListener {
		void onIntervalSelected(int requestId, int startTime, int endTime);
	}
}
