/*
 * Wraps the server's SalonsAPI: each public method reads the session key from the
 * "salon_preferences" store, packs its arguments into a form map, a Gson JSON tree or a multipart
 * file, and gives Retrofit a callback that adapts the reply before it reaches the caller's
 * callback. Many methods choose a master-level or employee-level endpoint from GlobalData's own or
 * current master, so GlobalData must already hold that master. A login or profile fetch goes
 * through handleLoginResult, which stores the session key, user and master; logout undoes this by
 * clearing memory caches, four local tables and the stored keys. Failures routed through
 * SilentCallback or ReportingCallback end in handleError, which maps the HTTP status and the
 * parsed error body to a message and keeps at most one error dialog open through errorDialog and
 * lastErrorStatus.
 */
package app.api.callbacks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.activeandroid.query.Delete;
import com.facebook.AccessToken;
import com.facebook.internal.Utility;
import com.facebook.login.LoginManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TimeZone;
import java.util.TreeMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.ConversionException;
import retrofit.mime.TypedFile;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.api.results.EventsResult;
import ru.dalvetix.api.results.LoginResult;
import ru.dalvetix.api.results.NotificationsResult;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Customer;
import ru.dalvetix.model.DateEvent;
import ru.dalvetix.model.Dayoffs;
import ru.dalvetix.model.DayoffsModel;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.ErrorRetrofit;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.FixedSlots;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MPRecommendations;
import ru.dalvetix.model.MarketingTemplates;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.Notification;
import ru.dalvetix.model.PaidFeatures;
import ru.dalvetix.model.PartnerOffer;
import ru.dalvetix.model.PaymentAmount;
import ru.dalvetix.model.PaymentLink;
import ru.dalvetix.model.PaymentMethod;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.PrepaymentSettings;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.ReviewPaginationResult;
import ru.dalvetix.model.ScheduleSlots;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.ServiceRequestBody;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.SmsSettings;
import ru.dalvetix.model.User;
import ru.dalvetix.model.VaccinationCert;
import ru.dalvetix.model.WorkSlots;
import ru.dalvetix.model.chat.ChatMessage;
import ru.dalvetix.model.chat.Conversation;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.model.customergroups.CustomerGroupSpec;
import ru.dalvetix.model.marketplace.Review;
import ru.dalvetix.model.master_notifications.NotificationSaveSettings;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.model.master_notifications.NotificationSettings;
import ru.dalvetix.model.bravaza.BravaZa;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockBrand;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.model.stock.StockItemResult;
import ru.dalvetix.model.stock.StocksReports;
import ru.dalvetix.referrer.ReferrerReceiver;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.screens.chat.list.ConversationPagination;

import app.SalonApp;
import app.api.ApiProvider;
import chat.notify.NotificationCache;
import keys.KeyBuilder;
import strings.StringUtils;
import app.connectivity.ConnectivityMonitor;
import repository.EventRepository;
import events2.TaskDispatcher;
import app.events.EventStore;
import app.eventsync.EventChangeBinder;
import app.features.PaidFeaturesManager;
import app.function.Optional;
import app.gcm.GcmPreferences;
import logging.AppLog;
import app.mainthread.MainThreadScheduler;
import app.mappers.BrandLambdas;
import sessionqueue.NewClientStateManager;
import app.reminder.AppComponents;
import app.rx.SharedLambdas;
import app.rx.StockLambdas;
import app.schedulers.AppSchedulers;
import rx.Observable;
import app.sync.cache.SyncCache;
import app.ui5.DismissDispatcher;
import utils.AppUtils;
import app.util.DataCache;
import app.util.FileUtils;
import utils.ImageUtils;
import widget.AgendaWidgetProvider;
import app.widget.cache.WidgetCache;

/**
 * One shared object is reached through getInstance. Apart from the static instance, its state is
 * the error-dialog pair and the loaded-periods cache; everything else is read from
 * SharedPreferences, GlobalData or the local database on each call.
 */
public final class CustomerApi {
    /**
     * Written once under the class lock in getInstance and read elsewhere without that lock;
     * volatile makes those unlocked reads see a fully built object. The nested callbacks read this
     * field directly and skip handleError while it is still null.
     */
    public static volatile CustomerApi instance;

    /**
     * Seven marketing event type names. Each of the two lists below drops exactly one of them.
     */
    public static List<String> eventTypes = Arrays.asList(
            "custom", "calendar_event", "womens_day", "birthday", "defender_day", "valentines_day", "new_year");
    /**
     * eventTypes without "custom"; getMarketingTemplates sends this list as its type filter.
     */
    public static List<String> eventTypesNoCustom = Arrays.asList(
            "calendar_event", "womens_day", "birthday", "defender_day", "valentines_day", "new_year");
    /**
     * eventTypes without "calendar_event".
     */
    public static List<String> eventTypesNoCalendar = Arrays.asList(
            "custom", "womens_day", "birthday", "defender_day", "valentines_day", "new_year");

    /**
     * Holds the dialog handleError currently shows. Its dismiss listener sets it back to null.
     * While it is set, handleError drops new errors unless a 401 arrives over a dialog shown for
     * some other status.
     */
    public AlertDialog errorDialog = null;
    /**
     * Status code of the error whose dialog was shown last. It starts at 0 and is written just
     * before each new dialog, so a second 401 cannot replace a dialog that already shows a 401.
     */
    public int lastErrorStatus = 0;
    /**
     * Records which date periods of events were loaded and when; getEventsPaginated reads
     * getLoadedAt from it. logout and clearCache empty its loadedPeriods map while holding this
     * object's monitor, so callers that touch it from other threads should lock the same object.
     */
    public androidx.lifecycle.AppLocale cache = new androidx.lifecycle.AppLocale(2);

    public CustomerApi() {
        new Random(System.currentTimeMillis());
    }

