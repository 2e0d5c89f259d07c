/*
 * Builds a search field with autocomplete and an animated button, and passes user input to a
 * listener that the shown handlers cast to CatalogueSearchFragment. Each edit restarts a
 * one-second timer whose runnable writes the trimmed text into the fragment's params. Enter,
 * button taps and suggestion taps go through the listener classes wired in the constructor.
 * setTextSilent replaces the text without starting that timer.
 */
package ru.dalvetix.screens.marketplace.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import androidx.activity.ActivityTaskRunner;

import catalogue.search.CatalogueSearchFragment;

import ru.dalvetix.client.R;

import ui.animation.SearchAnimationListener;

public class CustomerSearchView extends LinearLayout {
	public interface SearchListener<T> {
	}

	public final class SearchTextWatcher implements TextWatcher {
		/**
		 * Gates only the debounced search. setTextSilent clears it for the length of a
		 * programmatic change.
		 */
		public boolean enabled = true;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(final Editable editable) {
			// Posted on every change, silent ones included, because it runs before the enabled
			// check.
			searchButton.post(new ActivityTaskRunner(CustomerSearchView.this, 23));

			if (enabled) {
				// Removing the pending runnable before reposting means only the last edit counts.
				// Edits at 0, 400 and 900 ms run the search once, at 1900 ms.
				CustomerSearchView.this.removeCallbacks(searchRunnable);
				CustomerSearchView.this.postDelayed(searchRunnable, 1000);
			}
		}
	}

	public SearchListener listener;

	public SearchTextWatcher textWatcher;
	
	public AutoCompleteTextView editText;
	public Button searchButton;
	
	public CustomerSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		final boolean singleRowLayout;
		if (attrs != null) {
            // Index 0 of the CustomerSearchView styleable picks the layout and defaults to single
            // row. Recycling in finally releases the TypedArray even if reading throws.
            final TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CustomerSearchView, 0, 0);
            try {
                singleRowLayout = ta.getBoolean(0, true);
            } finally {
                ta.recycle();
            }
        } else {
            singleRowLayout = true;
        }

		LayoutInflater.from(getContext()).inflate(singleRowLayout ? R.layout.view_search_customer : R.layout.view_search_customer_header, this, true);
		
		editText = (AutoCompleteTextView) findViewById(R.id.customer_search_text);
		searchButton = (Button) findViewById(R.id.customer_search_button);

		textWatcher = new SearchTextWatcher();
		editText.addTextChangedListener(textWatcher);
		editText.setOnKeyListener(new SearchKeyListener(this));
		// Suggestions are filtered from the first typed character.
		editText.setThreshold(1);
		editText.setOnItemClickListener(new SuggestionClickListener(this));

		searchButton.setOnClickListener(new SearchButtonClickListener(this));

		searchButton.animate().setListener(new SearchAnimationListener(this));
		// The button starts hidden and at zero scale on both axes. Its animator's listener is set
		// just above.
		searchButton.setVisibility(View.GONE);
		searchButton.setScaleX(0);
		searchButton.setScaleY(0);
	}

	public AutoCompleteTextView getEditText() {
		return editText;
	}
	
	public String getText() {
		return editText.getText().toString();
	}
	
	public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
		this.editText.setAdapter(adapter);
	}
	
	public void setHint(String holder) {
		editText.setHint(holder);
	}
	
	public void setListener(SearchListener listener) {
		this.listener = listener;
	}

	public void setText(String text) {
		editText.setText(text);
	}

	/**
	 * Detaching the adapter stops the autocomplete from filtering on the new text, and disabling
	 * the watcher skips the debounced search. Both are restored afterwards. The caret position is
	 * kept but clamped to the new length, so a caret at 7 with text "cat" lands at 3.
	 */
	public void setTextSilent(String text) {
		textWatcher.enabled = false;
		int pos = editText.getSelectionStart();
		ListAdapter adapter = editText.getAdapter();
		editText.setAdapter(null);
		editText.setText(text);
		editText.setSelection(Math.min(text.length(), pos));
		editText.setAdapter((CatalogueSearchFragment.SuggestionAdapter) adapter);
		textWatcher.enabled = true;
	}

	/**
	 * Writes the trimmed text as the query and clears serviceName. It only updates the params and
	 * does nothing when no listener is set.
	 */
	public Runnable searchRunnable = new Runnable() {
		@Override
		public void run() {
			if (listener != null) {
				String text = getText();
				CatalogueSearchFragment fragment = (CatalogueSearchFragment) listener;
				fragment.paramsHolder.value.query = text.trim();
				fragment.paramsHolder.value.serviceName = "";
			}
		}
	};
}
