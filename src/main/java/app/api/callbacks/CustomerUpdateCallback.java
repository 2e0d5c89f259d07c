/*
 * Stores a customer returned by the server and, when that customer is the signed-in user, makes it
 * the current user in GlobalData. It then notifies the wrapped callback if there is one. Both
 * paths accept a null callback, so the class also works as a handler whose result nobody waits
 * for.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Customer;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.User;

import repository.EventRepository;
import utils.AppUtils;

public final class CustomerUpdateCallback extends ApiCallback2 {
    private final Callback callback;

    public CustomerUpdateCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        Customer customer = (Customer) o;
        AppUtils.setLoading(false);
        EventRepository.save(customer);
        User user = GlobalData.getInstance().getUser();
        if (user != null && user.getId() == customer.id) {
            GlobalData.getInstance().setUser(customer);
        }
        if (callback != null) {
            callback.success(customer, response);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        if (callback != null) {
            callback.failure(error);
        }
    }
}
