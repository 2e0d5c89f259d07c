package servicepicker;

import android.app.AlertDialog;

import java.util.ArrayList;

import app.ui4.SessionEditFragment;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;

/**
 * Quick choice of a service for the session form: the selected master's services in a list, and a
 * last entry that hands over to the full service screen.
 */
public final class ServicePicker {

    public interface Listener {
        void onMoreServices();

        void onServiceSelected(Service service);
    }

    public final Listener listener;
    public AlertDialog dialog;

    public ServicePicker(Listener listener) {
        this.listener = listener;
    }

    public final void show(SessionEditFragment fragment) {
        Master master = fragment.master;
        final ArrayList<Service> services = master != null ? master.getServices() : new ArrayList<Service>();
        if (services.isEmpty()) {
            listener.onMoreServices();
            return;
        }
        String[] names = new String[services.size() + 1];
        for (int i = 0; i < services.size(); i++) {
            names[i] = services.get(i).name;
        }
        names[services.size()] = fragment.getString(R.string.new_session_more_services);
        dialog = new AlertDialog.Builder(fragment.getActivity(), 5).setTitle(R.string.new_session_add_service)
                .setItems(names, (dialog, which) -> {
                    if (which < services.size()) {
                        listener.onServiceSelected(services.get(which));
                    } else {
                        listener.onMoreServices();
                    }
                }).show();
    }

    /**
     * Any result means the form is back in front: a list still open from before is closed. The
     * full service screen's answer (request 4) is read by the form itself.
     */
    public final void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
