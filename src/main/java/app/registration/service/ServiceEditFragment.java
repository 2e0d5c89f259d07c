/*
 * Base for the slide-up service editors. newInstance stores the Service in the arguments and the
 * request code as target, with no target fragment. onViewCreated reads the service back before
 * calling super, so subclasses can use service after their own super call. closeWithResult returns
 * the service to the first ServiceEditHostFragment in the same fragment manager and dismisses.
 */
package app.registration.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.List;

import ru.dalvetix.model.Service;

import app.slideup.SlideUpBaseFragment;

public abstract class ServiceEditFragment extends SlideUpBaseFragment {

    public static ServiceEditFragment newInstance(ServiceEditFragment frag, Service service, int target) {
        Bundle args = new Bundle();

        // A null service leaves the key out, and service then stays null in onViewCreated.
        if (service != null) {
            args.putParcelable(EXTRA_SERVICE, service);
        }

        frag.setArguments(args);
        frag.setTargetFragment(null, target);

        return frag;
    }

    protected static final String EXTRA_SERVICE = "RegServiceEditFragment.ARG_SERVICE";

    public Service service;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().containsKey(EXTRA_SERVICE)) {
            service = getArguments().getParcelable(EXTRA_SERVICE);
        }

        super.onViewCreated(view, savedInstanceState);

    }

    public void closeWithResult() {
        List<Fragment> fragments = getFragmentManager().getFragments();

        Fragment parent = null;

        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment instanceof ServiceEditHostFragment) {
                    parent = fragment;
                    break;
                }
            }
        }

        int done = this.getTargetRequestCode();

        Intent i = new Intent();
        i.putExtra(EXTRA_SERVICE, (Parcelable) service);

        // With no host found the result is dropped, but the editor is still dismissed.
        if (parent != null) {
            parent.onActivityResult(done, Activity.RESULT_OK, i);
        }

        dismiss();
    }
}
