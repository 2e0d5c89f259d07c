/*
 * Reloads the services list after a service request succeeds, but only while the fragment still
 * has its activity. A failure changes nothing.
 */
package registration2;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Service;

public final class RefreshCallback implements Callback<Service> {
    public final MasterServicesView screen;

    public RefreshCallback(MasterServicesView screen) {
        this.screen = screen;
    }

    @Override
    public void success(Service service, Response response) {
        if (screen.fragment.getActivity() != null) {
            screen.refreshServices();
        }
    }

    @Override
    public void failure(RetrofitError error) {
    }
}
