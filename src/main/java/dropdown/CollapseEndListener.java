package dropdown;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import ru.dalvetix.screens.partner.DropdownLayout;

/**
 * End of a dropdown's closing: everything below the header is hidden again and the height goes
 * back to wrap_content, which now holds the header alone.
 */
public final class CollapseEndListener extends AnimatorListenerAdapter {
    public final DropdownLayout layout;

    public CollapseEndListener(DropdownLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        for (int child = 1; child < layout.contentLayout.getChildCount(); child++) {
            layout.contentLayout.getChildAt(child).setVisibility(View.GONE);
        }
        layout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layout.requestLayout();
    }
}
