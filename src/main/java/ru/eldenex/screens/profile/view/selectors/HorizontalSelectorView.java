/*
 * Shows a horizontal row of text chips, one for each item, and highlights the chip whose item
 * equals the callback's current selection. withItems and withListener replace that state,
 * re-render at once and return this so calls can be chained. An optional ItemDecorator styles each
 * chip. setSelection moves the highlight among the existing chips by position without rebuilding
 * them.
 */
package ru.eldenex.screens.profile.view.selectors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.listeners.ClickDispatcher;

import common.ActionClickListenerWrapper;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.client.R;

public class HorizontalSelectorView<T> extends FrameLayout {

	public LayoutInflater inflater;
	public ViewGroup container;

	public ArrayList<T> items = new ArrayList<>();
	public ItemDecorator decorator;
	public SelectionCallback listener;

	public HorizontalSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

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
	 * Copies the entries into the view's own list, so later changes to the caller's list have no
	 * effect until withItems is called again. A null list throws at addAll.
	 */
	public final HorizontalSelectorView<T> withItems(List<T> items) {
		this.items.clear();
		this.items.addAll(items);
		renderItems();
		return this;
	}

	/**
	 * Re-renders because each chip's selected state is read from the listener.
	 */
	public final HorizontalSelectorView<T> withListener(SelectionCallback listener) {
		this.listener = listener;
		renderItems();
		return this;
	}

	/**
	 * The decorator runs first, so the text, tag and click listener set afterwards override
	 * anything it sets on those properties.
	 */
	public final void renderItems() {
		container.removeAllViews();
		for (T item : items) {
			TextView textView = (TextView) inflater.inflate(R.layout.view_item_horizontal_selection, container, false);
			if (decorator != null) {
				decorator.decorate(textView);
			}
			textView.setText(item.toString());
			textView.setTag(item);
			textView.setOnClickListener(clickListener);

			// Compares with equals on the item, so items must not be null. A null getSelected
			// leaves every chip unselected, and duplicate items equal to the selection are all
			// highlighted.
			if (listener != null && item.equals(listener.getSelected())) {
				textView.setSelected(true);
			}

			container.addView(textView);
		}
	}

	public final ActionClickListenerWrapper clickListener = new ActionClickListenerWrapper(new ClickDispatcher(this, 26));

	/**
	 * Does not re-render; the decorator only reaches chips built by the next renderItems.
	 */
	public void setDecorator(ItemDecorator decorator) {
		this.decorator = decorator;
	}

	/**
	 * Exactly the chip at position is selected. A position out of range, for example -1, clears
	 * every chip. The callback is not notified.
	 */
	public void setSelection(int position) {
		for (int i = 0; i < container.getChildCount(); i++) {
			container.getChildAt(i).setSelected(i == position);
		}
	}

	public interface SelectionCallback<T> {
		public void onSelected(T item, int position);
		public T getSelected();
	}

	public interface ItemDecorator {
		public void decorate(View item);
	}
}
