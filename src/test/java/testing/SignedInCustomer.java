package testing;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.api.callbacks.CustomerApi;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.Customer;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.User;

/** Signs a new customer in through the app's own registration call (CustomerApi.signInWithParams). */
public final class SignedInCustomer {
    private SignedInCustomer() {
    }

    public static Customer register(String phone, String name) throws InterruptedException {
        Map<String, String> data = new HashMap<>();
        data.put("name", name);
        data.put("phone", phone);
        data.put("password", "secret1");
        data.put("password_confirmation", "secret1");
        AtomicReference<Object> done = new AtomicReference<>();
        CustomerApi.getInstance().signInWithParams(data, new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                done.set(user == null ? "" : user);
            }

            @Override
            public void failure(RetrofitError error) {
                done.set(error);
            }
        });
        AppTest.settle(() -> done.get() != null);
        return GlobalData.getInstance().getCustomer();
    }
}
