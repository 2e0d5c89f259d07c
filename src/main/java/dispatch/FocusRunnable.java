package dispatch;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

/**
 * Opens the keyboard for a field that has just taken focus, once the fragment is still attached.
 */
public final class FocusRunnable implements Runnable {
    public final Fragment fragment;
    public final View view;
    public final int kind;

    public FocusRunnable(Fragment fragment, View view, int kind) {
        this.fragment = fragment;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (fragment.getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
