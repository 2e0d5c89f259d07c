/*
 * An abstract activity that supplies a header with back button, title and option button, plus a
 * content container. Each subclass's getContentLayoutId layout is inflated into that container
 * during onCreate. Subclasses must call super.onCreate before touching these views, which stay
 * null until then. setOptionIcon shows or hides the option button and binds it to a Runnable.
 */
package app.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.kotlin.ViewUtils;

import app.listeners.ClickDispatcher;

import app.ui.ClickRouter;

import ru.dalvetix.client.R;

public abstract class ToolbarActivity extends BaseActivity {

  public FrameLayout contentContainer;
  public TextView titleView;
  public View backButton;
  public ImageView optionButton;

  /**
   * Null when getContentLayoutId returns 0 or less.
   */
  public View customView;

  public static final int DEFAULT_VALUE = 0;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.view_activity_header_secondary);
    backButton = findViewById(R.id.back_button);
    titleView = (TextView) findViewById(R.id.top_title);
    optionButton = findViewById(R.id.option);
    contentContainer = (FrameLayout) findViewById(com.facebook.R.id.content);

    ViewUtils.applyDefaultStyle(null, titleView);

    // The back button is bound to a ClickRouter with kind 3.
    backButton.setOnClickListener(new ClickRouter(this,3));

    // A layout id of 0 or less means no content view is inflated.
    if (getContentLayoutId() > 0) {
      // With attachToRoot false the container only supplies layout parameters, and the explicit
      // addView performs the attach.
      customView = LayoutInflater.from(this).inflate(getContentLayoutId(), contentContainer, false);
      contentContainer.addView(customView);
    }
  }

  public abstract int getContentLayoutId();

  public final void setOptionIcon(int icon, Runnable block) {
    // An icon of 0 or less hides the button with GONE, which also frees its space in the header.
    if (icon > 0) {
      optionButton.setImageResource(icon);
      optionButton.setVisibility(View.VISIBLE);
      // The block runs through a ClickDispatcher with kind 5 when the button is clicked.
      optionButton.setOnClickListener(new ClickDispatcher(block, 5));
    } else {
      optionButton.setVisibility(View.GONE);
    }
  }

  public final void setTitle3(String title) {
    titleView.setText(title);

  }
}
