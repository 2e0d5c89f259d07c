package testing;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.api.callbacks.CustomerApi;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.PaidFeatures;
import ru.dalvetix.model.User;

/** Logs a new master in as the registration form does (signInWithParams), then loads it with getMeMaster. */
public final class TcliMaster {
    private TcliMaster() {
    }

    public static Master login(String phone) throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        params.put("name", "Master " + phone);
        params.put("phone", phone);
        params.put("password", "secret1");
        params.put("password_confirmation", "secret1");
        AtomicReference<Object> result = new AtomicReference<>();
        CustomerApi.getInstance().signInWithParams(params, callback(result));
        AppTest.settle(() -> result.get() != null);
        if (!(result.get() instanceof User)) {
            throw new AssertionError("registration failed: " + result.get());
        }
        result.set(null);
        CustomerApi.getInstance().getMeMaster(callback(result), true);
        AppTest.settle(() -> result.get() != null);
        if (!(result.get() instanceof Master)) {
            throw new AssertionError("no master: " + result.get());
        }
        GlobalData.getInstance().setOwnMaster((Master) result.get());
        return (Master) result.get();
    }

    /** Loads the master's paid features as the app does after a purchase (getPaidStatus2). */
    public static void loadPaidStatus() throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        CustomerApi.getInstance().getPaidStatus2(callback(result));
        AppTest.settle(() -> result.get() != null);
        if (!(result.get() instanceof PaidFeatures)) {
            throw new AssertionError("no paid status: " + result.get());
        }
    }

    private static <T> Callback<T> callback(AtomicReference<Object> result) {
        return new Callback<T>() {
            @Override
            public void success(T value, Response response) {
                result.set(value == null ? "null" : value);
            }

            @Override
            public void failure(RetrofitError error) {
                result.set(error);
            }
        };
    }
}
