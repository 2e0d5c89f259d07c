/*
 * Handles a chat event in the background. It first fetches the conversation through the API,
 * stamps it with the current user's master id, saves it, and posts the result to the main thread.
 * A notification follows only when no cached entry for the conversation is marked shown and a
 * customer session exists. Without an image URL the notification is posted at once; with one, the
 * builder goes to an image load whose listener posts it. onCreate creates the notification channel
 * on Android 8 and later, and it runs before any work is handled.
 */
package ru.dalvetix.screens.chat.service;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat.BigTextStyle;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import chat.notify.NotificationCache;
import chat.notify.NotificationImageListener;
import compat.NotificationBuilder;
import repository.EventRepository;
import chatmodel.ChatNotification;
import imageloader.ImageLoader;
import keys.KeyBuilder;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.chat.ChatUser;
import ru.dalvetix.model.chat.Conversation;
import ru.dalvetix.screens.chat.ChatActivity;

public class ChatJobIntentService extends JobIntentService {

	/**
	 * Created on the thread that constructs the service, which is the main thread for Android
	 * services. Posts made from onHandleWork, which runs on a worker thread, therefore execute
	 * there.
	 */
	public final Handler handler = new Handler();

	@Override
	public final void onHandleWork(Intent intent) {
		String conversationId = intent.getStringExtra("ChatJobIntentService.DATA_CONVERSATION_ID");

		CustomerApi customerApi = CustomerApi.getInstance();

		SalonsAPI api = ApiProvider.getApi();

		Conversation conversation;
		try {
			// Any exception from the fetch, the user lookup or the save leaves conversation null
			// instead of stopping the job.
			conversation = api.getConversationCustomer(customerApi.getSessionKey(), conversationId);
			conversation.masterId = GlobalData.getInstance().getCurrentUser().getMasterId();
			conversation.save();
		} catch (Exception e) {
			conversation = null;
		}

		// Posted even when the fetch failed, so the main-thread step receives the id together with
		// a possibly null conversation.
		handler.post(new com.google.android.datatransport.runtime.scheduling.jobscheduling.MainThreadStep(conversationId,
				conversation, 4));

		ChatNotification entry = (ChatNotification) NotificationCache.getInstance().map.get(conversationId);
		// A missing cache entry counts as not shown, so the notification goes ahead.
		boolean notificationShown = entry != null && entry.shown;

		if (!notificationShown) {
			if (CustomerApi.getInstance().hasSession()) {
				String message = intent.getStringExtra("ChatJobIntentService.DATA_CONVERSATION_TEXT");
				String imgUrl = intent.getStringExtra("ChatJobIntentService.DATA_CONVERSATION_IMG");

				Intent i = new Intent(this, ChatActivity.class);
				i.putExtra("ChatActivity.EXTRA_CONVERSATION_ID", conversationId);
				Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				// "chat_" + id is both the notification tag and the source of the PendingIntent
				// request code. Each conversation therefore replaces its own earlier notification
				// instead of adding another.
				String notifyId = KeyBuilder.concat("chat_", conversationId);

				Conversation conv = EventRepository.getConversation(conversationId);
				NotificationBuilder builder = new NotificationBuilder(this, "ru.dalvetix.client.chat");
				builder.setSmallIcon(R.drawable.ic_logo);

				// Uses the generic title when the conversation is not stored locally. Otherwise
				// the first visible member names it, which needs at least one visible member.
				String notificationTitle = (conv == null) ?
						getString(R.string.chat_title) :
						getString(R.string.chat_title_with, ChatActivity.getUserDisplayName(conv.getVisibleMembers().get(0)));

				builder.setContentTitle(notificationTitle);

				// NEW_TASK is required to start an activity from a service context. CLEAR_TOP
				// brings an existing ChatActivity forward and closes the activities above it.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Each conversation gets its own request code, so FLAG_UPDATE_CURRENT refreshes
				// only that conversation's PendingIntent. FLAG_IMMUTABLE
				// is mandatory when targeting Android 12 and later.
				PendingIntent pendingIntent = PendingIntent.getActivity(this, notifyId.hashCode(), i,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				builder.contentIntent = pendingIntent;

				builder.setContentText(message);
				builder.setOngoing(false);
				builder.setSound(defaultSoundUri);

				BigTextStyle bigTextStyle = new BigTextStyle();
				bigTextStyle.bigText(message);
				builder.setStyle(bigTextStyle);
				builder.setContentText(message);
				builder.contentIntent = pendingIntent;

				// When the image URL is null or empty the notification is posted immediately.
				// getSystemService may return null, and in that case nothing is posted.
				if (TextUtils.isEmpty(imgUrl)) {
					NotificationManager mNotifyMgr =
							(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					if (mNotifyMgr != null) {
						mNotifyMgr.notify(notifyId, 0, builder.build());
					}
				} else {
					// A message with an image but no text gets placeholder text so the
					// notification body is not blank.
					String text = TextUtils.isEmpty(message) ? getString(R.string.chat_with_image) : message;

					builder.setOngoing(false);
					builder.setSound(defaultSoundUri);
					// Replaces the big-text style set above with one that uses the fallback text.
					BigTextStyle bigTextStyle1 = new BigTextStyle();
					bigTextStyle1.bigText(text);
					builder.setStyle(bigTextStyle1);
					builder.setContentText(text);
					// The notification is posted once the image has been loaded
					ImageLoader.getInstance().load(imgUrl, null, new NotificationImageListener(this, notifyId, builder));
				}
			}
		}
	}

	@Override
	public final void onCreate() {
		super.onCreate();

		// Notification channels exist only from API 26 onward.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			String channelName = getString(R.string.app_name);
			// Must match the channel id passed to NotificationBuilder in onHandleWork, or
			// notifications on Android 8 and later have no channel.
			String channelId = "ru.dalvetix.client.chat";
			// Calling this on every service start is harmless. For an existing id the system keeps
			// the user's importance and sound settings and only updates the name and description.
			NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
			mChannel.setDescription("");
			mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
			mChannel.setLightColor(Color.GREEN);
			mChannel.enableLights(true);
			mChannel.setSound(defaultSoundUri, null);

			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationManager != null) {
				notificationManager.createNotificationChannel(mChannel);
			}
		}
	}
}
