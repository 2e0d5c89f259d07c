/*
 * Closes the service creation screen after a save. It turns off the loading state and, while an
 * activity is attached, hides the keyboard on a ServiceActivity and finishes with the new service.
 */
package app.ui4;

import android.content.Intent;

import java.io.Serializable;

import ru.dalvetix.screens.ServiceActivity;

import utils.AppUtils;

public final class ServiceFinishRunnable implements Runnable {
    public final ServiceCreateFragment fragment;

    public ServiceFinishRunnable(ServiceCreateFragment serviceCreateFragment) {
        this.fragment = serviceCreateFragment;
    }

    @Override
    public final void run() {
        AppUtils.setLoading(false);
        if (this.fragment.getActivity() != null) {
            if (this.fragment.getActivity() instanceof ServiceActivity) {
                ((ServiceActivity) this.fragment.getActivity()).hideKeyboard();
            }
            Intent intent = new Intent();
            intent.putExtra("service", (Serializable) this.fragment.serviceHolder.getService());
            // -1 is Activity.RESULT_OK, so the caller receives the service under the key
            // "service".
            this.fragment.getActivity().setResult(-1, intent);
            this.fragment.getActivity().finish();
        }
    }
}
