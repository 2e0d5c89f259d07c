/*
 * Shows an informational dialog over the reject screen that displays the session comment
 * read-only, at the vertical offset passed in EXTRA_POSITION. The comment text comes from
 * EXTRA_COMMENT, and when that is absent or empty the hint string is what the user sees. Taps on
 * the background circle and on the comment are routed to handler objects built with this activity
 * and a numeric code.
 */
package ru.dalvetix.screens.newclients.reject.dialog;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import actions.ActionClickListener;

import app.listeners2.ClickDispatcher;

import utils.AppUtils;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.newclients.card.dialogs.AbstractInfoDialog;

public class EmptyCommentDialogActivity extends AbstractInfoDialog
{
  public static final int DEFAULT_FLAG = 0;
  public TextView commentView;

  @Override
  public final int getLayoutResId()
  {
    return R.layout.activity_event_reject_empty_comment;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setCircleColor2(-176536);
    this.commentView = ((TextView)findViewById(R.id.session_comment));
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.commentView.getLayoutParams();
    int rightMargin = AppUtils.dpToPx(24.0F, this);
    // The left and right margins are fixed at 16 dp and 24 dp converted to pixels, while the top
    // margin takes EXTRA_POSITION as it is, with no dp conversion, and falls back to 0 when the
    // extra is missing.
    layoutParams.setMargins(AppUtils.dpToPx(16.0F, this), getIntent().getIntExtra("EXTRA_POSITION", 0), rightMargin, 0);
    this.commentView.setTypeface(null);
    this.commentView.setText(getIntent().getStringExtra("EXTRA_COMMENT"));
    this.commentView.setHint(R.string.new_client_reject_reason_comment_empty_hint);
    // Being non-focusable and having no key listener, the view cannot be edited, so a tap reaches
    // the click listener instead of opening a keyboard.
    this.commentView.setFocusable(false);
    this.commentView.setFocusableInTouchMode(false);
    this.commentView.setKeyListener(null);
    this.circleBackground.setOnClickListener(new ActionClickListener(this, 3));
    this.commentView.setOnClickListener(new ClickDispatcher(this, 24));
  }
}
