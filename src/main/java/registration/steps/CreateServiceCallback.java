/*
 * Retrofit callback for the service save request: on success it casts the owning
 * CreateServiceFragment's listener to RegistrationStepsFragment and asks it to show the service
 * list.
 */
package registration.steps;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Service;

public final class CreateServiceCallback implements Callback<Service> {
    public final CreateServiceFragment owner;

    public CreateServiceCallback(CreateServiceFragment owner) {
        this.owner = owner;
    }

    @Override
    public void success(Service service, Response response) {
        RegistrationStepsFragment listener = (RegistrationStepsFragment) owner.listener;
        listener.showServiceList();
    }

    @Override
    public void failure(RetrofitError error) {

    }
}
