/*
 * Supplies ChooserActivity with an hour list. The title comes from the EXTRA_TITLE intent extra,
 * the message from a string resource, and the items and values from two string arrays, each
 * returned as a fresh list on every call.
 */
package ru.dalvetix.screens.settings;

import keys.KeyBuilder;

import android.os.Bundle;

import app.ui5.ChooserActivity;

import java.util.ArrayList;
import java.util.Arrays;

import ru.dalvetix.client.R;

public class HourOrderingChooser extends ChooserActivity {

	public static final String EXTRA_TITLE = KeyBuilder.classKey(HourOrderingChooser.class, ".extra_title");

	@Override
	public final String getScreenTitle() {
		// Returns null when the launching intent omits EXTRA_TITLE.
		return getIntent().getStringExtra(EXTRA_TITLE);
	}

	@Override
	public final String getMessage() {
		return getString(R.string.profile_hour_message);
	}

	@Override
	public final ArrayList<String> getItems() {
		// Wrapping in ArrayList gives a growable copy; Arrays.asList alone has a fixed size.
		return new ArrayList<String>(
				Arrays.asList(getResources().getStringArray(R.array.profile_hours_labels)));
	}

	@Override
	public final ArrayList<String> getValues() {
		return new ArrayList<String>(
				Arrays.asList(getResources().getStringArray(R.array.profile_hours_values)));
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ensureAppStarted();
	}
}
