/*
 * Draws a bar chart from a DataAdapter: a solid vertical axis, three dashed grid lines, one bar
 * per value, an X axis line and four Y-axis labels in a right margin kept free for them. Each bar
 * drawn records its rectangle in valueByRect along with its label and value. onTouchEvent
 * hit-tests a finger lift against those rectangles, stores the hit in selectedRect so the next
 * draw highlights it, and places a tooltip that shows the value and the formatted date.
 * setDataAdapter swaps the data, clears the selection and redraws.
 */
package ru.eldenex.screens.reports.diagrams.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.kotlin.ViewUtils;

import utils.AppUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import ru.dalvetix.client.R;

public class BarDiagramView extends FrameLayout {

	/**
	 * Right-side width in pixels (56dp) kept for the Y labels; a quarter of it is also used as the
	 * inner padding from the left and bottom edges.
	 */
	public int axisPadding;
	public Paint axisPaint;
	public Paint gridPaint;
	public Paint barPaint;
	public Paint textPaint;

	public DataAdapter<?> adapter;

	public LinearLayout tooltip;
	/**
	 * Rebuilt on every draw. Only bars with a value above 0 get an entry, so bars with zero or
	 * negative values cannot be tapped.
	 */
	public HashMap<RectF, Pair<?, Integer>> valueByRect = new HashMap<RectF, Pair<?,Integer>>();
	public RectF selectedRect;
	public DashPathEffect dashEffect = new DashPathEffect(new float[] { 10, 10 }, 0);

	public BarDiagramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		axisPadding = AppUtils.dpToPx(56, context);

		axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		axisPaint.setColor(0xFF323B49);
		axisPaint.setStrokeWidth(AppUtils.dpToPx(1, context));
		axisPaint.setStyle(Paint.Style.STROKE);

		gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gridPaint.setColor(0xFFF1F2F4);
		gridPaint.setStrokeWidth(AppUtils.dpToPx(1, context));
		gridPaint.setPathEffect(new DashPathEffect(new float[] { 10, 10 }, 0));
		gridPaint.setStyle(Paint.Style.STROKE);

		barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		barPaint.setColor(0xFF0CAF60);
		barPaint.setStyle(Paint.Style.FILL);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xFF000000);
		textPaint.setTextSize(AppUtils.dpToPx(12, getContext()));
		textPaint.setTypeface(null);

		// FrameLayout skips onDraw by default; this turns it back on.
		setWillNotDraw(false);

		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout must have the amount TextView as child 0 and the date TextView as child 1. It
		// starts hidden.
		tooltip = (LinearLayout) inflater.inflate(R.layout.view_report_bar_diagram_label, BarDiagramView.this, false);
		TextView tooltipAmount = (TextView) tooltip.getChildAt(0);
		ViewUtils.applyFont(null, tooltipAmount);
		TextView tooltipDate = (TextView) tooltip.getChildAt(1);
		ViewUtils.applyFont(null, tooltipDate);
		tooltipDate.setTextColor(0xFF000000);
		addView(tooltip);
		tooltip.setVisibility(View.GONE);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) return;

		valueByRect.clear();
		int barPadding = 0;
		if (adapter.getCount() != 0) {
			barPadding = (getWidth() - axisPadding) / adapter.getCount() / 2;
		}
		int padding = axisPadding / 4;

		// Axis lines
		gridPaint.setPathEffect(null);
		// gridPaint is shared, so its dash effect is removed for this solid vertical axis and then
		// put back for the grid.
		canvas.drawLine(padding, getHeight() - padding, padding, 0, gridPaint);
		gridPaint.setPathEffect(dashEffect);
		// Splits the height above the bottom padding into thirds. For example, with height 314 and
		// padding 14, yStep is 100 and the grid lines fall at y 200, 100 and 0.
		int yStep = (getHeight() - padding) / 3;
		for (int i = 1; i < 4; i++) {
			canvas.drawLine(padding, getHeight() - padding - i * yStep,
					getWidth() - axisPadding, getHeight() - padding - i * yStep, gridPaint);
		}


		// Bars
		int barWidth = (getWidth() - padding - axisPadding) / (adapter.getCount() > 0 ? adapter.getCount() : 1);
		// barWidth above splits the width between the left padding and the label margin evenly,
		// and uses one slot when there are no values.
		int roundRadius = AppUtils.dpToPx(2, getContext());
		int maxValue = getMaxValue();
		int maxValueMagnitude = 0;
		// determine magnitude
		while (maxValue > 10) {
			maxValue /= 10;
			maxValueMagnitude++;
		}
		// Rounds the top of the scale up in its leading digit. For example, 347 becomes 3 with
		// magnitude 2, then 4, then 400; 100 becomes 110; a maximum of 0 becomes 1, so the
		// bar-height division never divides by zero.
		maxValue += 1;
		for (int i = 0; i < maxValueMagnitude; i++) {
			maxValue *= 10;
		}
		// draw semi round rectangles
		if (adapter.getCount() != 0) {
			// Both iterators are advanced getCount times in step. getValues and getLabels must
			// each yield at least that many elements, in matching order, or next throws
			// NoSuchElementException.
			Iterator<Integer> values = adapter.getValues().iterator();
			Iterator<?> labels = adapter.getLabels().iterator();
			// Reset every draw, because the selection highlight below changes this paint's colour.
			barPaint.setColor(0xFF0CAF60);
			for (int i = 0; i < adapter.getCount(); i++) {
				int barX = padding + i * barWidth;
				int value = values.next();
				Object label = labels.next();
				if (value > 0) {
					// For example, value 200 with a scale of 400 and 300px of drawable height
					// gives a bar 150px tall. The left edge is inset by a third of the slot, and
					// the bottom reaches a third of the corner radius past the axis line.
					float barHeight = ((float) value / maxValue) * (getHeight() - padding);
					RectF rect = new RectF(barWidth/3 + barX,
							getHeight() - padding - (int) barHeight,
							barX + barWidth,
							getHeight() - padding + roundRadius/3);
					// onTouchEvent later casts this label to Date, so tappable bars need Date
					// labels.
					valueByRect.put(rect, new Pair<Object, Integer>(label, value));
					canvas.drawRoundRect(rect, roundRadius, roundRadius, barPaint);
				}
			}
		}

		// Drawn over the plain bar in a darker green, using the rectangle saved when it was
		// tapped.
		if (selectedRect != null) {
			barPaint.setColor(0xFF219653);
			canvas.drawRoundRect(selectedRect, roundRadius, roundRadius, barPaint);
		}

		// Axis line X
		canvas.drawLine(0, getHeight() - padding,
				getWidth() - axisPadding + padding,
				getHeight() - padding, axisPaint);
		// Axis labels Y
		if (getMaxValue() != 0) {
			// Labels are skipped when no value is above 0. They show 0, a third, two thirds and
			// the full scale at the grid heights; a scale of 3000 yields 0, 1.0k, 2.0k and 3.0k.
			float value = 0;
			float valueStep = (float) maxValue / 3;
			for (int i = 0; i < 4; i++) {
				String text = formatLabel(value);
				// Places the labels one and a half paddings into the reserved right margin.
				float textX = (getWidth() - axisPadding) + padding*1.5f;
				float textY = getHeight() - padding - i*yStep;
				if (i < 3) {
					canvas.drawText(text, textX, textY, textPaint);
				} else {
					// The top label is moved down so that it stays inside the view
					canvas.drawText(text, textX, textY + AppUtils.dpToPx(10, getContext()), textPaint);
				}
				value += valueStep;
			}
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Only a finger lift acts, but true is returned for every event; otherwise the view would
		// stop getting the gesture after ACTION_DOWN.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			RectF previous = selectedRect;
			// A tap outside every bar yields null, which clears the highlight and hides the
			// tooltip.
			selectedRect = find(valueByRect.keySet(), x, y);
			if (!AppUtils.areEqual(selectedRect, previous)) {
				postInvalidate();
				tooltip.setVisibility(selectedRect != null ? View.VISIBLE : View.GONE);
				if (selectedRect != null) {
					Pair<?, Integer> data = valueByRect.get(selectedRect);
					((TextView)tooltip.getChildAt(0)).setText(Integer.toString(data.second));
					((TextView)tooltip.getChildAt(1)).setText(adapter.formatDate((Date) data.first));
					LayoutParams params = (FrameLayout.LayoutParams) tooltip.getLayoutParams();
					// Measured with no limits to learn its natural size before positioning.
					tooltip.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					int tooltipWidth = tooltip.getMeasuredWidth();
					int tooltipHeight = tooltip.getMeasuredHeight();
					int padding = axisPadding / 4;
					int pGap = AppUtils.dpToPx(4,getContext());
					// Centres the tooltip over the bar, clamped to the left edge, and puts its
					// bottom pGap above the bar top, clamped to at least pGap from the top. For
					// example, a bar spanning 100 to 140 with a 60px tooltip gets a left margin of
					// 90.
					params.setMargins(Math.max((int) (selectedRect.left + selectedRect.right)/2 - tooltipWidth/2, 0),
							Math.max(getHeight() - padding - (tooltipHeight + (int) selectedRect.height()) - pGap, pGap), 0, 0);
				}
			}
		}
		return true;
	}

	private static <T> T find(Iterable<T> iterable, int x, int y) {
		if (iterable == null) {
			return null;
		}
		for (T object : iterable) {
			if (((RectF)object).contains(x,y)) {
				return object;
		    }
		}
		return null;
	}

	/**
	 * Values with four or more integer digits are shown in thousands, truncated to one decimal:
	 * 12345 becomes 12.3k. Smaller values print as whole numbers when their fraction is under 0.1,
	 * and otherwise are truncated to one decimal, so 2.57 becomes 2.5.
	 */
	public final String formatLabel(float rawValue) {
		String value = Integer.toString((int)rawValue);
		if (value.length() > 3) {
			return ((int)(rawValue / 100) / 10f) +"k";
		}
		if (rawValue - (int) rawValue < 0.1f) {
			return value;
		} else {
			return Float.toString(((int)(rawValue * 10)) / 10f);
		}
	}

	/**
	 * Returns 0 when there is no adapter, no values, or no value above 0.
	 */
	private int getMaxValue() {
		int maxValue = 0;
		if (adapter != null) {
			for (int i : adapter.getValues()) {
				if (i > maxValue) {
					maxValue = i;
				}
			}
		}
		return maxValue;
	}

	/**
	 * Returns Integer.MAX_VALUE when the adapter has no values, and 0 when there is no adapter.
	 */
	private int getMinValue() {
		int maxValue = Integer.MAX_VALUE;
		if (adapter != null) {
			for (int i : adapter.getValues()) {
				if (i < maxValue) {
					maxValue = i;
				}
			}
		} else maxValue = 0;
		return maxValue;
	}

	/**
	 * The old selection rectangle does not match the new data, so the selection and tooltip are
	 * cleared before the redraw.
	 */
	public void setDataAdapter(DataAdapter<?> adapter) {
		this.adapter = adapter;
		tooltip.setVisibility(View.GONE);
		selectedRect = null;
		postInvalidate();
	}

	/**
	 * getCount must match the number of values and labels, and formatDate receives the labels of
	 * tapped bars cast to Date.
	 */
	public static abstract class DataAdapter<T> {
		public abstract int getCount();
		public abstract Iterable<Integer> getValues();
		public abstract Iterable<T> getLabels();
		public abstract String formatDate(Date date);
	}
}
