/*
 * Stores a customer received from the server and, when its id matches the signed-in user, makes it
 * the current user in the shared GlobalData. The wrapped callback is optional: when it is null,
 * both success and failure end here.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Customer;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.User;

import utils.AppUtils;
import repository.EventRepository;

public final class CustomerCallback extends CustomerApi.SilentCallback {
    public final Callback callback;

    public CustomerCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        if (this.callback != null) {
            this.callback.failure(retrofitError);
        }
    }

    @Override
    public void success(Object obj, Response response) {
        Customer customer = (Customer) obj;
        AppUtils.setLoading(false);
        EventRepository.save(customer);
        User user = GlobalData.getInstance().getCurrentUser();
        // Example: current user id 42 and customer id 42 replace the current user. With no current
        // user, or any other id, GlobalData is left unchanged.
        if (user != null && user.getUserId() == customer.id) {
            GlobalData.getInstance().setCurrentUser(customer);
        }
        if (this.callback != null) {
            this.callback.success(customer, response);
        }
    }
}
