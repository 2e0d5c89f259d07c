/*
 * Base for fragments shown as sliding panels. showIn adds the fragment to a container under a back
 * stack entry named SlideUp and remembers the manager. onCreateView wraps the subclass layout from
 * getLayoutRes in a full-size SlideUpLayout and starts opening it. dismiss plays the close
 * animation and then pops the back stack. slideLayout exists only after onCreateView, so dismiss
 * must not run earlier.
 */
package app.slideup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.registration.RegistrationStepFragment;
import app.ui5.SwitchClickListener;
import utils.AppUtils;

import java.util.List;

import ru.dalvetix.screens.registration.view.SlideUpLayout;

public abstract class SlideUpFragment extends RegistrationStepFragment {
    public static final int DEFAULT_FLAG = 0;

    public SlideUpLayout slideLayout;
    public FragmentManager fragmentManager;

    public abstract int getLayoutRes();

    public final void showIn(int containerId, FragmentManager fm) {
        this.fragmentManager = fm;

        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        fragmentTransaction.addToBackStack("SlideUp");
        fragmentTransaction.add(containerId, this, null);

        fragmentTransaction.commit();
    }

    public final void dismiss() {
        if (getActivity() != null) {
            if (getActivity().getCurrentFocus() != null)
                AppUtils.hideKeyboard(getActivity(), getActivity().getCurrentFocus());

            slideLayout.close(new SlideUpLayout.OnCloseListener() {
                @Override
                public void onClosed() {
                    // If showIn was never called, the activity's support fragment manager is used
                    // instead.
                    if (getActivity() != null && fragmentManager == null) {
                        fragmentManager = getActivity().getSupportFragmentManager();
                    }
                    try {
                        // popBackStack throws IllegalStateException when the manager's state is
                        // already saved. The exception is swallowed, so a late close callback
                        // leaves the entry on the stack rather than crashing.
                        fragmentManager.popBackStack();
                    } catch (IllegalStateException ignored) {
                    }
                }
            });
        }
    }

    public final Fragment getVisibleFragment() {
        final List<Fragment> fragments = getFragmentManager().getFragments();

        if (fragments != null) {
            // Returns the first visible fragment in the same manager other than this one, or null
            // when there is none.
            for (Fragment f : fragments) if (f != null && f != this && f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bindFlow();

        if (getActivity().getCurrentFocus() != null) {
            AppUtils.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
        }

        slideLayout = new SlideUpLayout(getContext());
        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        slideLayout.setLayoutParams(lp);
        View slideUpContent = inflater.inflate(getLayoutRes(), container, false);
        slideUpContent.setLayoutParams(lp);
        slideLayout.addContent(slideUpContent);
        slideLayout.open();
        // Setting a click listener makes the outer layout clickable, so taps on its empty area are
        // consumed there instead of reaching views beneath.
        slideLayout.setOnClickListener(SwitchClickListener.actionTwo);
        return slideLayout;
    }
}
