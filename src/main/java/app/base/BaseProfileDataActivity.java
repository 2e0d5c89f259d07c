/*
 * Builds the shared profile form screen. The subclass's form layout is inflated into the
 * container, and the title and confirm views are looked up and styled. Subclasses call
 * super.onCreate first, then fill contentView and wire confirmView.
 */
package app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.kotlin.ViewUtils;

import ru.dalvetix.client.R;

/**
 * Base for profile form activities: inflates the form layout into a container with a title and a confirm button.
 */
public abstract class BaseProfileDataActivity extends BaseMasterActivity {

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_base_profile_data;
    }

    public FrameLayout formContainer;

    public View contentView;

    public TextView titleView;

    public TextView confirmView;

    public final void setFormTitle(final String title) {
        titleView.setText(title);
    }

    public abstract int getFormLayoutId();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        formContainer = (FrameLayout) findViewById(R.id.form_container);
        // attachToRoot is false, so the container's layout params are applied without attaching,
        // and addView below attaches the view. This still runs if the base onCreate already called
        // finish().
        contentView = LayoutInflater.from(this).inflate(getFormLayoutId(), formContainer, false);
        formContainer.addView(contentView);

        titleView = (TextView) findViewById(R.id.form_title);
        confirmView = (TextView) findViewById(R.id.confirm);

        ViewUtils.applyStyles(null, titleView);
        ViewUtils.applyStyles(null, confirmView);
    }

}
