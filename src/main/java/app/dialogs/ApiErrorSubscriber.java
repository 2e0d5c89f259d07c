/*
 * Turns a failed Retrofit call into a message for the user. onError passes Retrofit errors to the
 * static showError, which reads the HTTP status (0 when there was no response) and tries to parse
 * the body as ErrorRetrofit. It then picks the text from connectivity, the server message, the
 * status and, for 422, the error type and field. A 401 logs out remotely and restarts the main
 * screen instead of showing text, and a 403 or a body conversion failure shows a dialog whose
 * second button opens a web page. Every other path ends in a single OK dialog, and nothing is
 * shown when the activity is null or finishing.
 */
package app.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonElement;

import org.greenrobot.eventbus.EventBus;

import app.api.callbacks.CustomerApi;
import app.connectivity.ConnectivityMonitor;
import events.LogoutEvent;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.ConversionException;

import ru.dalvetix.client.R;
import ru.dalvetix.model.ErrorRetrofit;
import ru.dalvetix.screens.main.CustomerMainActivity;

/**
 * Subscriber that reports only RetrofitError failures, using the activity it was built with as the
 * host for dialogs and intents.
 */
public class ApiErrorSubscriber<T> extends nh.BaseSubscriber<T> {
    /**
     * May be null, in which case showError shows nothing and starts nothing.
     */
    public Activity activity;

    public ApiErrorSubscriber(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Throwable e) {
        // Other throwables are ignored here and produce no dialog.
        if (e instanceof RetrofitError) {
            RetrofitError error = (RetrofitError) e;
            showError(this.activity, error);
        }
    }

