package testing;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.api.callbacks.CustomerApi;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.PaidFeatures;
import ru.dalvetix.model.User;
import ru.dalvetix.model.WeekDay;
import ru.dalvetix.model.WorkSlots;

/** Logs a new master in the way the registration form does: registration, then the master's own profile. */
public final class TsvcMaster {
    private TsvcMaster() {
    }

    public static Master login(String email) throws InterruptedException {
        return register("email", email);
    }

    /** The same, with a phone number as the login. */
    public static Master loginWithPhone(String phone) throws InterruptedException {
        return register("phone", phone);
    }

    private static Master register(String key, String login) throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        params.put("name", "Master " + login);
        params.put(key, login);
        params.put("password", "secret1");
        params.put("password_confirmation", "secret1");
        AtomicReference<Object> result = new AtomicReference<>();
        CustomerApi.getInstance().signInWithParams(params, callback(result));
        AppTest.settle(() -> result.get() != null);
        if (!(result.get() instanceof User)) {
            throw new AssertionError("registration failed: " + result.get());
        }
        return reload();
    }

    /** Saves the signed-in master's weekly schedule: the same hours (in quarter-hour slots) every day. */
    public static void saveWeek(int from, int to) throws InterruptedException {
        WorkSlots week = new WorkSlots();
        for (int day = 1; day <= 7; day++) {
            week.getDaySlots(day).add(new WeekDay(from, to));
        }
        AppTest.<WorkSlots>call(cb -> CustomerApi.getInstance().saveWorkSlots(week, cb));
    }

    /** Loads the signed-in master again, as the app does after a change on the server. */
    public static Master reload() throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        CustomerApi.getInstance().getMeMaster(callback(result), true);
        AppTest.settle(() -> result.get() != null);
        if (!(result.get() instanceof Master)) {
            throw new AssertionError("no master: " + result.get());
        }
        GlobalData.getInstance().setOwnMaster((Master) result.get());
        return (Master) result.get();
    }

    /** Finishes the signed-in master's registration (its last step) and loads the master again. */
    public static Master finishRegistration() throws InterruptedException {
        AppTest.<Object>call(cb -> CustomerApi.getInstance().finishRegistration(cb));
        return reload();
    }

    /** What the backend answers to a GET of the signed-in master's path, as the app would read it. */
    public static String backendGet(String path) throws java.io.IOException {
        java.net.URL url = new java.net.URL(app.config.AppConstants.baseUrl + path
                + (path.contains("?") ? "&" : "?") + "session_key=" + CustomerApi.getInstance().getSessionKey());
        try (java.io.InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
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

    /** Books a session of today for the master with one service at the price, as the booking screen sends it. */
    public static void session(Master master, String price) throws InterruptedException {
        Event event = new Event();
        event.date = new Date();
        event.start_slot = 10f;
        event.duration = 1f;
        event.contact = new Contact();
        EventService service = new EventService();
        service.name = "Manicure";
        service.price = new BigDecimal(price);
        service.price_with_discount = service.price;
        service.duration = 1f;
        event.event_services.add(service);
        AtomicReference<Object> result = new AtomicReference<>();
        CustomerApi.getInstance().postEventToMaster(master.id, event, new Callback<Object>() {
            @Override
            public void success(Object value, Response response) {
                result.set(value == null ? "" : value);
            }

            @Override
            public void failure(RetrofitError error) {
                result.set(error);
            }
        });
        AppTest.settle(() -> result.get() != null);
        if (result.get() instanceof RetrofitError) {
            throw new AssertionError(result.get());
        }
    }
}
