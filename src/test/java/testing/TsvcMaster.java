package testing;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import app.api.callbacks.CustomerApi;
import retrofit.Callback;
import retrofit.RetrofitError;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.PaidFeatures;
import ru.dalvetix.model.ScheduleSlots;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.User;
import ru.dalvetix.model.WeekDay;
import ru.dalvetix.model.WorkSlots;
import ru.dalvetix.model.stock.StockItem;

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
        Object result = TsvcMaster.<User>answer(cb -> CustomerApi.getInstance().signInWithParams(params, cb));
        if (!(result instanceof User)) {
            throw new AssertionError("registration failed: " + result);
        }
        return reload();
    }

    /** Saves the signed-in master's weekly schedule: the same hours (in quarter-hour slots) every day. */
    public static void saveWeek(int from, int to) throws InterruptedException {
        WorkSlots week = new WorkSlots();
        for (int day = 1; day <= 7; day++) {
            week.getDaySlots(day).add(new WeekDay(from, to));
        }
        TsvcMaster.<WorkSlots>ok(cb -> CustomerApi.getInstance().saveWorkSlots(week, cb));
    }

    /** Loads the signed-in master again, as the app does after a change on the server. */
    public static Master reload() throws InterruptedException {
        Object result = TsvcMaster.<User>answer(cb -> CustomerApi.getInstance().getMeMaster(cb, true));
        if (!(result instanceof Master)) {
            throw new AssertionError("no master: " + result);
        }
        GlobalData.getInstance().setOwnMaster((Master) result);
        return (Master) result;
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

    /** Whether the backend's answer at the path comes to contain the text while the app runs (up to 5 s). */
    public static boolean holds(String path, String text) throws InterruptedException {
        return AppTest.settle(() -> {
            try {
                return backendGet(path).contains(text);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Loads the master's paid features as the app does after a purchase (getPaidStatus2). */
    public static void loadPaidStatus() throws InterruptedException {
        Object result = TsvcMaster.<PaidFeatures>answer(cb -> CustomerApi.getInstance().getPaidStatus2(cb));
        if (!(result instanceof PaidFeatures)) {
            throw new AssertionError("no paid status: " + result);
        }
    }

    /** What one CustomerApi call answers (AppTest.call), unchecked: the value, "" for none, or the RetrofitError. */
    public static <T> Object answer(Consumer<Callback<T>> request) throws InterruptedException {
        Object answer = AppTest.call(request);
        if (answer == null) {
            throw new AssertionError("no answer");
        }
        return answer;
    }

    /** Makes one CustomerApi call (AppTest.call) and fails on the backend's refusal. */
    public static <T> T ok(Consumer<Callback<T>> request) throws InterruptedException {
        Object answer = answer(request);
        if (answer instanceof RetrofitError) {
            throw new AssertionError("backend refused", (RetrofitError) answer);
        }
        @SuppressWarnings("unchecked")
        T value = (T) answer;
        return value;
    }

    /** Adds an hour-long service at the price (roubles) to the signed-in master. */
    public static Service service(String name, String price) throws InterruptedException {
        Service service = new Service();
        service.name = name;
        service.price = new BigDecimal(price);
        service.duration = 1f;
        return TsvcMaster.<Service>ok(cb -> CustomerApi.getInstance().postService(service, cb));
    }

    /** Saves the signed-in master's working slots (quarter hours) of one day. */
    public static void worksOn(Date day, Integer... slots) throws InterruptedException {
        ScheduleSlots schedule = new ScheduleSlots();
        schedule.day = day;
        schedule.work_slots = new ArrayList<>(Arrays.asList(slots));
        TsvcMaster.<Object>ok(cb -> CustomerApi.getInstance().saveSingleSchedule(schedule, cb));
    }

    /**
     * Adds an employee of that first name to the signed-in master's salon, as the salon screen's form sends it;
     * the salon's services that the employee provides are the server's record (no screen of the app sets them).
     */
    public static Master employee(String name, Service... provides) throws InterruptedException {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_key", CustomerApi.getInstance().getSessionKey());
        params.put("master[first_name]", name);
        List<String> services = new ArrayList<>();
        for (Service service : provides) {
            services.add("{\"id\":" + service.id + "}");
        }
        params.put("master[services]", services.toString());
        return TsvcMaster.<Master>ok(cb -> app.api.ApiProvider.getApi().addMasterToSalon(params, cb));
    }

    /** Gives the signed-in master the marketplace nickname that clients find it by. */
    public static Master nickname(String nickname) throws InterruptedException {
        return TsvcMaster.<Master>ok(cb -> CustomerApi.getInstance().updateMasterField("moiprofi_nickname", nickname, cb));
    }

    /** A client of the signed-in master, saved on the server by the app's own call (not kept locally). */
    public static Contact client(String name, String phone) throws InterruptedException {
        Contact contact = new Contact();
        contact.name = name;
        contact.phone = phone;
        return TsvcMaster.<List<Contact>>ok(cb -> CustomerApi.getInstance().postContacts(Collections.singletonList(contact), cb)).get(0);
    }

    /** A stock item of the signed-in master (pieces at 20.00, active), saved by the app's own call. */
    public static StockItem stockItem(String name) throws InterruptedException {
        StockItem item = new StockItem();
        item.name = name;
        item.unit = StockItem.Unit.piece;
        item.price = new BigDecimal("2000");
        item.active = true;
        return TsvcMaster.<StockItem>ok(cb -> CustomerApi.getInstance().saveStockItem(item, cb));
    }

    /** Books a session of today for the master with one service at the price, as the booking screen sends it. */
    public static void session(Master master, String price) throws InterruptedException {
        session(master, new Contact(), price);
    }

    /** The same, with the client. */
    public static void session(Master master, Contact contact, String price) throws InterruptedException {
        session(master, contact, price, 10f);
    }

    /** The same, from the hour. */
    public static void session(Master master, Contact contact, String price, float hour) throws InterruptedException {
        Event event = new Event();
        event.date = new Date();
        event.start_slot = hour;
        event.duration = 1f;
        event.contact = contact;
        EventService service = new EventService();
        service.name = "Manicure";
        service.price = new BigDecimal(price);
        service.price_with_discount = service.price;
        service.duration = 1f;
        event.event_services.add(service);
        TsvcMaster.<Object>ok(cb -> CustomerApi.getInstance().postEventToMaster(master.id, event, cb));
    }
}