    /**
     * Builds errorValue in stages, each later stage overriding the earlier one: first the
     * exception message, then connectivity text, then the server message or status text.
     */
    public static void showError(Activity activity, RetrofitError error) {
        int status;
        String errorValue = error.getMessage();
        Response response = error.getResponse();
        ErrorRetrofit errorRetrofit = null;
        // Without a response, for example after a network failure, status stays 0 and no body is
        // parsed.
        if (response != null) {
            int responseStatus = error.getResponse().getStatus();
            // A body that does not parse as ErrorRetrofit is only printed, so errorRetrofit stays
            // null and the status-based texts below apply.
            try {
                errorRetrofit = (ErrorRetrofit) error.getBodyAs(ErrorRetrofit.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            status = responseStatus;
        } else {
            status = 0;
        }
        ErrorRetrofit parsedError = errorRetrofit;
        // A null or finishing activity gets no dialog, no logout and no restart.
        if (activity != null && !activity.isFinishing()) {
            try {
                // Returns before any message is chosen or any dialog is built.
                if (status == 401) {
                    // Session is no longer valid: reset it and restart the main screen in a fresh task
                    CustomerApi.getInstance().logoutRemote();
                    Intent intent = new Intent(activity, CustomerMainActivity.class);
                    intent.addFlags(268468224);
                    activity.startActivity(intent);
                    return;
                }
                // Offline text takes precedence over the no-response text: status 0 while offline
                // gives available_online_only, and status 0 while online gives the no-internet
                // text.
                if (!ConnectivityMonitor.instance.isOnlineState()) {
                    errorValue = activity.getString(R.string.available_online_only);
                } else if (status == 0) {
                    errorValue = activity.getResources().getString(R.string.error_message_error_no_internet);
                }
                // A non-empty server message overrides everything above and skips the status
                // table. For example, a 403 whose body has a message shows that message in the
                // plain OK dialog, and a 422 with a message still triggers the logout below.
                if (parsedError != null && !TextUtils.isEmpty(parsedError.message)) {
                    errorValue = parsedError.message;
                } else if (status == 400) {
                    errorValue = activity.getResources().getString(R.string.error_message_error_400);
                } else if (status == 401) {
                    errorValue = activity.getResources().getString(R.string.error_message_error_401);
                } else if (status == 404) {
                    errorValue = activity.getResources().getString(R.string.error_message_error_404);
                } else if (status == 410) {
                    errorValue = activity.getResources().getString(R.string.error_message_error_410);
                } else if (status == 403 && bodyContains(error, "unauthorized")) {
                    errorValue = activity.getResources().getString(R.string.error_message_error_401);
                } else if (status == 403 || (error.getCause() instanceof ConversionException)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, 5).setMessage(activity.getResources().getString(R.string.error_message_error_403)).setPositiveButton(android.R.string.ok, new DismissOnClickListener()).setNegativeButton(R.string.more_details, new WebViewOpenListener(activity));
                    builder.show();
                    return;
                } else if (status == 422) {
                    if (parsedError != null && !TextUtils.isEmpty(parsedError.message)) {
                        errorValue = parsedError.message;
                    } else {
                        errorValue = activity.getResources().getString(R.string.error_message_error_422);
                    }
                    // For taken errors the field decides the text, with phone and new_phone
                    // sharing one text.
                    if (parsedError != null && parsedError.error == ErrorRetrofit.ErrorType.taken) {
                        if (parsedError.field == ErrorRetrofit.FieldType.email) {
                            errorValue = activity.getResources().getString(R.string.error_message_error_422_taken_email);
                        } else if (parsedError.field == ErrorRetrofit.FieldType.phone || parsedError.field == ErrorRetrofit.FieldType.new_phone) {
                            errorValue = activity.getResources().getString(R.string.error_message_error_422_taken_phone);
                        } else if (parsedError.field == ErrorRetrofit.FieldType.name) {
                            errorValue = activity.getResources().getString(R.string.error_message_error_422_taken_name);
                        } else if (parsedError.field == ErrorRetrofit.FieldType.moiprofi_nickname) {
                            errorValue = activity.getResources().getString(R.string.error_message_error_422_taken_nickname);
                        } else if (activity.getResources().getString(R.string.error_message_error_422_phone_busy).equals(parsedError.message) || activity.getResources().getString(R.string.error_message_error_422_phone_busy_prod).equals(parsedError.message)) {
                            errorValue = activity.getResources().getString(R.string.error_message_error_422_phone_busy_answer);
                        }
                    } else if (parsedError != null && parsedError.error == ErrorRetrofit.ErrorType.confirmation) {
                        errorValue = activity.getResources().getString(R.string.error_message_error_422_confirmation);
                    } else if (parsedError != null && parsedError.error == ErrorRetrofit.ErrorType.improbable_phone) {
                        errorValue = activity.getResources().getString(R.string.error_message_error_422_improbable_phone);
                    } else if (parsedError != null && parsedError.error == ErrorRetrofit.ErrorType.wrong_password) {
                        errorValue = activity.getResources().getString(R.string.error_message_error_422_wrong_password);
                    } else if (parsedError != null && parsedError.error == ErrorRetrofit.ErrorType.event_in_future) {
                        errorValue = activity.getResources().getString(R.string.error_message_error_422_event_in_future);
                    } else if (parsedError != null && parsedError.error == ErrorRetrofit.ErrorType.devides_by_time_interval) {
                        errorValue = activity.getResources().getString(R.string.error_message_error_422_devides_by_time_interval);
                    } else if (parsedError != null && parsedError.error == ErrorRetrofit.ErrorType.start_and_end_dates_invalid) {
                        errorValue = activity.getResources().getString(R.string.error_message_error_422_start_and_end_dates_invalid);
                    } else if (parsedError != null && parsedError.error == ErrorRetrofit.ErrorType.occupied_dates_for_service_provider) {
                        errorValue = activity.getResources().getString(R.string.error_message_error_422_occupied_dates_for_service_provider);
                    } else if (parsedError != null && parsedError.error == ErrorRetrofit.ErrorType.occupied_dates_for_consumer) {
                        errorValue = activity.getResources().getString(R.string.error_message_error_422_occupied_dates_for_consumer);
                    } else if (parsedError != null && parsedError.error == ErrorRetrofit.ErrorType.occupied_with_work_time) {
                        errorValue = activity.getResources().getString(R.string.error_message_error_422_occupied_with_work_time);
                    } else if (parsedError != null && (parsedError.error == ErrorRetrofit.ErrorType.state_invalid || parsedError.error == ErrorRetrofit.ErrorType.event_invalid_state)) {
                        errorValue = activity.getResources().getString(R.string.error_message_error_422_state_invalid);
                    } else if (parsedError != null && activity.getResources().getString(R.string.occupied_dates_for_consumer).equals(parsedError.message)) {
                        errorValue = activity.getResources().getString(R.string.error_message_error_422_occupied_dates_for_consumer);
                    } else if (parsedError != null && ((parsedError.field != null && parsedError.field.equals(ErrorRetrofit.FieldType.new_phone)) || parsedError.error == ErrorRetrofit.ErrorType.invalid_phone_number)) {
                        errorValue = activity.getResources().getString(R.string.error_message_error_422_wrong_phone);
                    } else if (parsedError != null && parsedError.error == ErrorRetrofit.ErrorType.invalid) {
                        if (parsedError.field == null || parsedError.field != ErrorRetrofit.FieldType.email) {
                            errorValue = activity.getResources().getString(R.string.error_message_error_422_wrong_data);
                        } else {
                            errorValue = activity.getResources().getString(R.string.error_message_error_email);
                        }
                    }
                } else if (status == 500) {
                    errorValue = activity.getResources().getString(R.string.error_message_error_500);
                }
                // Every 422 that reaches this point clears the local session and posts LogoutEvent
                // on the default EventBus before the dialog is shown.
                if (status == 422) {
                    CustomerApi.getInstance().logout();
                    EventBus.getDefault().post(new LogoutEvent());
                }
                // The finishing state is checked again after the logout and event post, just
                // before the dialog is shown.
                if (!activity.isFinishing()) {
                    new AlertDialog.Builder(activity, 5).setMessage(errorValue).setPositiveButton(android.R.string.ok, new DismissDialogListener()).show();
                }
            } catch (Exception e2) {
                FirebaseCrashlytics.getInstance().recordException(e2);
            }
        }
    }

    /**
     * Parses the body as generic JSON and searches its text; a parse failure or a missing body
     * reads as false.
     */
    private static boolean bodyContains(RetrofitError error, String text) {
        try {
            Object body = error.getBodyAs(JsonElement.class);
            return body != null && body.toString().contains(text);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Completion needs no handling; only errors produce UI.
     */
    @Override
    public void onCompleted() {
    }
}
