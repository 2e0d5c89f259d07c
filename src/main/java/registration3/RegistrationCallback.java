/*
 * Retrofit callback for a registration request. On success it sends RegistrationStep(1) through
 * the button binder; on failure it dispatches nothing.
 */
package registration3;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.User;
import ru.dalvetix.screens.registration.activity.RegistrationActivity;

public final class RegistrationCallback implements Callback {

    public final RegistrationButtonBinder presenter;

    public RegistrationCallback(RegistrationButtonBinder presenter) {
        this.presenter = presenter;
    }

    @Override
    public void success(Object o, Response response) {
        // The body is cast to User, so a response of any other type throws ClassCastException
        // before the step is dispatched.
        User user = (User)o;
        presenter.dispatch(new RegistrationActivity.RegistrationStep(1));
    }

    @Override
    public void failure(RetrofitError retrofitError) {
    }
}
