/*
 * Routes the app launch according to the stored master profile and session. An unfinished
 * registration opens the registration flow. A finished one with a session key schedules push-token
 * registration when none is stored, replaces the task with the main screen and finishes. If the
 * launch came from a push, it then opens the conversation or notification target and queues a
 * follow-up job. When the activity is not finishing, it hosts the onboarding navigator, which
 * keeps its state across recreation. Font scaling is pinned to 1.
 */
package app.launch;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import app.api.callbacks.CustomerApi;
import app.gcm.EventDateCallback;
import app.gcm.GcmPreferences;
import app.gcm.PushMessagingService;
import app.newclients.alarm.NewClientJobService;
import app.onboarding.OnboardingPage;
import app.onboarding4.OnboardingState;
import app.registration3.RegistrationNavigator;

import base.AppSetup;
import base.BaseActivity;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import logging.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.chat.ChatActivity;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;

import androidx.core.app.JobIntentService;

public final class LaunchActivity extends BaseActivity {
  /**
   * Created only when the activity stays open; it holds the onboarding state that is saved and
   * restored and handles back presses.
   */
  public RegistrationNavigator presenter;

  @Override public final void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);

    AppSetup.configure();

    Master me = GlobalData.getInstance().getMaster();
    // With no master stored, none of the routing below runs, so the onboarding screens are shown.
    if (me != null) {
      if (!"finished".equals(me.registration_status)) {
        RegistrationFlowActivity.start(this);
      } else {
        // With a finished registration but an empty session key, nothing is started here and
        // onboarding is shown instead.
        if (!TextUtils.isEmpty(CustomerApi.getInstance().getSessionKey())) {
          // Token registration is scheduled only when no device token is stored yet.
          if (TextUtils.isEmpty(GcmPreferences.getDeviceToken(getApplicationContext()))) {
            GcmPreferences.runIfNotNull(new AppInitTask());
          }

          startActivity(new Intent(this, MainActivity.class)
              .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
          // finish() makes isFinishing() true, so the onboarding view below is skipped. The zero
          // transition hides the hand-off to the main screen.
          finish();
          overridePendingTransition(0, 0);

          Intent actualIntent = getIntent();

          if (actualIntent.getExtras() == null || actualIntent.getExtras().isEmpty()) {
            // Обычный запуск - не из пуша.
          } else {
            // Необходимо открыть нужный экран (например дату события) после запуска приложения.
            // Получаем эту инфу и пользуемся классом PushMessagingService

            Map<String, String> data = new HashMap<>();
            // Copies every extra as a string. Bundle.getString gives null for a value that is not
            // a String.
            for (String key : actualIntent.getExtras().keySet()) {
              data.put(key, actualIntent.getExtras().getString(key));
            }

            if (data.containsKey("data")) {
              // This is a plain substring test on the raw JSON text, so any payload mentioning
              // conversation_id is treated as a chat request.
              if (data.get("data").contains("conversation_id")) {
                // запрос на чат
                JsonObject json = GsonCustomFactory.getGson().fromJson(data.get("data"), JsonObject.class);

                String convId = json.get("conversation_id").getAsString();
                String body = !json.has("body") || json.get("body").isJsonNull() ? null : json.get("body").getAsString();
                String imgUrl = null;
                if (json.has("img_url")) {
                  imgUrl = json.get("img_url").getAsString();
                }

                ChatActivity.openConversation(this, convId);
              } else {
                // Each field below parses the payload again on its own. A missing or bad field
                // falls back to 0 or null without affecting the other fields.
                int eventId;
                int offerId;

                String message = data.get("message");
                if (data.get("data") != null) {
                  try {
                    JSONObject jsonData = new JSONObject(data.get("data"));
                    // getInt throws when "id" is absent, so eventId becomes 0 and the event fetch
                    // further down is skipped.
                    eventId = jsonData.getInt("id");
                  } catch (JSONException ex) {
                    eventId = 0;
                    ex.printStackTrace();
                  }
                } else {
                  eventId = 0;
                }

                if (data.get("data") != null) {
                  try {
                    JSONObject jsonData = new JSONObject(data.get("data"));
                    offerId = jsonData.getInt("offer_id");
                  } catch (JSONException ex) {
                    offerId = 0;
                    ex.printStackTrace();
                  }
                } else {
                  offerId = 0;
                }

                String action;
                if (data.get("data") != null) {
                  try {
                    JSONObject jsonData = new JSONObject(data.get("data"));
                    if (jsonData.has("action")) {
                      action = jsonData.getString("action");
                    } else {
                      action = null;
                    }
                  } catch (JSONException ex) {
                    action = null;
                    ex.printStackTrace();
                  }
                } else {
                  action = null;
                }

                String phone = null;
                if (data.get("data") != null) {
                  try {
                    JSONObject jsonData = new JSONObject(data.get("data"));
                    // getString throws when "url" is absent, leaving phone null.
                    phone = jsonData.getString("url");
                  } catch (JSONException ex) {
                    ex.printStackTrace();
                  }
                }

                String contactPhone = null;
                if (data.get("data") != null) {
                  try {
                    JSONObject jsonData = new JSONObject(data.get("data"));
                    if (jsonData.has("contact_phone")) {
                      contactPhone = jsonData.getString("contact_phone");
                    }
                  } catch (JSONException ex) {
                    ex.printStackTrace();
                  }
                }

                // получаем номер уведомления
                int notificationId = 1;
                // Defaults to 1. A value that is not numeric, such as "abc", fails to parse and
                // leaves it at 1.
                if (data.containsKey("notification_id")) {
                  String notificationIdString = String.valueOf(data.get("notification_id"));
                  try {
                    notificationId = Integer.parseInt(notificationIdString);
                  } catch (Exception ex) {
                  }
                }

                try {
                  // A start reminder only reopens the main screen with the event id. CLEAR_TOP
                  // reuses the main screen that is already on the stack.
                  if (!TextUtils.isEmpty(action) && action.equals("remind_about_event_start")) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("event_id", eventId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                  } else {
                    // Every other action goes through the same intent builder the push service
                    // uses for its notifications.
                    Intent notificationIntent = PushMessagingService.buildNotificationIntent(this, notificationId, message, eventId, action, phone, offerId, contactPhone);
                    // The WhatsApp action starts its own screen and gives no intent.
                    if (notificationIntent != null) {
                      startActivity(notificationIntent);
                    }

                    // Ids of 0 or below mean no event was parsed.
                    if (eventId > 0) {
                      // fetch this event
                      CustomerApi.getInstance().getEvent(eventId, new EventDateCallback());
                    }

                  }
                  // запускаем NewClientJobService
                  Intent intent = new Intent();
                  // Runs for both branches above. Job id 1001 identifies this work to
                  // JobIntentService.
                  intent.putExtra("NewClientJobIntentService.EXTRA_NOTIFICATION_ID", notificationId);
                  intent.putExtra("NewClientJobIntentService.EXTRA_EVENT_ID", eventId);

                  JobIntentService.enqueueWork(this, NewClientJobService.class, 1001, intent);
                } catch (Exception ex) {
                  AppLogger.instance.logException(ex);
                  ex.printStackTrace();
                }
              }
            }
          }
        }
      }
    }

    // Reached after a registration redirect, without a session key or without a master.
    if (!isFinishing()) {
      setContentView(R.layout.fragment_host);
      final FrameLayout hostView = findViewById(R.id.fragment_host);
      presenter = new RegistrationNavigator(this);
      if (savedInstance != null) {
        // Restores the navigator state saved in onSaveInstanceState. The step shown is taken from
        // the first fragment the system re-attached.
        presenter.state = savedInstance.getParcelable(RegistrationNavigator.STATE_KEY);
        if (presenter.fragmentManager.getFragments() != null && !presenter.fragmentManager.getFragments().isEmpty()) {
          presenter.currentStep = (OnboardingPage) presenter.fragmentManager.getFragments().get(0);
        }
      } else {
        // A fresh launch starts with an empty onboarding state.
        presenter.state = new OnboardingState();
      }
      presenter.showCurrentStep();
    }
  }

  @Override public final void onSaveInstanceState(Bundle outState) {
    // Stores the navigator state under the same key that onCreate reads back.
    outState.putParcelable(RegistrationNavigator.STATE_KEY, presenter.state);
    super.onSaveInstanceState(outState);
  }

  // Фиксируем масштаб шрифта
  @Override public final void attachBaseContext(Context context) {
    // Copies the current configuration with fontScale forced to 1, so text sizes ignore the system
    // font-size setting.
    Configuration jellyBeanOrUp = new Configuration(context.getResources().getConfiguration());
    jellyBeanOrUp.fontScale = 1f;
    super.attachBaseContext(context.createConfigurationContext(jellyBeanOrUp));
  }
  @Override public final void onBackPressed() {
    // The navigator handles back first. Only when goNext returns false does the default back
    // behaviour run.
    if (!presenter.goNext()) {
      super.onBackPressed();
    }
  }
}
