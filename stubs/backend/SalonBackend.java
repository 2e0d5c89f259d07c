/*
 * Stands in for the app's own REST backend, the server that ru.dalvetix.api.SalonsAPI talks to.
 * Own code on the JDK's HttpServer and Gson: it keeps accounts, session keys, the master's data
 * (clients, services, sessions, schedules, stock ...) in memory and computes every answer from
 * that state. Paid features and tariffs answer "unpaid" unless a test calls setPremium.
 * Start: java backend.SalonBackend [port]; it prints its URL.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SalonBackend {

    /** The paid features that the app asks about (PaidFeature.getKey()). */
    static final String[] FEATURES = {"call_panel", "google_calendar_sync", "offline_mode", "online_ordering",
            "sms_from_device_event_creation", "sms_from_device_event_remind_24_hours",
            "sms_from_device_event_remind_2_hours", "loyalty_program", "reminders_via_messengers", "contact_groups",
            "sms_from_device_newsletter"};

    static final class Account {
        final int id;
        String email;
        String phone;
        String password;
        String deviceToken;
        String social;
        boolean premium;
        boolean trialUsed;
        final JsonObject customer = new JsonObject();
        final JsonObject master = new JsonObject();
        /** Lists of the account's records by name ("contacts", "employees/5/holidays" ...), each by id. */
        final Map<String, Map<Integer, JsonObject>> lists = new HashMap<>();
        /** Single settings objects by name ("work_slots", "sms_settings" ...). */
        final Map<String, JsonElement> values = new HashMap<>();

        Account(int id) {
            this.id = id;
        }

        Map<Integer, JsonObject> list(String name) {
            return lists.computeIfAbsent(name, k -> new LinkedHashMap<>());
        }
    }

    static final class ApiError extends RuntimeException {
        final int status;
        final JsonObject body = new JsonObject();

        ApiError(int status, String error, String field, String message) {
            super(message);
            this.status = status;
            body.addProperty("error", error);
            body.addProperty("field", field);
            body.addProperty("message", message);
        }
    }

    /** One request: path, query and form parameters (form, multipart text parts), JSON body. */
    static final class Req {
        String method;
        String path;
        Matcher match;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        JsonElement json;

        String get(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        List<String> all(String name) {
            List<String> values = params.get(name + "[]");
            return values != null ? values : new ArrayList<>();
        }

        int pathInt(int group) {
            return Integer.parseInt(match.group(group));
        }

        int getInt(String name, int fallback) {
            String value = get(name);
            try {
                return value == null ? fallback : (int) Double.parseDouble(value);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        void add(String name, String value) {
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(pattern);
            this.handler = handler;
        }
    }

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final List<Route> routes = new ArrayList<>();
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<Integer, JsonObject> masterKinds = new LinkedHashMap<>();
    private final JsonArray profGroups = new JsonArray();
    /** The places (cities) a master can work in, by id. */
    private final Map<Integer, JsonObject> places = new LinkedHashMap<>();
    private int nextId = 1;

    public SalonBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        JsonObject group = new JsonObject();
        group.addProperty("id", nextId++);
        group.addProperty("name", "Красота");
        // The profession base: services a master may take from the group instead of typing them.
        JsonArray templates = new JsonArray();
        for (String name : new String[] {"Маникюр", "Стрижка"}) {
            JsonObject template = new JsonObject();
            template.addProperty("name", name);
            templates.add(template);
        }
        group.add("templates", templates);
        profGroups.add(group);
        for (String name : new String[] {"Парикмахер", "Мастер маникюра", "Косметолог"}) {
            JsonObject kind = new JsonObject();
            kind.addProperty("id", nextId++);
            kind.addProperty("name", name);
            kind.addProperty("services_group_id", group.get("id").getAsInt());
            masterKinds.put(kind.get("id").getAsInt(), kind);
        }
        for (String[] city : new String[][] {{"Москва", "Московская область"}, {"Санкт-Петербург", "Ленинградская область"},
                {"Казань", "Республика Татарстан"}}) {
            JsonObject place = new JsonObject();
            place.addProperty("id", nextId++);
            place.addProperty("name", city[0]);
            place.addProperty("region_name", city[1]);
            places.put(place.get("id").getAsInt(), place);
        }
        addRoutes();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The SMS code last sent to a phone, as a test reads it from "the phone". */
    public synchronized String smsCodeFor(String phone) {
        return smsCodes.get(digits(phone));
    }

    /** The service's moderators approve a master for the marketplace (a test stands in for them). */
    public synchronized void approveForMarketplace(String login) {
        Account account = findByLogin(login);
        if (account != null) {
            account.master.addProperty("marketplace_status", "approved");
        }
    }

    /** Lets a test give an account paid features; nothing else sets them. */
    public synchronized void setPremium(String login, boolean premium) {
        Account account = findByLogin(login);
        if (account != null) {
            account.premium = premium;
            account.master.addProperty("tariff", premium ? "premium" : "basic");
        }
    }

    /** Lets a test give a client bonus points, as the bonus programme awards them. */
    public synchronized void setBonusPoints(String login, int points) {
        findByLogin(login).customer.addProperty("bonus_points", points);
    }

    /** Lets a test have the server offer a master the trial of the paid tariff. */
    public synchronized void offerTrial(String login) {
        Account account = findByLogin(login);
        JsonObject settings = account.master.has("masterSettings")
                ? account.master.getAsJsonObject("masterSettings") : new JsonObject();
        settings.addProperty("is_trial", true);
        account.master.add("masterSettings", settings);
    }

    /** Lets a test give a master's account a balance (kopeks), as clients' prepayments fill it. */
    public synchronized void setBalance(String login, long kopeks) {
        findByLogin(login).master.addProperty("account_balance", kopeks);
    }

    /** What the payment side last refused an account (a tariff's period, a payout's kopeks), as a test reads it there. */
    public synchronized String refusedPaymentOf(String login) {
        JsonElement asked = findByLogin(login).values.get("refused_payment");
        return asked == null ? null : asked.getAsString();
    }

    /** Lets a test give an account a saved card, as the bank reports one after an authorization. */
    public synchronized int addCard(String login, String numberMask) {
        JsonObject card = new JsonObject();
        card.addProperty("number_mask", numberMask);
        return save(findByLogin(login), "payment_methods", null, card).get("id").getAsInt();
    }

    /** Lets a test give an account an expense (day as yyyy-MM-dd) in a category, as the web cabinet records one. */
    public synchronized int addExpense(String login, String categoryName, String amount, String day) {
        Account account = findByLogin(login);
        JsonObject category = new JsonObject();
        category.addProperty("name", categoryName);
        category = save(account, "expense_categories", null, category);
        JsonObject expense = new JsonObject();
        expense.addProperty("amount", amount);
        expense.addProperty("date", day);
        isoDates(expense, "date");
        expense.add("expense_category", category.deepCopy());
        return save(account, "expenses", null, expense).get("id").getAsInt();
    }

    /** Lets a test give an account a partner offer whose promo code the server keeps, as partners publish them. */
    public synchronized int addPartnerOffer(String login, String partnerName, String description) {
        JsonObject offer = new JsonObject();
        offer.addProperty("partner_name", partnerName);
        offer.addProperty("description", description);
        offer.addProperty("use_storage", true);
        return save(findByLogin(login), "partner_offers", null, offer).get("id").getAsInt();
    }

    public static void main(String[] args) throws IOException {
        SalonBackend backend = new SalonBackend(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        backend.start();
        System.out.println(backend.url());
    }

    // ---- HTTP plumbing

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            Req r = read(exchange);
            Object result = dispatch(r);
            answer = result instanceof JsonElement ? result.toString() : gson.toJson(result);
        } catch (ApiError e) {
            status = e.status;
            answer = e.body.toString();
        } catch (Exception e) {
            status = 500;
            answer = new ApiError(500, null, null, String.valueOf(e)).body.toString();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized Object dispatch(Req r) throws Exception {
        boolean pathFound = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(r.path);
            if (m.matches()) {
                pathFound = true;
                if (route.method.equals(r.method)) {
                    r.match = m;
                    return route.handler.handle(r);
                }
            }
        }
        throw new ApiError(pathFound ? 405 : 404, null, null, "No route " + r.method + " " + r.path);
    }

    private Req read(HttpExchange exchange) throws IOException {
        Req r = new Req();
        r.method = exchange.getRequestMethod();
        r.path = exchange.getRequestURI().getRawPath();
        parseUrlEncoded(exchange.getRequestURI().getRawQuery(), r);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0 || type == null) {
            return r;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), r);
        } else if (type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), r);
        } else {
            r.json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseUrlEncoded(String text, Req r) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            r.add(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Text parts become parameters; parts with a file name are kept as files. */
    private static void parseMultipart(byte[] body, String boundary, Req r) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                r.files.put(name.group(1), bytes);
            } else {
                String value = new String(bytes, StandardCharsets.UTF_8);
                // Retrofit sends non-string parts as JSON; a JSON string is unquoted.
                if (value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
                    value = JsonParser.parseString(value).getAsString();
                }
                r.add(name.group(1), value);
            }
        }
    }

    private void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    // ---- state helpers

    private Account auth(Req r) {
        String key = r.get("session_key");
        Account account = key == null ? null : sessions.get(key);
        if (account == null) {
            throw new ApiError(401, "invalid", null, null);
        }
        return account;
    }

    private String newSession(Account account) {
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, account);
        return key;
    }

    private Account findByLogin(String login) {
        if (login == null) {
            return null;
        }
        String phone = digits(login);
        for (Account account : accounts.values()) {
            if (login.equalsIgnoreCase(account.email) || (!phone.isEmpty() && phone.equals(account.phone))) {
                return account;
            }
        }
        return null;
    }

    private Account newAccount(String email, String phone, String password, String name) {
        Account account = new Account(nextId++);
        account.email = email;
        account.phone = phone == null || phone.isEmpty() ? null : phone;
        account.password = password;
        account.customer.addProperty("id", account.id);
        account.customer.addProperty("name", name);
        account.customer.addProperty("email", email);
        account.customer.addProperty("phone", account.phone);
        account.customer.addProperty("registration_status", "1");
        account.master.addProperty("id", account.id);
        account.master.addProperty("name", name);
        account.master.addProperty("email", email);
        account.master.addProperty("phone", account.phone);
        account.master.addProperty("registration_status", "1");
        account.master.addProperty("chat_user_id", "m_" + account.id);
        account.customer.addProperty("chat_user_id", "m_" + account.id);
        account.master.addProperty("about", "");
        account.master.addProperty("tariff", "basic");
        account.master.addProperty("is_can_trial_enable", true);
        accounts.put(account.id, account);
        return account;
    }

    private JsonObject loginResult(Account account, String sessionKey) {
        JsonObject result = new JsonObject();
        if (sessionKey != null) {
            result.addProperty("session_key", sessionKey);
        }
        JsonObject customer = account.customer.deepCopy();
        // The client's notifications not yet read, which the client's menu counts.
        customer.addProperty("unread_notifications_count", unreadNotifications(account));
        result.add("customer", customer);
        JsonObject master = masterView(account);
        // The master's own notifications not yet read, which the master's drawer counts.
        master.addProperty("unread_notifications_count", unreadNotifications(account));
        result.add("master", master);
        return result;
    }

    private static long unreadNotifications(Account account) {
        return account.list("notifications").values().stream().filter(n -> !n.has("is_read") || !n.get("is_read").getAsBoolean()).count();
    }

    /** The master profile as the app reads it: with its services. */
    private JsonObject masterView(Account account) {
        JsonObject master = account.master.deepCopy();
        // The master's public page, the one the invitation text links to.
        master.addProperty("personal_page_url", url() + "/masters/" + account.id);
        // The master's own referral code, made from the account.
        master.addProperty("generated_promocode", "REF" + account.id);
        master.add("services", array(account.list("services").values()));
        master.add("public_work_slots", account.values.getOrDefault("fixed_slots", new JsonObject()).deepCopy());
        // A master with employees is a salon (the app reads is_employer).
        master.addProperty("is_employer", !account.list("employees").isEmpty());
        // PRO (reports and expenses) goes with the paid tariff, which only a test's setPremium gives.
        master.addProperty("is_pro", account.premium);
        // The rating: the mean of the reviews that clients left, and the share of those rated 4 or 5.
        int count = 0;
        int sum = 0;
        int good = 0;
        for (JsonObject review : account.list("reviews").values()) {
            if (review.has("rating") && String.valueOf(account.id).equals(text(review, "master_id"))) {
                count++;
                sum += review.get("rating").getAsInt();
                good += review.get("rating").getAsInt() >= 4 ? 1 : 0;
            }
        }
        master.addProperty("reviews_count", count);
        master.addProperty("reviews_average_rating", count == 0 ? 0f : (float) sum / count);
        master.addProperty("reviews_satisfaction_percent", count == 0 ? 0 : good * 100 / count);
        return master;
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    private static JsonPrimitive ok() {
        return new JsonPrimitive("ok");
    }

    /** The fields sent as prefix[field]=value (or all but session_key when none has the prefix). */
    private static JsonObject fields(Req r, String prefix) {
        JsonObject object = new JsonObject();
        boolean prefixed = false;
        for (String name : r.params.keySet()) {
            prefixed |= name.startsWith(prefix + "[");
        }
        for (Map.Entry<String, List<String>> e : r.params.entrySet()) {
            String name = e.getKey();
            if (name.equals("session_key")) {
                continue;
            }
            if (prefixed) {
                if (!name.startsWith(prefix + "[") || !name.endsWith("]")) {
                    continue;
                }
                name = name.substring(prefix.length() + 1, name.length() - 1);
            }
            String value = e.getValue().get(0);
            JsonElement parsed = value.startsWith("{") || value.startsWith("[") ? parseOrText(value) : new JsonPrimitive(value);
            object.add(name, parsed);
        }
        return object;
    }

    private static JsonElement parseOrText(String value) {
        try {
            return JsonParser.parseString(value);
        } catch (RuntimeException e) {
            return new JsonPrimitive(value);
        }
    }

    /** The body's object under key, or the body itself when it has no such member. */
    private static JsonObject body(Req r, String key) {
        if (r.json == null || !r.json.isJsonObject()) {
            return new JsonObject();
        }
        JsonObject body = r.json.getAsJsonObject();
        return body.has(key) && body.get(key).isJsonObject() ? body.getAsJsonObject(key) : body;
    }

    /** The body's array under key; a request without one is refused. */
    private static JsonArray arrayIn(Req r, String key) {
        JsonElement array = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject().get(key) : null;
        if (array == null || !array.isJsonArray()) {
            throw new ApiError(422, "invalid", null, null);
        }
        return array.getAsJsonArray();
    }

    private static void merge(JsonObject target, JsonObject changes) {
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
            if (!e.getKey().equals("id")) {
                target.add(e.getKey(), e.getValue());
            }
        }
    }

    private JsonObject save(Account account, String list, Integer id, JsonObject changes) {
        Map<Integer, JsonObject> items = account.list(list);
        JsonObject item = id == null ? null : items.get(id);
        if (item == null) {
            if (id != null && id > 0) {
                throw new ApiError(404, null, null, "Not found");
            }
            item = new JsonObject();
            item.addProperty("id", nextId++);
            items.put(item.get("id").getAsInt(), item);
        }
        merge(item, changes);
        return item;
    }

    private static JsonObject find(Account account, String list, int id) {
        JsonObject item = account.list(list).get(id);
        if (item == null) {
            throw new ApiError(404, null, null, "Not found");
        }
        return item;
    }

    private static JsonObject remove(Account account, String list, int id) {
        JsonObject item = account.list(list).remove(id);
        if (item == null) {
            throw new ApiError(404, null, null, "Not found");
        }
        return item;
    }

    private static JsonArray array(Iterable<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item);
        }
        return array;
    }

    /**
     * One page of items under key, with the pagination block that the app's loaders read; without
     * page or paginate parameters, all items as one page.
     */
    private static JsonObject page(List<JsonObject> items, String key, Req r) {
        boolean paged = r.get("page") != null || r.get("paginate") != null;
        // A page size of 0 (the session's stock picker, which asks for no pages) gives every item.
        int asked = paged ? r.getInt("per_page", r.getInt("count", 25)) : items.size();
        int perPage = Math.max(1, asked > 0 ? asked : items.size());
        int page = Math.max(1, r.getInt("page", 1));
        int from = Math.min(items.size(), (page - 1) * perPage);
        int to = Math.min(items.size(), from + perPage);
        JsonObject result = new JsonObject();
        result.add(key, array(items.subList(from, to)));
        JsonObject pagination = new JsonObject();
        pagination.addProperty("current_page", page);
        pagination.addProperty("total_pages", (items.size() + perPage - 1) / perPage);
        pagination.addProperty("total_objects", items.size());
        result.add("pagination", pagination);
        return result;
    }

    /** The list name of a master's own data, or of one of its employees' when the path names one. */
    private static String scope(Req r, String name) {
        try {
            String employee = r.match.group("emp");
            return employee != null ? "employees/" + employee + "/" + name : name;
        } catch (IllegalArgumentException noEmployeeInRoute) {
            return name;
        }
    }

    private static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss",
                "yyyy-MM-dd HH:mm:ss", "dd.MM.yyyy", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(text);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /** Dates that forms send as dd.MM.yyyy go back in the form that the app's Gson reads. */
    private static void isoDates(JsonObject item, String... names) {
        for (String name : names) {
            Date date = parseDate(text(item, name));
            if (date != null) {
                item.addProperty(name, new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(date));
            }
        }
    }

    /** Day keys of a map that forms send as dd.MM.yyyy go back in the form that the app's Gson reads. */
    private static void isoKeys(JsonObject item, String name) {
        if (item.has(name) && item.get(name).isJsonObject()) {
            JsonObject keyed = new JsonObject();
            for (Map.Entry<String, JsonElement> e : item.getAsJsonObject(name).entrySet()) {
                Date date = parseDate(e.getKey());
                keyed.add(date == null ? e.getKey()
                        : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(date), e.getValue());
            }
            item.add(name, keyed);
        }
    }

    /** The clients by their account (the contact's profile_id, which the app matches); a contact with no account is only counted. */
    private static JsonObject clientsGroup(Account account, java.util.Set<String> contactIds) {
        JsonObject group = new JsonObject();
        group.addProperty("total", contactIds.size());
        JsonArray clients = new JsonArray();
        for (String id : contactIds) {
            JsonObject contact = id == null ? null : account.list("contacts").get((int) Double.parseDouble(id));
            if (contact != null && text(contact, "profile_id") != null) {
                JsonObject client = new JsonObject();
                client.add("customer_id", contact.get("profile_id"));
                clients.add(client);
            }
        }
        group.add("clients", clients);
        return group;
    }

    /** True with no groups asked for, or when a group asked for holds the contact. */
    private static boolean inGroups(Account account, String contactId, List<String> groups) {
        for (String id : groups) {
            JsonObject group = account.list("contact_groups").get(Integer.parseInt(id));
            if (group != null && group.has("contact_ids") && contactId != null
                    && group.getAsJsonArray("contact_ids").contains(new JsonPrimitive(Integer.parseInt(contactId)))) {
                return true;
            }
        }
        return groups.isEmpty();
    }

    /** True with no types asked for, or when the contact is flagged is_TYPE for one of them. */
    private static boolean ofTypes(Account account, String contactId, List<String> types) {
        JsonObject contact = contactId == null ? null : account.list("contacts").get((int) Double.parseDouble(contactId));
        for (String type : types) {
            if (contact != null && contact.has("is_" + type) && contact.get("is_" + type).getAsBoolean()) {
                return true;
            }
        }
        return types.isEmpty();
    }

    /** The phone sent, or, with none sent, the phone waiting for confirmation (else the account's). */
    private static String phoneToConfirm(Account account, Req r) {
        return r.get("phone") != null ? digits(r.get("phone"))
                : text(account.customer, "phone") != null ? digits(text(account.customer, "phone")) : account.phone;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** The calendar day (yyyy-MM-dd) of a date as the app wrote it, or null when unreadable. */
    static String dayKey(String text) {
        if (text == null) {
            return null;
        }
        if (text.matches("^\\d{4}-\\d{2}-\\d{2}.*")) {
            return text.substring(0, 10);
        }
        Date date = parseDate(text);
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /** Items whose dateField falls on a day from from to to; an unreadable date keeps the item. */
    private static List<JsonObject> inPeriod(Iterable<JsonObject> items, String dateField, String from, String to) {
        String start = dayKey(from);
        String end = dayKey(to);
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject item : items) {
            String day = dayKey(text(item, dateField));
            if (day == null || ((start == null || day.compareTo(start) >= 0) && (end == null || day.compareTo(end) <= 0))) {
                result.add(item);
            }
        }
        return result;
    }

    private JsonObject value(Account account, String name) {
        JsonElement value = account.values.get(name);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
    }

    /** The occasions of a session that the master's notices are for (the app's NotificationSetting types), with their titles. */
    private static final String[][] NOTICES = {{"created_event", "Запись на сеанс", "вы записаны на %{date} в %{start_time}"},
            {"canceled_event", "Отмена сеанса", "ваша запись на %{date} в %{start_time} отменена"},
            {"rejected_event", "Отказ в записи", "мастер не сможет принять вас %{date} в %{start_time}"},
            {"approved_event", "Подтверждение сеанса", "ваша запись на %{date} в %{start_time} подтверждена"},
            {"moved_event", "Перенос сеанса", "ваша запись с %{from_time} перенесена на %{date} %{start_time}"},
            {"updated_event", "Изменение сеанса", "ваша запись на %{date} в %{start_time} изменена"},
            {"moved_to_new_master", "Смена мастера", "вас примет %{master_name} %{date} в %{start_time}"}};

    /**
     * The master's notices (current_settings, by target__type): a new master has each session
     * event's for the client and for the master, and the salon's change of master for the client,
     * all switched off.
     */
    private static JsonObject notificationSettings(Account account) {
        JsonElement stored = account.values.get("notification_settings");
        if (stored == null) {
            JsonObject current = new JsonObject();
            for (String target : new String[] {"customer", "master"}) {
                for (String[] notice : NOTICES) {
                    if (target.equals("master") && notice[0].equals("moved_to_new_master")) {
                        continue;
                    }
                    JsonObject setting = new JsonObject();
                    setting.addProperty("name", notice[0]);
                    setting.addProperty("target", target);
                    setting.addProperty("title", notice[1]);
                    setting.addProperty("message", "%{client_name}, " + notice[2]);
                    for (String channel : new String[] {"is_active", "is_notification", "is_email", "is_sms_server", "is_sms_ios",
                            "is_sms_android", "is_whatsapp", "is_reminder"}) {
                        setting.addProperty(channel, "disabled");
                    }
                    current.add(target + "__" + notice[0], setting);
                }
            }
            stored = new JsonObject();
            stored.getAsJsonObject().add("current_settings", current);
            account.values.put("notification_settings", stored);
        }
        return stored.getAsJsonObject();
    }

    /**
     * The master's SMS reminders, by id: a new master has the client's reminders a day and two hours
     * before a session (the periods with their own paid features), switched off.
     */
    private static Map<Integer, JsonObject> smsSettings(Account account) {
        boolean fresh = !account.lists.containsKey("sms_settings");
        Map<Integer, JsonObject> settings = account.list("sms_settings");
        for (int period : fresh ? new int[] {24, 2} : new int[0]) {
            JsonObject setting = new JsonObject();
            setting.addProperty("id", settings.size() + 1);
            setting.addProperty("target", "customer");
            setting.addProperty("period", period);
            setting.addProperty("title", period == 24 ? "За сутки" : "За 2 часа");
            for (String channel : new String[] {"is_active", "is_send_sms_by_android", "is_send_push_by_android", "is_send_whatsapp_by_android"}) {
                setting.addProperty(channel, "disabled");
            }
            for (String flag : new String[] {"enable_sms", "enable_push", "enable_notification", "enable_email", "enable_reminder"}) {
                setting.addProperty(flag, false);
            }
            for (String text : new String[] {"sms_text", "push_text", "notification_text", "email_text"}) {
                setting.addProperty(text, "%{client_name}, напоминаем о записи %{date} в %{start_time}");
            }
            settings.put(settings.size() + 1, setting);
        }
        return settings;
    }

    private JsonObject marketplaceRecommendations(Account account) {
        JsonObject recommendations = new JsonObject();
        if (account.list("events").isEmpty()) {
            recommendations.addProperty("fill_in_calendar", "Заполните календарь записями");
        }
        // A portfolio of fewer than 10 photos of works.
        if (account.list("gallery").size() < 10) {
            recommendations.addProperty("at_least_10_photo", "Добавьте в портфолио не меньше 10 фото работ");
        }
        // Services that lack what the catalogue shows of them (the lists under /services/no_...).
        String[][] hints = {{"standard_service_id", "standardize_service_name", "Выберите стандартные названия услуг"},
                {"master_kind_id", "master_kind_for_service_presence", "Укажите специализацию услуг"},
                {"description", "service_description_presence", "Добавьте описания услуг"}};
        for (String[] lack : hints) {
            for (JsonObject service : account.list("services").values()) {
                if (lacks(service, lack[0])) {
                    recommendations.addProperty(lack[1], lack[2]);
                }
            }
        }
        return recommendations;
    }

    /** A record lacks a field left out, empty or 0 (the app sends no kind as master_kind_id 0, no price as 0.0). */
    private static boolean lacks(JsonObject record, String field) {
        String value = text(record, field);
        return value == null || value.isEmpty() || value.matches("0(\\.0+)?");
    }

    private JsonObject paidFeatures(Account account) {
        JsonObject features = new JsonObject();
        for (String key : FEATURES) {
            JsonObject feature = new JsonObject();
            feature.addProperty("allowed", account.premium);
            features.add(key, feature);
        }
        return features;
    }

    // ---- routes

    private void addRoutes() {
        addAccountRoutes();
        addMasterRoutes();
        addScheduleRoutes();
        addEventRoutes();
        addClientRoutes();
        addStockRoutes();
        addOtherRoutes();
    }

    private void addAccountRoutes() {
        // The registration forms (LoginRunnable): name, email or phone, password and its repeat; the
        // login form (LoginRunnable too) sends login and password only.
        route("POST", "/customer/registration", r -> {
            String login = r.get("email") != null ? r.get("email") : r.get("phone");
            if (login == null || login.isEmpty() || r.get("password") == null || r.get("password").isEmpty()) {
                throw new ApiError(422, "invalid", null, null);
            }
            Account known = findByLogin(login);
            // The login form sends the same request without a confirmation: it signs the account in.
            if (r.get("password_confirmation") == null) {
                if (known == null || !r.get("password").equals(known.password)) {
                    throw new ApiError(422, "wrong_password", null, null);
                }
                return loginResult(known, newSession(known));
            }
            if (known != null) {
                throw new ApiError(422, "taken", login.contains("@") ? "email" : "phone", null);
            }
            if (r.get("password_confirmation") != null && !r.get("password_confirmation").equals(r.get("password"))) {
                throw new ApiError(422, "confirmation", null, null);
            }
            Account account = newAccount(login.contains("@") ? login.toLowerCase(Locale.ROOT) : null,
                    login.contains("@") ? digits(r.get("phone")) : digits(login), r.get("password"), r.get("name"));
            account.deviceToken = r.get("device_token");
            return loginResult(account, newSession(account));
        });
        route("POST", "/customer/auth/sign_in", r -> {
            Account account = findByLogin(r.get("email") != null ? r.get("email") : r.get("phone"));
            if (account == null || account.password == null || !account.password.equals(r.get("password"))) {
                throw new ApiError(422, "wrong_password", null, null);
            }
            account.deviceToken = r.get("device_token") != null ? r.get("device_token") : account.deviceToken;
            return loginResult(account, newSession(account));
        });
        // Social sign-in: no provider is asked here, the access token itself names the social user.
        route("POST", "/customer/auth/(facebook|vkontakte)", r -> {
            String token = r.get("access_token");
            if (token == null || token.isEmpty()) {
                throw new ApiError(422, "invalid", null, null);
            }
            String social = r.match.group(1) + ":" + token;
            Account account = null;
            for (Account known : accounts.values()) {
                if (social.equals(known.social)) {
                    account = known;
                }
            }
            if (account == null) {
                account = newAccount(null, null, null, null);
                account.social = social;
            }
            return loginResult(account, newSession(account));
        });
        route("GET", "/customer/auth/mark", r -> {
            JsonObject mark = new JsonObject();
            mark.addProperty("mark", UUID.randomUUID().toString());
            return mark;
        });
        route("POST", "/customer/auth/send_me_sms_code", r -> {
            String phone = digits(r.get("phone"));
            if (phone.length() < 10) {
                throw new ApiError(422, "improbable_phone", "phone", null);
            }
            smsCodes.put(phone, String.format(Locale.US, "%04d", random.nextInt(10000)));
            JsonObject result = new JsonObject();
            result.addProperty("phone", phone);
            return result;
        });
        route("POST", "/customer/auth/sign_in_by_phone", r -> {
            String phone = digits(r.get("phone"));
            String code = smsCodes.get(phone);
            // A rejected code answers 401, as the code login (LoginCallback) reads it.
            if (code == null || !code.equals(r.get("sms_code"))) {
                throw new ApiError(401, "invalid_code", null, null);
            }
            smsCodes.remove(phone);
            Account account = findByLogin(phone);
            if (account == null) {
                account = newAccount(null, phone, null, null);
            }
            account.customer.addProperty("is_phone_verified", true);
            return loginResult(account, newSession(account));
        });
        // The account and every session of it go.
        route("DELETE", "/master", r -> {
            Account account = auth(r);
            accounts.remove(account.id);
            sessions.values().removeIf(owner -> owner == account);
            return new JsonObject();
        });
        route("DELETE", "/customer/auth/sign_out", r -> {
            auth(r);
            sessions.remove(r.get("session_key"));
            return new JsonObject();
        });
        route("POST", "/customer/password/recover", r -> {
            Account account = findByLogin(r.get("phone") != null ? r.get("phone") : r.get("email"));
            if (account == null) {
                throw new ApiError(404, null, "phone", "Пользователь с таким номером не найден");
            }
            // The new password goes out by SMS, where smsCodeFor reads it.
            account.password = String.format(Locale.US, "%06d", random.nextInt(1000000));
            smsCodes.put(account.phone, account.password);
            return new JsonObject();
        });
        route("PUT", "/customer/password", r -> {
            Account account = auth(r);
            String current = r.get("current_password") != null ? r.get("current_password") : r.get("old_password");
            if (current != null && !current.equals(account.password)) {
                throw new ApiError(422, "wrong_password", null, null);
            }
            String password = r.get("password") != null ? r.get("password") : r.get("new_password");
            if (password == null || password.isEmpty()) {
                throw new ApiError(422, "invalid", null, null);
            }
            if (r.get("password_confirmation") != null && !r.get("password_confirmation").equals(password)) {
                throw new ApiError(422, "confirmation", null, null);
            }
            account.password = password;
            // The app keeps the session key that the change answers with.
            JsonObject result = new JsonObject();
            result.addProperty("session_key", newSession(account));
            return result;
        });
        route("POST", "/customer/phone/resend", r -> {
            Account account = auth(r);
            String phone = phoneToConfirm(account, r);
            smsCodes.put(phone, String.format(Locale.US, "%04d", random.nextInt(10000)));
            return new JsonObject();
        });
        route("POST", "/customer/phone/verify", r -> {
            Account account = auth(r);
            String phone = phoneToConfirm(account, r);
            String code = r.get("token") != null ? r.get("token") : r.get("code");
            if (code == null || !code.equals(smsCodes.get(phone))) {
                throw new ApiError(422, "invalid", null, "Неверный код подтверждения");
            }
            smsCodes.remove(phone);
            account.phone = phone;
            account.customer.addProperty("phone", account.phone);
            account.customer.addProperty("is_phone_verified", true);
            account.master.addProperty("is_phone_verified", true);
            return ok();
        });
        route("PUT", "/customer/device_token", r -> {
            auth(r).deviceToken = r.get("device_token");
            return new JsonObject();
        });
        route("GET", "/customer/me", r -> loginResult(auth(r), null));
        route("PUT", "/customer/me", r -> {
            Account account = auth(r);
            merge(account.customer, body(r, "customer"));
            return account.customer;
        });
        route("PUT", "/customer/me/form", r -> {
            Account account = auth(r);
            merge(account.customer, fields(r, "customer"));
            // A new phone gets a confirmation code; /customer/phone/verify then makes it the account's.
            if (r.get("customer[phone]") != null && !digits(r.get("customer[phone]")).equals(account.phone)) {
                smsCodes.put(digits(r.get("customer[phone]")), String.format(Locale.US, "%04d", random.nextInt(10000)));
            }
            if (r.files.containsKey("customer[avatar]")) {
                account.customer.addProperty("avatar", "/files/avatar/" + account.id);
            }
            return account.customer;
        });
        route("GET", "/customer/global_settings", r -> {
            JsonObject settings = value(auth(r), "global_settings");
            if (!settings.has("is_chat_enabled")) { // chat is on unless the account's settings turn it off
                settings.addProperty("is_chat_enabled", true);
            }
            return settings;
        });
        route("GET", "/customer/invite_text", r -> {
            Account account = auth(r);
            JsonObject result = new JsonObject();
            result.addProperty("invite_message", "{username} приглашает вас записываться онлайн: "
                    + url() + "/masters/" + account.id);
            return result;
        });
    }

    private void addMasterRoutes() {
        route("GET", "/master/me", r -> loginResult(auth(r), null));
        route("PUT", "/master/me", r -> {
            Account account = auth(r);
            JsonObject changes = fields(r, "master");
            // A new phone gets a confirmation code; /customer/phone/verify then makes it the account's.
            if (changes.has("phone") && !digits(changes.get("phone").getAsString()).equals(account.phone)) {
                account.customer.addProperty("phone", digits(changes.get("phone").getAsString()));
                smsCodes.put(digits(changes.get("phone").getAsString()), String.format(Locale.US, "%04d", random.nextInt(10000)));
            }
            merge(account.master, changes);
            if (r.files.containsKey("master[avatar]")) {
                account.master.addProperty("avatar", "/files/avatar/" + account.id);
            }
            if (changes.has("place_id")) {
                account.master.add("place", places.get(changes.get("place_id").getAsInt()));
            }
            if (changes.has("master_kind_ids")) {
                JsonArray kinds = new JsonArray();
                for (JsonElement id : changes.getAsJsonArray("master_kind_ids")) {
                    if (masterKinds.containsKey(id.getAsInt())) {
                        kinds.add(masterKinds.get(id.getAsInt()));
                    }
                }
                account.master.add("master_kinds", kinds);
            }
            return masterView(account);
        });
        route("PUT", "/master/me/cover", r -> {
            Account account = auth(r);
            merge(account.master, fields(r, "master"));
            if (r.files.containsKey("master[cover_photo]")) {
                account.master.addProperty("cover_photo", "/files/cover/" + account.id);
            }
            return masterView(account);
        });
        route("PUT", "/master/me/settings", r -> {
            Account account = auth(r);
            JsonObject settings = account.master.has("masterSettings")
                    ? account.master.getAsJsonObject("masterSettings") : new JsonObject();
            JsonObject changes = fields(r, "master_settings");
            // Whether a trial is offered is the server's to say, not the app's.
            changes.remove("is_trial");
            merge(settings, changes);
            account.master.add("masterSettings", settings);
            return settings;
        });
        route("PUT", "/master/me/currency", r -> {
            Account account = auth(r);
            JsonObject currency = new JsonObject();
            currency.addProperty("id", r.getInt("currency_id", 0));
            account.master.add("currency", currency);
            return masterView(account);
        });
        route("GET", "/currencies", r -> {
            JsonArray currencies = new JsonArray();
            String[][] known = {{"1", "RUB", "₽"}, {"2", "USD", "$"}, {"3", "EUR", "€"}};
            for (String[] c : known) {
                JsonObject currency = new JsonObject();
                currency.addProperty("id", Integer.parseInt(c[0]));
                currency.addProperty("name", c[1]);
                currency.addProperty("symbol", c[2]);
                currencies.add(currency);
            }
            return currencies;
        });
        route("POST", "/master/registration/finish", r -> {
            Account account = auth(r);
            account.master.addProperty("registration_status", "finished");
            account.customer.addProperty("registration_status", "finished");
            return masterView(account);
        });
        route("GET", "/masters/(\\d+)", r -> {
            Account account = accounts.get(r.pathInt(1));
            if (account == null) {
                throw new ApiError(404, null, null, null);
            }
            return masterView(account);
        });
        route("GET", "/masters/public/([^/]+)", r -> {
            for (Account account : accounts.values()) {
                if (r.match.group(1).equals(text(account.master, "moiprofi_nickname"))) {
                    return masterView(account);
                }
            }
            throw new ApiError(404, null, null, null);
        });
        route("GET", "/master/kinds", r -> array(masterKinds.values()));
        route("GET", "/master/kinds/groups", r -> profGroups);
        // The catalogue's service tree: each profession, with its group's services below it.
        route("GET", "/landing_groups", r -> {
            JsonArray groups = new JsonArray();
            for (JsonObject kind : masterKinds.values()) {
                JsonObject profession = new JsonObject();
                profession.addProperty("id", kind.get("id").getAsInt());
                profession.addProperty("query", text(kind, "name"));
                profession.addProperty("order_weight", groups.size());
                groups.add(profession);
                for (JsonElement group : profGroups) {
                    if (text(kind, "services_group_id").equals(text(group.getAsJsonObject(), "id"))) {
                        JsonArray templates = group.getAsJsonObject().getAsJsonArray("templates");
                        for (int i = 0; i < templates.size(); i++) {
                            JsonObject service = new JsonObject();
                            service.addProperty("id", kind.get("id").getAsInt() * 1000 + i + 1);
                            service.addProperty("query", text(templates.get(i).getAsJsonObject(), "name"));
                            service.addProperty("parent_id", kind.get("id").getAsInt());
                            service.addProperty("order_weight", i);
                            groups.add(service);
                        }
                    }
                }
            }
            return groups;
        });
        route("GET", "/search_categories", r -> {
            // Each service of the profession base, with the professions whose group offers it.
            JsonObject categories = new JsonObject();
            for (JsonElement group : profGroups) {
                JsonArray professions = new JsonArray();
                for (JsonObject kind : masterKinds.values()) {
                    if (text(kind, "services_group_id").equals(text(group.getAsJsonObject(), "id"))) {
                        professions.add(kind.get("name"));
                    }
                }
                for (JsonElement template : group.getAsJsonObject().getAsJsonArray("templates")) {
                    categories.add(text(template.getAsJsonObject(), "name"), professions);
                }
            }
            return categories;
        });
        // Tariffs and paid features: unpaid unless a test has called setPremium.
        route("GET", "/master/paid_status", r -> paidFeatures(auth(r)));
        route("GET", "/master/tariffs/prices", r -> {
            auth(r);
            // Each period: its cost, the cost per week, and the saving against paying by the month.
            String[] keys = {"month", "half_year", "year"};
            int[] costs = {490, 2490, 3990};
            double[] weeks = {52.0 / 12, 26, 52};
            double monthPerWeek = costs[0] / weeks[0];
            JsonObject prices = new JsonObject();
            for (int i = 0; i < keys.length; i++) {
                double perWeek = Math.round(costs[i] / weeks[i] * 100) / 100.0;
                JsonObject period = new JsonObject();
                period.addProperty("cost", costs[i]);
                period.addProperty("cost_per_week", perWeek);
                period.addProperty("profit_percents", (int) Math.round((1 - perWeek / monthPerWeek) * 100));
                prices.add(keys[i], period);
            }
            return prices;
        });
        route("POST", "/master/tariffs/buy", r -> {
            auth(r).values.put("refused_payment", new JsonPrimitive(String.valueOf(r.get("period"))));
            throw new ApiError(402, null, null, "Оплата недоступна");
        });
        route("POST", "/master/tariffs/trial", r -> {
            Account account = auth(r);
            if (account.trialUsed) {
                throw new ApiError(422, "invalid", null, "Пробный период уже использован");
            }
            account.trialUsed = true;
            account.master.addProperty("tariff", "trial");
            account.master.addProperty("is_can_trial_enable", false);
            return masterView(account);
        });
        // The master's catalogue status, with what would bring more clients (an empty calendar: fill it in).
        route("GET", "/master/marketplace", r -> {
            Account account = auth(r);
            JsonObject result = new JsonObject();
            result.addProperty("marketplace_status", text(account.master, "marketplace_status") == null ? "out" : text(account.master, "marketplace_status"));
            result.add("marketplace_recommendations", marketplaceRecommendations(account));
            return result;
        });
        route("POST", "/master/marketplace/(hide|unhide|request)", r -> {
            Account account = auth(r);
            // Review is asked for only with what the catalogue shows of the master: a text about them, a photo, an address,
            JsonObject missing = new JsonObject();
            String[][] needs = {{"about", "about_info_presence", "Расскажите о себе"},
                    {"avatar", "avatar_presence", "Добавьте своё фото"}, {"address", "address_presence", "Укажите адрес"}};
            for (String[] need : needs) {
                if (lacks(account.master, need[0])) {
                    missing.addProperty(need[1], need[2]);
                }
            }
            // and services with their prices
            if (account.list("services").values().stream().anyMatch(service -> lacks(service, "price"))) {
                missing.addProperty("service_prices_presence", "Укажите цены услуг");
            }
            if (r.match.group(1).equals("request") && missing.size() > 0) {
                ApiError refused = new ApiError(422, "invalid", "about", null);
                refused.body.add("marketplace_errors", missing);
                refused.body.add("marketplace_recommendations", new JsonObject());
                refused.body.add("errors", new JsonObject());
                refused.body.addProperty("marketplace_status", text(account.master, "marketplace_status"));
                throw refused;
            }
            // A profile with recommendations left open goes to a restricted review.
            String status = r.match.group(1).equals("hide") ? "hidden" : marketplaceRecommendations(account).size() > 0 ? "in_review_restricted" : "in_review";
            account.master.addProperty("marketplace_status", status);
            JsonObject result = new JsonObject();
            result.addProperty("marketplace_status", status);
            return result;
        });
        route("GET", "/master/notification_settings", r -> notificationSettings(auth(r)));
        route("PUT", "/master/notification_settings", r -> {
            // The app sends the settings it changed, each under its id.
            JsonObject stored = notificationSettings(auth(r));
            JsonObject current = stored.getAsJsonObject("current_settings");
            JsonObject sent = r.json != null && r.json.isJsonObject() && r.json.getAsJsonObject().has("settings")
                    ? r.json.getAsJsonObject().getAsJsonObject("settings") : new JsonObject();
            for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
                if (!current.has(e.getKey())) {
                    current.add(e.getKey(), new JsonObject());
                }
                merge(current.getAsJsonObject(e.getKey()), e.getValue().getAsJsonObject());
            }
            return stored;
        });
        route("GET", "/master/sms_settings", r -> array(smsSettings(auth(r)).values()));
        route("PUT", "/master/sms_settings", r -> {
            // The app sends one remind_start_setting; the master keeps one per target and period.
            Map<Integer, JsonObject> settings = smsSettings(auth(r));
            JsonObject setting = fields(r, "remind_start_setting");
            JsonObject stored = null;
            for (JsonObject item : settings.values()) {
                if (java.util.Objects.equals(text(item, "target"), text(setting, "target"))
                        && java.util.Objects.equals(text(item, "period"), text(setting, "period"))) {
                    stored = item;
                }
            }
            if (stored == null) {
                stored = new JsonObject();
                stored.addProperty("id", settings.size() + 1);
                settings.put(settings.size() + 1, stored);
            }
            merge(stored, setting);
            return stored;
        });
        route("GET", "/master/reject_reasons", r -> {
            auth(r);
            JsonArray reasons = new JsonArray();
            reasons.add("Мастер занят");
            reasons.add("Мастер болеет");
            return reasons;
        });
        crud("/master/loyalty_steps", "loyalty_steps", "loyalty_step", false);
        route("GET", "/master/employees", r -> page(new ArrayList<>(auth(r).list("employees").values()), "employees", r));
        crud("/master/employees", "employees", "master", false);
        route("PUT", "/master/employees/(\\d+)/(avatar|credentials)", r -> {
            JsonObject employee = find(auth(r), "employees", r.pathInt(1));
            merge(employee, fields(r, "master"));
            return employee;
        });
        route("GET", "/masters/(\\d+)/employees", r -> {
            Account account = accounts.get(r.pathInt(1));
            return account == null ? new JsonArray() : array(account.list("employees").values());
        });
        crud("/master/certificates", "certificates", "vaccination_certificate", false);
        crud("/master/employees/(?<emp>\\d+)/certificates", "certificates", "vaccination_certificate", false);
        route("POST", "/master(?:/employees/(?<emp>\\d+))?/certificates/(\\d+)/verify", r -> {
            JsonObject cert = find(auth(r), scope(r, "certificates"), r.pathInt(2));
            // Sent for verification: it waits in review (the app reads review_status).
            cert.addProperty("review_status", "in_review");
            return cert;
        });
        crud("/master/gallery", "gallery", "image", false);
        route("GET", "/masters/(\\d+)/gallery", r -> {
            Account account = accounts.get(r.pathInt(1));
            return account == null ? new JsonArray() : array(account.list("gallery").values());
        });
        crud("/images", "images", "image", false);
        crud("/master/brava_za", "brava_za", "sms_distribution_template", false);
    }

    private void addScheduleRoutes() {
        String employee = "/master(?:/employees/(?<emp>\\d+))?";
        route("GET", employee + "/work_slots", r -> value(auth(r), scope(r, "work_slots")));
        route("POST", employee + "/work_slots", r -> {
            Account account = auth(r);
            account.values.put(scope(r, "work_slots"), body(r, "work_slots"));
            return body(r, "work_slots");
        });
        route("GET", employee + "/fixed_slots", r -> value(auth(r), scope(r, "fixed_slots")));
        route("PUT", employee + "/fixed_slots", r -> {
            Account account = auth(r);
            account.values.put(scope(r, "fixed_slots"), body(r, "public_work_slots"));
            return body(r, "public_work_slots");
        });
        // Day schedules are kept one per day, under the day's date.
        route("GET", employee + "/schedule", r -> {
            Account account = auth(r);
            return array(inPeriod(account.list(scope(r, "schedule")).values(), "day", r.get("from"), r.get("to")));
        });
        route("POST", employee + "/schedule", r -> {
            Account account = auth(r);
            Map<Integer, JsonObject> days = account.list(scope(r, "schedule"));
            JsonArray saved = new JsonArray();
            for (JsonElement e : arrayIn(r, "day_schedules")) {
                JsonObject day = daySchedule(account, scope(r, ""), days, e.getAsJsonObject());
                days.values().removeIf(old -> sameDay(old, day));
                day.addProperty("id", nextId++);
                days.put(day.get("id").getAsInt(), day);
                saved.add(day);
            }
            return saved;
        });
        route("DELETE", employee + "/schedule", r -> {
            Account account = auth(r);
            for (String date : r.all("dates")) {
                JsonObject probe = new JsonObject();
                probe.addProperty("day", date);
                account.list(scope(r, "schedule")).values().removeIf(old -> sameDay(old, probe));
            }
            return ok();
        });
        route("GET", employee + "/holidays", r -> {
            Account account = auth(r);
            JsonArray dayoffs = new JsonArray();
            for (JsonObject day : inPeriod(account.list(scope(r, "holidays")).values(), "date", r.get("from"), r.get("to"))) {
                dayoffs.add(day.get("date"));
            }
            JsonObject result = new JsonObject();
            result.add("dayoffs", dayoffs);
            return result;
        });
        route("POST", employee + "/holidays/([^/]+)", r -> {
            Account account = auth(r);
            String date = dayKey(r.match.group(2));
            account.list(scope(r, "holidays")).values().removeIf(day -> date.equals(text(day, "date")));
            JsonObject day = new JsonObject();
            day.addProperty("date", date);
            save(account, scope(r, "holidays"), null, day);
            return ok();
        });
        route("DELETE", employee + "/holidays/([^/]+)", r -> {
            Account account = auth(r);
            String date = dayKey(r.match.group(2));
            account.list(scope(r, "holidays")).values().removeIf(day -> date.equals(text(day, "date")));
            return ok();
        });
        // Free slots: the working slots of each day in the period that no session takes; a client
        // asking about a master (masters/{id}, or its contact of the master) is offered those that start after now.
        route("GET", "/(?:masters/(\\d+)/|master/employees/(\\d+)/)?free_slots(/for_period|/by_duration)?", r -> {
            Account account = r.match.group(1) != null ? accounts.get(r.pathInt(1)) : auth(r);
            // A client asks by its contact of a master (customer_id): that master's free slots.
            JsonObject contact = r.get("customer_id") != null ? account.list("contacts").get(r.getInt("customer_id", 0)) : null;
            boolean byContact = contact != null && contact.has("master_id");
            if (byContact) {
                account = accounts.get(contact.get("master_id").getAsInt());
            }
            String list = r.match.group(2) != null && r.pathInt(2) != account.id ? "employees/" + r.match.group(2) + "/schedule" : "schedule";
            if (!"/by_duration".equals(r.match.group(3))) {
                return r.match.group(1) != null || byContact
                        ? bookableSlots(account, list, r.get("from"), r.get("to"), r.all("exclude_event_ids"))
                        : freeSlots(account, list, r.get("from"), r.get("to"), r.all("exclude_event_ids"));
            }
            JsonArray slots = new JsonArray();
            // A session being edited leaves its own slots free (exclude_event_ids[]).
            for (Map.Entry<String, JsonElement> day : freeSlots(account, list, r.get("date"), r.get("date"), r.all("exclude_event_ids")).entrySet()) {
                slots.addAll(day.getValue().getAsJsonArray());
            }
            return slots;
        });
        route("GET", "/master(?:/employees/(?<emp>\\d+))?/public_slots",
                r -> freeSlots(auth(r), scope(r, "schedule"), r.get("from"), r.get("to")));
        // The callers (the discount list, the booking slots) send the owner (master or salon) in the
        // path and, as owner_id, the discount or the service asked about: the owner's free slots in
        // the period that this discount, or one of the owner's discounts on this service, covers.
        route("GET", "/services/(\\d+)/discount_slots", r -> {
            Account owner = accounts.get(r.pathInt(1));
            String asked = r.get("owner_id");
            JsonObject result = new JsonObject();
            if (owner == null || asked == null) {
                return result;
            }
            for (Map.Entry<String, JsonElement> day : bookableSlots(owner, "schedule", r.get("from"), r.get("to"), new ArrayList<>()).entrySet()) {
                JsonArray slots = new JsonArray();
                for (JsonElement slot : day.getValue().getAsJsonArray()) {
                    for (JsonObject discount : owner.list("discounts").values()) {
                        if ((asked.equals(text(discount, "id")) || asked.equals(text(discount, "service_id"))) && covers(discount, day.getKey(), slot.getAsInt())) {
                            slots.add(slot);
                            break;
                        }
                    }
                }
                if (slots.size() > 0) {
                    result.add(day.getKey(), slots);
                }
            }
            return result;
        });
    }

    /** A discount covers a slot of a day in its period, unless it is off or its act_slots leave the slot out. */
    private static boolean covers(JsonObject discount, String day, int slot) {
        String date = dayKey(day);
        String begins = dayKey(text(discount, "begins_at"));
        String ends = dayKey(text(discount, "ends_at"));
        if ("false".equals(text(discount, "is_active")) || date == null
                || (begins != null && date.compareTo(begins) < 0) || (ends != null && date.compareTo(ends) > 0)) {
            return false;
        }
        JsonElement act = discount.get("act_slots");
        if (act == null || !act.isJsonObject() || act.getAsJsonObject().size() == 0) {
            return true;
        }
        for (Map.Entry<String, JsonElement> actDay : act.getAsJsonObject().entrySet()) {
            if (date.equals(dayKey(actDay.getKey())) && actDay.getValue().isJsonArray()) {
                for (JsonElement actSlot : actDay.getValue().getAsJsonArray()) {
                    if (actSlot.getAsInt() == slot) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static JsonObject freeSlots(Account account, String list, String from, String to) {
        return freeSlots(account, list, from, to, new ArrayList<>());
    }

    /** The free slots that a client is offered to book: those of freeSlots that start after the time of the request. */
    private static JsonObject bookableSlots(Account account, String list, String from, String to, List<String> except) {
        Date now = new Date();
        JsonObject result = new JsonObject();
        for (Map.Entry<String, JsonElement> day : freeSlots(account, list, from, to, except).entrySet()) {
            JsonArray later = new JsonArray();
            java.util.Calendar start = java.util.Calendar.getInstance();
            for (JsonElement slot : day.getValue().getAsJsonArray()) {
                start.setTime(parseDate(day.getKey()));
                start.add(java.util.Calendar.MINUTE, slot.getAsInt() * 15);
                if (start.getTime().after(now)) {
                    later.add(slot);
                }
            }
            result.add(day.getKey(), later);
        }
        return result;
    }

    private static JsonObject freeSlots(Account account, String list, String from, String to, List<String> except) {
        JsonObject result = new JsonObject();
        if (account == null) {
            return result;
        }
        String scope = list.substring(0, list.length() - "schedule".length());
        Map<String, JsonObject> days = new java.util.TreeMap<>();
        for (JsonObject day : inPeriod(account.list(list).values(), "day", from, to)) {
            days.put(dayKey(text(day, "day")), day);
        }
        Date start = parseDate(from);
        Date end = parseDate(to);
        if (start != null && end != null) {
            java.util.Calendar day = java.util.Calendar.getInstance();
            for (day.setTime(start); !day.getTime().after(end); day.add(java.util.Calendar.DATE, 1)) {
                days.putIfAbsent(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()), null);
            }
        }
        for (Map.Entry<String, JsonObject> day : days.entrySet()) {
            JsonArray free = new JsonArray();
            JsonObject schedule = day.getValue() != null ? day.getValue() : weekDay(account, scope, day.getKey());
            boolean holiday = account.list(scope + "holidays").values().stream().anyMatch(h -> day.getKey().equals(dayKey(text(h, "date"))));
            List<JsonElement> open = new ArrayList<>();
            for (String name : new String[]{"work_slots", "force_free_slots"}) {
                if (schedule.get(name) instanceof JsonArray) {
                    schedule.getAsJsonArray(name).forEach(slot -> {
                        if (!open.contains(slot)) {
                            open.add(slot);
                        }
                    });
                }
            }
            for (JsonElement slot : open) {
                boolean closed = schedule.get("closed_slots") instanceof JsonArray && schedule.getAsJsonArray("closed_slots").contains(slot);
                if (!holiday && !closed && !taken(account, day.getKey(), slot.getAsInt() * 0.25f, except)) {
                    free.add(slot);
                }
            }
            result.add(day.getKey(), free);
        }
        return result;
    }

    /** A day of the weekly hours (work_slots of the master or employee) as a day schedule: its quarter-hour slots. */
    private static JsonObject weekDay(Account account, String scope, String date) {
        JsonObject result = new JsonObject();
        JsonArray slots = new JsonArray();
        result.add("work_slots", slots);
        JsonElement week = account.values.get(scope + "work_slots");
        Date day = parseDate(date);
        if (week == null || !week.isJsonObject() || day == null) {
            return result;
        }
        String[] names = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(day);
        JsonElement intervals = week.getAsJsonObject().get(names[calendar.get(java.util.Calendar.DAY_OF_WEEK) - 1]);
        if (intervals instanceof JsonArray) {
            for (JsonElement interval : intervals.getAsJsonArray()) {
                for (int slot = interval.getAsJsonObject().get("start").getAsInt(); slot < interval.getAsJsonObject().get("end").getAsInt(); slot++) {
                    slots.add(slot);
                }
            }
        }
        return result;
    }

    /**
     * A posted day schedule over the stored one (or the weekly hours): the fields that it sends replace,
     * add_closed_slots / remove_closed_slots and add_force_free_slots / remove_force_free_slots change the lists.
     */
    private static JsonObject daySchedule(Account account, String scope, Map<Integer, JsonObject> days, JsonObject posted) {
        JsonObject day = days.values().stream().filter(old -> sameDay(old, posted)).findFirst()
                .map(JsonObject::deepCopy).orElseGet(() -> weekDay(account, scope, dayKey(text(posted, "day"))));
        for (Map.Entry<String, JsonElement> field : posted.entrySet()) {
            if (!field.getKey().startsWith("add_") && !field.getKey().startsWith("remove_") && !field.getValue().isJsonNull()) {
                day.add(field.getKey(), field.getValue());
            }
        }
        change(day, posted, "add_closed_slots", "closed_slots", "force_free_slots");
        change(day, posted, "remove_closed_slots", null, "closed_slots");
        change(day, posted, "add_force_free_slots", "force_free_slots", "closed_slots");
        change(day, posted, "remove_force_free_slots", null, "force_free_slots");
        return day;
    }

    private static void change(JsonObject day, JsonObject posted, String changes, String addTo, String removeFrom) {
        if (!(posted.get(changes) instanceof JsonArray)) {
            return;
        }
        for (JsonElement slot : posted.getAsJsonArray(changes)) {
            if (day.get(removeFrom) instanceof JsonArray) {
                day.getAsJsonArray(removeFrom).remove(slot);
            }
            if (addTo != null) {
                if (!(day.get(addTo) instanceof JsonArray)) {
                    day.add(addTo, new JsonArray());
                }
                if (!day.getAsJsonArray(addTo).contains(slot)) {
                    day.getAsJsonArray(addTo).add(slot);
                }
            }
        }
    }

    private static boolean sameDay(JsonObject a, JsonObject b) {
        String x = dayKey(text(a, "day"));
        return x != null && x.equals(dayKey(text(b, "day")));
    }

    /** Whether a session of the day other than except, and not canceled, rejected or moved, covers the slot (start_slot up to start_slot + duration). */
    private static boolean taken(Account account, String day, float slot, List<String> except) {
        JsonObject probe = new JsonObject();
        probe.addProperty("day", day);
        for (JsonObject event : account.list("events").values()) {
            JsonObject asDay = new JsonObject();
            asDay.add("day", event.get("date"));
            if (sameDay(asDay, probe) && !List.of("canceled", "rejected", "moved").contains(String.valueOf(text(event, "state")))
                    && !except.contains(text(event, "id"))) {
                float start = event.has("start_slot") ? event.get("start_slot").getAsFloat() : -1;
                float duration = event.has("duration") ? event.get("duration").getAsFloat() : 0;
                if (slot >= start && slot < start + Math.max(duration, 1)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void addEventRoutes() {
        route("GET", "/(?:customer/)?events(?:/employees)?", r -> {
            Account account = auth(r);
            List<JsonObject> events = inPeriod(account.list("events").values(), "date", r.get("start_at"), r.get("end_at"));
            if ("desc".equals(r.get("order"))) {
                java.util.Collections.reverse(events);
            }
            events.replaceAll(event -> view(account, event));
            return page(events, "events", r);
        });
        route("GET", "/events/(\\d+)", r -> view(auth(r), find(auth(r), "events", r.pathInt(1))));
        route("POST", "/events(?:/non_working)?", r -> {
            Account account = auth(r);
            JsonObject event = save(account, "events", null, eventFields(account, body(r, "event")));
            // A changed booking comes anew, naming the one that it replaces: that one is moved.
            if (event.has("original_event_id")) {
                find(account, "events", event.get("original_event_id").getAsInt()).addProperty("state", "moved");
            }
            if (!event.has("state")) {
                event.addProperty("state", r.path.endsWith("non_working") ? "accepted" : "waiting");
            }
            // A booking with another master lands in that master's sessions too, with a notification;
            // a client's booking names the master by the contact it is made with.
            if (!event.has("master_id") && event.get("contact") instanceof JsonObject && event.getAsJsonObject("contact").has("master_id")) {
                event.add("master_id", event.getAsJsonObject("contact").get("master_id"));
            }
            String masterId = text(event, "master_id");
            Account master = masterId == null ? null : accounts.get((int) Double.parseDouble(masterId));
            if (master != null && master != account) {
                // A client who never booked with this master before comes as a new client.
                boolean known = false;
                for (JsonObject other : account.list("events").values()) {
                    known |= other != event && master.list("events").containsKey(other.get("id").getAsInt());
                }
                event.addProperty("is_new_client", !known);
                // The client made this booking, so it comes approved by the client and waits for the master.
                JsonArray approvedBy = new JsonArray();
                approvedBy.add("customer");
                event.add("approved_by", approvedBy);
                // The master sees the booking under the client: a contact of the master's base, by the client's phone.
                event.addProperty("customer_id", account.id);
                event.add("master_contact", clientContact(master, account));
                master.list("events").put(event.get("id").getAsInt(), event);
                notice(master, "event_created", customerName(account) + " записался на " + shownDate(text(event, "date")), event);
            }
            return event;
        });
        route("PUT", "/events/(\\d+)", r -> {
            Account account = auth(r);
            JsonObject changes = eventFields(account, body(r, "event"));
            JsonObject event = find(account, "events", r.pathInt(1));
            if (changes.has("contact") && view(account, event) != event) {
                // The master of a client's booking sends the client's contact of the master's own base.
                changes.add("master_contact", changes.remove("contact"));
                changes.remove("contact_id");
            }
            return view(account, save(account, "events", r.pathInt(1), changes));
        });
        route("POST", "/events/validate", r -> {
            Account account = auth(r);
            JsonObject event = body(r, "event");
            if (event.has("start_slot") && event.has("date")
                    && taken(account, text(event, "date"), event.get("start_slot").getAsFloat(), java.util.Collections.singletonList(text(event, "original_event_id")))) {
                // The app reads a conflict from "base" and lets the master go on anyway.
                JsonObject base = new JsonObject();
                base.addProperty("occupied interval for ServiceProvider", "Это время уже занято другим сеансом");
                JsonObject conflict = new JsonObject();
                conflict.add("base", base);
                return conflict;
            }
            JsonObject result = new JsonObject();
            result.addProperty("valid", true);
            return result;
        });
        route("POST", "/events/(\\d+)/(accept|reject|cancel_busy|cancel|done|dispute|confirm)", r -> {
            JsonObject event = find(auth(r), "events", r.pathInt(1));
            // The client of a booking hears of the master's answer (not of its own).
            Account client = event.has("customer_id") && event.get("customer_id").getAsInt() != auth(r).id
                    ? accounts.get(event.get("customer_id").getAsInt()) : null;
            String by = text(auth(r).master, "name") + " ", on = " запись на " + shownDate(text(event, "date"));
            switch (r.match.group(2)) {
                case "accept":
                case "confirm":
                    event.addProperty("state", "accepted");
                    notice(client, "event_approved", by + "подтвердил" + on, event);
                    break;
                case "reject":
                    event.addProperty("state", "rejected");
                    event.addProperty("comment", r.get("reason") != null ? r.get("reason") : text(event, "comment"));
                    notice(client, "event_rejected", by + "отклонил" + on, event);
                    break;
                case "done":
                    event.addProperty("state", "done");
                    break;
                case "dispute":
                    event.addProperty("disputed_by_customer", true);
                    break;
                default:
                    event.addProperty("state", "canceled");
                    notice(client, "event_canceled", by + "отменил" + on, event);
                    // The client's own cancel of a booking is the master's news.
                    if (event.has("customer_id") && event.get("customer_id").getAsInt() == auth(r).id) {
                        notice(accounts.get((int) Double.parseDouble(text(event, "master_id"))), "event_canceled",
                                customerName(auth(r)) + " отменил" + on, event);
                    }
            }
            return view(auth(r), event);
        });
        route("POST", "/events/calculate_price", r -> {
            Account account = auth(r);
            java.math.BigDecimal total = java.math.BigDecimal.ZERO;
            JsonArray services = eventFields(account, body(r, "event")).getAsJsonArray("event_services");
            if (services != null) {
                for (JsonElement s : services) {
                    String price = text(s.getAsJsonObject(), "price");
                    total = total.add(price == null ? java.math.BigDecimal.ZERO : new java.math.BigDecimal(price));
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("total_price", total);
            return result;
        });
        route("GET", "/events/(\\d+)/payments", r -> {
            JsonObject event = find(auth(r), "events", r.pathInt(1));
            JsonObject amount = new JsonObject();
            amount.add("amount", event.has("received_money") ? event.get("received_money") : new JsonPrimitive(0));
            return amount;
        });
        route("GET", "/contacts/(\\d+)/events", r -> {
            Account account = auth(r);
            JsonArray events = new JsonArray();
            for (JsonObject event : account.list("events").values()) {
                if (String.valueOf(r.pathInt(1)).equals(text(view(account, event), "contact_id"))) {
                    events.add(view(account, event));
                }
            }
            return events;
        });
        // The review of a visit: the client's own, filed with the visit's master too (one shared record).
        route("GET", "/events/(\\d+)/reviews", r -> {
            JsonArray reviews = new JsonArray();
            for (JsonObject review : auth(r).list("reviews").values()) {
                if (String.valueOf(r.pathInt(1)).equals(text(review, "event_id"))) {
                    reviews.add(review);
                }
            }
            return reviews;
        });
        route("POST", "/reviews|/events/(\\d+)/reviews", r -> {
            Account account = auth(r);
            JsonObject sent = body(r, "review").deepCopy();
            if (r.match.group(1) != null) {
                sent.addProperty("event_id", r.pathInt(1));
            }
            if (r.get("rating") != null) {
                sent.addProperty("rating", r.getInt("rating", 0));
            }
            String eventId = text(sent, "event_id");
            JsonObject event = eventId == null ? null : account.list("events").get((int) Double.parseDouble(eventId));
            String masterId = event == null ? null : text(event, "master_id");
            Account master = masterId == null ? null : accounts.get((int) Double.parseDouble(masterId));
            if (master == null) {
                throw new ApiError(422, "invalid", "event_id", "No visit");
            }
            sent.addProperty("master_id", master.id);
            sent.add("customer", account.customer);
            sent.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(new Date()));
            JsonObject review = save(account, "reviews", null, sent);
            master.list("reviews").put(review.get("id").getAsInt(), review);
            return review;
        });
        // An edit sends the text as a form or as JSON, the rating as a form field or in the query.
        route("PUT", "/reviews/(\\d+)", r -> {
            Account account = auth(r);
            JsonObject changes = r.json != null ? body(r, "review").deepCopy() : fields(r, "review");
            if (r.get("rating") != null) {
                changes.addProperty("rating", r.getInt("rating", 0));
            }
            return save(account, "reviews", r.pathInt(1), changes);
        });
        crud("/events/(\\d+)/reviews", "reviews", "review", true);
        crud("/reviews", "reviews", "review", false);
        // Reviews that masters write about a client, by the client's profile id; each master
        // keeps their own.
        route("GET", "/customers/(\\d+)/reviews", r -> {
            auth(r);
            JsonArray reviews = new JsonArray();
            for (Account each : accounts.values()) {
                for (JsonObject review : each.list("customer_reviews").values()) {
                    if (String.valueOf(r.pathInt(1)).equals(text(review, "profile_id"))) {
                        reviews.add(review);
                    }
                }
            }
            return reviews;
        });
        route("POST", "/customers/(\\d+)/reviews", r -> {
            Account account = auth(r);
            JsonObject sent = body(r, "review");
            sent.addProperty("profile_id", r.pathInt(1));
            sent.addProperty("master_id", account.id);
            return save(account, "customer_reviews", null, sent);
        });
        route("PUT", "/customers/(\\d+)/reviews/(\\d+)", r -> save(auth(r), "customer_reviews", r.pathInt(2), body(r, "review")));
        // A master's reviews, the ones clients left about their visits, newest first.
        route("GET", "/masters/(\\d+)/reviews", r -> {
            Account account = accounts.get(r.pathInt(1));
            List<JsonObject> reviews = new ArrayList<>();
            if (account != null) {
                for (JsonObject review : account.list("reviews").values()) {
                    if (String.valueOf(account.id).equals(text(review, "master_id"))) {
                        reviews.add(0, review);
                    }
                }
            }
            return r.get("paginate") != null ? page(reviews, "reviews", r) : array(reviews);
        });
    }

    /** The name of the account as a client, "Клиент" when it gave none. */
    private static String customerName(Account account) {
        return account.customer.has("name") && !account.customer.get("name").isJsonNull() ? account.customer.get("name").getAsString() : "Клиент";
    }

    /** A date as the app writes dates (dd.MM.yyyy), in the zone that the stand-in reads and writes dates in. */
    private static String shownDate(String text) {
        Date date = parseDate(text);
        return date == null ? text : new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(date);
    }

    /** Records a notification of the kind about the event for the account, if any (the event's id under data, as the app opens it). */
    private void notice(Account to, String kind, String message, JsonObject event) {
        if (to == null) {
            return;
        }
        JsonObject notification = new JsonObject();
        notification.addProperty("kind", kind);
        notification.addProperty("message", message);
        notification.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(new Date()));
        JsonObject data = new JsonObject();
        data.add("id", event.get("id"));
        notification.add("data", data);
        save(to, "notifications", null, notification);
    }

    /** A client's booking as the account sees it: the client's own (master as contact), others the client's contact. */
    private static JsonObject view(Account account, JsonObject event) {
        if (!event.has("master_contact") || String.valueOf(account.id).equals(text(event, "customer_id"))) {
            return event;
        }
        JsonObject seen = event.deepCopy();
        seen.add("contact", seen.get("master_contact"));
        seen.add("contact_id", seen.getAsJsonObject("master_contact").get("id"));
        return seen;
    }

    /** The booking client in the master's base: the contact with the client's phone, else a new one. */
    private JsonObject clientContact(Account master, Account client) {
        for (JsonObject contact : master.list("contacts").values()) {
            if (client.phone != null && client.phone.equals(digits(text(contact, "phone")))) {
                return contact;
            }
        }
        JsonObject contact = new JsonObject();
        contact.add("name", client.customer.get("name"));
        contact.addProperty("phone", client.phone);
        contact.addProperty("owner_id", master.id);
        contact.addProperty("profile_id", client.id);
        return save(master, "contacts", null, contact);
    }

    /** A stored session: the fields sent, the client under contact, the services under event_services. */
    private static JsonObject eventFields(Account account, JsonObject sent) {
        JsonObject event = sent.deepCopy();
        String contactId = text(event, "contact_id");
        if (contactId != null) {
            JsonObject contact = account.list("contacts").get(Integer.parseInt(contactId));
            event.add("contact", contact != null ? contact : JsonNull.INSTANCE);
        }
        if (event.has("event_services_attributes")) {
            event.add("event_services", event.remove("event_services_attributes"));
        }
        // The session's price: its services' prices (the stand-in gives no discounts).
        if (event.get("event_services") instanceof JsonArray) {
            java.math.BigDecimal total = java.math.BigDecimal.ZERO;
            for (JsonElement s : event.getAsJsonArray("event_services")) {
                String price = text(s.getAsJsonObject(), "price");
                total = total.add(price == null ? java.math.BigDecimal.ZERO : new java.math.BigDecimal(price));
            }
            event.addProperty("total_price", total);
            event.addProperty("total_price_with_discount", total);
        }
        isoDates(event, "date");
        return event;
    }

    /** A client who uses the app is reached in chat under the chat id of the account with its phone. */
    private JsonObject chatUser(JsonObject contact) {
        for (Account user : accounts.values()) {
            if (user.phone != null && user.phone.equals(digits(text(contact, "phone")))) {
                contact.add("chat_user_id", user.customer.get("chat_user_id"));
            }
        }
        return contact;
    }

    private void addClientRoutes() {
        route("GET", "/contacts(?:/(passive|blocked|marketplace))?(/list)?", r -> {
            Account account = auth(r);
            String kind = r.match.group(1);
            List<JsonObject> contacts = new ArrayList<>();
            for (JsonObject contact : account.list("contacts").values()) {
                if (kind == null || contact.has("is_" + kind) && contact.get("is_" + kind).getAsBoolean()) {
                    contacts.add(contact);
                }
            }
            return r.match.group(2) != null ? array(contacts) : page(contacts, "contacts", r);
        });
        route("GET", "/contacts/(\\d+)", r -> find(auth(r), "contacts", r.pathInt(1)));
        route("PUT", "/contacts/(\\d+)(?:/json|/flags)?", r -> {
            Account account = auth(r);
            JsonObject changes = r.json != null ? body(r, "contact") : fields(r, "contact");
            JsonObject contact = save(account, "contacts", r.pathInt(1), changes);
            if (r.files.containsKey("contact[avatar]")) {
                contact.addProperty("avatar", "/files/contacts/" + r.pathInt(1));
            }
            return contact;
        });
        route("POST", "/contacts/mass", r -> {
            Account account = auth(r);
            JsonArray saved = new JsonArray();
            for (JsonElement e : arrayIn(r, "contacts")) {
                e.getAsJsonObject().addProperty("owner_id", account.id);
                saved.add(chatUser(save(account, "contacts", null, e.getAsJsonObject())));
            }
            return saved;
        });
        // Adds another master (by nickname, id or code) to the user's contacts.
        route("POST", "/contacts/master(?:_by_code)?", r -> {
            Account account = auth(r);
            Account master = null;
            for (Account other : accounts.values()) {
                String nickname = text(other.master, "moiprofi_nickname");
                if (nickname != null && (nickname.equals(r.get("moiprofi_nickname")) || nickname.equals(r.get("code")))
                        || digits(r.get("phone")).equals(other.phone)) {
                    master = other;
                }
            }
            if (master == null) {
                throw new ApiError(404, null, null, null);
            }
            JsonObject contact = master.master.deepCopy();
            contact.remove("id");
            contact.addProperty("master_id", master.id);
            // A master with employees is a salon: its profile lists them for the session's employee picker.
            contact.addProperty("profile_id", master.id);
            contact.addProperty("is_employer", !master.list("employees").isEmpty());
            contact.addProperty("owner_id", account.id);
            contact.addProperty("is_favorite", "true".equals(r.get("mark_favorite")));
            // The avatar's versions, as with a master of the catalogue (none for a master with no avatar).
            JsonObject avatar = new JsonObject();
            avatar.add("medium", master.master.get("avatar"));
            avatar.add("thumb", master.master.get("avatar"));
            contact.add("avatar_versions", avatar);
            // The master's services come with the contact, as with the master's profile.
            contact.add("services", array(master.list("services").values()));
            return save(account, "contacts", null, contact);
        });
        route("GET", "/contacts/(\\d+)/(phone|can_use_bonuses)", r -> {
            JsonObject contact = find(auth(r), "contacts", r.pathInt(1));
            JsonObject result = new JsonObject();
            if (r.match.group(2).equals("phone")) {
                JsonObject data = new JsonObject();
                data.add("phone", contact.get("phone"));
                result.add("data", data);
            } else {
                result.addProperty("allowed", false);
            }
            return result;
        });
        crud("/contact_groups", "contact_groups", "contact_group", false);
        route("PUT", "/contact_groups/(\\d+)/contacts", r -> {
            Account account = auth(r);
            JsonObject group = find(account, "contact_groups", r.pathInt(1));
            JsonArray ids = group.has("contact_ids") ? group.getAsJsonArray("contact_ids") : new JsonArray();
            JsonObject delta = body(r, "contact_group").getAsJsonObject("contacts");
            if (delta != null) {
                if (delta.has("add_contact_ids")) {
                    for (JsonElement id : delta.getAsJsonArray("add_contact_ids")) {
                        if (!ids.contains(id)) {
                            ids.add(id);
                        }
                    }
                }
                if (delta.has("remove_contact_ids")) {
                    for (JsonElement id : delta.getAsJsonArray("remove_contact_ids")) {
                        ids.remove(id);
                    }
                }
            }
            group.add("contact_ids", ids);
            return group;
        });
        // The clients who came in the period (by master, customer group and contact type), the new
        // ones among them (first visit in the period), and the period's sessions with their amount.
        route("GET", "/reports/visits", r -> {
            Account account = auth(r);
            List<String> masters = r.all("master_ids");
            List<String> groups = r.all("group_ids");
            List<String> types = r.all("types");
            String from = dayKey(r.get("from"));
            java.util.Set<String> clients = new java.util.LinkedHashSet<>();
            java.util.Set<String> newClients = new java.util.LinkedHashSet<>();
            java.math.BigDecimal amount = java.math.BigDecimal.ZERO;
            int count = 0;
            for (JsonObject event : inPeriod(account.list("events").values(), "date", r.get("from"), r.get("to"))) {
                // A client's own booking stands in the master's base under master_contact.
                String contactId = event.get("master_contact") instanceof JsonObject
                        ? text(event.getAsJsonObject("master_contact"), "id") : text(event, "contact_id");
                if ("canceled".equals(text(event, "state")) || (!masters.isEmpty() && !masters.contains(text(event, "master_id")))
                        || !inGroups(account, contactId, groups) || !ofTypes(account, contactId, types)) {
                    continue;
                }
                count++;
                for (JsonElement e : event.has("event_services") ? event.getAsJsonArray("event_services") : new JsonArray()) {
                    String price = text(e.getAsJsonObject(), "price");
                    amount = amount.add(price == null ? java.math.BigDecimal.ZERO : new java.math.BigDecimal(price));
                }
                clients.add(contactId);
                boolean earlier = false;
                for (JsonObject other : account.list("events").values()) {
                    String day = dayKey(text(other, "date"));
                    earlier |= contactId != null && contactId.equals(text(other, "contact_id")) && day != null && from != null && day.compareTo(from) < 0;
                }
                if (!earlier) {
                    newClients.add(contactId);
                }
            }
            JsonObject report = new JsonObject();
            JsonObject clientsJson = new JsonObject();
            clientsJson.addProperty("total", clients.size());
            clientsJson.add("newClients", clientsGroup(account, newClients));
            java.util.Set<String> regular = new java.util.LinkedHashSet<>(clients);
            regular.removeAll(newClients);
            clientsJson.add("regular", clientsGroup(account, regular));
            report.add("clients", clientsJson);
            JsonObject events = new JsonObject();
            events.addProperty("count", count);
            events.addProperty("amount", amount);
            report.add("events", events);
            return report;
        });
        crud("/services", "services", "service", false);
        route("POST", "/services/(\\d+)/delete", r -> remove(auth(r), "services", r.pathInt(1)));
        route("GET", "/services/no_(standard|master_kind|description)", r -> {
            Account account = auth(r);
            String field = r.match.group(1).equals("standard") ? "standard_service_id"
                    : r.match.group(1).equals("master_kind") ? "master_kind_id" : "description";
            JsonArray services = new JsonArray();
            for (JsonObject service : account.list("services").values()) {
                if (lacks(service, field)) {
                    services.add(service);
                }
            }
            return services;
        });
        crud("/discounts", "discounts", "discount", false);
        route("GET", "/notifications|/customer/notifications", r -> {
            Account account = auth(r);
            List<JsonObject> notifications = new ArrayList<>(account.list("notifications").values());
            List<String> kinds = r.all("kinds");
            if (!kinds.isEmpty()) {
                notifications.removeIf(n -> !kinds.contains(text(n, "kind")));
            }
            return page(notifications, "notifications", r);
        });
        route("POST", "/notifications/(\\d+)/read", r -> {
            find(auth(r), "notifications", r.pathInt(1)).addProperty("is_read", true);
            return ok();
        });
        route("POST", "/notifications/read_all", r -> {
            for (JsonObject n : auth(r).list("notifications").values()) {
                n.addProperty("is_read", true);
            }
            return ok();
        });
    }

    /** Reports computed from the account's events (their services' prices) and expenses in a period. */
    private void addReportRoutes() {
        route("GET", "/reports/(incomes|profit|services)", r -> {
            Account account = auth(r);
            List<String> masters = r.all("master_ids");
            java.math.BigDecimal income = java.math.BigDecimal.ZERO;
            int sessions = 0;
            JsonObject byService = new JsonObject();
            for (JsonObject event : inPeriod(account.list("events").values(), "date", r.get("from"), r.get("to"))) {
                if ("canceled".equals(text(event, "state")) || (!masters.isEmpty() && !masters.contains(text(event, "master_id")))) {
                    continue;
                }
                sessions++;
                JsonArray services = event.getAsJsonArray("event_services");
                for (JsonElement e : services == null ? new JsonArray() : services) {
                    String price = text(e.getAsJsonObject(), "price");
                    java.math.BigDecimal amount = price == null ? java.math.BigDecimal.ZERO : new java.math.BigDecimal(price);
                    income = income.add(amount);
                    String name = text(e.getAsJsonObject(), "name");
                    name = name == null ? "" : name;
                    byService.addProperty(name, (byService.has(name) ? byService.get(name).getAsBigDecimal() : java.math.BigDecimal.ZERO).add(amount));
                }
            }
            if (r.match.group(1).equals("services")) {
                return byService;
            }
            JsonObject result = new JsonObject();
            result.addProperty("income", income);
            result.addProperty("sessions", sessions);
            if (r.match.group(1).equals("profit")) {
                java.math.BigDecimal expenses = java.math.BigDecimal.ZERO;
                for (JsonObject expense : inPeriod(account.list("expenses").values(), "date", r.get("from"), r.get("to"))) {
                    String amount = text(expense, "amount");
                    expenses = expenses.add(amount == null ? java.math.BigDecimal.ZERO : new java.math.BigDecimal(amount));
                }
                result.addProperty("profit", income.subtract(expenses));
            }
            return result;
        });
        route("GET", "/reports/general", r -> {
            Account account = auth(r);
            java.util.TreeMap<String, java.math.BigDecimal[]> days = new java.util.TreeMap<>();
            for (JsonObject event : inPeriod(account.list("events").values(), "date", r.get("from"), r.get("to"))) {
                String day = dayKey(text(event, "date"));
                if (day == null || "canceled".equals(text(event, "state"))) {
                    continue;
                }
                java.math.BigDecimal[] sums = days.computeIfAbsent(day, d -> new java.math.BigDecimal[] {java.math.BigDecimal.ZERO, java.math.BigDecimal.ZERO, java.math.BigDecimal.ZERO});
                JsonArray services = event.getAsJsonArray("event_services");
                for (JsonElement e : services == null ? new JsonArray() : services) {
                    String price = text(e.getAsJsonObject(), "price");
                    java.math.BigDecimal amount = price == null ? java.math.BigDecimal.ZERO : new java.math.BigDecimal(price);
                    sums[0] = sums[0].add(amount);
                    sums[1] = "done".equals(text(event, "state")) ? sums[1].add(amount) : sums[1];
                }
            }
            for (JsonObject expense : inPeriod(account.list("expenses").values(), "date", r.get("from"), r.get("to"))) {
                String day = dayKey(text(expense, "date"));
                String amount = text(expense, "amount");
                if (day != null && amount != null) {
                    java.math.BigDecimal[] sums = days.computeIfAbsent(day, d -> new java.math.BigDecimal[] {java.math.BigDecimal.ZERO, java.math.BigDecimal.ZERO, java.math.BigDecimal.ZERO});
                    sums[2] = sums[2].add(new java.math.BigDecimal(amount));
                }
            }
            JsonObject report = new JsonObject();
            for (Map.Entry<String, java.math.BigDecimal[]> day : days.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("plan", day.getValue()[0]);
                item.addProperty("fact", day.getValue()[1]);
                item.addProperty("expenses", day.getValue()[2]);
                item.addProperty("profit", day.getValue()[1].subtract(day.getValue()[2]));
                report.add(day.getKey(), item);
            }
            return report;
        });
        route("GET", "/reports/clients", r -> {
            Account account = auth(r);
            String today = dayKey(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
            String[] groups = {"new_clients", "regular", "sleeping", "not_visited", "lost"};
            JsonObject clients = new JsonObject();
            for (String group : groups) {
                JsonObject g = new JsonObject();
                g.addProperty("total", 0);
                g.add("clients", new JsonArray());
                clients.add(group, g);
            }
            for (JsonObject contact : account.list("contacts").values()) {
                int visits = 0;
                String last = null;
                for (JsonObject event : account.list("events").values()) {
                    String day = dayKey(text(event, "date"));
                    if (text(contact, "id").equals(text(event, "contact_id")) && !"canceled".equals(text(event, "state"))
                            && day != null && day.compareTo(today) <= 0) {
                        visits++;
                        last = last == null || day.compareTo(last) > 0 ? day : last;
                    }
                }
                long idle = last == null ? 0 : (parseDate(today).getTime() - parseDate(last).getTime()) / 86400000L;
                String group = visits == 0 ? "not_visited" : idle > 180 ? "lost" : idle > 60 ? "sleeping" : visits == 1 ? "new_clients" : "regular";
                JsonObject g = clients.getAsJsonObject(group);
                g.addProperty("total", g.get("total").getAsInt() + 1);
                JsonObject client = new JsonObject();
                client.add("contact_id", contact.get("id"));
                g.getAsJsonArray("clients").add(client);
            }
            clients.addProperty("total", account.list("contacts").size());
            JsonObject report = new JsonObject();
            report.add("clients", clients);
            return report;
        });
    }

    private void addStockRoutes() {
        route("GET", "/stocks", r -> {
            Account account = auth(r);
            // Each stock carries its categories.
            for (JsonObject stock : account.list("stocks").values()) {
                JsonArray categories = new JsonArray();
                for (JsonObject category : account.list("stock_item_categories").values()) {
                    if (text(stock, "id").equals(text(category, "stock_id"))) {
                        categories.add(category);
                    }
                }
                stock.add("stock_item_categories", categories);
            }
            JsonObject result = new JsonObject();
            result.add("stocks", array(account.list("stocks").values()));
            return result;
        });
        crud("/stocks", "stocks", "stock", false);
        crud("/stock_item_categories", "stock_item_categories", "stock_item_category", false);
        crud("/stock_brands", "stock_brands", "stock_brand", false);
        route("GET", "/stock_items", r -> {
            List<JsonObject> items = new ArrayList<>(auth(r).list("stock_items").values());
            if ("true".equals(r.get("in_stock"))) {
                items.removeIf(item -> !item.has("quantity") || item.get("quantity").getAsInt() <= 0);
            }
            return page(items, "stock_items", r);
        });
        crud("/stock_items", "stock_items", "stock_item", false);
        route("GET", "/stock_movements", r -> {
            Account account = auth(r);
            return page(inPeriod(account.list("stock_movements").values(), "date", r.get("from"), r.get("to")),
                    "stock_movements", r);
        });
        // Changing a movement moves its item's quantity by the change of what the movement adds or takes away.
        route("PUT", "/stock_movements/(\\d+)", r -> {
            Account account = auth(r);
            JsonObject movement = find(account, "stock_movements", r.pathInt(1));
            JsonObject item = find(account, "stock_items", movement.get("stock_item_id").getAsInt());
            int before = stockEffect(movement);
            JsonObject changes = fields(r, "stock_movement");
            if (changes.has("datetime")) {
                changes.add("date", changes.get("datetime"));
            }
            save(account, "stock_movements", r.pathInt(1), changes);
            isoDates(movement, "date", "datetime");
            int current = item.has("quantity") ? item.get("quantity").getAsInt() : 0;
            item.addProperty("quantity", current - before + stockEffect(movement));
            return movement;
        });
        // Deleting a movement undoes what it added to or took from its item's quantity.
        route("DELETE", "/stock_movements/(\\d+)", r -> {
            Account account = auth(r);
            JsonObject movement = remove(account, "stock_movements", r.pathInt(1));
            JsonObject item = find(account, "stock_items", movement.get("stock_item_id").getAsInt());
            int current = item.has("quantity") ? item.get("quantity").getAsInt() : 0;
            item.addProperty("quantity", current - stockEffect(movement));
            return movement;
        });
        crud("/stock_movements", "stock_movements", "stock_movement", false);
        // A movement changes the item's quantity: income adds, the others take away.
        route("POST", "/stock_items/(\\d+)/(income|outcome|outcome_event|sell)", r -> {
            Account account = auth(r);
            JsonObject item = find(account, "stock_items", r.pathInt(1));
            JsonObject movement = fields(r, "stock_movement");
            String operation = r.match.group(2);
            int quantity = r.getInt("quantity", 0);
            int current = item.has("quantity") ? item.get("quantity").getAsInt() : 0;
            item.addProperty("quantity", operation.equals("income") ? current + quantity : current - quantity);
            movement.addProperty("stock_item_id", r.pathInt(1));
            movement.add("stock_item_name", item.get("name"));
            movement.addProperty("operation_type", operation.equals("income") ? "income"
                    : operation.equals("sell") ? "outcome_sell" : "outcome");
            movement.add("date", movement.has("datetime") ? movement.get("datetime")
                    : new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(new Date())));
            isoDates(movement, "date", "datetime");
            return save(account, "stock_movements", null, movement);
        });
        route("GET", "/stocks/(\\d+)/balances", r -> {
            Account account = auth(r);
            JsonArray items = new JsonArray();
            for (JsonObject item : account.list("stock_items").values()) {
                if (String.valueOf(r.pathInt(1)).equals(text(item, "stock_id"))) {
                    items.add(item);
                }
            }
            JsonObject result = new JsonObject();
            result.add("stock_items", items);
            return result;
        });
        // Totals of the period's movements by kind; prices in kopeks.
        route("GET", "/reports/stocks", r -> {
            Account account = auth(r);
            JsonObject movements = new JsonObject();
            // The same totals per stock item, in the order the items first moved.
            Map<String, JsonObject> items = new LinkedHashMap<>();
            for (JsonObject m : inPeriod(account.list("stock_movements").values(), "date", r.get("from"), r.get("to"))) {
                String kind = "income".equals(text(m, "operation_type")) ? "income"
                        : "outcome_sell".equals(text(m, "operation_type")) ? "outcomeSell"
                        : text(m, "calendar_event_id") != null ? "outcomeCalendarEvent" : "outcome";
                JsonObject item = items.get(text(m, "stock_item_id"));
                if (item == null) {
                    item = new JsonObject();
                    item.add("id", m.get("stock_item_id"));
                    item.add("name", m.get("stock_item_name"));
                    item.add("stockMovements", new JsonObject());
                    items.put(text(m, "stock_item_id"), item);
                }
                for (JsonObject totals : new JsonObject[] {movements, item.getAsJsonObject("stockMovements")}) {
                    JsonObject total = totals.has(kind) ? totals.getAsJsonObject(kind) : new JsonObject();
                    double quantity = total.has("quantity") ? total.get("quantity").getAsDouble() : 0;
                    long price = total.has("totalPrice") ? total.get("totalPrice").getAsLong() : 0;
                    String itemPrice = text(m, "total_price");
                    total.addProperty("quantity", quantity + (m.has("quantity") ? m.get("quantity").getAsDouble() : 0));
                    total.addProperty("totalPrice", price + (itemPrice == null ? 0
                            : new java.math.BigDecimal(itemPrice).movePointRight(2).longValue()));
                    totals.add(kind, total);
                }
            }
            JsonObject summary = new JsonObject();
            summary.add("stockMovements", movements);
            JsonObject stats = new JsonObject();
            stats.add("summary", summary);
            stats.add("stockItems", array(items.values()));
            JsonObject report = new JsonObject();
            report.add("stats", stats);
            JsonObject result = new JsonObject();
            result.add("report", report);
            return result;
        });
    }

    /** What a movement does to its item's quantity: income adds, the others take away. */
    private static int stockEffect(JsonObject movement) {
        int quantity = movement.has("quantity") ? movement.get("quantity").getAsInt() : 0;
        return "income".equals(text(movement, "operation_type")) ? quantity : -quantity;
    }

    private void addOtherRoutes() {
        // MarketingTemplatePagination reads its templates under date_events.
        route("GET", "/marketing/templates", r -> page(new ArrayList<>(auth(r).list("marketing_templates").values()),
                "date_events", r));
        route("GET", "/marketing/templates/default", r -> value(auth(r), "default_templates"));
        crud("/marketing/templates", "marketing_templates", "date_event", false);
        route("DELETE", "/marketing/date_events/(\\d+)", r -> {
            if (auth(r).list("date_events").remove(r.pathInt(1)) != null) {
                return ok();
            }
            throw new ApiError(404, null, null, null);
        });
        route("GET", "/marketing/date_events", r -> {
            JsonObject result = new JsonObject();
            result.add("date_events", array(auth(r).list("date_events").values()));
            return result;
        });
        crud("/marketing/date_events", "date_events", "date_event", false);
        route("GET", "/partner_offers", r -> {
            List<JsonObject> offers = new ArrayList<>(auth(r).list("partner_offers").values());
            return r.get("page") != null ? page(offers, "partner_offers", r) : array(offers);
        });
        route("POST", "/partner_offers/(\\d+)/(read|promocode)", r -> {
            JsonObject offer = find(auth(r), "partner_offers", r.pathInt(1));
            if (r.match.group(2).equals("read")) {
                offer.addProperty("is_read", true);
                return ok();
            }
            if (!offer.has("promocode")) {
                offer.addProperty("promocode", Integer.toString(100000 + random.nextInt(900000)));
            }
            return offer;
        });
        // The places (cities) whose names contain the search text.
        route("GET", "/(?:customer/|master/)?places", r -> {
            String search = r.get("search") == null ? "" : r.get("search").toLowerCase(Locale.ROOT);
            JsonArray found = new JsonArray();
            for (JsonObject place : places.values()) {
                if (place.get("name").getAsString().toLowerCase(Locale.ROOT).contains(search)) {
                    found.add(place);
                }
            }
            return found;
        });
        // Metro stations are not kept, so no place has stations.
        route("GET", "/places/([0-9]+)/metro_stations", r -> new JsonArray());
        // Chat: conversations by id, each with its messages.
        route("GET", "/conversations", r -> page(new ArrayList<>(auth(r).list("conversations").values()), "conversations", r));
        route("GET", "/conversations/support", r -> {
            auth(r);
            return new JsonPrimitive("support");
        });
        route("GET", "/conversations/(with/)?([^/]+)", r -> {
            Account account = auth(r);
            String id = r.match.group(2);
            // A chat user that is no account here can't be written to: the server refuses with a message.
            if (r.match.group(1) != null && id.matches("m_\\d+") && !accounts.containsKey(Integer.parseInt(id.substring(2)))) {
                throw new ApiError(422, "invalid", "user_id", "Пользователь не пользуется чатом");
            }
            return conversation(account, r);
        });
        route("POST", "/conversations/(with/)?([^/]+)/messages", r -> {
            Account account = auth(r);
            JsonObject conversation = conversation(account, r);
            JsonObject message = new JsonObject();
            String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(new Date());
            message.addProperty("id", Integer.toString(nextId++));
            message.addProperty("conversation_id", text(conversation, "id"));
            message.addProperty("body", r.get("text"));
            message.addProperty("author_id", "m_" + account.id);
            message.addProperty("created_at", now);
            if (r.files.containsKey("attachment")) {
                JsonObject image = new JsonObject();
                String url = "/files/" + text(message, "id") + "/attachment";
                image.addProperty("original", url);
                image.addProperty("m", url);
                image.addProperty("s", url);
                message.add("image_versions", image);
            }
            conversation.getAsJsonArray("messages").add(message);
            conversation.addProperty("last_message_created_at", now);
            conversation.addProperty("is_read", true);
            // The other member (an account's chat id) gets it too, unread, in its conversation with the sender.
            String to = text(conversation, "user_id");
            Account recipient = to != null && to.matches("m_\\d+") ? accounts.get(Integer.parseInt(to.substring(2))) : null;
            if (recipient != null && recipient != account) {
                JsonObject other = conversationWith(recipient, "m_" + account.id);
                JsonObject copy = message.deepCopy();
                copy.addProperty("conversation_id", text(other, "id"));
                other.getAsJsonArray("messages").add(copy);
                other.addProperty("last_message_created_at", now);
                other.addProperty("is_read", false);
                other.addProperty("unread_count", (other.has("unread_count") ? other.get("unread_count").getAsInt() : 0) + 1);
            }
            return message;
        });
        // Newest first; with from, only the messages sent before that one (the next older page).
        route("GET", "/conversations/([^/]+)/messages", r -> {
            List<JsonObject> messages = new ArrayList<>();
            for (JsonElement m : conversation(auth(r), r).getAsJsonArray("messages")) {
                messages.add(0, m.getAsJsonObject());
            }
            String from = r.get("from");
            for (int i = 0; from != null && i < messages.size(); i++) {
                if (from.equals(text(messages.get(i), "id"))) {
                    return array(messages.subList(i + 1, messages.size()));
                }
            }
            return array(from == null ? messages : new ArrayList<>());
        });
        route("POST", "/conversations/([^/]+)/read", r -> {
            conversation(auth(r), r).addProperty("is_read", true);
            conversation(auth(r), r).addProperty("unread_count", 0);
            return new JsonObject();
        });
        // Payments: none is ever paid here, so no card is saved and charges are refused.
        route("GET", "/customer/payments", r -> page(new ArrayList<>(auth(r).list("payments").values()), "service_payments", r));
        route("GET", "/customer/payment_methods", r -> array(auth(r).list("payment_methods").values()));
        route("DELETE", "/customer/payment_methods/(\\d+)", r -> remove(auth(r), "payment_methods", r.pathInt(1)));
        // A card link opens an authorization payment that stays "new": no bank answers it here.
        route("POST", "/customer/payment_methods/link", r -> {
            Account account = auth(r);
            JsonObject payment = new JsonObject();
            payment.addProperty("status", "new");
            payment.addProperty("authorization", true);
            int id = save(account, "payments", null, payment).get("id").getAsInt();
            JsonObject link = new JsonObject();
            link.addProperty("paymentId", id);
            link.addProperty("paymentUrl", url() + "/payments/" + id);
            return link;
        });
        route("POST", "/accounts/(\\d+)/charge", r -> {
            auth(r).values.put("refused_payment", new JsonPrimitive(String.valueOf(r.get("amount"))));
            throw new ApiError(402, null, null, "Оплата недоступна");
        });
        // The service's fee for a withdrawal of amount (kopeks): 3 %, rounded to the kopek.
        route("GET", "/accounts/(\\d+)/withdraw_commission", r -> {
            auth(r);
            JsonObject commission = new JsonObject();
            commission.addProperty("service_fee_amount", Math.round(Math.max(0, r.getInt("amount", 0)) * 0.03));
            return commission;
        });
        route("GET", "/(?:customer/)?(?:events|masters)/(\\d+)/(?:payment|prepayment|prepayment_link)", r -> {
            auth(r);
            JsonObject setting = new JsonObject();
            setting.addProperty("accept", false);
            return setting;
        });
        route("GET", "/(?:customer/)?masters/(\\d+)/(?:prepayment|has_events)", r -> {
            Account account = auth(r);
            JsonObject result = new JsonObject();
            result.addProperty("accept", false);
            result.addProperty("result", !account.list("events").isEmpty());
            return result;
        });
        crud("/expense_categories", "expense_categories", "category", false);
        route("GET", "/expenses", r -> array(inPeriod(auth(r).list("expenses").values(), "date", r.get("from"), r.get("to"))));
        addReportRoutes();
        route("GET", "/promocodes/code", r -> {
            auth(r);
            throw new ApiError(404, null, null, null);
        });
        // A pin for each master that the marketplace list finds, at the master's own place ("lat,lon"; none known: empty).
        route("GET", "/marketplace/masters/pins", r -> {
            JsonArray pins = new JsonArray();
            for (JsonObject master : marketMasters(r, null)) {
                JsonObject pin = new JsonObject();
                pin.addProperty("moiprofi_nickname", text(master, "moiprofi_nickname"));
                // marketMasters gives the place as lat_lon already.
                pin.add("lat_lon", master.get("lat_lon"));
                pins.add(pin);
            }
            return pins;
        });
        // The discounts that masters put on the marketplace and that have not ended, each with its
        // service, its master and the master's free slots from now on that it covers; with days
        // asked for, only those with such a slot on one of them.
        route("GET", "/marketplace/discounts", r -> {
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            List<String> days = new ArrayList<>();
            for (int i = 0; r.get("filters[time_for_service][dates][" + i + "]") != null; i++) {
                days.add(dayKey(r.get("filters[time_for_service][dates][" + i + "]")));
            }
            List<JsonObject> found = new ArrayList<>();
            for (Account account : accounts.values()) {
                for (JsonObject discount : account.list("discounts").values()) {
                    JsonObject service = discount.has("service_id") ? account.list("services").get(discount.get("service_id").getAsInt()) : null;
                    String ends = dayKey(text(discount, "ends_at"));
                    if (!"true".equals(text(discount, "is_agree_to_marketplace")) || service == null
                            || (ends != null && ends.compareTo(today) < 0)) {
                        continue;
                    }
                    JsonArray slots = new JsonArray();
                    boolean onDay = days.isEmpty();
                    for (Map.Entry<String, JsonElement> day : bookableSlots(account, "schedule", today, text(discount, "ends_at"), new ArrayList<>()).entrySet()) {
                        for (JsonElement slot : day.getValue().getAsJsonArray()) {
                            if (covers(discount, day.getKey(), slot.getAsInt())) {
                                JsonObject free = new JsonObject();
                                free.addProperty("date", day.getKey());
                                free.add("slot", slot);
                                slots.add(free);
                                onDay |= days.contains(dayKey(day.getKey()));
                            }
                        }
                    }
                    if (!onDay) {
                        continue;
                    }
                    JsonObject item = discount.deepCopy();
                    if (discount.has("price")) {
                        item.addProperty("price_kopeks", Math.round(discount.get("price").getAsDouble() * 100));
                    }
                    JsonObject catalogService = service.deepCopy();
                    catalogService.addProperty("master_id", account.id);
                    if (service.has("price")) {
                        catalogService.addProperty("price_kopeks", Math.round(service.get("price").getAsDouble() * 100));
                    }
                    item.add("service", catalogService);
                    item.add("master", masterView(account));
                    item.add("discounted_free_slots", slots);
                    found.add(item);
                }
            }
            return page(found, "discounts", r).get("discounts");
        });
        route("GET", "/marketplace/masters", r -> page(marketMasters(r, null), "masters", r));
        route("GET", "/marketplace/masters/([^/]+)", r -> array(marketMasters(r, r.match.group(1))));
    }

    /**
     * The masters that a marketplace search finds (all with a finished registration and a profile
     * not hidden; with a nickname, that one), as the catalogue shows them: the services that match
     * the search and the first free slots on the days asked for (else in the date range).
     */
    private List<JsonObject> marketMasters(Req r, String nickname) {
        String text = r.get("service_name");
        boolean either = "or".equals(r.get("join_operator"));
        String place = r.get("filters[place_id]");
        List<String> metros = r.all("filters[metro_stations_ids]");
        // Prices in the filter come in kopecks.
        double priceFrom = r.get("filters[service_price][from]") == null ? 0 : Double.parseDouble(r.get("filters[service_price][from]"));
        String priceTo = r.get("filters[service_price][to]");
        List<String> types = new ArrayList<>(r.all("providing_types"));
        List<String> days = new ArrayList<>();
        for (String day : r.all("days")) {
            days.add(dayKey(day));
        }
        for (int i = 0; r.get("filters[providing_types][" + i + "]") != null; i++) {
            types.add(r.get("filters[providing_types][" + i + "]"));
        }
        for (int i = 0; r.get("filters[time_for_service][dates][" + i + "]") != null; i++) {
            days.add(dayKey(r.get("filters[time_for_service][dates][" + i + "]")));
        }
        // Times of day asked for, in quarter-hour slots.
        List<String> times = new ArrayList<>(r.all("slots"));
        for (int i = 0; r.get("filters[time_for_service][slots][" + i + "]") != null; i++) {
            times.add(r.get("filters[time_for_service][slots][" + i + "]"));
        }
        int serviceLimit = r.getInt("combiners[services][limit]", Integer.MAX_VALUE);
        int slotLimit = r.getInt("combiners[free_slots][limit]", Integer.MAX_VALUE);
        List<JsonObject> found = new ArrayList<>();
        for (Account account : accounts.values()) {
            JsonObject master = account.master;
            if (!"finished".equals(text(master, "registration_status")) || "hidden".equals(text(master, "marketplace_status"))
                    || (nickname != null && !nickname.equals(text(master, "moiprofi_nickname")))
                    || (place != null && !place.equals(idOf(master, "place"))) || (!metros.isEmpty() && !metros.contains(idOf(master, "metro_station")))) {
                continue;
            }
            String name = (text(master, "name") + " " + text(master, "first_name") + " " + text(master, "last_name")).toLowerCase(Locale.ROOT);
            boolean nameFound = either && text != null && name.contains(text.toLowerCase(Locale.ROOT));
            JsonArray services = new JsonArray();
            for (JsonObject service : account.list("services").values()) {
                double price = service.has("price") ? service.get("price").getAsDouble() * 100 : 0;
                boolean typeFits = types.isEmpty()
                        || (types.contains("salon") && !"false".equals(text(service, "is_providing_at_salon")))
                        || (types.contains("master_home") && "true".equals(text(service, "is_providing_at_master_home")))
                        || (types.contains("customer_home") && "true".equals(text(service, "is_providing_at_customer_home")));
                if ((text == null || nameFound || String.valueOf(text(service, "name")).toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)))
                        && price >= priceFrom && (priceTo == null || price <= Double.parseDouble(priceTo)) && typeFits) {
                    JsonObject item = new JsonObject();
                    item.add("id", service.get("id"));
                    item.add("name", service.get("name"));
                    item.add("duration", service.get("duration"));
                    item.addProperty("price_kopeks", Math.round(price));
                    services.add(item);
                }
            }
            // A filter that narrows the services (by name, price, or to fewer than all three places) drops masters left with none.
            if (services.size() == 0 && (text != null || priceFrom > 0 || priceTo != null || (!types.isEmpty() && types.size() < 3)) && !nameFound) {
                continue;
            }
            String from = days.isEmpty() ? r.get("filters[time_for_service][dates_range][from]") : java.util.Collections.min(days);
            String to = days.isEmpty() ? r.get("filters[time_for_service][dates_range][to]") : java.util.Collections.max(days);
            JsonArray slots = new JsonArray();
            for (Map.Entry<String, JsonElement> day : bookableSlots(account, "schedule", from, to, new ArrayList<>()).entrySet()) {
                for (JsonElement slot : day.getValue().getAsJsonArray()) {
                    if ((days.isEmpty() || days.contains(day.getKey())) && (times.isEmpty() || times.contains(slot.getAsString())) && slots.size() < slotLimit) {
                        JsonObject free = new JsonObject();
                        free.addProperty("date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(parseDate(day.getKey())));
                        free.addProperty("time", String.format(Locale.US, "%02d:%02d", slot.getAsInt() / 4, slot.getAsInt() % 4 * 15));
                        slots.add(free);
                    }
                }
            }
            if ((!days.isEmpty() || !times.isEmpty()) && slots.size() == 0) {
                continue;
            }
            JsonObject view = masterView(account);
            JsonObject market = new JsonObject();
            for (String field : new String[]{"id", "moiprofi_nickname", "first_name", "last_name", "address", "metro_station", "reviews_count", "reviews_average_rating"}) {
                if (view.has(field)) {
                    market.add(field, view.get(field));
                }
            }
            if (!market.has("first_name")) {
                market.add("first_name", master.get("name"));
            }
            String lat = text(master, "lat");
            String lon = text(master, "lon");
            market.addProperty("lat_lon", lat != null && lon != null ? lat + "," + lon : "");
            JsonObject avatar = new JsonObject();
            avatar.add("medium", master.get("avatar"));
            avatar.add("thumb", master.get("avatar"));
            market.add("avatar_versions", avatar);
            JsonObject photo = new JsonObject();
            photo.add("large", master.get("photo"));
            market.add("photo_versions", photo);
            market.addProperty("currency_name", currencyName(master));
            market.addProperty("has_actual_schedule", slots.size() > 0);
            JsonArray shown = new JsonArray();
            for (int i = 0; i < services.size() && i < serviceLimit; i++) {
                shown.add(services.get(i));
            }
            market.add("services", shown);
            market.add("free_slots", slots);
            found.add(market);
        }
        return found;
    }

    /** The id of an object field of a record (e.g. place), or of its field_id. */
    private static String idOf(JsonObject record, String field) {
        JsonElement value = record.get(field);
        return value != null && value.isJsonObject() ? text(value.getAsJsonObject(), "id") : text(record, field + "_id");
    }

    /** The name of a master's currency, roubles when the master has chosen none. */
    private static String currencyName(JsonObject master) {
        JsonElement currency = master.get("currency");
        return currency != null && currency.isJsonObject() && text(currency.getAsJsonObject(), "name") != null
                ? text(currency.getAsJsonObject(), "name") : "руб.";
    }

    private JsonObject conversation(Account account, Req r) {
        String id = r.match.group(r.match.groupCount());
        for (JsonObject c : account.list("conversations").values()) {
            if (id.equals(text(c, "id"))) {
                return c;
            }
        }
        return conversationWith(account, id);
    }

    /** The account's conversation with a chat user, started when there is none. */
    private JsonObject conversationWith(Account account, String id) {
        for (JsonObject c : account.list("conversations").values()) {
            if (id.equals(text(c, "user_id"))) {
                return c;
            }
        }
        JsonObject conversation = new JsonObject();
        int newId = nextId++;
        conversation.addProperty("id", Integer.toString(newId));
        conversation.addProperty("user_id", id);
        conversation.addProperty("is_read", true);
        conversation.addProperty("last_message_created_at", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(new Date()));
        JsonArray members = new JsonArray();
        JsonObject member = new JsonObject();
        member.addProperty("chat_user_id", id);
        Account other = id.matches("m_\\d+") ? accounts.get(Integer.parseInt(id.substring(2))) : null;
        if (other != null) {
            member.add("name", other.master.get("name"));
        } else if (id.equals("support")) {
            member.addProperty("name", "Поддержка");
        }
        members.add(member);
        conversation.add("members", members);
        conversation.add("messages", new JsonArray());
        account.list("conversations").put(newId, conversation);
        return conversation;
    }

    /**
     * List, create, read, change and delete records of one list under base (a pattern; its first
     * group, if any, names the employee). Form fields are read under prefix, JSON under prefix too.
     */
    private void crud(String base, String list, String prefix, boolean fromPath) {
        route("GET", base, r -> array(auth(r).list(scope(r, list)).values()));
        route("POST", base, r -> {
            Account account = auth(r);
            JsonObject sent = r.json != null ? body(r, prefix) : fields(r, prefix);
            if (fromPath) {
                sent.addProperty("event_id", r.pathInt(1));
            }
            if (list.equals("services") || list.equals("discounts")) {
                // a service or a discount belongs to the master who made it
                sent.addProperty("master_id", account.id);
            }
            if (list.equals("services")) {
                // a service is priced in its master's currency
                sent.addProperty("currency_name", currencyName(account.master));
            }
            JsonObject item = save(account, scope(r, list), null, sent);
            isoDates(item, "begins_at", "ends_at", "vaccinated_at");
            isoKeys(item, "act_slots");
            markFiles(item, r);
            return item;
        });
        String one = base + "/(\\d+)";
        int group = Pattern.compile(base).matcher("").groupCount() + 1;
        route("GET", one, r -> find(auth(r), scope(r, list), r.pathInt(group)));
        route("PUT", one, r -> {
            Account account = auth(r);
            JsonObject item = save(account, scope(r, list), r.pathInt(group), r.json != null ? body(r, prefix) : fields(r, prefix));
            isoDates(item, "begins_at", "ends_at", "vaccinated_at", "datetime");
            isoKeys(item, "act_slots");
            markFiles(item, r);
            return item;
        });
        route("DELETE", one, r -> remove(auth(r), scope(r, list), r.pathInt(group)));
    }

    /** An uploaded file is kept as its size; the record gets a URL for each (an image as a photo's "photo"). */
    private void markFiles(JsonObject item, Req r) {
        for (Map.Entry<String, byte[]> file : r.files.entrySet()) {
            String name = file.getKey().replaceAll(".*\\[(.*)]", "$1");
            item.addProperty(name.equals("image") ? "photo" : name, "/files/" + item.get("id") + "/" + name);
            item.addProperty(name + "_size", file.getValue().length);
        }
    }
}
