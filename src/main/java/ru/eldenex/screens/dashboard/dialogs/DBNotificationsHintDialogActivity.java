/*
 * Shows a full-screen hint with an image supplied by the caller, a message and an action button on
 * a CircleBackgroundLinearLayout. onCreate keeps the root invisible and posts
 * NotificationsHintRunnable to it, so that runnable runs only after onCreate has returned. The
 * root, the image and the button each get their own wrapped click handler. Back presses go to the
 * root's collapse instead of the default activity handling.
 */
package ru.eldenex.screens.dashboard.dialogs;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import keys.KeyBuilder;

import base.AppSetup;
import base.BaseActivity;

import common.ActionClickListenerWrapper;

import app.hints.NotificationsHintRunnable;

import dispatch.ClickDispatcher;

import app.ui.ClickRouter;

import handlers.AddManuallyClickListener;

import registration3.ActionRunnable;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.settings.modern.view.CircleBackgroundLinearLayout;

public class DBNotificationsHintDialogActivity extends BaseActivity {

	/**
	 * The caller must store the header Bitmap under this same constant, which is built from this
	 * class plus the ".HEADER" suffix.
	 */
	public static final String HEADER_EXTRA = KeyBuilder.build(DBNotificationsHintDialogActivity.class, new StringBuilder(), ".HEADER");
	public CircleBackgroundLinearLayout root;
	public ImageView hintImage;
	public TextView messageText;
	public TextView actionButton;

	public DBNotificationsHintDialogActivity() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppSetup.prepare();
		setContentView(R.layout.activity_db_notifications_hint);
		this.root = (CircleBackgroundLinearLayout) findViewById(R.id.root);
		// The root stays hidden until the posted runnable runs.
		this.root.setVisibility(View.INVISIBLE);
		this.root.post(new NotificationsHintRunnable(this, 0));
		this.root.setOnClickListener(new ActionClickListenerWrapper(new AddManuallyClickListener(this, 25)));
		this.root.setCircleColor(0xFF585CE5);
		this.root.setX(0.9F);
		this.root.setY(0.1F);
		this.root.circleScale = 0.8F;
		this.root.circleGravity = 1;
		this.actionButton = (TextView) findViewById(com.facebook.R.id.button);
		this.messageText = (TextView) findViewById(com.facebook.R.id.text);
		// A null typeface makes both texts fall back to the default font.
		this.actionButton.setTypeface((Typeface) null);
		this.messageText.setTypeface((Typeface) null);
		this.actionButton.setOnClickListener(new ActionClickListenerWrapper(new ClickRouter(this, 12)));
		this.hintImage = (ImageView) findViewById(R.id.hint_image);
		// If the extra is absent, the cast yields null and the intent supplies no picture.
		Bitmap bmp = (Bitmap) getIntent().getParcelableExtra(HEADER_EXTRA);
		this.hintImage.setImageBitmap(bmp);
		this.hintImage.setOnClickListener(new ActionClickListenerWrapper(new ClickDispatcher(this, 11)));
	}

	protected void attachBaseContext(Context newBase) {
		// Copying the configuration and forcing fontScale to 1.0 makes this screen ignore the
		// system font-size setting, so text keeps its layout size.
		final Configuration override = new Configuration(newBase.getResources().getConfiguration());
		override.fontScale = 1.0f;
		super.attachBaseContext(newBase.createConfigurationContext(override));
	}

	/**
	 * super is not called, so back does not finish the activity here; what follows is left to the
	 * collapse runnable.
	 */
	public void onBackPressed() {
		this.root.collapse(new ActionRunnable(this, 16));
	}

}
