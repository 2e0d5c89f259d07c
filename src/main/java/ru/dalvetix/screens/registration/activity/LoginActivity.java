/*
 * Runs the login screen. onCreate wires the fields and buttons and prefills the last used email,
 * and readCredentials checks the typed email and password and returns them as a map. A VK sign-in
 * returns through onActivityResult, which turns the returned intent into a success or failure
 * result. On success it stores the token fields and passes the access token to VkontakteAuthTask
 * with a LoginCallback. LoginCallback then opens RegistrationFlowActivity or calls launchMain, and
 * SalonApp.instance.activity points at this screen from onCreate until onDestroy.
 */
package ru.dalvetix.screens.registration.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.VkontakteAuthTask;
import app.SalonApp;
import app.event.sections.ClickDispatcher;
import config.AppConfig;
import app.gcm.GcmPreferences;
import app.ui.listeners2.MultiActionClickListener;
import app.launch.AppInitTask;
import text.StringHolder;
import utils.AppUtils;
import utils.SessionManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import k3.p_2;
import k3.u_2;
import k3.y_2;

import t3.j_2;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.view.TransparentButton;

public class LoginActivity extends AppCompatActivity {

    public static final int DEFAULT_CODE;

    public EditText loginField;
    public EditText passwordField;
    public StringHolder tokenHolder;
    public TransparentButton loginButton;
    public View vkButton;

    static {
        DEFAULT_CODE = 0;
    }

    /** Gives the VK registration callback access to this activity. */
    public final class Owner {
        /**
         * Captures the enclosing LoginActivity, so a LoginCallback built from an Owner always acts
         * on the screen that received the VK result.
         */
        public final Activity activity = LoginActivity.this;
    }

    /**
     * Opens MainActivity and then finishes the caller; when no device token is stored, AppInitTask
     * is first run through GcmPreferences.runIfNotNull. With recreate true the intent clears the
     * current task, so MainActivity becomes the only activity of a new task and Back cannot return
     * to the caller.
     */
    public static void launchMain(Activity activity, boolean parseUser, boolean recreate) {
        if (TextUtils.isEmpty(GcmPreferences.getDeviceToken(activity.getApplicationContext()))) {
            activity.getApplicationContext();
            GcmPreferences.runIfNotNull(new AppInitTask());
        }
        Intent i = new Intent(activity, MainActivity.class);
        if (recreate) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        if (parseUser) {
            Objects.requireNonNull(SalonApp.instance);
        }
        activity.startActivity(i);
        activity.finish();
    }

