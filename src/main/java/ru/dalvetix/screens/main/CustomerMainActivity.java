/*
 * Hosts the customer's main drawer screen and also serves as the landing point for notification
 * taps. onCreate first copies the launch extras into a string map. When a notification id is
 * present, it either opens a chat conversation or starts an intent built by the messaging service.
 * It then finishes itself if another instance is already active and the intent names nothing to
 * show. Otherwise it marks itself active, attaches the SDK, sets up the toolbar and, when
 * checkSession passes, subscribes to user and profile loads. registerSections adds the drawer's
 * section objects, and onDestroy clears the active flag.
 */
package ru.dalvetix.screens.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.customerhome.CustomerBaseScreen;
import app.customerhome.CustomerMenuHeader;
import app.customerhome.InitController;
import app.customerhome.MainMenuController;
import app.customerhome.MasterTransitionController;
import app.customerhome.NotificationIntentController;
import app.customerhome.SessionPostCreateController;
import app.customerhome.StartScreenController;
import app.customerhome.UserLoadSubscriber;
import app.clicks.SelectorFunction;
import app.click.ClickDispatcher;
import app.dialogs.SalonRepository;
import app.gcm.GcmPreferences;
import sdk.Sdk;
import sdk.SdkFactory;
import app.uploader.UploadManager;
import app.menu.InterestingFragment;
import base.DrawerBaseActivity;

import com.google.gson.JsonObject;

import java.util.HashMap;

import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.push.SalonClientFirebaseMessagingService;
import ru.dalvetix.screens.chat.ChatActivity;

public class CustomerMainActivity extends DrawerBaseActivity {

    /**
     * Static flag shared by all instances: it is set in onCreate after the duplicate check and
     * cleared in onDestroy.
     */
    public static boolean isActive = false;
    public MainMenuController pushHandler;
    public InterestingFragment.WebPageHolder contentAdapter;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            if (!intent.getExtras().isEmpty()) {
                // Bundle.getString returns null for extras that are not strings, so the map can
                // hold null values; the lookups below check for that.
                HashMap<String, String> map = new HashMap<>();
                for (String key : intent.getExtras().keySet()) {
                    map.put(key, intent.getExtras().getString(key));
                }

                // Fallback id, used when the notification_id extra cannot be parsed.
                int notificationId = 1;
                // Only extras carrying notification_id are handled as a notification tap; any
                // other extras go straight on to the duplicate check below.
                if (map.get("notification_id") != null) {
                    // This is a substring test on the raw payload: data mentioning conversation_id
                    // is parsed as JSON and opens that chat, and anything else is treated as a
                    // message notification.
                    if (map.get("data") != null && map.get("data").contains("conversation_id")) {
                        JsonObject data = GsonCustomFactory.getGson().fromJson(map.get("data"), JsonObject.class);
                        String conversationId = data.get("conversation_id").getAsString();
                        // Optional fields are read but their values are not used here
                        if (data.has("body") && !data.get("body").isJsonNull()) {
                            data.get("body").getAsString();
                        }
                        if (data.has("img_url")) {
                            data.get("img_url").getAsString();
                        }
                        ChatActivity.openConversation(this, conversationId);
                    } else {
                        String message = map.get("message");
                        int category = SalonClientFirebaseMessagingService.getCategory(map);
                        String title = SalonClientFirebaseMessagingService.getTitle(map);
                        String subtitle = SalonClientFirebaseMessagingService.getSubtitle(map);
                        String deepLink = SalonClientFirebaseMessagingService.getDeepLink(map);
                        int priority = SalonClientFirebaseMessagingService.getPriority(map);
                        // Already implied by the non-null check above. A value that fails to parse
                        // keeps the fallback, so "abc" leaves it at 1 while "42" gives 42.
                        if (map.containsKey("notification_id")) {
                            try {
                                notificationId = Integer.parseInt(String.valueOf(map.get("notification_id")));
                            } catch (Exception ignored) {
                            }
                        }

                        try {
                            // A null message is passed as an empty string. Any failure building or
                            // starting the intent is printed, and the rest of onCreate still runs.
                            Intent messageIntent = SalonClientFirebaseMessagingService.createIntent(this, priority, notificationId, message == null ? "" : message, category, title, subtitle, deepLink);
                            startActivity(messageIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // A launch while another instance is active closes itself unless its extras ask for a
        // fragment, an event or grouped notifications. For example, a plain relaunch with no
        // extras finishes at once, while one carrying event_id carries on. Any notification
        // handling above has already run by this point.
        if (isActive && ((getIntent().getExtras() == null)
                || (!getIntent().getExtras().containsKey(MainMenuController.EXTRA_FRAGMENT_TO_SHOW)
                && !getIntent().getExtras().containsKey("event_id")
                && !getIntent().getExtras().containsKey("group_notifications")))) {
            finish();
            return;
        }
        isActive = true;
        ChatActivity.sessionCustomerCache = SelectorFunction.photoValueFunction;

        Sdk sdk = SdkFactory.create();
        sdk.attachContext(this);
        sdk.attachApplication(getApplication());

        // Runs only when no device token is stored yet.
        if (TextUtils.isEmpty(GcmPreferences.getDeviceToken(getApplication()))) {
            getApplication();
            GcmPreferences.runIfNotNull(new androidx.activity.ScreenTask(this, 26));
        }
        toolbar.setNavigationIcon(R.drawable.ic_customer_menu);

        toolbar.setNavigationOnClickListener(new ClickDispatcher(CustomerMainActivity.this, 13));

        // Data subscriptions start only when checkSession returns true; otherwise the screen is
        // set up without them.
        if (checkSession()) {
            GlobalData.getInstance().getUserObservable().subscribe(new UserLoadSubscriber(this));

            MainSubscriber mySubscriber = new MainSubscriber();
            subscribe(SalonRepository.INSTANCE.loadCustomerProfile(), mySubscriber);
        }
    }


    @Override
    public final void onResume() {
        super.onResume();
        // Called on every resume, not just the first.
        UploadManager.instance.start();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_customer_main;
    }

    @Override
    public final void registerSections() {
        contentAdapter = new InterestingFragment.WebPageHolder(this);
        // The menu controller is both registered and kept in pushHandler, so it stays reachable
        // after registration.
        addSection((pushHandler = new MainMenuController(this)));
        addSection(new CustomerMenuHeader(this));
        addSection(new StartScreenController(this));
        addSection(new NotificationIntentController(this));
        addSection(new InitController(this));
        addSection(new SessionPostCreateController(this));
        addSection(new CustomerBaseScreen(this));
        addSection(new MasterTransitionController(this));
    }

    @Override
    public final void onDestroy() {
        // Clearing the flag lets the next launch pass the duplicate check in onCreate.
        isActive = false;
        super.onDestroy();
    }

}
