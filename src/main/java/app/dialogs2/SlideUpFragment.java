/*
 * Base for screens shown as a sliding panel: onCreateView hides the keyboard, inflates the
 * subclass layout from getLayoutId at full size into a SlideUpLayout and shows it. dismiss hides
 * the keyboard and registers a close listener that pops the back stack, so the pop waits until
 * SlideUpLayout reports onClosed. fragmentManager may be assigned by the owner; if not, it is
 * taken from the activity when the panel closes.
 */
package app.dialogs2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import utils.AppUtils;

import ru.dalvetix.screens.registration.view.SlideUpLayout;

import app.ui4.BaseScreenFragment;

import app.ui5.SwitchClickListener;

public abstract class SlideUpFragment extends BaseScreenFragment {

    public static final int DEFAULT_FLAG = 0;
    public FragmentManager fragmentManager;
    public SlideUpLayout slideUpLayout;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getActivity() is used without a null check, so the fragment must be attached when its
        // view is created.
        if (getActivity().getCurrentFocus() != null) {
            AppUtils.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
        }
        slideUpLayout = new SlideUpLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        slideUpLayout.setLayoutParams(params);

        // The same MATCH_PARENT params are set on both the panel and the inflated content, so the
        // content fills the panel.
        final View childView = inflater.inflate(getLayoutId(), container, false);
        childView.setLayoutParams(params);

        slideUpLayout.setContent(childView);
        slideUpLayout.show();
        slideUpLayout.setOnClickListener(SwitchClickListener.actionOne);

        return slideUpLayout;
    }

    public abstract int getLayoutId();

    public final void dismiss() {
        // When the fragment is detached nothing is registered and the back stack is left as it is.
        if (getActivity() != null) {
            if (getActivity().getCurrentFocus() != null) {
                AppUtils.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
            }
            slideUpLayout.setOnCloseListener(new SlideUpLayout.OnCloseListener() {
                @Override public void onClosed() {
                    // The activity's manager is used only when none was assigned beforehand.
                    if(getActivity() != null && fragmentManager == null) {
                        fragmentManager = getActivity().getSupportFragmentManager();
                    }
                    fragmentManager.popBackStack();
                }
            });
        }
    }
}