    public LoginActivity() {
        this.tokenHolder = new StringHolder();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Built up front so the LoginCallback created on success can reach this activity.
        Owner owner = new Owner();
        k3.b_2 sdk = k3.b_2.a_5;
        l3.b_2 authManager = k3.b_2.d;
        l3.d_2.b_2 successResult = null;
        n3.e_2 vkError = null;

        p_2 config = k3.b_2.b;
        Context context = config.a;

        boolean handled = true;
        // 282 is the request code of the VK authorization screen
        if (requestCode != 282) {
            handled = false;
        } else if (data == null) {
            // A missing intent is recorded as an error with code 3 and always shown as a toast,
            // unlike the later branch, which stays silent on a cancellation.
            vkError = new n3.e_2(null, 3);
            Toast.makeText(context, R.string.vk_message_login_error, Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> parsedTokenData;
            // The map comes either from the single extra-token-data string passed through j_2.a,
            // or from every extra copied in its String.valueOf form, so a null extra becomes the
            // text "null". With no extras the map stays null.
            if (data.hasExtra("extra-token-data")) {
                parsedTokenData = j_2.a(data.getStringExtra("extra-token-data"));
            } else if (data.getExtras() != null) {
                parsedTokenData = new HashMap<String, String>();
                Bundle bundleExtras = data.getExtras();
                Set<String> keys = bundleExtras.keySet();
                for (String keyStr : keys) {
                    Bundle bundleInner = data.getExtras();
                    parsedTokenData.put(keyStr, String.valueOf(bundleInner.get(keyStr)));
                }
            } else {
                parsedTokenData = null;
            }

            l3.d_2 callbackResult;
            // Only a map without an error key becomes a token; a null map or one with an error
            // entry is sent to authManager.b(data) instead. If building the token throws, the
            // exception is logged and turned into a failure with code 1 that carries the exception
            // message.
            if (parsedTokenData != null && parsedTokenData.get("error") == null) {
                try {
                    l3.a_2 token = new l3.a_2(parsedTokenData);
                    callbackResult = new l3.d_2.b_2(token);
                } catch (Exception e) {
                    Log.e(l3.b_2.class.getSimpleName(), "Failed to get VK token", e);
                    callbackResult = new l3.d_2.a_2(new n3.e_2("Auth failed due to exception: " + e.getMessage(), 1));
                }
            } else {
                n3.e_2 parsedError = authManager.b(data);
                callbackResult = new l3.d_2.a_2(parsedError);
            }

            // The token is used only with RESULT_OK and a non-failure result; a success that
            // arrives with any other result code falls through to the else branch.
            if (resultCode == Activity.RESULT_OK && !(callbackResult instanceof l3.d_2.a_2)) {
                if (callbackResult instanceof l3.d_2.b_2) {
                    successResult = (l3.d_2.b_2) callbackResult;
                }
                if (successResult != null) {
                    l3.a_2 token = successResult.a;
                    y_2 prefs = authManager.a;

                    String K_ACCESS = "access_token";
                    String K_SECRET = "secret";
                    String K_SSL = "https_required";
                    String K_CREATED = "created";
                    String K_EXPIRES = "expires_in";
                    String K_USER_ID = "user_id";
                    String K_EMAIL = "email";
                    String K_PHONE = "phone";
                    String K_PHONEACC = "phone_access_key";

                    Objects.requireNonNull(token);
                    // Every field is stored as text: token.h true becomes "1" under
                    // https_required, and the numeric fields go through String.valueOf, so a
                    // token.i of 86400 is stored as "86400" under expires_in.
                    Map<String, String> prefsMap = new HashMap<>();

                    prefsMap.put(K_ACCESS, token.b);
                    prefsMap.put(K_SECRET, token.c);
                    prefsMap.put(K_SSL, token.h ? "1" : "0");
                    prefsMap.put(K_CREATED, String.valueOf(token.d));
                    prefsMap.put(K_EXPIRES, String.valueOf(token.i));
                    prefsMap.put(K_USER_ID, token.a.toString());
                    prefsMap.put(K_EMAIL, token.e);
                    prefsMap.put(K_PHONE, token.f);
                    prefsMap.put(K_PHONEACC, token.g);

                    Set<Map.Entry<String, String>> entries = prefsMap.entrySet();
                    for (Map.Entry<String, String> entry : entries) {
                        prefs.b(entry.getKey(), entry.getValue());
                    }

                    u_2 tokenStore = k3.b_2.a_5.a();
                    tokenStore.b(token.b, token.c);
                    // Only the access token is sent to the server; the LoginCallback built from
                    // owner decides which screen follows a successful reply.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("access_token", token.b);
                    CustomerApi api = CustomerApi.getInstance();
                    LoginCallback callback = new LoginCallback(owner);
                    VkontakteAuthTask task = new VkontakteAuthTask(api, params, callback);
                    if (TextUtils.isEmpty(GcmPreferences.getDeviceToken(api.getContext()))) {
                        api.getContext();
                        task.run();
                    } else {
                        task.run();
                    }
                }
            } else {
                l3.d_2.a_2 failureResult = null;
                if (callbackResult instanceof l3.d_2.a_2) {
                    failureResult = (l3.d_2.a_2) callbackResult;
                }
                if (failureResult != null) {
                    vkError = failureResult.a;
                }

                // A success that arrived with a non-OK result code has no failure to unwrap, so
                // its error is taken from authManager.b(data).
                if (vkError == null) {
                    vkError = authManager.b(data);
                }
                // a code of 0 without a message means the user cancelled the login
                boolean cancelled = vkError.a == 0 && (vkError.b == null || vkError.b.length() == 0);
                if (!cancelled) {
                    Toast.makeText(context, R.string.vk_message_login_error, Toast.LENGTH_SHORT).show();
                }
            }
        }

        if (handled) {
            k3.b_2 vk = k3.b_2.a_5;
            boolean loggedIn = k3.b_2.d();
            if (loggedIn) {
                vk.e();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SalonApp.instance.activity = this;
        setContentView(R.layout.fragment_login);
        loginButton = findViewById(R.id.fragm_entr_btn_enter);
        loginField = findViewById(R.id.frag_entr_ed_login);
        passwordField = findViewById(R.id.frag_entr_ed_password);
        vkButton = findViewById(R.id.welcome_login_with_vk_button);
        View forgotPasswordView = findViewById(R.id.frag_entr_tv_forgot_pass);
        vkButton.setVisibility(View.VISIBLE);
        findViewById(R.id.back).setOnClickListener(
                new ClickDispatcher(this, 12));
        // Prefills the email that readCredentials last saved in salon_preferences, or an empty
        // string on first use.
        SharedPreferences sp = getSharedPreferences("salon_preferences",
                Context.MODE_PRIVATE);
        loginField.setText(sp.getString("last_user_email", ""),
                TextView.BufferType.EDITABLE);

        Objects.requireNonNull(AppConfig.instance);

        // One listener instance receives clicks from the VK, login and forgot-password views
        // alike.
        MultiActionClickListener clickHandlerTransparent = new MultiActionClickListener(this, 3);
        vkButton.setOnClickListener(clickHandlerTransparent);
        loginButton.setOnClickListener(clickHandlerTransparent);
        forgotPasswordView.setOnClickListener(clickHandlerTransparent);

        StringHolder cache = this.tokenHolder;
        Objects.requireNonNull(cache);
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        cache.value = sharedPreferences.getString("access_token", null);
        sharedPreferences.getLong("user_id", 0L);

        if (this.tokenHolder.value != null) {
            SessionManager.Companion companion = SessionManager.Companion;
        }
    }

    @Override
    public final void onDestroy() {
        // Clears the app's activity reference only if it still points here, so a screen that
        // registered itself later is left in place.
        SalonApp app = SalonApp.instance;
        if (app.activity == this) {
            app.activity = null;
        }

        super.onDestroy();
    }

    public final Map<String, String> readCredentials() {
        if (!AppUtils.isBlank(this.loginField) && !AppUtils.isBlank(this.passwordField)) {
            if (!AppUtils.isValidEmail(this.loginField.getText().toString(), false)) {
                AppUtils.showToast(this, R.string.error_message_error_email);
                return null;
            }
            // The email is saved before the map is returned, so the next onCreate prefills it even
            // if the login then fails.
            String email = this.loginField.getText().toString().trim().replace(" ", "");
            getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit()
                    .putString("last_user_email", email).apply();
            Map<String, String> credentials = new HashMap<>();
            credentials.put("email", email);
            credentials.put("password", this.passwordField.getText().toString());
            return credentials;
        }
        AppUtils.showToast(this, R.string.login_toast_text_empty);
        return null;
    }

    @Override
    public final void onPause() {
        // Hides the keyboard for both fields before the pause so it is not left open.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(this.loginField.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(this.passwordField.getWindowToken(), 0);
        super.onPause();
    }
}
