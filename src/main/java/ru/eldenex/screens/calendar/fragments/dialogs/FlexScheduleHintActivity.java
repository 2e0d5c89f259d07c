/*
 * Shows a schedule hint screen over a circular highlight, with a single MultiActionClickListener
 * on the top area, close button and circle. It then checks the required child views of layout_root
 * one by one; only when all are present does it pick which hint to show from an intent extra and
 * give the skip button a ModeClickListener. If any view is absent, it throws a
 * NullPointerException naming the resource of the first one missing.
 */
package ru.eldenex.screens.calendar.fragments.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.R;

import app.kotlin.ViewUtils;

import vaccination.TextStyler;

import app.ui.listeners2.MultiActionClickListener;

import androidx.viewbinding.ViewBindings;

import hints.ModeClickListener;

import ru.dalvetix.screens.newclients.card.dialogs.AbstractInfoDialog;
import ru.dalvetix.screens.settings.modern.view.CircleBackgroundLinearLayout;

public class FlexScheduleHintActivity extends AbstractInfoDialog {

	/** Read by the hint's text styler when it runs; nothing sizes by it. */
	public static final int HOUR_HEIGHT = 0;

	@Override
	public int getLayoutResId() {
		return ru.dalvetix.client.R.layout.activity_schedule_hint;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Configures the circle highlight inherited from AbstractInfoDialog before any view
		// lookups, so this setup runs even when the layout check later throws.
		setCircleColor2(0xFF585CE5);
		circleBackground.setBackgroundColor(0x80000000);
		circleBackground.setRadius(0.45f);
		circleBackground.setX(0.27f);
		circleBackground.setY(0.55f);

		// Looked up before the existence check, but it is used only on the success path, after
		// that id has been confirmed.
		final TextView btnSkip = (TextView) findViewById(R.id.button);
		// One listener instance is shared by the top area, close button and circle.
		final MultiActionClickListener onClickListener = new MultiActionClickListener(this, 27);
		findViewById(R.id.top).setOnClickListener(onClickListener);
		findViewById(ru.dalvetix.client.R.id.close).setOnClickListener(onClickListener);

		ViewUtils.applyStyle(circleBackground, TextStyler.flexHintStyler);
		titleText.setTypeface(null);
		circleBackground.setOnClickListener(onClickListener);

		final View layoutRoot = findViewById(ru.dalvetix.client.R.id.layout_root);

		// Id of the first required view that is missing in the layout
		int missingId = R.id.button;
		// missingId is set to each id just before its lookup, so the order of this chain decides
		// which id is reported.
		if ((TextView) ViewBindings.findChildViewById(layoutRoot, R.id.button) != null) {
			if ((ImageView) ViewBindings.findChildViewById(layoutRoot, ru.dalvetix.client.R.id.close) != null) {
				missingId = ru.dalvetix.client.R.id.hint_dates;
				final LinearLayout timelineDatesHint = (LinearLayout) ViewBindings.findChildViewById(layoutRoot, ru.dalvetix.client.R.id.hint_dates);
				if (timelineDatesHint != null) {
					missingId = ru.dalvetix.client.R.id.hint_slots;
					final LinearLayout timelineSlotsHint = (LinearLayout) ViewBindings.findChildViewById(layoutRoot, ru.dalvetix.client.R.id.hint_slots);
					if (timelineSlotsHint != null) {
						final FrameLayout rootFrame = (FrameLayout) layoutRoot;
						missingId = ru.dalvetix.client.R.id.root;
						if ((CircleBackgroundLinearLayout) ViewBindings.findChildViewById(layoutRoot, ru.dalvetix.client.R.id.root) != null) {
							missingId = ru.dalvetix.client.R.id.skip;
							if ((TextView) ViewBindings.findChildViewById(layoutRoot, ru.dalvetix.client.R.id.skip) != null) {
								missingId = R.id.text;
								if ((TextView) ViewBindings.findChildViewById(layoutRoot, R.id.text) != null) {
									missingId = R.id.title;
									if ((TextView) ViewBindings.findChildViewById(layoutRoot, R.id.title) != null) {
										if (ViewBindings.findChildViewById(layoutRoot, R.id.top) != null) {
											// Without the extra the mode is 2, which takes the
											// else branch: the dates hint stays and the slots hint
											// is hidden.
											final int extraMode = getIntent().getIntExtra("FlexScheduleHintActivity.EXTRA_MODE", 2);
											// mode 1 shows only the slots hint
											if (extraMode == 1) {
												timelineDatesHint.setVisibility(View.GONE);
												// Mode 1 hides the dates hint and marks the second
												// child of the slots hint as selected, which
												// requires that hint to have at least two children.
												timelineSlotsHint.getChildAt(1).setSelected(true);
											} else {
												timelineSlotsHint.setVisibility(View.GONE);
											}
											// The skip button gets the mode and the shared
											// listener.
											btnSkip.setOnClickListener(new ModeClickListener(this, extraMode, onClickListener));
											// This return is the only path that avoids the
											// exception below.
											return;
										}
										// Reached only when every earlier view was found and just
										// top is missing.
										missingId = R.id.top;
									}
								}
							}
						}
					}
				}
			} else {
				// Reached when the button exists but the close image does not.
				missingId = ru.dalvetix.client.R.id.close;
			}
		}
		// Resolves the missing id to its full resource name for the exception message.
		String resourceName = layoutRoot.getResources().getResourceName(missingId);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}
}
