/*
 * Shows the same kind of informational dialog as the empty-comment one, but for the reject reason.
 * The reason view is positioned from EXTRA_POSITION and its typeface is reset through ViewUtils.
 * Clicks on the background circle and on the reason view go to separate handlers. No text is set
 * here, so the reason view shows whatever the layout defines.
 */
package ru.dalvetix.screens.newclients.reject.dialog;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import smsstatus.ClickHandler;

import app.rejectreason.DispatchClickListener;

import app.kotlin.ViewUtils;

import utils.AppUtils;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.newclients.card.dialogs.AbstractInfoDialog;

public class EmptyReasonDialogActivity extends AbstractInfoDialog
{
  public static final int DEFAULT_FLAG = 0;
  public TextView reasonView;

  @Override
  public final int getLayoutResId()
  {
    return R.layout.activity_event_reject_empty_reason;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setCircleColor2(-176536);
    this.reasonView = ((TextView)findViewById(R.id.reason));
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.reasonView.getLayoutParams();
    int rightMargin = AppUtils.dpToPx(24.0F, this);
    // The top margin is the raw EXTRA_POSITION pixel value, or 0 when absent; only the 16 dp and
    // 24 dp side margins go through dpToPx.
    layoutParams.setMargins(AppUtils.dpToPx(16.0F, this), getIntent().getIntExtra("EXTRA_POSITION", 0), rightMargin, 0);
    ViewUtils.applyTypeface(null, this.reasonView);
    this.circleBackground.setOnClickListener(new ClickHandler(this, 20));
    this.reasonView.setOnClickListener(new DispatchClickListener(this, 0));
  }
}
