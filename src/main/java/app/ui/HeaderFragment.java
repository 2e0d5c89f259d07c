/*
 * Base screen that wraps a subclass's layout in a shared header with a back button and a title.
 * onCreateView inflates the header, wires the back button to ClickRouter action 0, inflates the
 * subclass body from getLayoutResId into the content container, then fades the whole view in from
 * transparent over 150 ms.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.connectivity.NetworkAwareActivity;

import app.kotlin.ViewUtils;

import ru.dalvetix.client.R;

public abstract class HeaderFragment extends NetworkAwareActivity {
    public View bodyView;
    public TextView title;
    public View backButton;
    public FrameLayout contentContainer;

    public static final int FLAG_NONE = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;

        // The fields are set before inflateBodyLayout, which needs contentContainer, and setTitle2
        // relies on title being set here.
        rootView = inflater.inflate(R.layout.view_activity_header_secondary, container, false);
        backButton = rootView.findViewById(R.id.back_button);
        title = rootView.findViewById(R.id.top_title);
        contentContainer = rootView.findViewById(com.facebook.R.id.content);
        ImageView icon = (ImageView) rootView.findViewById(R.id.option);

        ViewUtils.applyFont(null, title);

        backButton.setOnClickListener(new ClickRouter(this, 0));

        inflateBodyLayout();

        rootView.setAlpha(0);
        ViewPropertyAnimator animator = rootView.animate();
        if (animator != null) {
            animator = animator.alpha(1);
            if (animator != null) {
                animator = animator.setDuration(150);
                if (animator != null) {
                    animator.start();
                }
            }
        }

        return rootView;
    }

    public void inflateBodyLayout() {
        // An id of zero or less means no body: the container stays empty and bodyView stays unset.
        // getLayoutResId is called twice, so it must return the same value both times.
        if (getLayoutResId() > 0) {
            bodyView = LayoutInflater.from(getActivity()).inflate(getLayoutResId(), contentContainer, false);
            contentContainer.addView(bodyView);
        }
    }

    public abstract int getLayoutResId();

    public final void setTitle2(String text) {
        title.setText(text);
    }

}