    /**
     * Double-checked locking: the volatile field is read once into a local, and the lock is taken
     * only while it is null. The second check inside the lock stops two threads racing on the
     * first call from building two instances. The local avoids a second volatile read on the
     * common path.
     */
    public static CustomerApi getInstance() {
        CustomerApi localInstance = instance;
        if (localInstance == null) {
            synchronized (CustomerApi.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new CustomerApi();
                }
            }
        }
        return localInstance;
    }

    /**
     * Its only effect is a NullPointerException when SalonApp.instance has not been set, which
     * fails fast before any method here calls getContext.
     */
    public void ensureInitialized() {
        Objects.requireNonNull(SalonApp.instance);
    }

    /**
     * A key stored as an empty string counts as no session, the same as a missing key.
     */
    public boolean hasSession() {
        return !TextUtils.isEmpty(getSessionKey());
    }

    /**
     * getString throws ClassCastException when the stored value is not a String. That exception
     * and any other are printed and turned into null, so callers see "no session" instead of a
     * crash.
     */
    public String getSessionKey() {
        SharedPreferences preferences = getContext()
                .getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
        try {
            return preferences.getString("session_key", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Prefers the foreground activity so that dialogs and toasts built from the result can attach
     * to a window, and falls back to the application. It returns null when SalonApp.instance is
     * not set yet, and every caller that goes on to open preferences then fails.
     */
    public Context getContext() {
        SalonApp application = SalonApp.instance;
        if (application != null) {
            Activity activity = application.activity;
            if (activity != null) {
                return activity;
            }
        }
        return application;
    }

    /**
     * commit writes synchronously, so the new key is on disk before the method returns, not just
     * in memory as with apply.
     */
    public void saveSessionKey(String sessionKey) {
        SharedPreferences.Editor editor = getContext()
                .getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit();
        editor.putString("session_key", sessionKey);
        editor.commit();
    }

    /**
     * After this, hasSession returns false and getSessionKey returns null.
     */
    public void clearSessionKey() {
        SharedPreferences.Editor editor = getContext()
                .getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit();
        editor.remove("session_key");
        editor.commit();
    }

    /**
     * A null user removes the stored user id. A master is kept locally as a login keeps it
     * (handleLoginResult); any other user is handled as a Customer. A blank
     * name returns before committing, so the previous user id stays stored and the customer is not
     * saved locally.
     */
    public void saveUserSession(User user) {
        SharedPreferences.Editor editor = getContext()
                .getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit();
        // Removing the id is the only change in this branch; the editor is committed at the end.
        if (user == null) {
            editor.remove("current_user_id");
        } else if (user instanceof Master) {
            // A master is stored only in the local database; the editor carries no change in this
            // branch and the commit below writes nothing.
            EventRepository.saveMaster((Master) user);
        } else {
            // This second editor is separate from the one above. Its apply writes the last email
            // in the background, while the user id goes through the synchronous commit at the end.
            SharedPreferences preferences = getContext()
                    .getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
            // Any non-Master user is cast to Customer, so another User subtype fails here with
            // ClassCastException.
            Customer customer = (Customer) user;
            if (AppUtils.isBlank(customer.name)) {
                return;
            }
            preferences.edit().putString("last_user_email", customer.email).apply();
            EventRepository.saveCustomer(customer);
            // Only a customer's id is stored as current_user_id; the master branch leaves the
            // stored id unchanged.
            editor.putInt("current_user_id", user.getUserId());
        }
        editor.commit();
    }

    /**
     * Sends the push token kept in GcmPreferences together with the device type and session key,
     * so the server can address this device.
     */
    public void registerDeviceToken() {
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<>();
        params.put("device_type", "android");
        params.put("device_token", GcmPreferences.getDeviceToken(getContext()));
        String sessionKey = getSessionKey();
        params.put("session_key", sessionKey);
        SilentCallback<JsonElement> callback = new SilentCallback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                // nothing to do once the token is registered
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // On failure the stored token becomes empty before SilentCallback's own handling
                // hides progress and may show the error dialog.
                GcmPreferences.saveDeviceToken(getContext(), "");
                super.failure(retrofitError);
            }
        };
        api.putDeviceTokenCustomer(params, callback);
    }

    /**
     * The caller's map is changed in place: session_key is added to it. Progress is shown before
     * the request and VerifyPhoneCallback handles the answer.
     */
    public void verifyPhone(Map<String, String> params, Callback<String> callback) {
        AppUtils.showProgress(false);
        SalonsAPI api = ApiProvider.getApi();
        params.put("session_key", getSessionKey());
        VerifyPhoneCallback verifyCallback = new VerifyPhoneCallback(callback);
        api.customerVerificationPhone(params, verifyCallback);
    }

    /**
     * Progress is shown first. Whether or not a device token is stored, the LoginRunnable runs at
     * once on the calling thread with the caller's params and callback.
     */
    public void signInWithParams(Map<String, String> params, Callback<User> callback) {
        AppUtils.showProgress(false);
        LoginRunnable loginRunnable = new LoginRunnable(this, params, callback);
        if (TextUtils.isEmpty(GcmPreferences.getDeviceToken(getContext()))) {
            getContext();
            loginRunnable.run();
        } else {
            loginRunnable.run();
        }
    }

    /**
     * The key is read before logout() clears it, because the server request still needs the old
     * key. Local state is wiped and widgets are told to refresh before the server answers, so the
     * user counts as logged out here even if the remote call fails.
     */
    public void logoutRemote() {
        SalonsAPI api = ApiProvider.getApi();
        String sessionKey = getSessionKey();
        logout();
        AgendaWidgetProvider.sendUpdateBroadcasts(getContext());
        LogoutCallback logoutCallback = new LogoutCallback();
        api.logoutCustomer(sessionKey, logoutCallback);
    }

    /**
     * Runs only while a session key is stored, so a second call does nothing. Memory caches go
     * first, then the loaded-periods cache, the DataCache maps, whole local tables, paid-feature
     * and queue state, and last the stored key and user id, so a crash partway through still
     * leaves a session key that allows another attempt.
     */
    public void logout() {
        if (!TextUtils.isEmpty(getSessionKey())) {
            WidgetCache.entries.clear();
            SyncCache.entries.clear();
            NotificationCache.getInstance().map.clear();
            GlobalData.getInstance().setCurrentMaster(null);

            // Locks the same object as clearCache, so clearing here cannot interleave with a
            // clearCache on another thread.
            androidx.lifecycle.AppLocale cache = this.cache;
            synchronized (cache) {
                ((TreeMap) cache.loadedPeriods).clear();
            }

            DataCache dataCache = DataCache.getInstance();
            dataCache.events.clear();
            dataCache.schedules.clear();
            dataCache.dayoffs.clear();
            dataCache.workSlots.clear();
            dataCache.fixedSlots.clear();
            // A Delete with no where clause removes every row of the table; the four deletes empty
            // DayoffsModel, ScheduleSlots, Notification and Master.
            Delete delete = new Delete();
            delete.from(DayoffsModel.class).execute();
            Delete delete2 = new Delete();
            delete2.from(ScheduleSlots.class).execute();
            Delete delete3 = new Delete();
            delete3.from(Notification.class).execute();
            Delete delete4 = new Delete();
            delete4.from(Master.class).execute();
            PaidFeaturesManager.cachedFeatures = null;
            NewClientStateManager.INSTANCE.queue.clear();
            // From here on hasSession is false, so a repeated logout returns at the first check.
            clearSessionKey();

            SharedPreferences preferences = getContext()
                    .getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Writes -1 as a marker instead of removing the key as saveUserSession does for a null
            // user; code that reads the id sees -1, not a missing value.
            editor.putInt("current_user_id", -1);
            editor.commit();

            // Ends the Facebook login only when an access token is held, so users who did not log
            // in that way are not affected.
            if (AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut();
            }
            GlobalData.getInstance().setOwnMaster(null);
            TaskDispatcher.current = null;
        }
    }

    /**
     * Same flow as signInWithParams: progress is shown and the SignUpRunnable runs at once on the
     * calling thread in both branches.
     */
    public void signUpWithParams(Map<String, String> params, Callback<User> callback) {
        AppUtils.showProgress(false);
        SignUpRunnable signUpRunnable = new SignUpRunnable(this, params, callback);
        if (TextUtils.isEmpty(GcmPreferences.getDeviceToken(getContext()))) {
            getContext();
            signUpRunnable.run();
        } else {
            signUpRunnable.run();
        }
    }

    /**
     * The user is stored locally through saveUserSession before any request, so the local copy
     * changes even if the server rejects it. A null user returns without calling the callback at
     * all. The user must be a Customer, since the cast below fails for a Master.
     */
    public void updateCustomerAccount(User user, Callback<Object> callback) {
        saveUserSession(user);
        if (user == null) {
            return;
        }
        SalonsAPI api = ApiProvider.getApi();
        Customer customer = (Customer) user;
        JsonObject profileJson = new JsonObject();
        String name = customer.name;
        // A blank name gets failure(null) with no request. saveUserSession above also skipped
        // saving this customer because of the same blank name.
        if (AppUtils.isBlank(name)) {
            callback.failure(null);
            return;
        }
        profileJson.addProperty("name", name);
        // The phone goes through AppUtils.normalizeValue; the email is sent only when non-empty,
        // so an empty email leaves the server's value as it is.
        profileJson.addProperty("phone", AppUtils.normalizeValue(customer.phone));
        profileJson.addProperty("country_code", customer.country_code);
        if (!TextUtils.isEmpty(customer.email)) {
            profileJson.addProperty("email", customer.email);
        }
        profileJson.addProperty("is_receive_sms", Boolean.valueOf(customer.is_receive_sms));
        profileJson.addProperty("registration_status", customer.registration_status);
        JsonObject body = new JsonObject();
        body.add("customer", profileJson);
        String sessionKey = getSessionKey();
        // The body has the form {"customer": {...}} and goes with the session key to putCustomer;
        // CustomerUpdateCallback handles the reply.
        api.putCustomer(sessionKey, body, new CustomerUpdateCallback(callback));
    }

    /**
     * The master's account: its registration step, about, loyalty switch and kinds go to the
     * master's own profile (callers change these on the shared master before calling).
     */
    public void updateCustomerAccount(Master master, Callback<Object> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("master[registration_status]", master.registration_status);
        params.put("master[about]", master.about);
        params.put("master[loyalty_program_enabled]", String.valueOf(master.loyalty_program_enabled));
        JsonArray kindIds = new JsonArray();
        for (MasterKind kind : master.getMasterKinds()) {
            // Collects the ids of every kind the master has, in order, into one JSON array.
            kindIds.add(kind.id);
        }
        // The whole array is sent as the text of a single form field, e.g. kinds with numeric ids
        // 3 and 7 give "[3,7]".
        params.put("master[master_kind_ids]", kindIds.toString());
        // The raw cast lets the Object-typed callback pass where MasterPhotoCallback takes another
        // callback type; the request uses the own-master endpoint.
        ApiProvider.getApi().putMaster(getSessionKey(), params, new MasterPhotoCallback((Callback) callback));
    }

    /**
     * Missing map entries are added as JSON nulls, not left out. Progress is shown before the PUT
     * and CustomerCallback handles the reply.
     */
    public void updateCustomerProfile(Map<String, String> fields, Callback<Customer> callback) {
        SalonsAPI api = ApiProvider.getApi();
        String name = fields.get("name");
        JsonObject customerJson = new JsonObject();
        customerJson.addProperty("phone", AppUtils.normalizeValue(fields.get("phone")));
        customerJson.addProperty("country_code", fields.get("country_code"));
        customerJson.addProperty("name", name);
        JsonObject body = new JsonObject();
        body.add("customer", customerJson);
        AppUtils.showProgress(false);
        String sessionKey = getSessionKey();
        api.putCustomer(sessionKey, body, new CustomerCallback(callback));
    }

    /**
     * On success the reply goes through handleLoginResult, which updates the stored key, the user
     * and GlobalData before the caller's callback runs.
     */
    public void getMeCustomer(Callback<User> callback, boolean silent) {
        SalonsAPI api = ApiProvider.getApi();
        SilentCallback<LoginResult> meCallback = new SilentCallback<LoginResult>() {
            @Override
            public void success(LoginResult loginResult, Response response) {
                handleLoginResult(CustomerApi.this, loginResult, response, callback);
                AppUtils.hideProgress(false);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // A silent call skips SilentCallback's failure handling, so neither the progress
                // hide nor the error dialog happens, but the caller's failure is still called
                // below.
                if (!silent) {
                    super.failure(retrofitError);
                }
                callback.failure(retrofitError);
            }
        };
        String sessionKey = getSessionKey();
        api.getMeCustomer(sessionKey, meCallback);
    }

    /**
     * The stored session key is replaced only when the response carries one. A null customer
     * clears the stored user id and is still passed to the callback. The answer's master is kept
     * in the local database, where GlobalData.getMaster() finds it by the user's id.
     */
    public static void handleLoginResult(CustomerApi api, LoginResult loginResult, Response response, Callback callback) {
        String sessionKey = loginResult.session_key;
        if (sessionKey != null) {
            api.saveSessionKey(sessionKey);
        }
        Customer customer = loginResult.customer;
        // saveUserSession runs even for a null customer, which removes the stored user id.
        api.saveUserSession(customer);
        if (loginResult.master != null) {
            EventRepository.saveMaster(loginResult.master);
        }
        // Set before the callback, so the callback already sees the new customer in GlobalData.
        GlobalData.getInstance().setCustomer(customer);
        callback.success(customer, response);
    }

    /**
     * When customerId equals the own master's id, the certificate is verified on the master's
     * endpoint; any other id is treated as an employee and sent with the id. GlobalData must hold
     * an own master, since its id is read without a null check.
     */
    public void verifyVaccinationCert(int customerId, VaccinationCert cert, Callback<Object> callback) {
        AppUtils.showProgress(false);
        SalonsAPI api = ApiProvider.getApi();
        ForwardingObjectCallback forwardingCallback = new ForwardingObjectCallback(callback);
        String sessionKey;
        int certId;
        if (GlobalData.getInstance().getOwnMaster().id == customerId) {
            sessionKey = getSessionKey();
            certId = cert.id;
            api.verifyMasterSert(sessionKey, certId, forwardingCallback);
        } else {
            sessionKey = getSessionKey();
            certId = cert.id;
            api.verifyEmployeeSert(sessionKey, customerId, certId, forwardingCallback);
        }
    }

    /**
     * Deletes the contact group by id. Progress is shown before the request and
     * ContactGroupDeleteCallback handles the reply.
     */
    public void deleteContactGroup2(int groupId, Callback<Object> callback) {
        AppUtils.showProgress(false);
        SalonsAPI api = ApiProvider.getApi();
        String sessionKey = getSessionKey();
        api.deleteContactGroup(groupId, sessionKey, new ContactGroupDeleteCallback(callback));
    }

    /**
     * Builds {"contact_group":{"contacts":{...}}}, where each id list is added only when its input
     * list is non-empty. For example add [5] and remove [] give
     * {"contact_group":{"contacts":{"add_contact_ids":[5]}}}; two empty lists send an empty
     * contacts object.
     */
    public void updateGroupContacts(int groupId,
                                    List<Contact> contactsToAdd,
                                    List<Contact> contactsToRemove,
                                    Callback<CustomerGroup> callback) {
        AppUtils.showProgress(false);
        SalonsAPI api = ApiProvider.getApi();

        JsonObject rootJson = new JsonObject();
        JsonObject contactGroupJson = new JsonObject();
        JsonObject contactsDeltaJson = new JsonObject();
        // The inner objects are attached to their parents before they are filled; JsonObject keeps
        // references, so members added later still appear in rootJson.
        rootJson.add("contact_group", contactGroupJson);
        contactGroupJson.add("contacts", contactsDeltaJson);

        if (!contactsToAdd.isEmpty()) {
            JsonArray addIds = new JsonArray();
            for (Contact contact : contactsToAdd) {
                addIds.add(new JsonPrimitive(contact.id));
            }
            contactsDeltaJson.add("add_contact_ids", addIds);
        }

        if (!contactsToRemove.isEmpty()) {
            JsonArray removeIds = new JsonArray();
            for (Contact contact : contactsToRemove) {
                removeIds.add(new JsonPrimitive(contact.id));
            }
            contactsDeltaJson.add("remove_contact_ids", removeIds);
        }

        String sessionKey = getSessionKey();
        api.updateGroupContacts(groupId, sessionKey, rootJson, new GroupContactsCallback(callback));
    }

    /**
     * The photo field holds a URI string that is resolved to a file path. The upload needs a
     * foreground activity that is not finishing, because the progress dialog needs its window;
     * otherwise, or when no path is found, the callback gets failure(null) and nothing is sent.
     */
    public void uploadPhoto(Photo photo, Callback<Photo> callback) {
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<>();
        String sessionKey = getSessionKey();
        params.put("session_key", sessionKey);
        Uri imageUri = Uri.parse(photo.photo);
        String imagePath = AppUtils.getPath(getContext(), imageUri);
        if (imagePath != null && SalonApp.instance.activity != null
                && !SalonApp.instance.activity.isFinishing()) {
            File imageFile = new File(imagePath);
            TypedFile typedFile = new TypedFile("application/octet-stream", imageFile);
            // The dialog cannot be cancelled by the user and is handed to PhotoDialogCallback
            // together with the caller's callback.
            ProgressDialog progressDialog = new ProgressDialog(SalonApp.instance.activity);
            Context dialogContext = getContext();
            progressDialog.setMessage(dialogContext.getString(R.string.image_loading_message));
            progressDialog.setCancelable(false);
            progressDialog.setOwnerActivity(SalonApp.instance.activity);
            progressDialog.show();
            PhotoDialogCallback dialogCallback = new PhotoDialogCallback(progressDialog, callback);
            api.postImage(params, typedFile, dialogCallback);
        } else {
            callback.failure(null);
        }
    }

    /**
     * Uploads a re-encoded copy of the image to the gallery. No path for the URI gives
     * failure(null). No progress is shown here, unlike postGalleryPhoto.
     */
    public void uploadGalleryPhoto(Uri imageUri, Callback<Photo> callback) {
        OutputStream fileStream;
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<>();
        String sessionKey = getSessionKey();
        params.put("session_key", sessionKey);
        Uri uri = imageUri;
        String imagePath = AppUtils.getPath(getContext(), uri);
        if (imagePath != null) {
            Context context = SalonApp.instance;
            StringBuilder sb = StringUtils.builder("tmp_").append(System.nanoTime());
            // The file goes into the app cache dir with a name from System.nanoTime, e.g. "tmp_"
            // plus the nanoseconds plus ".jpg", so two uploads do not write to the same file.
            File compressedFile = new File(context.getCacheDir(), sb.append(".jpg").toString());
            fileStream = null;
            // Re-encode as JPEG, scaled down to at most 1920 px wide
            try {
                fileStream = new FileOutputStream(compressedFile);
                Bitmap bitmap = ImageUtils.decodeBitmap(getContext(), uri);
                // Scaling happens only when wider than 1920, e.g. a 4000 px wide picture comes out
                // 1920 px wide, while a 1080 px one keeps its size.
                if (bitmap.getWidth() > 1920) {
                    bitmap = ImageUtils.scaleToWidth(bitmap, 1920);
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileStream);
                // The pixels are freed once they are written; the bitmap must not be used after
                // this.
                bitmap.recycle();
            } catch (IOException unused) {
                callback.failure(null);
                return;
            } catch (NullPointerException exception) {
                callback.failure(null);
                FirebaseCrashlytics.getInstance().recordException(exception);
                return;
            } finally {
                if (fileStream != null) {
                    try {
                        fileStream.close();
                    } catch (IOException e) {
                    }
                }
            }
            TypedFile typedFile = new TypedFile("application/octet-stream", compressedFile);
            // Sent only after the stream is closed, so the upload reads the finished file.
            api.postMasterGallery(params, typedFile, new PhotoUploadCallback(callback));
        } else {
            callback.failure(null);
        }
    }

    /**
     * Uploads the original file unchanged, without the scaling done in uploadGalleryPhoto.
     * Progress is shown first; a URI without a path gets failure(null) and no request.
     */
    public void postGalleryPhoto(Uri imageUri, Callback<Photo> callback) {
        AppUtils.showProgress(false);
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<>();
        String sessionKey = getSessionKey();
        params.put("session_key", sessionKey);
        String imagePath = AppUtils.getPath(getContext(), imageUri);
        if (imagePath == null) {
            callback.failure(null);
            return;
        }
        File imageFile = new File(imagePath);
        api.postMasterGallery(params, new TypedFile("application/octet-stream", imageFile),
                new GalleryPhotoCallback(callback));
    }

    /**
     * Creates the certificate when cert.id is 0 and updates it otherwise, on the master or the
     * employee endpoint depending on whether customerId equals the own master's id. The date is
     * always sent; an image file goes along only when imageUri is given, and null is passed
     * otherwise.
     */
    public void saveVaccinationCert(int customerId,
                                    VaccinationCert cert,
                                    Uri imageUri,
                                    Callback<VaccinationCert> callback) {
        AppUtils.showProgress(false);
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<>();
        params.put("vaccination_certificate[vaccinated_at]", AppUtils.formatDate(cert.vaccinated_at));
        TypedFile typedFile = null;
        if (imageUri != null) {
            try {
                // The content is first copied to a real file, because TypedFile needs a File.
                File documentFile = downloadFileFromUri(imageUri);
                String extension = "";
                // The extension is the text after the last dot of the full path, e.g.
                // ".../scan.PNG" gives "PNG".
                int dotIndex = documentFile.getPath().lastIndexOf(".");
                if (dotIndex >= 0) {
                    extension = documentFile.getPath().substring(dotIndex + 1);
                }
                String mimeType = "application/octet-stream";
                // Only png and jpg, in any letter case, are re-encoded; "jpeg" or "pdf" files go
                // up as copied. The MIME type stays application/octet-stream either way.
                if (extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg")) {
                    // The re-encoded copy keeps the copied file's name but goes into the cache
                    // dir, e.g. "scan.PNG" is written as PNG and "photo.jpg" as JPEG, each at most
                    // 1920 px wide.
                    File compressedFile = new File(SalonApp.instance.getCacheDir(), documentFile.getName());
                    try {
                        FileOutputStream outputStream = new FileOutputStream(compressedFile);
                        Bitmap bitmap = ImageUtils.decodeBitmap(getContext(), imageUri);
                        if (bitmap.getWidth() > 1920) {
                            bitmap = ImageUtils.scaleToWidth(bitmap, 1920);
                        }
                        bitmap.compress(extension.equalsIgnoreCase("png")
                                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.close();
                        bitmap.recycle();
                        typedFile = new TypedFile(mimeType, compressedFile);
                    } catch (Exception exception) {
                        // If re-encoding fails, the unscaled copy is sent instead of failing the
                        // request.
                        typedFile = new TypedFile(mimeType, documentFile);
                    }
                } else {
                    typedFile = new TypedFile(mimeType, documentFile);
                }
            } catch (Exception exception) {
                callback.failure(null);
                AppUtils.hideProgress(false);
                return;
            }
        }
        VaccinationCertCallback certCallback = new VaccinationCertCallback(callback);
        if (cert.id == 0) {
            if (GlobalData.getInstance().getOwnMaster().id == customerId) {
                String sessionKey = getSessionKey();
                api.postMasterSert(sessionKey, params, typedFile, certCallback);
            } else {
                String sessionKey = getSessionKey();
                api.postEmployeeSert(sessionKey, customerId, params, typedFile, certCallback);
            }
        } else if (GlobalData.getInstance().getOwnMaster().id == customerId) {
            String sessionKey = getSessionKey();
            api.putMasterSert(sessionKey, cert.id, params, typedFile, certCallback);
        } else {
            String sessionKey = getSessionKey();
            api.putEmployeeSert(sessionKey, customerId, cert.id, params, typedFile, certCallback);
        }
    }

    /**
     * Copies the content at uri into a file in the app's external files dir and returns that file.
     * The file name is the text after the last '/' of the display name or, when there is none, of
     * the URL-decoded URI; a name without '/' gives a file called "file".
     */
    public File downloadFileFromUri(Uri uri) throws IOException {
        Context context = getContext();
        String name = FileUtils.getFileName(context, uri);
        if (TextUtils.isEmpty(name)) {
            name = URLDecoder.decode(uri.toString());
        }
        String fileName = "file";
        // 47 is the character code of '/'.
        int slashIndex = name.lastIndexOf(47);
        if (slashIndex >= 0) {
            fileName = name.substring(slashIndex + 1);
        }
        // A file with the same name is overwritten, because FileOutputStream below truncates it;
        // createNewFile failing is only printed.
        File file = new File(getContext().getExternalFilesDir(null), fileName);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        BufferedInputStream bufferedIn = new BufferedInputStream(in);
        FileOutputStream out = new FileOutputStream(file);
        BufferedOutputStream bufferedOut = new BufferedOutputStream(out);
        byte[] buffer = new byte[10240];
        // Copies in 10240-byte chunks until read returns -1 at the end of the stream.
        while (true) {
            int bytesRead = bufferedIn.read(buffer, 0, 10240);
            if (bytesRead <= 0) {
                break;
            }
            bufferedOut.write(buffer, 0, bytesRead);
        }
        // Flushing before close makes sure the last partial chunk reaches the file.
        bufferedOut.flush();
        bufferedOut.close();
        bufferedIn.close();
        return file;
    }

    /**
     * Sends one master field as "master[<fieldName>]", e.g. fieldName "about" gives the key
     * "master[about]". When the current master is an employee the employee endpoint with its id is
     * used, otherwise the own-master endpoint. The key is also given to MasterFieldCallback.
     */
    public void updateMasterField(String fieldName, String fieldValue, Callback<Master> callback) {
        AppUtils.showProgress(false);
        HashMap<String, String> params = new HashMap<>();
        String key = "master[" + fieldName + "]";
        params.put(key, fieldValue);
        SalonsAPI api = ApiProvider.getApi();
        MasterFieldCallback masterCallback = new MasterFieldCallback(callback, key);
        String sessionKey;
        if (GlobalData.getInstance().getCurrentMaster().isEmployee()) {
            int employeeId = GlobalData.getInstance().getCurrentMaster().id;
            sessionKey = getSessionKey();
            api.putEmployee(employeeId, sessionKey, params, masterCallback);
        } else {
            sessionKey = getSessionKey();
            api.putMaster(sessionKey, params, masterCallback);
        }
    }

    /**
     * Like updateMasterField but always on the own-master endpoint, whatever the current master
     * is.
     */
    public void updateMasterFieldSimple(String fieldName, String fieldValue, Callback<Master> callback) {
        AppUtils.showProgress(false);
        HashMap<String, String> params = new HashMap<>();
        params.put("master[" + fieldName + "]", fieldValue);
        SalonsAPI api = ApiProvider.getApi();
        String sessionKey = getSessionKey();
        api.putMaster(sessionKey, params, new MasterPhotoCallback(callback));
    }

    /**
     * The date string goes to the server as given. An employee current master uses the employee
     * endpoint with its id; GlobalData must have a current master.
     */
    public void createHoliday(String date, Callback<String> callback) {
        AppUtils.showProgress(false);
        SalonsAPI api = ApiProvider.getApi();
        CreateHolidayCallback holidayCallback = new CreateHolidayCallback(callback);
        Master master = GlobalData.getInstance().getCurrentMaster();
        if (master.isEmployee()) {
            String sessionKey = getSessionKey();
            api.createHolidayEmployee(master.id, date, sessionKey, holidayCallback);
        } else {
            String sessionKey = getSessionKey();
            api.createHoliday(date, sessionKey, holidayCallback);
        }
    }

    /**
     * Mirror of createHoliday with the delete endpoints and the same employee check.
     */
    public void deleteHoliday(String date, Callback<String> callback) {
        AppUtils.showProgress(false);
        SalonsAPI api = ApiProvider.getApi();
        DeleteHolidayCallback holidayCallback = new DeleteHolidayCallback(callback);
        Master master = GlobalData.getInstance().getCurrentMaster();
        if (master.isEmployee()) {
            String sessionKey = getSessionKey();
            api.deleteHolidayEmployee(master.id, date, sessionKey, holidayCallback);
        } else {
            String sessionKey = getSessionKey();
            api.deleteHoliday(date, sessionKey, holidayCallback);
        }
    }

    /**
     * Saves for GlobalData's current master; see saveWorkSlotsForMaster.
     */
    public void saveWorkSlots(WorkSlots workSlots, Callback<WorkSlots> callback) {
        GlobalData globalData = GlobalData.getInstance();
        Master master = globalData.getCurrentMaster();
        saveWorkSlotsForMaster(master, workSlots, callback);
    }

    /**
     * Loads for GlobalData's current master; see getWorkSlotsForMaster.
     */
    public void getWorkSlots(Callback<WorkSlots> callback) {
        GlobalData globalData = GlobalData.getInstance();
        Master master = globalData.getCurrentMaster();
        getWorkSlotsForMaster(master, callback);
    }

    /**
     * The master decides the endpoint and is also given to MasterWorkSlotsCallback with the
     * caller's callback.
     */
    public void getWorkSlotsForMaster(Master master, Callback<WorkSlots> callback) {
        SalonsAPI api = ApiProvider.getApi();
        MasterWorkSlotsCallback workSlotsCallback = new MasterWorkSlotsCallback(master, callback);
        String sessionKey;
        if (master.isEmployee()) {
            int masterId = master.id;
            sessionKey = getSessionKey();
            api.getWorkSlotsEmployee(masterId, sessionKey, workSlotsCallback);
        } else {
            sessionKey = getSessionKey();
            api.getWorkSlots(sessionKey, workSlotsCallback);
        }
    }

    /**
     * The slots are serialized with GsonCustomFactory under "work_slots"; an employee master posts
     * to its own id, others to the master endpoint.
     */
    public void saveWorkSlotsForMaster(Master master, WorkSlots workSlots, Callback<WorkSlots> callback) {
        AppUtils.showProgress(false);
        SalonsAPI api = ApiProvider.getApi();
        Gson gson = GsonCustomFactory.create();
        JsonObject body = new JsonObject();
        body.add("work_slots", gson.toJsonTree(workSlots));
        MasterWorkSlotsSaveCallback saveCallback = new MasterWorkSlotsSaveCallback(master, callback);
        String sessionKey;
        int masterId;
        if (master.isEmployee()) {
            masterId = master.id;
            sessionKey = getSessionKey();
            api.postWorkSlotsEmployee(masterId, sessionKey, body, saveCallback);
        } else {
            sessionKey = getSessionKey();
            api.postWorkSlots(sessionKey, body, saveCallback);
        }
    }

    /**
     * Wraps one day in a list so it takes the same path as saveSchedule.
     */
    public void saveSingleSchedule(ScheduleSlots schedules, Callback<Object> callback) {
        ArrayList<ScheduleSlots> scheduleList = new ArrayList<>();
        scheduleList.add(schedules);
        saveSchedule(scheduleList, callback);
    }

    /**
     * In employee context the current master's schedule is saved, otherwise the own master's.
     */
    public void saveSchedule(ArrayList<ScheduleSlots> schedules, Callback<Object> callback) {
        Master master;
        if (StringUtils.isEmployeeContext()) {
            master = GlobalData.getInstance().getCurrentMaster();
        } else {
            master = GlobalData.getInstance().getOwnMaster();
        }
        saveScheduleForMaster(schedules, master, callback);
    }

    /**
     * Serializes each day into "day_schedules" and posts it for the given master, on the employee
     * endpoint when the master is an employee.
     */
    public void saveScheduleForMaster(List<ScheduleSlots> schedules, Master master, Callback<Object> callback) {
        AppUtils.showProgress(false);
        SalonsAPI api = ApiProvider.getApi();
        ScheduleSlotsListCallback scheduleCallback = new ScheduleSlotsListCallback(schedules, master, callback);
        JsonObject body = new JsonObject();
        JsonArray schedulesArray = new JsonArray();
        body.add("day_schedules", schedulesArray);
        Gson gson = GsonCustomFactory.create();

        for (ScheduleSlots slots : schedules) {
            try {
                JsonElement element = gson.toJsonTree(slots);
                JsonObject object = element.getAsJsonObject();
                // Removes the mId member that ActiveAndroid models carry, so the local row id is
                // not sent.
                object.remove("mId");
                schedulesArray.add(element);
            } catch (Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        }

        String sessionKey;
        int masterId;
        if (master.isEmployee()) {
            masterId = master.id;
            sessionKey = getSessionKey();
            api.postScheduleEmployee(sessionKey, masterId, body, scheduleCallback);
        } else {
            sessionKey = getSessionKey();
            api.postSchedule(sessionKey, body, scheduleCallback);
        }
    }

    /**
     * Progress is shown when cached is true. The employee endpoint is used only when an own master
     * exists and masterId differs from its id; with no own master the master endpoint is used.
     */
    public void getSchedule(Date startDate, Date endDate, int masterId, boolean cached, Callback<ArrayList<ScheduleSlots>> callback) {
        if (cached) {
            AppUtils.showProgress(false);
        }
        SalonsAPI api = ApiProvider.getApi();
        ScheduleSlotsByMasterIdCallback scheduleCallback = new ScheduleSlotsByMasterIdCallback(masterId, callback);
        String sessionKey;
        if (GlobalData.getInstance().getOwnMaster() != null && GlobalData.getInstance().getOwnMaster().id != masterId) {
            sessionKey = getSessionKey();
            api.getScheduleEmployee(sessionKey, masterId, AppUtils.formatDate(startDate), AppUtils.formatDate(endDate), scheduleCallback);
        } else {
            sessionKey = getSessionKey();
            api.getSchedule(sessionKey, AppUtils.formatDate(startDate), AppUtils.formatDate(endDate), scheduleCallback);
        }
    }

    /**
     * Deletes the schedule of one date, sent as a one-element list of formatted dates. The master
     * decides the endpoint and is given to the callback with the date.
     */
    public void deleteSchedule(Date date, Master master, Callback<String> callback) {
        AppUtils.showProgress(false);
        SalonsAPI api = ApiProvider.getApi();
        ArrayList<String> dates = new ArrayList<>();
        dates.add(AppUtils.formatDate(date));
        DeleteScheduleSlotsCallback scheduleCallback = new DeleteScheduleSlotsCallback(master, date, callback);
        String sessionKey;
        if (!master.isEmployee()) {
            sessionKey = getSessionKey();
            api.deleteSchedule(sessionKey, dates, scheduleCallback);
        } else {
            int masterId = master.id;
            sessionKey = getSessionKey();
            api.deleteScheduleEmployee(sessionKey, masterId, dates, scheduleCallback);
        }
    }

    /**
     * Saves a customer-target reminder: the given number is sent as the period and is_active is
     * always "enabled".
     */
    public void saveSmsReminderSettings(int offsetMinutes, Callback<SmsSetting> callback) {
        AppUtils.showProgress(false);
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<>();
        params.put("remind_start_setting[target]", SmsSetting.Target.customer.name());
        params.put("remind_start_setting[period]", Integer.toString(offsetMinutes));
        params.put("remind_start_setting[is_active]", "enabled");
        String sessionKey = getSessionKey();
        api.putSmsNotificationSettings(sessionKey, params, new SmsReminderCallback(callback));
    }

    /**
     * The time of the request is taken before it is sent and given to NotificationsCallback with
     * the caller's callback.
     */
    public void getNotifications(int page, Callback<NotificationsResult> callback) {
        SalonsAPI api = ApiProvider.getApi();
        long receivedAt = System.currentTimeMillis();
        NotificationsCallback notifyCallback = new NotificationsCallback(callback, receivedAt);
        String sessionKey = getSessionKey();
        api.getNotificationsCustomer(page, sessionKey, notifyCallback);
    }

    /**
     * The notification is given to the callback as well as its id to the request.
     */
    public void markNotificationRead(Notification notification, Callback<Object> callback) {
        SalonsAPI api = ApiProvider.getApi();
        NotificationReadCallback notificationCallback = new NotificationReadCallback(callback, notification);
        String sessionKey = getSessionKey();
        api.postNotificationReadCustomer(notification.id, sessionKey, notificationCallback);
    }

    /**
     * Saves for GlobalData's current master; see saveFixedSlotsForMaster.
     */
    public void saveFixedSlots(FixedSlots fixedSlots, Callback<FixedSlots> callback) {
        GlobalData globalData = GlobalData.getInstance();
        Master master = globalData.getCurrentMaster();
        saveFixedSlotsForMaster(master, fixedSlots, callback);
    }

    /**
     * An employee master reads its own slots by id, other masters use the master endpoint.
     */
    public void getFixedSlots(Master master, Callback<FixedSlots> callback) {
        SalonsAPI api = ApiProvider.getApi();
        MasterPublicSlotsCallback slotsCallback = new MasterPublicSlotsCallback(master, callback);
        String sessionKey;
        if (master.isEmployee()) {
            int masterId = master.id;
            sessionKey = getSessionKey();
            api.getFixedSlotsEmployee(masterId, sessionKey, slotsCallback);
        } else {
            sessionKey = getSessionKey();
            api.getFixedSlots(sessionKey, slotsCallback);
        }
    }

    /**
     * Loads for GlobalData's current master.
     */
    public void getMasterFixedSlots(Callback<FixedSlots> callback) {
        GlobalData globalData = GlobalData.getInstance();
        Master master = globalData.getCurrentMaster();
        getFixedSlots(master, callback);
    }

    /**
     * A null argument is replaced by an empty FixedSlots, so the body always carries a
     * "public_work_slots" object.
     */
    public void saveFixedSlotsForMaster(Master master, FixedSlots fixedSlots, Callback<FixedSlots> callback) {
        AppUtils.showProgress(false);
        SalonsAPI api = ApiProvider.getApi();
        Gson gson = GsonCustomFactory.create();
        JsonObject body = new JsonObject();
        FixedSlots safeSlots = fixedSlots != null ? fixedSlots : new FixedSlots();
        body.add("public_work_slots", gson.toJsonTree(safeSlots));
        MasterPublicSlotsStoreCallback storeCallback = new MasterPublicSlotsStoreCallback(master, callback);
        String sessionKey;
        int masterId;
        if (master.isEmployee()) {
            masterId = master.id;
            sessionKey = getSessionKey();
            api.putFixedSlotsEmployee(masterId, sessionKey, body, storeCallback);
        } else {
            sessionKey = getSessionKey();
            api.putFixedSlots(sessionKey, body, storeCallback);
        }
    }

    /**
     * Progress is shown when cached is true. The master is chosen as in saveSchedule, and then its
     * isEmployee flag picks the endpoint; the chosen master must not be null.
     */
    public void getScheduleForCurrent(Date startDate, Date endDate, boolean cached, Callback<ArrayList<ScheduleSlots>> callback) {
        if (cached) {
            AppUtils.showProgress(false);
        }
        Master master;
        if (StringUtils.isEmployeeContext()) {
            master = GlobalData.getInstance().getCurrentMaster();
        } else {
            master = GlobalData.getInstance().getOwnMaster();
        }
        SalonsAPI api = ApiProvider.getApi();
        MasterScheduleCallback scheduleCallback = new MasterScheduleCallback(master, callback);
        String sessionKey;
        int masterId;
        if (master.isEmployee()) {
            masterId = master.id;
            sessionKey = getSessionKey();
            api.getScheduleEmployee(sessionKey, masterId, AppUtils.formatDate(startDate), AppUtils.formatDate(endDate), scheduleCallback);
        } else {
            sessionKey = getSessionKey();
            api.getSchedule(sessionKey, AppUtils.formatDate(startDate), AppUtils.formatDate(endDate), scheduleCallback);
        }
    }

    /**
     * stockId above 0 is sent as a one-element service id list; 0 or less sends null. With no
     * current master, customerId above 0 selects the customer endpoint and anything else the
     * master endpoint with masterId; with a current master, its id goes to the employee endpoint
     * and both customerId and masterId are ignored.
     */
    public void getFreeSlotsForPeriod(int customerId, int masterId, int stockId,
                                      Date startDate, Date endDate,
                                      float durationMinutes,
                                      ArrayList<Integer> excludeEventIds,
                                      Callback<Map<Date, ArrayList<Integer>>> callback) {
        SalonsAPI api = ApiProvider.getApi();
        FreeSlotsCallback freeSlotsCallback = new FreeSlotsCallback(callback);
        ArrayList<Integer> serviceIds = null;
        if (stockId > 0) {
            serviceIds = new ArrayList<>();
            serviceIds.add(stockId);
        }
        if (GlobalData.getInstance().getCurrentMaster() == null) {
            String startDateStr = AppUtils.formatDate(startDate);
            String endDateStr = AppUtils.formatDate(endDate);
            String sessionKey = getSessionKey();
            if (customerId > 0) {
                api.getFreeSlotsCustomerByDurationForPeriod(customerId, startDateStr, endDateStr, durationMinutes, sessionKey, serviceIds, excludeEventIds, freeSlotsCallback);
            } else {
                api.getFreeSlotsCustomerMasterByDurationForPeriod(masterId, startDateStr, endDateStr, durationMinutes, sessionKey, serviceIds, excludeEventIds, freeSlotsCallback);
            }
        } else {
            int employeeId = GlobalData.getInstance().getCurrentMaster().id;
            String startDateStr = AppUtils.formatDate(startDate);
            String endDateStr = AppUtils.formatDate(endDate);
            String sessionKey = getSessionKey();
            api.getFreeSlotsCustomerEmployeeByDurationForPeriod(employeeId, startDateStr, endDateStr, durationMinutes, sessionKey, serviceIds, excludeEventIds, freeSlotsCallback);
        }
    }

    /**
     * Here only -1 means no service filter, so a stockId of 0 is sent as a service id, unlike in
     * getFreeSlotsForPeriod.
     */
    public void getFreeSlotsByDuration(int masterId, int stockId, Date date,
                                       float durationMinutes,
                                       ArrayList<Integer> excludeEventIds,
                                       Callback<ArrayList<Integer>> callback) {
        SalonsAPI api = ApiProvider.getApi();
        FreeSlotsByDurationCallback durationCallback = new FreeSlotsByDurationCallback(callback);
        ArrayList<Integer> serviceIds = null;
        if (stockId != -1) {
            serviceIds = new ArrayList<>();
            serviceIds.add(stockId);
        }
        String dateStr = AppUtils.formatDate(date);
        String sessionKey = getSessionKey();
        api.getFreeSlotsCustomerByDuration(masterId, serviceIds, dateStr, durationMinutes, sessionKey, excludeEventIds, durationCallback);
    }

    /**
     * PUTs the event as a flat JSON object. silent adds "silent_update": true, skipMaster stops
     * master_id from being sent, and master_id is otherwise sent only for a salon in employee
     * context. The callback is raw and is wrapped in EventPutCallback.
     */
    public void saveEvent(Event event, boolean silent, boolean skipMaster, Callback callback) {
        AppLog.instance.log("Event", "putEvent");
        AppUtils.showProgress(false);
        SalonsAPI api = ApiProvider.getApi();
        Gson gson = GsonCustomFactory.create();
        JsonObject rootJson = new JsonObject();
        rootJson.addProperty("date", AppUtils.formatDate(event.date));
        String dueAtStr = AppUtils.formatDueAt(event);
        rootJson.addProperty("due_at", dueAtStr);
        if (silent) {
            rootJson.addProperty("silent_update", Boolean.TRUE);
        }
        // With location turned off the latlong member is left out; with it on but unknown it is
        // "unknown", otherwise e.g. latitude 55.75 and longitude 37.61 give "55.75,37.61".
        if (!GlobalData.getInstance().isLocationDisabled()) {
            Location location = GlobalData.getInstance().getLocation();
            String latlong = "unknown";
            if (location != null) {
                String latitude = String.valueOf(location.getLatitude());
                String longitude = String.valueOf(location.getLongitude());
                latlong = latitude + "," + longitude;
            }
            rootJson.addProperty("latlong", latlong);
        }
        // Slots and duration are sent as float text, e.g. a start slot of 9.5 becomes "9.5".
        rootJson.addProperty("start_slot", Float.toString(event.start_slot));
        rootJson.addProperty("duration", Float.toString(event.duration));
        rootJson.addProperty("comment", event.getComment());
        rootJson.addProperty("color", event.color);
        rootJson.addProperty("received_money", AppUtils.formatAmount(event.getReceivedMoney()));
        Contact contact = event.contact;
        if (contact != null) {
            rootJson.addProperty("contact_id", Integer.toString(contact.id));
        }
        ArrayList<EventService> eventServices = event.event_services;
        // Services are sent only when the list is non-null; images are always added, as JSON null
        // when there are none.
        if (eventServices != null) {
            JsonElement servicesJson = gson.toJsonTree(eventServices);
            rootJson.add("event_services_attributes", servicesJson);
        }
        JsonElement imagesJson = gson.toJsonTree(event.images);
        rootJson.add("images", imagesJson);

        PrepaymentSettings.PaymentSetting prepayment = event.prepayment;
        if (prepayment != null) {
            JsonObject prepaymentObject = gson.toJsonTree(prepayment).getAsJsonObject();
            // The prepayment is serialized as a whole and then "amount" is set again explicitly
            // from event.prepayment.
            prepaymentObject.addProperty("amount", event.prepayment.amount);
            rootJson.add("prepayment", prepaymentObject);
        }

        if (GlobalData.getInstance().getSalon() != null && !skipMaster) {
            if (StringUtils.isEmployeeContext()) {
                rootJson.addProperty("master_id", Integer.valueOf(GlobalData.getInstance().getCurrentMaster().id));
            }
        }

        EventPutCallback eventCallback = new EventPutCallback(callback);
        String sessionKey = getSessionKey();
        api.putEventCustomer(event.id, sessionKey, rootJson, eventCallback);
    }

    /**
     * Builds a body like saveEvent's and posts it for validation only. Unlike saveEvent it drops a
     * contact id of -1, always sends services, adds original_event_id for an existing event, and
     * sends no color or prepayment.
     */
    public void validateEvent(Event event, Callback<JsonElement> callback) {
        AppUtils.showProgress(false);
        SalonsAPI api = ApiProvider.getApi();
        Gson gson = GsonCustomFactory.create();
        JsonObject rootJson = new JsonObject();
        rootJson.addProperty("date", AppUtils.formatDate(event.date));
        String dueAtStr = AppUtils.formatDueAt(event);
        rootJson.addProperty("due_at", dueAtStr);
        if (!GlobalData.getInstance().isLocationDisabled()) {
            Location location = GlobalData.getInstance().getLocation();
            String latlong = "unknown";
            if (location != null) {
                String latitude = String.valueOf(location.getLatitude());
                String longitude = String.valueOf(location.getLongitude());
                latlong = latitude + "," + longitude;
            }
            rootJson.addProperty("latlong", latlong);
        }
        rootJson.addProperty("start_slot", Float.toString(event.start_slot));
        rootJson.addProperty("duration", Float.toString(event.duration));
        rootJson.addProperty("comment", event.getComment());
        rootJson.addProperty("received_money", AppUtils.formatAmount(event.getReceivedMoney()));
        Contact contact = event.contact;
        if (contact != null) {
            int contactId = contact.id;
            if (contactId != -1) {
                rootJson.addProperty("contact_id", Integer.toString(contactId));
            }
        }
        JsonElement servicesJson = gson.toJsonTree(event.event_services);
        rootJson.add("event_services_attributes", servicesJson);
        JsonElement imagesJson = gson.toJsonTree(event.images);
        rootJson.add("images", imagesJson);
        int eventId = event.id;
        // Ids -1 and 0 both mean the event has not been saved, so original_event_id is sent only
        // for a stored event.
        if (eventId != -1 && eventId != 0) {
            rootJson.addProperty("original_event_id", Integer.valueOf(eventId));
        }
        // master_id is sent only when an own master exists, the app is in employee context and the
        // current master is an employee.
        if (GlobalData.getInstance().getOwnMaster() != null && StringUtils.isEmployeeContext()) {
            if (GlobalData.getInstance().getCurrentMaster().isEmployee()) {
                rootJson.addProperty("master_id", Integer.valueOf(GlobalData.getInstance().getCurrentMaster().id));
            }
        }
        EventValidateCallback eventCallback = new EventValidateCallback(callback);
        AppLog.instance.log("Event", "validateEvent");
        String sessionKey = getSessionKey();
        api.validateEvent(sessionKey, rootJson, eventCallback);
    }

    /**
     * Passing 0 as the parent id means no original_event_id is sent. The event is given to
     * PostEventToMasterCallback along with the caller's callback.
     */
    public void postEventToMaster(int masterId, Event event, Callback callback) {
        AppUtils.showProgress(false);
        AppLog.instance.log("Event", "postEventToMaster");
        SalonsAPI api = ApiProvider.getApi();
        JsonObject eventJson = buildEventJson(event, masterId, 0);
        PostEventToMasterCallback eventCallback = new PostEventToMasterCallback(callback, event);
        String sessionKey = getSessionKey();
        api.postEventCustomer(sessionKey, eventJson, eventCallback);
    }

    /**
     * Returns the body used to create an event. event.contact and event.event_services must be
     * non-null, since both are read without checks. The services' discount_id fields are written
     * on the caller's event as a side effect.
     */
    public JsonObject buildEventJson(Event event, int masterId, int parentEventId) {
        Gson gson = GsonCustomFactory.create();
        JsonObject rootJson = new JsonObject();
        rootJson.addProperty("date", AppUtils.formatDate(event.date));
        String dueAtStr = AppUtils.formatDueAt(event);
        rootJson.addProperty("due_at", dueAtStr);
        if (!GlobalData.getInstance().isLocationDisabled()) {
            Location location = GlobalData.getInstance().getLocation();
            String latlong = "unknown";
            if (location != null) {
                String latitude = String.valueOf(location.getLatitude());
                String longitude = String.valueOf(location.getLongitude());
                latlong = latitude + "," + longitude;
            }
            rootJson.addProperty("latlong", latlong);
        }
        rootJson.addProperty("start_slot", Float.toString(event.start_slot));
        rootJson.addProperty("duration", Float.toString(event.duration));
        rootJson.addProperty("comment", event.getComment());
        rootJson.addProperty("received_money", AppUtils.formatAmount(event.getReceivedMoney()));
        int contactId = event.contact.id;
        rootJson.addProperty("contact_id", Integer.toString(contactId));
        rootJson.addProperty("color", event.color);
        JsonElement imagesJson = gson.toJsonTree(event.images);
        rootJson.add("images", imagesJson);
        PrepaymentSettings.PaymentSetting prepayment = event.prepayment;
        if (prepayment != null) {
            JsonObject prepaymentObject = gson.toJsonTree(prepayment).getAsJsonObject();
            prepaymentObject.addProperty("amount", event.prepayment.amount);
            rootJson.add("prepayment", prepaymentObject);
        }
        if (parentEventId > 0) {
            rootJson.addProperty("original_event_id", Integer.toString(parentEventId));
        }

        // Attach the discount valid for each service at the event's start slot (slots are quarter hours)
        for (EventService service : event.event_services) {
            int serviceIdTmp = service.service_id;
            Date eventDate = event.date;
            float startSlot = event.start_slot;
            // Slots are quarter hours, so the start slot divided by 0.25 gives the slot index,
            // e.g. start_slot 10.5 gives 42.
            int slot = (int) (startSlot / 0.25f);
            Discount discount = EventRepository.findDiscount(serviceIdTmp, eventDate, slot);
            // With no discount found the id is 0, which is still written to the service.
            int discountId = 0;
            if (discount != null) {
                discountId = discount.id;
            }
            service.discount_id = discountId;
        }
        JsonElement servicesJson = gson.toJsonTree(event.event_services);
        rootJson.add("event_services_attributes", servicesJson);

        // masterId 0 means "choose one": in a salon the current master's id is used, or master_id
        // is left out entirely when there is no current master. Without a salon, 0 is sent as the
        // master id.
        if (masterId == 0 && GlobalData.getInstance().getSalon() != null) {
            if (GlobalData.getInstance().getCurrentMaster() == null) {
                return rootJson;
            }
            masterId = GlobalData.getInstance().getCurrentMaster().id;
        }
        rootJson.addProperty("master_id", Integer.valueOf(masterId));
        return rootJson;
    }

    /**
     * A null event returns at once without calling the callback. Action 1 accepts, 2 rejects, 3
     * cancels and 4 marks done; other values send no request.
     */
    public void postEventAction(Event event, Callback callback, int action) {
        if (event == null) {
            return;
        }
        StringBuilder sb = StringUtils.builder("postActionEvent id=");
        int eventId = event.id;
        String idStr = sb.append(eventId).append(" action=").append(StringUtils.actionName(action)).toString();
        AppLog.instance.log("Event", idStr);
        AppUtils.showProgress(false);
        SalonsAPI api = ApiProvider.getApi();
        Date eventDate = event.date;
        PostActionEventCallback actionCallback = new PostActionEventCallback(this, eventDate, callback, event);
        if (action == 1) {
            String sessionKey = getSessionKey();
            api.postAcceptEventCustomer(event.id, sessionKey, actionCallback);
        } else if (action == 2) {
            String sessionKey = getSessionKey();
            api.postRejectEventCustomer(event.id, sessionKey, actionCallback);
        } else if (action == 3 && event.getType() == Event.EventType.busy) {
            String sessionKey = getSessionKey();
            api.postCancelBusyEventMaster(event.id, sessionKey, actionCallback);
        } else if (action == 3) {
            String sessionKey = getSessionKey();
            api.postCancelEventCustomer(event.id, sessionKey, actionCallback);
        } else if (action == 4) {
            String sessionKey = getSessionKey();
            api.postDoEventCustomer(event.id, sessionKey, actionCallback);
        }
    }

    /**
     * Posts a non-working period with its Google calendar id. A positive event.master_id is sent
     * as is; otherwise a salon's current master id is sent, and with neither no master_id is sent.
     */
    public void postNonWorkingEvent(Event event, Callback callback) {
        AppLog.instance.log("Event", "postEventNonWorking");
        AppUtils.showProgress(false);
        SalonsAPI api = ApiProvider.getApi();
        JsonObject rootJson = new JsonObject();
        rootJson.addProperty("date", AppUtils.formatDate(event.date));
        rootJson.addProperty("start_slot", Float.toString(event.start_slot));
        rootJson.addProperty("duration", Float.toString(event.duration));
        rootJson.addProperty("comment", event.getComment());
        rootJson.addProperty("google_calendar_event_id", event.google_calendar_event_id);

        int masterId = event.master_id;
        if (masterId <= 0) {
            if (GlobalData.getInstance().getSalon() != null) {
                if (GlobalData.getInstance().getCurrentMaster() != null) {
                    masterId = GlobalData.getInstance().getCurrentMaster().id;
                    rootJson.addProperty("master_id", Integer.valueOf(masterId));
                }
            }
        } else {
            rootJson.addProperty("master_id", Integer.valueOf(masterId));
        }

        String sessionKey = getSessionKey();
        PostEventNonWorkingCallback nonWorkingCallback = new PostEventNonWorkingCallback(callback);
        api.postEventNonWorkingMaster(sessionKey, rootJson, nonWorkingCallback);
    }

    /**
     * Logs the id, then fetches the event; EventFetchCallback handles the reply.
     */
    public void getEvent(int eventId, Callback<Event> callback) {
        SalonsAPI api = ApiProvider.getApi();
        AppLog.instance.log("Event", "getEvent id=" + eventId);
        EventFetchCallback eventCallback = new EventFetchCallback(callback);
        String sessionKey = getSessionKey();
        api.getEventCustomer(eventId, sessionKey, eventCallback);
    }

    /**
     * Progress is shown before the confirm request; EventConfirmCallback handles the reply.
     */
    public void confirmEvent(int eventId, Callback<Event> callback) {
        AppUtils.showProgress(false);
        SalonsAPI api = ApiProvider.getApi();
        GsonCustomFactory.create();
        EventConfirmCallback confirmCallback = new EventConfirmCallback(callback);
        String sessionKey = getSessionKey();
        api.postEventConfirmCustomer(sessionKey, eventId, confirmCallback);
    }

    /**
     * Fetches only the first page, up to 100 events, of the range, ordered by the descending flag.
     * Employee context with an own master asks the employee endpoint for every locally known
     * master plus the own master; otherwise the master endpoint is used.
     */
    public void getEventsPaginated(Date startDate, Date endDate, boolean descending, Callback<ArrayList<Event>> callback) {
        HashMap<String, String> queryParams = new HashMap<String, String>();
        SalonsAPI api = ApiProvider.getApi();
        queryParams.put("start_at", AppUtils.formatDate(startDate));
        queryParams.put("end_at", AppUtils.formatDate(endDate));
        String sessionKey = getSessionKey();
        queryParams.put("session_key", sessionKey);
        String order = descending ? "desc" : "asc";
        queryParams.put("order", order);
        queryParams.put("paginate", "true");
        queryParams.put("per_page", "100");
        queryParams.put("page", "1");
        // Only ask for changes since the last load of this period, if there was one
        long updatedAfter = cache.getLoadedAt(startDate, endDate);
        // 0 means the period was never loaded; otherwise the time is written as UTC with
        // milliseconds and the zone name, and the server returns only events changed after it.
        if (updatedAfter != 0L) {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS zzz", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String formattedDate = format.format(new Date(updatedAfter));
            queryParams.put("updated_at_from", formattedDate);
        }
        long requestStartTime = System.currentTimeMillis();
        ArrayList<Integer> masterIds = new ArrayList<Integer>();
        List<Master> allMasters = EventRepository.getMasters();
        if (GlobalData.getInstance().getOwnMaster() != null) {
            // The own master is appended to the list returned by EventRepository.getMasters before
            // the ids are collected.
            allMasters.add(GlobalData.getInstance().getOwnMaster());
        }
        for (Master master : allMasters) {
            int masterId = master.id;
            masterIds.add(masterId);
        }
        ReportingCallback<EventsResult> eventsCallback = new ReportingCallback<EventsResult>() {
            @Override
            public void success(EventsResult eventsResult, Response response) {
                AppUtils.hideProgress(false);
                // The events are stored, linked to change tracking and announced to AppComponents
                // before the caller's callback, so the caller sees them already saved.
                EventStore.instance.save(eventsResult.getEvents());
                EventChangeBinder.attachEntityChanges(eventsResult.getEvents());
                AppComponents.instance.onEventsLoaded(eventsResult.getEvents());
                callback.success(eventsResult.getEvents(), response);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // ReportingCallback calls handleError with showDialog false, so only a 401 shows a
                // dialog here; the caller is always told of the failure.
                super.failure(retrofitError);
                callback.failure(retrofitError);
            }
        };

        if (GlobalData.getInstance().getOwnMaster() != null && StringUtils.isEmployeeContext()) {
            api.getEventsEmployeePagination(masterIds, queryParams, eventsCallback);
        } else {
            api.getEventsMasterPagination(queryParams, eventsCallback);
        }
    }

    /**
     * Progress is shown before the request; EventPaymentsCallback handles the reply.
     */
    public void getEventPayments(int eventId, Callback<PaymentAmount> callback) {
        SalonsAPI api = ApiProvider.getApi();
        AppUtils.showProgress(false);
        EventPaymentsCallback paymentsCallback = new EventPaymentsCallback(callback);
        String sessionKey = getSessionKey();
        api.getEventPayments(sessionKey, eventId, paymentsCallback);
    }

    /**
     * Fetches one page of the master's reviews; the fixed true flag is passed with the page
     * number.
     */
    public void getMasterReviews(int masterId, int page, Callback<ReviewPaginationResult> callback) {
        SalonsAPI api = ApiProvider.getApi();
        ReviewPaginationCallback reviewCallback = new ReviewPaginationCallback(callback);
        String sessionKey = getSessionKey();
        api.getMasterReviews(masterId, page, true, sessionKey, reviewCallback);
    }

    /**
     * Progress is shown when silent is true.
     */
    public void getEventReviews(int eventId, Callback<List<Review>> callback, boolean silent) {
        if (silent) {
            AppUtils.showProgress(false);
        }
        SalonsAPI api = ApiProvider.getApi();
        EventReviewsCallback reviewsCallback = new EventReviewsCallback(callback);
        String sessionKey = getSessionKey();
        api.getEventReviewsCustomer(eventId, sessionKey, reviewsCallback);
    }

    /**
     * Asks for one page of passive contacts with pagination on.
     */
    public void getPassiveContacts(int page, Callback callback) {
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> queryParams = new HashMap<String, String>();
        String paginate = String.valueOf(true);
        queryParams.put("paginate", paginate);
        String pageStr = String.valueOf(page);
        queryParams.put("page", pageStr);
        String sessionKey = getSessionKey();
        queryParams.put("session_key", sessionKey);
        api.getPassiveContactsMasterWithPagination(queryParams, new ContactsSyncCallback2(callback));
    }

    public void getContact(int contactId, Callback<Contact> callback) {
        SalonsAPI api = ApiProvider.getApi();
        ContactSaveCallback saveCallback = new ContactSaveCallback(callback);
        String sessionKey = getSessionKey();
        api.getContactCustomer(contactId, sessionKey, saveCallback);
    }

    /**
     * When the avatar resolves to an existing file, the contact goes as multipart form fields with
     * the image; otherwise it goes as JSON, with the same fields, under "contact". In both cases
     * session_key travels in params, a blank email is sent as "", and a missing birthday as null.
     */
    public void saveContact(Contact contact, Callback<Contact> callback) {
        AppUtils.showProgress(false);
        SalonsAPI api = ApiProvider.getApi();
        boolean profileImageEmpty = AppUtils.isBlank(contact.avatar);
        TypedFile profileImageFile = null;
        if (!profileImageEmpty) {
            Uri imageUri = contact.getAvatarUri();
            Context context = getContext();
            String path = AppUtils.getPath(context, imageUri);
            File file = path != null ? new File(path) : null;
            // A local avatar that cannot be resolved or no longer exists makes the contact go the
            // JSON path without an image.
            if (file != null && file.exists()) {
                profileImageFile = new TypedFile("application/octet-stream", file);
            }
        }

        AppLog.instance.log("Contact", "putContact");
        HashMap<String, String> params = new HashMap<String, String>();
        String sessionKey = getSessionKey();
        params.put("session_key", sessionKey);
        if (profileImageFile != null) {
            String name = contact.getName();
            params.put("contact[name]", name);
            params.put("contact[legal_name]", contact.legal_name);
            String phone = contact.phone;
            params.put("contact[phone]", AppUtils.normalizeValue(phone));
            String countryCode = contact.country_code;
            params.put("contact[country_code]", countryCode);

            params.put("contact[note]", contact.note);
            boolean emailEmpty = AppUtils.isBlank(contact.email);
            String email = emailEmpty ? "" : contact.email;
            params.put("contact[email]", email);

            Date birthdayDate = contact.birthday;
            String birthdayStr = null;
            if (birthdayDate != null) {
                birthdayStr = AppUtils.formatDate(birthdayDate);
            }
            params.put("contact[birthday]", birthdayStr);
            // The loyalty flag is sent as the text "true" or "false" in both paths.
            String excludedFlag = Boolean.toString(contact.is_excluded_from_loyalty_program);
            params.put("contact[is_excluded_from_loyalty_program]", excludedFlag);
            api.putContact(contact.id, params, profileImageFile, new ContactUploadCallback(callback));
            return;
        }

        JsonObject body = new JsonObject();
        JsonObject contactJson = new JsonObject();
        String name = contact.getName();
        contactJson.addProperty("name", name);
        contactJson.addProperty("legal_name", contact.legal_name);
        String phone = contact.phone;
        contactJson.addProperty("phone", AppUtils.normalizeValue(phone));
        contactJson.addProperty("country_code", contact.country_code);
        contactJson.addProperty("note", contact.note);
        boolean emailEmpty = AppUtils.isBlank(contact.email);
        String email = emailEmpty ? "" : contact.email;
        contactJson.addProperty("email", email);

        Date birthdayDate = contact.birthday;
        String birthdayStr = null;
        if (birthdayDate != null) {
            birthdayStr = AppUtils.formatDate(birthdayDate);
        }
        contactJson.addProperty("birthday", birthdayStr);

        String excludedFlag = Boolean.toString(contact.is_excluded_from_loyalty_program);
        contactJson.addProperty("is_excluded_from_loyalty_program", excludedFlag);
        contactJson.addProperty("note", contact.note);
        body.add("contact", contactJson);
        api.putContact(contact.id, params, body, new ContactJsonSaveCallback(callback));
    }

    /**
     * Creates many contacts in one request, each with its name and, only when non-empty, its
     * phone.
     */
    public void postContacts(List<Contact> contacts, Callback<List<Contact>> callback) {
        AppUtils.showProgress(false);
        SalonsAPI api = ApiProvider.getApi();
        JsonObject body = new JsonObject();
        JsonArray contactsArray = new JsonArray();
        body.add("contacts", contactsArray);

        for (Contact contact : contacts) {
            JsonObject contactJson = new JsonObject();
            String name = contact.getName();
            contactJson.addProperty("name", name);
            if (!TextUtils.isEmpty(contact.phone)) {
                contactJson.addProperty("phone", contact.phone);
            }
            contactsArray.add(contactJson);
        }
        ContactListCallback customCallback = new ContactListCallback(callback);
        String sessionKey = getSessionKey();
        api.postMultipleCustomerContacts(sessionKey, body, customCallback);
    }

    /**
     * Adds session_key to the caller's map in place before the request.
     */
    public void getCustomerInviteText(Map<String, String> fields, Callback<Object> callback) {
        AppUtils.showProgress(false);
        SalonsAPI api = ApiProvider.getApi();
        String sessionKey = getSessionKey();
        fields.put("session_key", sessionKey);
        NullableForwardingCallback forwardingCallback = new NullableForwardingCallback(callback);
        api.getCustomerInviteText(fields, forwardingCallback);
    }

    /**
     * Serializes the service and strips id, master_id, currency_name and the loyalty flag, which
     * the server assigns itself. The break duration is sent as text, e.g. 15.0 gives "15.0", or
     * JSON null.
     */
    public void postService(Service service, Callback<Service> callback) {
        AppUtils.showProgress(false);
        HashMap<String, String> params = new HashMap<>();
        params.put("session_key", getSessionKey());
        Float timebreakDuration = service.timebreak_duration;
        JsonObject serviceJson = GsonCustomFactory.create().toJsonTree(service).getAsJsonObject();
        serviceJson.remove("id");
        serviceJson.remove("master_id");
        serviceJson.remove("currency_name");
        serviceJson.remove("is_included_to_loyalty_program");
        serviceJson.addProperty("timebreak_duration",
                timebreakDuration != null ? timebreakDuration.toString() : null);
        // Only when the own master runs a loyalty program is the new service sent with the loyalty
        // flag "false"; otherwise the flag is left out. An own master must exist.
        if (GlobalData.getInstance().getOwnMaster().loyalty_program_enabled) {
            serviceJson.addProperty("is_included_to_loyalty_program", "false");
        }
        JsonObject body = new JsonObject();
        body.add("service", serviceJson);
        ApiProvider.getApi().postService(params, body, new ServiceCreateCallback(callback));
    }

    /**
     * The body is built by ServiceRequestBody from the service; the id goes in the path.
     */
    public void updateService(Service service, Callback<Service> callback) {
        AppUtils.showProgress(false);
        HashMap<String, String> params = new HashMap<>();
        params.put("session_key", getSessionKey());
        ApiProvider.getApi().putService(service.id, params, new ServiceRequestBody(service),
                new ServiceUpdateCallback(callback));
    }

    /**
     * Adds session_key to the caller's map in place.
     */
    public void resendVerificationPhone(Map<String, String> fields, Callback<Object> callback) {
        AppUtils.showProgress(false);
        SalonsAPI api = ApiProvider.getApi();
        fields.put("session_key", getSessionKey());
        ResendVerificationCallback resendCallback = new ResendVerificationCallback(callback);
        api.customerResendVerificationPhone(fields, resendCallback);
    }

    /**
     * Adds session_key to the caller's map in place.
     */
    public void changePassword(Map<String, String> fields, Callback<Object> callback) {
        AppUtils.showProgress(false);
        SalonsAPI api = ApiProvider.getApi();
        fields.put("session_key", getSessionKey());
        ChangePasswordCallback passwordCallback = new ChangePasswordCallback(callback);
        api.changePasswordCustomer(fields, passwordCallback);
    }

    /**
     * Fetches all contacts; ContactsSyncCallback receives the raw callback.
     */
    public void getContacts(Callback callback) {
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<String, String>();
        String sessionKey = getSessionKey();
        params.put("session_key", sessionKey);
        ContactsSyncCallback contactsCallback = new ContactsSyncCallback(callback);
        api.getContactsCustomer(params, contactsCallback);
    }

    /**
     * The chat methods below pass the stored session key directly rather than in a map.
     */
    public void getChatWithUser(String userId, Callback<Conversation> callback) {
        SalonsAPI api = ApiProvider.getApi();
        ChatWithUserCallback chatCallback = new ChatWithUserCallback(callback);
        api.getChatWithUserCustomer(getSessionKey(), userId, chatCallback);
    }

    public void getConversation(String conversationId, Callback<Conversation> callback) {
        SalonsAPI api = ApiProvider.getApi();
        ConversationCallback conversationCallback = new ConversationCallback(callback);
        api.getConversationCustomer(getSessionKey(), conversationId, conversationCallback);
    }

    public void getConversationMessages(String conversationId, String from, String to,
                                        Callback<ArrayList<ChatMessage>> callback) {
        SalonsAPI api = ApiProvider.getApi();
        ConversationMessagesCallback messagesCallback = new ConversationMessagesCallback(callback);
        api.getConversationMessagesCustomer(getSessionKey(), conversationId, from, to, messagesCallback);
    }

    public void getConversations(int page, Callback<ConversationPagination> callback) {
        SalonsAPI api = ApiProvider.getApi();
        ConversationsCallback conversationsCallback = new ConversationsCallback(callback);
        api.getConversationsCustomer(getSessionKey(), page, conversationsCallback);
    }

    public void markMessagesRead(String conversationId, String messageId, Callback<Object> callback) {
        SalonsAPI api = ApiProvider.getApi();
        MarkMessagesReadCallback readCallback = new MarkMessagesReadCallback(callback);
        api.markMessagesReadCustomer(getSessionKey(), conversationId, messageId, readCallback);
    }

    /**
     * A date event with an empty id is new and is POSTed; otherwise it is PUT under that id.
     * templateSet.date_event must be non-null.
     */
    public void saveMarketingTemplate(MarketingTemplates.TemplateSet templateSet, Callback<MarketingTemplates.TemplateSet> callback) {
        SalonsAPI api = ApiProvider.getApi();
        AppUtils.showProgress(false);
        MarketingTemplateSaveCallback templateCallback = new MarketingTemplateSaveCallback(templateSet, callback);
        String eventId = templateSet.date_event.id;
        if (TextUtils.isEmpty(eventId)) {
            String sessionKey = getSessionKey();
            api.postMarketingTemplate(templateSet, sessionKey, templateCallback);
        } else {
            String eventIdTmp = templateSet.date_event.id;
            String sessionKey = getSessionKey();
            api.putMarketingTemplate(eventIdTmp, templateSet, sessionKey, templateCallback);
        }
    }

    /**
     * Fetches page 1 with up to 99 templates, for every type except "custom". Progress is shown
     * when silent is true.
     */
    public void getMarketingTemplates(boolean silent, Callback callback) {
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<String, String>();
        String sessionKey = getSessionKey();
        params.put("session_key", sessionKey);
        String page = Integer.toString(1);
        params.put("page", page);
        String perPage = "99";
        params.put("per_page", perPage);
        if (silent) {
            AppUtils.showProgress(false);
        }
        List<String> eventTypes = eventTypesNoCustom;
        api.getMarketingTemplates(params, eventTypes, new MarketingTemplateSyncCallback(callback));
    }

    /**
     * Progress is shown before the request; MarketingTemplatesCallback handles the reply.
     */
    public void getMarketingDefaultTemplates(Callback<MarketingTemplates> callback) {
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<>();
        String sessionKey = getSessionKey();
        params.put("session_key", sessionKey);
        AppUtils.showProgress(false);
        api.getMarketingDefaultTemplates(params, new MarketingTemplatesCallback(callback));
    }

    /**
     * Uses the session key passed in, not the stored one. Page 1 with 99 items is asked for, with
     * a null start date; the types are also given to the callback.
     */
    public void getMarketingEvents(String sessionKey, List eventTypes, Callback callback) {
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("session_key", sessionKey);
        String page = Integer.toString(1);
        params.put("page", page);
        String perPage = "99";
        params.put("per_page", perPage);
        String startDate = null;
        DateEventSyncCallback dateEventCallback = new DateEventSyncCallback(eventTypes, callback);
        api.getMarketingEvents(params, eventTypes, startDate, dateEventCallback);
    }

    /**
     * Saves the master locally first, then sends the profile fields together with a cover image.
     * When imageUri has no file path, the callback gets failure(null) and none of the fields are
     * sent.
     */
    public void updateMasterProfile(Master master, Uri imageUri, Callback<Master> callback) {
        saveUserSession(master);
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<String, String>();

        String phone = master.phone;
        params.put("master[phone]", AppUtils.normalizeValue(phone));
        params.put("master[website]", master.website);
        params.put("master[first_name]", master.first_name);
        params.put("master[last_name]", master.last_name);
        params.put("master[salon_name]", master.name);
        String nickname = master.moiprofi_nickname;
        params.put("master[moiprofi_nickname]", AppUtils.normalizeValue(nickname));
        params.put("master[address]", master.address);
        params.put("master[registration_status]", master.registration_status);
        params.put("master[email]", master.email);
        String receiveSms = master.is_receive_sms ? "true" : "false";
        params.put("master[is_receive_sms]", receiveSms);
        params.put("master[about]", master.about);

        // The advertising id is added only when a context exists and the id is non-empty.
        if (getContext() != null) {
            String advertisingId = ReferrerReceiver.getAdvertisingId(getContext());
            if (!TextUtils.isEmpty(advertisingId)) {
                params.put("master[advertising_id]", advertisingId);
            }
        }

        String imagePath = AppUtils.getPath(getContext(), imageUri);
        if (imagePath == null) {
            callback.failure(null);
            return;
        }
        File file = new File(imagePath);
        TypedFile typedFile = new TypedFile("application/octet-stream", file);
        String sessionKey = getSessionKey();
        api.putMasterCover(sessionKey, typedFile, params, new MasterUnsupportedCallback(callback));
    }

    /**
     * In employee context with an own master, the current master's holidays are read; otherwise
     * the own master's. The chosen master must not be null.
     */
    public void getHolidays(String startDate, String endDate, Callback<Dayoffs> callback) {
        SalonsAPI api = ApiProvider.getApi();
        DayoffsCallback dayoffsCallback = new DayoffsCallback(callback);
        Master master;
        if (GlobalData.getInstance().getOwnMaster() != null && StringUtils.isEmployeeContext()) {
            master = GlobalData.getInstance().getCurrentMaster();
        } else {
            master = GlobalData.getInstance().getOwnMaster();
        }
        if (master.isEmployee()) {
            int masterId = master.id;
            String sessionKey = getSessionKey();
            api.getHolidaysEmployee(masterId, startDate, endDate, sessionKey, dayoffsCallback);
        } else {
            String sessionKey = getSessionKey();
            api.getHolidays(startDate, endDate, sessionKey, dayoffsCallback);
        }
    }

    /**
     * Same endpoint choice as getHolidays, for the master passed in.
     */
    public void getHolidaysForMaster(Master master, String startDate, String endDate, Callback<Dayoffs> callback) {
        SalonsAPI api = ApiProvider.getApi();
        DayoffsForwardingCallback dayoffsCallback = new DayoffsForwardingCallback(callback);
        if (master.isEmployee()) {
            int masterId = master.id;
            String sessionKey = getSessionKey();
            api.getHolidaysEmployee(masterId, startDate, endDate, sessionKey, dayoffsCallback);
        } else {
            String sessionKey = getSessionKey();
            api.getHolidays(startDate, endDate, sessionKey, dayoffsCallback);
        }
    }

    /**
     * Posts the session key to finish the master's registration; PassthroughObjectCallback handles
     * the reply.
     */
    public void finishRegistration(Callback<Object> callback) {
        AppUtils.showProgress(false);
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<String, String>();
        String sessionKey = getSessionKey();
        params.put("session_key", sessionKey);
        api.registrationMasterFinish(params, new PassthroughObjectCallback(callback));
    }

    /**
     * Fetches the first page (0) of up to 50 payments with no date filters.
     */
    public void getPayments(Callback callback) {
        SalonsAPI api = ApiProvider.getApi();
        AppUtils.showProgress(false);
        PaymentPageCallback paymentCallback = new PaymentPageCallback(callback);
        String sessionKey = getSessionKey();
        api.getPaymentsPaginationCustomer(sessionKey, true, 0, 50, null, null, paymentCallback);
    }

    /**
     * Loads the events for the contact's id; the contact is also given to the callback.
     */
    public void getMasterEventsByContact(Contact contact, Callback<ArrayList<Event>> callback) {
        AppUtils.showProgress(false);
        SalonsAPI api = ApiProvider.getApi();
        String sessionKey = getSessionKey();
        MasterEventsByContactCallback eventsCallback = new MasterEventsByContactCallback(contact, callback);
        api.getMasterEventsByCustomer(contact.id, sessionKey, eventsCallback);
    }

    /**
     * Returns an Observable; the request runs on the IO scheduler when subscribed, and results
     * arrive mapped on the main thread. A stock id that is null or 0 or less means no stock
     * filter; null dates are sent as null.
     */
    public Observable<StocksReports> getStockReport(Date start, Date end, Integer stockId, List<Integer> brandIds,
                                                 List<Integer> salonsIds, List<Integer> labels) {
        ArrayList<Integer> stockIds = null;
        String startStr = null;
        String endStr = null;
        if (start != null) {
            startStr = AppUtils.formatDate(start);
        }
        if (end != null) {
            endStr = AppUtils.formatDate(end);
        }
        SalonsAPI api = ApiProvider.getApi();
        if (stockId != null && stockId.intValue() > 0) {
            stockIds = new ArrayList<>();
            stockIds.add(stockId);
        }
        String sessionKey = getSessionKey();
        return api.getStockReport(sessionKey, startStr, endStr, labels, stockIds, brandIds, salonsIds, null)
                .map(SharedLambdas.stockReportMapper).observeOn(MainThreadScheduler.get())
                .subscribeOn(AppSchedulers.getIoScheduler());
    }

    /**
     * Same threading as getStockReport; the stock list is mapped by StockLambdas.stocksMapper.
     */
    public Observable<List<Stock>> getStocks2(Boolean includeOutOfStock, Boolean sortAlphabetically, String query) {
        SalonsAPI api = ApiProvider.getApi();
        String sessionKey = getSessionKey();
        return api.getStocks(sessionKey, false, null, null, includeOutOfStock, sortAlphabetically, null, query)
                .map(StockLambdas.stocksMapper).observeOn(MainThreadScheduler.get())
                .subscribeOn(AppSchedulers.getIoScheduler());
    }

    /**
     * Same threading as getStockReport; brands are mapped by BrandLambdas.brandsMapper.
     */
    public Observable<List<StockBrand>> getStockBrands2(Boolean includeOutOfStock, Boolean sortAlphabetically) {
        SalonsAPI api = ApiProvider.getApi();
        String sessionKey = getSessionKey();
        return api.getStockBrands(sessionKey, false, includeOutOfStock, sortAlphabetically, null)
                .map(BrandLambdas.brandsMapper).observeOn(MainThreadScheduler.get())
                .subscribeOn(AppSchedulers.getIoScheduler());
    }

    /**
     * Asks for items of one brand and supplier with the leading flag true, mapped by
     * StockLambdas.itemsMapper.
     */
    public Observable<StockItemResult> getStockItems2(int brandId, int supplierId) {
        SalonsAPI api = ApiProvider.getApi();
        String sessionKey = getSessionKey();
        return api.getStockItems(sessionKey, true, brandId, supplierId, null, null, Boolean.TRUE, null, null)
                .map(StockLambdas.itemsMapper).observeOn(MainThreadScheduler.get())
                .subscribeOn(AppSchedulers.getIoScheduler());
    }

    /**
     * Asks for one page of up to 99 items of a single brand, sent as a one-element id array.
     */
    public Observable<StockItemResult> getStockItemsByBrand(int brandId, int page) {
        SalonsAPI api = ApiProvider.getApi();
        int[] stockBrandIds = {brandId};
        String sessionKey = getSessionKey();
        return api.getStockItems(sessionKey, false, page, 99, null, null, Boolean.TRUE, null, stockBrandIds)
                .map(StockLambdas.itemsByBrandMapper).observeOn(MainThreadScheduler.get())
                .subscribeOn(AppSchedulers.getIoScheduler());
    }

    /**
     * Fetches one item; StockItemSaveCallback handles the reply.
     */
    public void getStockItem(int stockId, Callback<StockItem> callback) {
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<>();
        String sessionKey = getSessionKey();
        params.put("session_key", sessionKey);
        StockItemSaveCallback itemCallback = new StockItemSaveCallback(callback);
        api.getStockItem(stockId, params, itemCallback);
    }

    /**
     * An item id above 0 updates the item, otherwise a new one is created. unit must be non-null
     * because toString is called on it.
     */
    public void saveStockItem(StockItem item, Callback<StockItem> callback) {
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<>();
        String sessionKey = getSessionKey();
        params.put("session_key", sessionKey);
        String name = item.name;
        params.put("name", name);
        int categoryId = item.stock_item_category_id;
        params.put("stock_item_category_id", Integer.toString(categoryId));
        int brandId = item.stock_item_brand_id;
        params.put("stock_item_brand_id", Integer.toString(brandId));
        int stockId = item.stock_id;
        params.put("stock_id", Integer.toString(stockId));
        String vendorCode = item.vendor_code;
        params.put("vendor_code", vendorCode);
        String description = item.description;
        params.put("description", description);
        String measure = item.unit.toString();
        params.put("unit", measure);
        params.put("price", AppUtils.formatAmount(item.price));
        params.put("active", Boolean.toString(item.active));
        int quantity = item.quantity;
        params.put("quantity", Integer.toString(quantity));
        StockItemStoreCallback saveCallback = new StockItemStoreCallback(callback);
        int itemId = item.id;
        if (itemId > 0) {
            api.putStockItem(itemId, params, saveCallback);
        } else {
            api.postStockItem(params, saveCallback);
        }
    }

    /**
     * Progress is shown before deleting the gallery image.
     */
    public void deleteMasterGallery(int imageId, Callback<Object> callback) {
        AppUtils.showProgress(false);
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<>();
        String sessionKey = getSessionKey();
        params.put("session_key", sessionKey);
        DeleteGalleryCallback deleteCallback = new DeleteGalleryCallback(callback);
        api.deleteMasterGallery(imageId, params, deleteCallback);
    }

    /**
     * The movement id is given to the callback as well as to the request.
     */
    public void deleteMovement(int movementId, Callback<Object> callback) {
        SalonsAPI api = ApiProvider.getApi();
        AppUtils.showProgress(false);
        MovementItemDeleteCallback deleteCallback = new MovementItemDeleteCallback(movementId, callback);
        String sessionKey = getSessionKey();
        api.deleteMovement(movementId, sessionKey, deleteCallback);
    }

    /**
     * Always PUTs by item.id. total_price is sent only when set, and the date is formatted with
     * AppUtils.formatDate.
     */
    public void saveMovement(MovementItem item, Callback<MovementItem> callback) {
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<>();
        String sessionKey = getSessionKey();
        params.put("session_key", sessionKey);
        int quantity = item.quantity;
        params.put("quantity", Integer.toString(quantity));
        BigDecimal totalPrice = item.total_price;
        if (totalPrice != null) {
            String priceStr = totalPrice.toString();
            params.put("total_price", priceStr);
        }
        String description = item.description;
        params.put("description", description);
        Date datetime = item.date;
        params.put("datetime", AppUtils.formatDate(datetime));
        AppUtils.showProgress(false);
        MovementItemSaveCallback saveCallback = new MovementItemSaveCallback(callback);
        api.putMovement(item.id, params, saveCallback);
    }

    /**
     * Progress is shown only when showProgress is true, and the flag is given to the callback,
     * which can then hide it. No session key is sent with this request.
     */
    public void deleteDateEvent(String eventType, DateEvent dateEvent, boolean showProgress, Callback<String> callback) {
        SalonsAPI api = ApiProvider.getApi();
        if (showProgress) {
            AppUtils.showProgress(false);
        }
        DeleteDateEventCallback deleteCallback = new DeleteDateEventCallback(showProgress, dateEvent, callback);
        api.deleteDateEvent(dateEvent.id, eventType, deleteCallback);
    }

    /**
     * The int argument is sent as the page number of the marketplace contact list, with pagination
     * on.
     */
    public void getInterfaceOrNull(int stockId, Callback callback) {
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<>();
        String paginate = String.valueOf(true);
        params.put("paginate", paginate);
        String page = String.valueOf(stockId);
        params.put("page", page);
        String sessionKey = getSessionKey();
        params.put("session_key", sessionKey);
        ContactsCallback contactsCallback = new ContactsCallback(callback);
        api.getFromMPContactsMasterWithPagination(params, contactsCallback);
    }

    /**
     * Fetches the master's SMS settings; SmsSettingsCallback handles the reply.
     */
    public void getMasterSmsSettings(Callback<SmsSettings> callback) {
        SalonsAPI api = ApiProvider.getApi();
        SmsSettingsCallback settingsCallback = new SmsSettingsCallback(callback);
        String sessionKey = getSessionKey();
        api.getMasterSmsSettings(sessionKey, settingsCallback);
    }

    /**
     * The silent flag is given to MeMasterCallback, not used here.
     */
    public void getMeMaster(Callback<User> callback, boolean silent) {
        SalonsAPI api = ApiProvider.getApi();
        MeMasterCallback meCallback = new MeMasterCallback(callback, silent);
        api.getMeMaster(getSessionKey(), meCallback);
    }

    /**
     * Each flag is sent as its toString text, so every one of them must be non-null. A
     * master-target setting sends only push_text; any other target also sends the SMS,
     * notification and email texts.
     */
    public void saveSmsSetting(SmsSetting setting, Callback<SmsSetting> callback) {
        AppUtils.showProgress(false);
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<>();
        SmsSetting.Target target = setting.target;
        params.put("remind_start_setting[target]", target.name());
        int period = setting.period;
        params.put("remind_start_setting[period]", Integer.toString(period));
        Object isActive = setting.is_active;
        params.put("remind_start_setting[is_active]", isActive.toString());
        Object isSendSms = setting.is_send_sms_by_android;
        params.put("remind_start_setting[is_send_sms_by_android]", isSendSms.toString());
        Object isSendPush = setting.is_send_push_by_android;
        params.put("remind_start_setting[is_send_push_by_android]", isSendPush.toString());
        Object enablePush = setting.enable_push;
        params.put("remind_start_setting[enable_push]", enablePush.toString());
        Object isWhatsapp = setting.is_send_whatsapp_by_android;
        params.put("remind_start_setting[is_send_whatsapp_by_android]", isWhatsapp.toString());
        Object enableNotification = setting.enable_notification;
        params.put("remind_start_setting[enable_notification]", enableNotification.toString());
        Object enableSms = setting.enable_sms;
        params.put("remind_start_setting[enable_sms]", enableSms.toString());
        Object enableEmail = setting.enable_email;
        params.put("remind_start_setting[enable_email]", enableEmail.toString());
        Object enableReminder = setting.enable_reminder;
        params.put("remind_start_setting[enable_reminder]", enableReminder.toString());
        SmsSetting.Target targetTmp = setting.target;
        if (targetTmp == SmsSetting.Target.master) {
            params.put("remind_start_setting[push_text]", setting.push_text);
        } else {
            params.put("remind_start_setting[sms_text]", setting.sms_text);
            params.put("remind_start_setting[push_text]", setting.push_text);
            params.put("remind_start_setting[notification_text]", setting.notification_text);
            params.put("remind_start_setting[email_text]", setting.email_text);
        }
        String sessionKey = getSessionKey();
        SmsSettingSaveCallback saveCallback = new SmsSettingSaveCallback(callback);
        api.putSmsNotificationSettings(sessionKey, params, saveCallback);
    }

    /**
     * Without a session the key-less overload is used, so kinds can be loaded before login.
     */
    public void getMasterKinds(Callback<List<MasterKind>> callback) {
        SalonsAPI api = ApiProvider.getApi();
        ArrayListForwardingCallback kindsCallback = new ArrayListForwardingCallback(callback);
        if (TextUtils.isEmpty(getSessionKey())) {
            api.getMasterKinds(kindsCallback);
            return;
        }
        String sessionKey = getSessionKey();
        api.getMasterKinds(sessionKey, kindsCallback);
    }

    /**
     * Fetches the groups of master kinds; ProfGroupsCallback handles the reply.
     */
    public void getMasterKindsGroups(Callback<List<ProfGroup>> callback) {
        SalonsAPI api = ApiProvider.getApi();
        ProfGroupsCallback groupsCallback = new ProfGroupsCallback(callback);
        api.getMasterKindsGroups(getSessionKey(), groupsCallback);
    }

    /**
     * The int is stored as the text name from KeyBuilder.authTypeName and written synchronously
     * with commit.
     */
    public void saveAuthType(int authType) {
        SharedPreferences preferences = getContext()
                .getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
        String authString = KeyBuilder.authTypeName(authType);
        preferences.edit().putString("auth_type", authString).commit();
    }

    /**
     * Fetches the paid-feature status; PaidFeaturesCallback handles the reply.
     */
    public void getPaidStatus2(Callback<PaidFeatures> callback) {
        SalonsAPI api = ApiProvider.getApi();
        String sessionKey = getSessionKey();
        PaidFeaturesCallback featuresCallback = new PaidFeaturesCallback(callback);
        api.getPaidStatus(sessionKey, featuresCallback);
    }

    /**
     * Always asks for both prices and services.
     */
    public void getMarketplaceStatus2(Callback<MPRecommendations> callback) {
        SalonsAPI api = ApiProvider.getApi();
        String sessionKey = getSessionKey();
        boolean includePrices = true;
        boolean includeServices = true;
        MPRecommendationsCallback recommendationsCallback = new MPRecommendationsCallback(callback);
        api.getMarketplaceStatus(sessionKey, includePrices, includeServices, recommendationsCallback);
    }

    /**
     * Asks for all partner offers in one reply, with pagination off.
     */
    public void getPartnerOffers(Callback<ArrayList<PartnerOffer>> callback) {
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<>();
        params.put("session_key", getSessionKey());
        params.put("paginate", "false");
        api.getPartnerOffers(params, new PartnerOffersCallback(callback));
    }

    /**
     * Asks for free public slots from date to date with a 0.25 duration. contactId, unless -1, is
     * sent as ignore_event_ids[]. The employee endpoint is used only when masterId is positive and
     * names a local master that is an employee; otherwise the master endpoint is used and masterId
     * is not sent.
     */
    public void getPublicSlots(int masterId, int contactId, Date date, Date date2, Callback callback) {
        SalonsAPI api = ApiProvider.getApi();
        MapSyncCallback mapCallback = new MapSyncCallback(callback);
        HashMap<String, String> queryParams = new HashMap<>();
        String sessionKey = getSessionKey();
        queryParams.put("session_key", sessionKey);
        String startDate = AppUtils.formatDate(date);
        queryParams.put("from", startDate);
        String endDate = AppUtils.formatDate(date2);
        queryParams.put("to", endDate);
        String duration = Float.toString(0.25f);
        queryParams.put("duration", duration);
        if (contactId != -1) {
            String contactIdStr = Integer.toString(contactId);
            queryParams.put("ignore_event_ids[]", contactIdStr);
        }
        Master master = null;
        if (masterId > 0) {
            master = EventRepository.findMaster(masterId);
        }
        if (masterId >= 0 && master != null && master.isEmployee()) {
            api.getPublicSlotsEmployeeByDurationForPeriod(masterId, queryParams, mapCallback);
        } else {
            api.getPublicSlotsMasterByDurationForPeriod(queryParams, mapCallback);
        }
    }

    /**
     * The master id is given to MasterGalleryCallback as well as to the request.
     */
    public void getMasterGallery(int masterId, Callback<ArrayList<Photo>> callback) {
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<>();
        String sessionKey = getSessionKey();
        params.put("session_key", sessionKey);
        api.getMasterGallery(masterId, params, new MasterGalleryCallback(callback, masterId));
    }

    /** The currencies a master can keep accounts in. */
    public void getCurrencies(Callback callback) {
        SalonsAPI api = ApiProvider.getApi();
        api.getCurrencies(callback);
    }

    /**
     * Loads the master's notification settings; NotificationSettingsCallback handles the reply.
     */
    public void getMasterNotificationSettings(Callback<List<NotificationSetting>> callback) {
        SalonsAPI api = ApiProvider.getApi();
        NotificationSettingsCallback settingsCallback = new NotificationSettingsCallback(callback);
        String sessionKey = getSessionKey();
        api.getMasterNotificationSettings(sessionKey, settingsCallback);
    }

    /**
     * The list is wrapped in NotificationSaveSettings, which becomes the PUT body.
     */
    public void saveNotificationSettings(List<NotificationSetting> settings, Callback<NotificationSettings> callback) {
        AppUtils.showProgress(false);
        SalonsAPI api = ApiProvider.getApi();
        NotificationSaveSettings saveSettings = new NotificationSaveSettings(settings);
        String sessionKey = getSessionKey();
        NotificationSaveCallback saveCallback = new NotificationSaveCallback(callback);
        api.putMasterNotificationSettings(sessionKey, saveSettings, saveCallback);
    }

    /**
     * Empties loadedPeriods under the same lock as logout.
     */
    public void clearCache() {
        androidx.lifecycle.AppLocale cache = this.cache;
        synchronized (cache) {
            ((TreeMap) cache.loadedPeriods).clear();
        }
    }

    /**
     * A group id above 0 updates the group, otherwise a new group is created; only the name is
     * sent.
     */
    public void saveCustomerGroup(CustomerGroup group, Callback<CustomerGroup> callback) {
        AppUtils.showProgress(false);
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<>();
        String sessionKey = getSessionKey();
        params.put("session_key", sessionKey);
        String name = group.name;
        params.put("contact_group[name]", name);
        SilentCallback<CustomerGroup> saveCallback = new SilentCallback<CustomerGroup>() {
            @Override
            public void success(CustomerGroup customerGroup, Response response) {
                AppUtils.hideProgress(false);
                // The group is saved locally before notifyChange, so observers of
                // CustomerGroupSpec.CONTENT_URI read the new row when they reload.
                customerGroup.save();
                getContext().getContentResolver().notifyChange(CustomerGroupSpec.CONTENT_URI, null);
                callback.success(customerGroup, response);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                super.failure(retrofitError);
                callback.failure(retrofitError);
            }
        };
        int contactGroupId = group.id;
        if (contactGroupId > 0) {
            api.putContactGroup(contactGroupId, params, saveCallback);
        } else {
            api.postContactGroup(params, saveCallback);
        }
    }

    /**
     * Asks for page 1 with up to 100 employees; includeInactive is handed to the callback, not
     * sent.
     */
    public void getEmployees(boolean includeInactive, Callback<List<Master>> callback) {
        SalonsAPI api = ApiProvider.getApi();
        EmployeePaginationCallback paginationCallback = new EmployeePaginationCallback(includeInactive, callback);
        String sessionKey = getSessionKey();
        api.getEmployees(sessionKey, true, 1, 100, paginationCallback);
    }

    /**
     * Builds the movement fields; price, date, event and customer are added only when set, with 0
     * ids treated as unset. income, outcome and outcome_sell each go to their own endpoint, and
     * any other operation sends nothing.
     */
    public void saveStockMovement(MovementItem.OperationType operation, int targetStockId,
                                  int quantity, BigDecimal price, String comment,
                                  Date createdAt, Integer customerId, Integer eventId,
                                  Callback<MovementItem> callback) {
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<>();
        String sessionKey = getSessionKey();
        params.put("session_key", sessionKey);
        String quantityStr = Integer.toString(quantity);
        params.put("quantity", quantityStr);
        if (price != null) {
            String priceStr = price.toString();
            params.put("total_price", priceStr);
        }
        params.put("description", comment);
        if (createdAt != null) {
            String createdAtStr = AppUtils.formatDate(createdAt);
            params.put("datetime", createdAtStr);
        }
        if (eventId != null && eventId.intValue() != 0) {
            String eventIdStr = Integer.toString(eventId.intValue());
            params.put("calendar_event_id", eventIdStr);
        }
        if (customerId != null && customerId.intValue() != 0) {
            String customerIdStr = Integer.toString(customerId.intValue());
            params.put("customer_id", customerIdStr);
        }
        AppUtils.showProgress(false);
        StockMovementCallback movementCallback = new StockMovementCallback(callback);
        if (operation == MovementItem.OperationType.income) {
            api.stockIncome(targetStockId, params, movementCallback);
        } else if (operation == MovementItem.OperationType.outcome) {
            // An outcome tied to an event uses stockOutcomeEvent, e.g. eventId 12 sends
            // calendar_event_id "12" there; without an event the plain outcome endpoint is used.
            if (eventId == null || eventId.intValue() == 0) {
                api.stockOutcome(targetStockId, params, movementCallback);
            } else {
                api.stockOutcomeEvent(targetStockId, params, movementCallback);
            }
        } else if (operation == MovementItem.OperationType.outcome_sell) {
            api.stockSell(targetStockId, params, movementCallback);
        }
    }

    /**
     * A dispatch with id 0 is new: id and masterdId are removed from the serialized JSON and it is
     * POSTed. Any other id is PUT under that id. The body is {"sms_distribution_template": ...}.
     */
    public void saveBravaZa(BravaZa dispatch, Callback<BravaZa> callback) {
        AppUtils.showProgress(false);
        Gson gson = GsonCustomFactory.create();
        JsonElement dispatchJson = gson.toJsonTree(dispatch);
        JsonObject body = new JsonObject();
        int id = dispatch.id;
        if (id == 0) {
            JsonObject jsonObject = dispatchJson.getAsJsonObject();
            jsonObject.remove("id");
            JsonObject jsonObject2 = dispatchJson.getAsJsonObject();
            jsonObject2.remove("masterdId");
        }
        body.add("sms_distribution_template", dispatchJson);
        SalonsAPI api = ApiProvider.getApi();
        BravaZaSaveCallback forwardCallback = new BravaZaSaveCallback(callback);
        int id2 = dispatch.id;
        if (id2 == 0) {
            String sessionKey = getSessionKey();
            api.postBravaZa(sessionKey, body, forwardCallback);
        } else {
            String sessionKey = getSessionKey();
            api.putBravaZa(id2, sessionKey, body, forwardCallback);
        }
    }

    /**
     * Progress is shown before marking every notification read.
     */
    public void readAllNotifications(Callback<String> callback) {
        AppUtils.showProgress(false);
        SalonsAPI api = ApiProvider.getApi();
        String sessionKey = getSessionKey();
        StringCallback stringCallback = new StringCallback(callback);
        api.readAllNotifications(sessionKey, stringCallback);
    }

    /**
     * Sends only the phone, with no session key, since it is used without a login.
     */
    public void recoverPassword(String phone, Callback<Object> callback) {
        AppUtils.showProgress(false);
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        SilentCallback<Object> recoverCallback = new SilentCallback<Object>() {
            @Override
            public void success(Object o, Response response) {
                AppUtils.hideProgress(false);
                callback.success(o, response);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // A 404 reads the error body and hands it to MultiPurposeTask on the current
                // activity, if one is showing, instead of handleError's dialog. Any other failure
                // goes through SilentCallback's handling. The caller gets failure in both cases.
                if (retrofitError != null && retrofitError.getResponse() != null
                        && retrofitError.getResponse().getStatus() == 404) {
                    ErrorRetrofit errorRetrofit = (ErrorRetrofit) retrofitError.getBodyAs(ErrorRetrofit.class);
                    getCurrentActivityWrapper().ifPresent(
                            new com.google.android.datatransport.runtime.scheduling.jobscheduling.MultiPurposeTask(this,
                                    errorRetrofit, 1));
                    AppUtils.hideProgress(false);
                } else {
                    super.failure(retrofitError);
                }
                callback.failure(retrofitError);
            }
        };
        api.recoverPasswordByPhone(map, recoverCallback);
    }

    /**
     * Progress is shown before asking for the card link.
     */
    public void addCardLink(Callback<PaymentLink> callback) {
        SalonsAPI api = ApiProvider.getApi();
        AppUtils.showProgress(false);
        AddCardLinkCallback linkCallback = new AddCardLinkCallback(callback);
        String sessionKey = getSessionKey();
        api.addCardLinkCustomer(sessionKey, linkCallback);
    }

    /**
     * Progress is shown when showProgress is false; the flag is also given to
     * PaymentMethodsCallback.
     */
    public void getPaymentMethods(Callback<List<PaymentMethod>> callback, boolean showProgress) {
        SalonsAPI api = ApiProvider.getApi();
        if (!showProgress) {
            AppUtils.showProgress(false);
        }
        PaymentMethodsCallback paymentCallback = new PaymentMethodsCallback(callback, showProgress);
        String sessionKey = getSessionKey();
        api.getPaymentMethodsCustomer(sessionKey, paymentCallback);
    }

    /**
     * Returns an empty Optional when the app, its activity, or a non-finishing activity is
     * missing, so ifPresent actions never run on a finishing screen.
     */
    public Optional<Activity> getCurrentActivityWrapper() {
        SalonApp salonApp = SalonApp.instance;
        if (salonApp != null) {
            Activity activity = salonApp.activity;
            if (activity != null && !activity.isFinishing()) {
                return new Optional<>(salonApp.activity);
            }
        }
        return new Optional<>(null);
    }

    /**
     * Turns a Retrofit failure into a user message. Timeouts only give a toast. Without an
     * activity nothing is shown. Offline and no-response cases get fixed messages, a non-empty
     * server message wins over status texts, 403 is handed to the activity, and otherwise a dialog
     * is shown when showDialog is true or the status is 401.
     */
    public void handleError(RetrofitError retrofitError, boolean showDialog) {
        String errorMessage = retrofitError.getMessage();
        AppUtils.dispatch(SharedLambdas.errorNotice, null, null);
        // Parsed as A || (B && C): a SocketTimeoutException cause, or a non-empty message that is
        // "timeout" or contains "timed out".
        boolean networkTimeout =
                (retrofitError.getCause() instanceof SocketTimeoutException)
                        || !TextUtils.isEmpty(errorMessage)
                        && (errorMessage.equals("timeout") || errorMessage.contains("timed out"));
        // Timeouts return here even when showDialog is true, and the toast needs a foreground
        // activity.
        if (networkTimeout) {
            Activity activity = SalonApp.instance.activity;
            if (activity != null) {
                AppUtils.showToast(activity, R.string.error_message_error_no_internet);
            }
            return;
        }
        int statusCode = 0;
        ErrorRetrofit errorRetrofit = null;
        // With no response the status stays 0. A body that cannot be read as ErrorRetrofit leaves
        // errorRetrofit null, and the status text is used instead.
        if (retrofitError.getResponse() != null) {
            statusCode = retrofitError.getResponse().getStatus();
            try {
                errorRetrofit = (ErrorRetrofit) retrofitError.getBodyAs(ErrorRetrofit.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Context context = SalonApp.instance.activity;
        if (context == null) {
            return;
        }
        // While offline, the offline message replaces any status text; the dialog then has no
        // title.
        if (!ConnectivityMonitor.instance.isOnlineState()) {
            errorMessage = context.getString(R.string.not_available_offline);
        } else if (statusCode == 0) {
            if (ConnectivityMonitor.instance.isOfflineModeEnabled()) {
                return;
            }
            errorMessage = context.getResources().getString(R.string.error_message_error_no_internet);
        } else {
            if (errorRetrofit != null && !TextUtils.isEmpty(errorRetrofit.message)) {
                errorMessage = errorRetrofit.message;
            } else if (statusCode == 400) {
                errorMessage = context.getResources().getString(R.string.error_message_error_400);
            } else if (statusCode == 401) {
                errorMessage = context.getResources().getString(R.string.error_message_error_401);
            } else if (statusCode == 404) {
                errorMessage = context.getResources().getString(R.string.error_message_error_404);
            } else if (statusCode == 410) {
                errorMessage = context.getResources().getString(R.string.error_message_error_410);
            } else if (statusCode == 403 || retrofitError.getCause() instanceof ConversionException) {
                String cannotEditMessage = context.getResources().getString(R.string.error_message_error_403);
                getCurrentActivityWrapper().ifPresent(
                        new com.google.android.datatransport.runtime.scheduling.jobscheduling.MultiPurposeAction(this,
                                cannotEditMessage, 1));
                return;
            } else if (statusCode == 422) {
                errorMessage = context.getResources().getString(R.string.error_message_error_422);
                if (errorRetrofit != null && !TextUtils.isEmpty(errorRetrofit.message)) {
                    errorMessage = errorRetrofit.message;
                }
                if (errorRetrofit != null) {
                    // When the body names no error type, the raw body is read again and searched
                    // for "invalid phone"; read errors are printed and ignored.
                    if (errorRetrofit.error == null) {
                        try {
                            String body = Utility.readStreamToString(retrofitError.getResponse().getBody().in());
                            if (!TextUtils.isEmpty(body) && body.contains("invalid phone")) {
                                errorMessage = context.getResources().getString(R.string.error_message_error_422_wrong_phone);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (errorRetrofit.error == ErrorRetrofit.ErrorType.taken) {
                        if (errorRetrofit.field == ErrorRetrofit.FieldType.email) {
                            errorMessage = context.getResources().getString(R.string.error_message_error_422_taken_email);
                        } else if (errorRetrofit.field == ErrorRetrofit.FieldType.phone
                                || errorRetrofit.field == ErrorRetrofit.FieldType.new_phone) {
                            errorMessage = context.getResources().getString(R.string.error_message_error_422_taken_phone);
                        } else if (errorRetrofit.field == ErrorRetrofit.FieldType.name) {
                            errorMessage = context.getResources().getString(R.string.error_message_error_422_taken_name);
                        } else if (errorRetrofit.field == ErrorRetrofit.FieldType.moiprofi_nickname) {
                            errorMessage = context.getResources().getString(R.string.error_message_error_422_taken_nickname);
                        } else if (AppUtils.equalsSafe(errorRetrofit.message,
                                context.getResources().getString(R.string.error_message_error_422_phone_busy))
                                || AppUtils.equalsSafe(errorRetrofit.message,
                                context.getResources()
                                        .getString(R.string.error_message_error_422_phone_busy_prod))) {
                            errorMessage = context.getResources()
                                    .getString(R.string.error_message_error_422_phone_busy_answer);
                        }
                    } else if (errorRetrofit.error == ErrorRetrofit.ErrorType.confirmation) {
                        errorMessage = context.getResources().getString(R.string.error_message_error_422_confirmation);
                    } else if (errorRetrofit.error == ErrorRetrofit.ErrorType.improbable_phone) {
                        errorMessage = context.getResources().getString(R.string.error_message_error_422_improbable_phone);
                    } else if (errorRetrofit.error == ErrorRetrofit.ErrorType.wrong_password) {
                        errorMessage = context.getResources().getString(R.string.error_message_error_422_wrong_password);
                    } else if (errorRetrofit.error == ErrorRetrofit.ErrorType.event_in_future) {
                        errorMessage = context.getResources().getString(R.string.error_message_error_422_event_in_future);
                    } else if (errorRetrofit.error == ErrorRetrofit.ErrorType.devides_by_time_interval) {
                        errorMessage = context.getResources().getString(R.string.error_message_error_422_devides_by_time_interval);
                    } else if (errorRetrofit.error == ErrorRetrofit.ErrorType.start_and_end_dates_invalid) {
                        errorMessage = context.getResources().getString(R.string.error_message_error_422_start_and_end_dates_invalid);
                    } else if (errorRetrofit.error == ErrorRetrofit.ErrorType.occupied_dates_for_service_provider) {
                        errorMessage = context.getResources()
                                .getString(R.string.error_message_error_422_occupied_dates_for_service_provider);
                    } else if (errorRetrofit.error == ErrorRetrofit.ErrorType.occupied_dates_for_consumer) {
                        errorMessage = context.getResources()
                                .getString(R.string.error_message_error_422_occupied_dates_for_consumer);
                    } else if (errorRetrofit.error == ErrorRetrofit.ErrorType.occupied_with_work_time) {
                        errorMessage = context.getResources()
                                .getString(R.string.error_message_error_422_occupied_with_work_time);
                    } else if (errorRetrofit.error == ErrorRetrofit.ErrorType.state_invalid
                            || errorRetrofit.error == ErrorRetrofit.ErrorType.event_invalid_state) {
                        errorMessage = context.getResources().getString(R.string.error_message_error_422_state_invalid);
                    } else if (AppUtils.equalsSafe(errorRetrofit.message,
                            context.getResources().getString(R.string.occupied_dates_for_consumer))) {
                        errorMessage = context.getResources()
                                .getString(R.string.error_message_error_422_occupied_dates_for_consumer);
                    } else if (errorRetrofit.field != null && errorRetrofit.field.equals(ErrorRetrofit.FieldType.new_phone)) {
                        errorMessage = context.getResources().getString(R.string.error_message_error_422_wrong_phone);
                    }
                }
            } else if (statusCode == 500) {
                errorMessage = context.getResources().getString(R.string.error_message_error_500);
            }
        }
        // Callers that pass showDialog false still see a 401, e.g. ReportingCallback failures.
        if (statusCode != 401 && !showDialog) {
            return;
        }
        // Only one error dialog at a time; a 401 may replace a dialog shown for another error
        if (errorDialog != null) {
            // For example a 500 dialog is open and a 401 arrives: the 500 dialog is dismissed and
            // the 401 shown. If a 401 is already open, any new error, including another 401, is
            // dropped.
            if (statusCode != 401 || lastErrorStatus == 401) {
                return;
            }
            errorDialog.dismiss();
            errorDialog = null;
        }

        lastErrorStatus = statusCode;
        DismissClickListener dismiss = new DismissClickListener();
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 5)
                .setMessage(errorMessage)
                .setPositiveButton(android.R.string.ok, dismiss);
        // The offline notice is shown without a title; every other message gets the error title.
        if (!AppUtils.equalsSafe(errorMessage, context.getString(R.string.not_available_offline))) {
            builder.setTitle(context.getResources().getText(R.string.error_title));
        }
        errorDialog = builder.create();
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialogInterface) {
                errorDialog = null;
            }
        };
        // A BaseOfflineActivity keeps the dialog's dismiss listener in its dialogDismissListeners
        // map and receives the dismiss through a DismissDispatcher; other activities get the
        // listener set on the dialog directly. Both paths give errorDialog's null reset to the
        // dialog's dismissal.
        if (context instanceof BaseOfflineActivity) {
            BaseOfflineActivity baseOfflineActivity = (BaseOfflineActivity) context;
            AlertDialog dialog = errorDialog;
            baseOfflineActivity.dialogDismissListeners.put(dialog, dismissListener);
            dialog.setOnDismissListener(new DismissDispatcher(baseOfflineActivity));
            dialog.show();
        } else {
            errorDialog.setOnDismissListener(dismissListener);
            errorDialog.show();
        }
    }

    /**
     * Base callback for requests here. success only hides progress and is overridden by callers.
     * failure hides progress, logs the message and, for a non-null error while the shared instance
     * exists, calls handleError with showDialog true.
     */
    public static class SilentCallback<T> implements Callback<T> {
        @Override
        public void failure(RetrofitError retrofitError) {
            AppUtils.hideProgress(false);
            if (retrofitError != null && !AppUtils.isBlank(retrofitError.getMessage())) {
                Log.e("c", retrofitError.getMessage());
            }
            CustomerApi callbackHolder = CustomerApi.instance;
            if (callbackHolder != null && retrofitError != null) {
                CustomerApi api = CustomerApi.instance;
                api.handleError(retrofitError, true);
            }
        }

        @Override
        public void success(T response, Response rawResponse) {
            AppUtils.hideProgress(false);
        }
    }

    /**
     * Like SilentCallback, but failures reach handleError with showDialog false, so only a 401
     * gets a dialog; other errors end up as toasts, activity actions or nothing.
     */
    public static class ReportingCallback<T> implements Callback<T> {
        @Override
        public void failure(RetrofitError retrofitError) {
            AppUtils.hideProgress(false);
            if (retrofitError != null && !AppUtils.isBlank(retrofitError.getMessage())) {
                Log.e("c", retrofitError.getMessage());
            }
            CustomerApi callbackHolder = CustomerApi.instance;
            // Unlike SilentCallback, a null error is not filtered out before handleError.
            if (callbackHolder != null) {
                CustomerApi api = CustomerApi.instance;
                api.handleError(retrofitError, false);
            }
        }

        @Override
        public void success(T response, Response rawResponse) {
            AppUtils.hideProgress(false);
        }
    }
}
