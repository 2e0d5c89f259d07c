/*
 * A two-option days/weeks toggle inflated from a layout. Both text views share one click handler,
 * and the constructor clicks the days option to apply the first choice before adding the inflated
 * view. SwitchListener is a callback with no arguments, set after construction.
 */
package ru.eldenex.screens.reports.diagrams.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.kotlin.ViewUtils;

import app.salon.ui.TextStyle;

import app.ui.ClickRouter;

import ru.dalvetix.client.R;
import ru.dalvetix.client.R;

public class BarTypeSwitch extends FrameLayout {

	public TextView daysView;
	public TextView weeksView;
	public SwitchListener listener;
	public static final int defaultSelection = 0;

	public BarTypeSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.view_graph_type_switch, BarTypeSwitch.this, false);
		daysView = (TextView) view.findViewById(R.id.days);
		weeksView = (TextView) view.findViewById(R.id.weeks);
		ViewUtils.applyStyle(view, TextStyle.STYLE_9);
		ClickRouter listener = new ClickRouter(this, 25);
		daysView.setOnClickListener(listener);
		weeksView.setOnClickListener(listener);
		// Runs while listener is still null, since setListener can only be called once the
		// constructor has returned.
		daysView.performClick();
		addView(view);
	}

	public void setListener(SwitchListener listener) {
		this.listener = listener;
	}

	public interface SwitchListener {
		public void onTypeChanged();
	}
}
