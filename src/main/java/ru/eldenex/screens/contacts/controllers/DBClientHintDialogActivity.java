/*
 * Shows a full-screen hint over the contacts screen, built around a colored circle that is
 * animated in and out. launch draws a header bitmap (a white disc with the checked-contact icon
 * centered on it) and picks a vertical position at 40% of the screen height. It passes both to
 * this activity with a string resource id, starts it for a result and turns off the window
 * transition. onCreate reads those extras to place the circle, push the text down to that height
 * and fill the text and image. Back press runs the circle's hide animation with a finishing task
 * rather than closing at once, and the font scale is pinned to 1.
 */
package ru.eldenex.screens.contacts.controllers;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.contacts.invite.FinishActivityTask;
import app.contacts.invite.HintVisibilityTask;

import ui.ClickDispatcher;

import androidx.core.content.ContextCompat;

import base.AppSetup;
import base.BaseActivity;

import common.ActionClickListenerWrapper;
import utils.AppUtils;

import registration3.ActionRunnable;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.settings.modern.view.CircleBackgroundLinearLayout;

public class DBClientHintDialogActivity extends BaseActivity
{
    /**
     * Key is prefixed with the class name so it cannot clash with other extras; it carries the
     * header Bitmap as a Parcelable.
     */
    public static final String EXTRA_HEADER = DBClientHintDialogActivity.class.getName() + ".HEADER";

    public CircleBackgroundLinearLayout circleLayout;
    public TextView textView, button;

    public static void launch(Fragment fragment)
    {
        // A detached fragment has no activity to start from or to measure the display with, so
        // nothing is launched.
        if (fragment.getActivity() == null)
            return;

        Intent intent = new Intent(fragment.getActivity(), DBClientHintDialogActivity.class);

        int sizePx = AppUtils.dpToPx(48f, fragment.getContext());

        // Header image: white circle with the checked-contact icon centered on it
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        RectF oval = new RectF(0, 0, sizePx, sizePx);
        canvas.drawOval(oval, paint);

        Drawable drawable = ContextCompat.getDrawable(fragment.getActivity(), R.drawable.ic_db_contact_checked);
        // Bounds are set at the origin and the canvas is shifted instead, so the icon keeps its
        // intrinsic size and is drawn centered on the disc.
        drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
        // Centering offset: with a 144px side and a 72px icon, the canvas moves 36px right and
        // 36px down.
        canvas.translate((sizePx - drawable.getIntrinsicWidth()) / 2f, (sizePx - drawable.getIntrinsicHeight()) / 2f);
        drawable.draw(canvas);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // 40% of the screen height, truncated by the cast: a 2000px-tall screen gives 800.
        intent.putExtra("EXTRA_POSITION_Y", (int) ((0.4) * displaymetrics.heightPixels));
        intent.putExtra(EXTRA_HEADER, bitmap);
        intent.putExtra("EXTRA_TEXT", R.string.dash_contacts_multiple_hint);
        // The result comes back to the fragment's onActivityResult under request code 3594.
        fragment.startActivityForResult(intent, 3594);
        // With the default window animation disabled, the circle animation is the only visible
        // transition.
        fragment.getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppSetup.apply();
        setContentView(R.layout.activity_db_contacts_hint);

        circleLayout = findViewById(R.id.root);
        // Kept invisible until the task posted on the next line runs from the view's message
        // queue, after onCreate has returned.
        circleLayout.setVisibility(View.INVISIBLE);
        circleLayout.post(new HintVisibilityTask(this, 0));
        ActionRunnable animationAction = new ActionRunnable(this, 11);
        circleLayout.animationListener = null;
        circleLayout.animationAction = animationAction;

        final int yPx = getIntent().getIntExtra("EXTRA_POSITION_Y", 0);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        circleLayout.setCircleColor(0xFF585CE5);
        circleLayout.setX(0.8f);
        // Circle center as a fraction of the screen height
        circleLayout.setY((yPx + AppUtils.dpToPx(48f, this)) / height);
        circleLayout.radiusFactor = 0.6f;
        circleLayout.circleMode = 1;
        // Top padding equal to the same Y value starts the content at the height launch chose, for
        // example 800px down.
        circleLayout.setPadding(0, getIntent().getIntExtra("EXTRA_POSITION_Y", 0), 0, 0);

        button = findViewById(com.facebook.R.id.button);
        textView = findViewById(com.facebook.R.id.text);
        button.setTypeface(null);
        textView.setTypeface(null);
        // launch always supplies a string resource id under this key.
        textView.setText(getIntent().getIntExtra("EXTRA_TEXT", 0));
        button.setOnClickListener(new ActionClickListenerWrapper(new ClickDispatcher(this, 8)));

        ImageView imgFailure = findViewById(R.id.hint_image);
        // The header bitmap drawn in launch.
        imgFailure.setImageBitmap((Bitmap) getIntent().getParcelableExtra(EXTRA_HEADER));
    }

    @Override
    public final void attachBaseContext(Context newBase)
    {
        // Ignore the system font scale for this screen
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        configuration.fontScale = 1;
        // The activity's resources come from this derived context, so text sizes use the
        // overridden font scale.
        Context context = newBase.createConfigurationContext(configuration);
        super.attachBaseContext(context);
    }

    @Override
    public final void onBackPressed()
    {
        // super is not called, so back does not finish immediately; closing is handed to the hide
        // animation as a FinishActivityTask.
        circleLayout.animateHide(new FinishActivityTask(this, 0));
    }
}
