/*
 * Base for one registration step's view. The activity constructor inflates the fixed registration
 * flow layout. The fragment constructor inflates the subclass's getLayoutResId() into the
 * fragment's container without attaching it. setContinueListener then wires the step's continue
 * button.
 */
package registration;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.menu.delegate.AbstractDelegatingHandler;

import ru.dalvetix.client.R;

public abstract class RegistrationStep extends AbstractDelegatingHandler {

    public View view;
    public Fragment fragment;

    public RegistrationStep(Activity activity) {
        super(1);
        // This constructor ignores getLayoutResId and inflates with no parent, so the root's
        // layout parameters are not applied.
        view = LayoutInflater.from(activity).inflate(
                    R.layout.activity_registration_flow, null);
    }

    public RegistrationStep(Fragment fragment, ViewGroup container) {
        super(1);
        this.fragment = fragment;
        // getLayoutResId runs inside the superclass constructor, before subclass fields are set,
        // so it must not depend on them.
        view = LayoutInflater.from(fragment.getActivity()).inflate(
                getLayoutResId(), container, false);
    }

    public abstract int getLayoutResId();

    public final void setContinueListener(int role, View.OnClickListener listener) {
        // The inflated layout must contain btn_reg_continue, otherwise findViewById returns null
        // here.
        view.findViewById(R.id.btn_reg_continue).setOnClickListener(listener);
    }
}
