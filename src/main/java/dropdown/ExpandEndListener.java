package dropdown;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

import ru.dalvetix.screens.partner.DropdownLayout;

/**
 * End of a dropdown's opening: the animated fixed height gives way to wrap_content, so the open
 * section follows later changes of its content.
 */
public final class ExpandEndListener extends AnimatorListenerAdapter {
    public final DropdownLayout layout;

    public ExpandEndListener(DropdownLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layout.requestLayout();
    }
}
