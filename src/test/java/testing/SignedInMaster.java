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

/** Registers a new master through the app's registration call (LoginRunnable), loads it with getMeMaster and publishes it as the current user. */
public final class SignedInMaster {
    private SignedInMaster() {
    }

    public static Master register(String email) throws InterruptedException {
        Map<String, String> data = new HashMap<>();
        data.put("name", "Master " + email);
        data.put("email", email);
        data.put("password", "secret1");
        data.put("password_confirmation", "secret1");
        AtomicReference<Object> done = new AtomicReference<>();
        CustomerApi.getInstance().signInWithParams(data, recorder(done));
        AppTest.settle(() -> done.get() != null);
        Master master = reload();
        master.notifyChanged();
        return GlobalData.getInstance().getMaster();
    }

    /** The master as the backend now has it, loaded by the app's getMeMaster. */
    public static Master reload() throws InterruptedException {
        AtomicReference<Object> done = new AtomicReference<>();
        CustomerApi.getInstance().getMeMaster(recorder(done), true);
        AppTest.settle(() -> done.get() != null);
        return (Master) done.get();
    }

    /** What the backend answers to a GET of the signed-in master's path, as the app would read it. */
    public static String backendGet(String path) throws java.io.IOException {
        java.net.URL url = new java.net.URL(app.config.AppConstants.baseUrl + path
                + (path.contains("?") ? "&" : "?") + "session_key=" + CustomerApi.getInstance().getSessionKey());
        try (java.io.InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    private static <T> Callback<T> recorder(AtomicReference<Object> done) {
        return new Callback<T>() {
            @Override
            public void success(T user, Response response) {
                done.set(user == null ? "" : user);
            }

            @Override
            public void failure(RetrofitError error) {
                done.set(error);
            }
        };
    }
}
