/*
 * Decides whether a new master is sent to the profession service screen and reports the outcome to
 * a ResultListener. startCreate either opens that screen or cancels at once. handleResult must
 * then receive the activity result, so that the listener hears of the selected service or of a
 * cancel.
 */
package servicecreate;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.profs_service_flow.ProfessionServiceCreateActivity;

import repository.EventRepository;

@SuppressWarnings("WeakerAccess")
public final class ServiceCreateFlow {

    public interface ResultListener {
        void onServiceSelected(Service service);

        void onCancelled();
    }

    public ResultListener listener;

    public ServiceCreateFlow(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * A master counts as free when it has no services of its own and the repository holds no
     * custom services for it.
     */
    public boolean isMasterFree(Master current) {
        return current.getServices().isEmpty() && EventRepository.getCustomServices(current).isEmpty();
    }

    public void startCreate(Fragment fragment) {
        Master current = GlobalData.getInstance().getCurrentMaster();
        // Every condition must hold; a missing master, a completed setup, or any existing
        // profession or service cancels straight away.
        if (current != null && !current.isSetupCompleted() && current.getProfessions().isEmpty() && isMasterFree(current)) {
            ProfessionServiceCreateActivity.startFromFragment(fragment);
        } else {
            listener.onCancelled();
        }
    }

    /**
     * A result that is not RESULT_OK, or that has another request code, is ignored and the
     * listener is not called.
     */
    public void handleResult(int requestCode, int resultCode, Intent intent) {
        // 2948 is the request code used when the profession service screen is opened
        if (resultCode == Activity.RESULT_OK && requestCode == 2948) {
            Service service = intent != null ? (Service) intent.getSerializableExtra("service") : null;
            if (service != null) {
                // The listener receives whatever EventRepository.findService returns for the
                // returned id.
                listener.onServiceSelected(EventRepository.findService(service.id));
            } else {
                listener.onCancelled();
            }
        }
    }
}
