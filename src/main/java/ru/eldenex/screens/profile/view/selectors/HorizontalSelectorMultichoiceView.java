/*
 * Shows a horizontal row of text chips, one for each entry in items, inside an inflated layout,
 * and marks some chips as selected from the service being edited. renderItems rebuilds the whole
 * row. When a listener is set, it is cast to ServiceSelectionListener, and an item's position in
 * that listener's names list picks which providing-param flag of the service decides its
 * selection. All chips share one click handler.
 */
package ru.eldenex.screens.profile.view.selectors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import app.service.edit.ServiceEditActivity.ServiceSelectionListener;

import app.ui.ClickRouter;

import java.util.ArrayList;
import java.util.Objects;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Service;

public class HorizontalSelectorMultichoiceView<T> extends FrameLayout {

	public static final int defaultPosition = 0;

	public LayoutInflater inflater;
	public ViewGroup container;

	public ArrayList<T> items = new ArrayList<>();
	public MultichoiceListener<T> listener;

	public HorizontalSelectorMultichoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * getLayout is called from the constructor, so an override runs before its subclass's own
	 * fields are set; the layout it returns must contain a view with id container, since
	 * renderItems uses that view without a null check.
	 */
	private void init(Context context) {
		inflater = LayoutInflater.from(context);
		View rootView = inflater.inflate(getLayout(), this, false);
		addView(rootView);

		container = (ViewGroup) rootView.findViewById(R.id.container);
	}

	public int getLayout() {
		return R.layout.view_horizontal_selection;
	}

	/**
	 * Every call throws away and re-inflates all chips, so it has to be called again after items
	 * or listener change. An empty items list leaves the row empty. Each chip keeps its item as
	 * its tag.
	 */
	public final void renderItems() {
		container.removeAllViews();
		for (T item : items) {
			boolean selected = false;
			TextView textView = (TextView) inflater.inflate(R.layout.view_item_horizontal_selection, container, false);
			textView.setText(item.toString());
			textView.setTag(item);
			textView.setOnClickListener(clickListener);

			// This branch needs the listener to be a ServiceSelectionListener, every item to be a
			// String, and the holder to have a service; requireNonNull throws NullPointerException
			// when it has none.
			if (listener != null) {
				// Selection state is taken from the providing params of the edited service
				ServiceSelectionListener selectionListener = (ServiceSelectionListener) listener;
				String itemName = (String) item;
				// Indexes 0, 1 and 2 map to salon, customer home and master home. An item missing
				// from names (index -1), or at index 3 or more, stays unselected.
				switch (selectionListener.names.indexOf(itemName)) {
				case 0: {
					Service service = selectionListener.activity.serviceHolder.getService();
					Objects.requireNonNull(service);
					selected = new Service.ProvidingParams(service).isSalon();
					break;
				}
				case 1: {
					Service service = selectionListener.activity.serviceHolder.getService();
					Objects.requireNonNull(service);
					selected = new Service.ProvidingParams(service).isCustomerHome();
					break;
				}
				case 2: {
					Service service = selectionListener.activity.serviceHolder.getService();
					Objects.requireNonNull(service);
					selected = new Service.ProvidingParams(service).isMasterHome();
					break;
				}
				}
				// Only ever sets true, because every chip here was just inflated.
				if (selected) {
					textView.setSelected(true);
				}
			}

			container.addView(textView);
		}
	}

	public HorizontalScrollView getScroll() {
		return (HorizontalScrollView) findViewById(R.id.scroll);
	}

	/**
	 * A single instance serves every chip that renderItems creates.
	 */
	public final ClickRouter clickListener = new ClickRouter(this, 23);

	public interface MultichoiceListener<T> {
	}
}
