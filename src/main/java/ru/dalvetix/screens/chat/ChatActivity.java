/*
 * Shows one chat conversation and sends text, optionally with a cropped photo, to either an
 * existing conversation or a recipient who has none yet. The static launchers pick the intent
 * extra: a conversation id when one is found locally or on the server, otherwise a recipient id
 * and name, or the error screen. onCreate takes a ConversationViewModel from the shared
 * ConversationViewModelCache, keyed by that extra, or creates one, and registers the listener
 * field on it. The model's callbacks then fill the adapter, refresh the title and schedule
 * pollNewMessages to mark messages read. onStart and onStop toggle the model's visibility flag,
 * and onDestroy unregisters the listener and cancels any pending read marking.
 */
package ru.dalvetix.screens.chat;

import app.api.callbacks.ChatMessageCallback;
import app.api.callbacks.ChatMessageSaveCallback;
import app.api.callbacks.CustomerApi;
import app.api.callbacks.TextCallback;
import app.api.ApiProvider;
import app.booking.draft.EditableBookingDraft;
import app.chat.ui.ChatMessagesAdapter;
import app.clicks.SelectorFunction;
import app.connectivity.ConnectivityMonitor;
import app.handlers2.ActionDispatcher;
import app.salon.compat.ApiParams;
import app.salon.ui.MatchPredicate;
import app.SalonApp;
import app.screens.ImageCropper;
import chat.notify.ConversationViewModelCache;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.ScreenTask;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import chatstate.ConversationLoadCallback;
import chatstate.ConversationMessageCallback;
import chatstate.ConversationViewModel;
import chatstate.MessagesPageCallback;
import chatstate.RecipientMessageCallback;

import base.AppSetup;
import base.BaseActivity;
import tasks.ReminderRunnable;

import utils.AppUtils;
import utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.ErrorRetrofit;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.StringMatchPredicate;
import ru.dalvetix.model.chat.ChatMessage;
import ru.dalvetix.model.chat.ChatUser;
import ru.dalvetix.model.chat.Conversation;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;

import repository.EventRepository;

public class ChatActivity extends BaseActivity {
	/**
	 * Only null-checked in this class: the session menu is inflated, and the make-session item
	 * acts, only while it is non-null.
	 */
	public static SelectorFunction sessionCustomerCache;
	public RecyclerView messageList;
	public EditText messageInput;
	public TextView sendButton;
	public ImageView addPhotoButton;
	public View imageLayout;
	public ImageView messageImage;
	public View deleteImageButton;
	public ProgressBar progressBar;

	/**
	 * Photo attached to the next message, or null for text only; set by the crop callback, cleared
	 * after sending or on delete, and mirrored on screen by updateImagePreview.
	 */
	public Uri photoUri;
	public ChatMessagesAdapter adapter;
	public ConversationViewModel viewModel;

	/**
	 * Added to the view model in onCreate and removed in onDestroy; each callback turns chat
	 * syncing off, and the load and error callbacks re-enable sending.
	 */
	public ConversationViewModel.Listener listener = new ConversationViewModel.Listener() {
		@Override
		public final void onMessagesLoaded(Collection<ChatMessage> collection) {
			AppUtils.setChatSyncing(false);
			progressBar.setVisibility(View.GONE);
			sendButton.setEnabled(true);
			if (!collection.isEmpty()) {
				ChatMessagesAdapter chatMessagesAdapter = adapter;
				SortedList<ChatMessage> items = chatMessagesAdapter.messages;
				// An empty adapter takes the whole page and posts a scroll task; otherwise the
				// current item 0 is read before addAll, so the comparison below runs against the
				// list as it was before the merge.
				if (items.size() == 0) {
					if (!collection.isEmpty()) {
						chatMessagesAdapter.messages.addAll(collection);
					}
					messageList.post(new ScreenTask(ChatActivity.this, 16));
				} else {
					ChatMessage newestMessage = items.get(0);
					ChatMessagesAdapter currentAdapter = adapter;
					Objects.requireNonNull(currentAdapter);
					if (!collection.isEmpty()) {
						currentAdapter.messages.addAll(collection);
					}
					// Messages newer than the one shown on top have arrived
					if (collection.iterator().next().created_at.compareTo(newestMessage.created_at) > 0) {
						messageList.post(new ReminderRunnable(this, 11));
						// A new message passing the DISPATCH_24 filter reschedules read marking at
						// once; removeCallbacks first keeps no more than one pending post of the
						// runnable.
						if (!AppUtils.filter(collection, ApiParams.DISPATCH_24).isEmpty()) {
							messageList.removeCallbacks(pollNewMessages);
							messageList.postDelayed(pollNewMessages, 0L);
						}
					}
				}
			}
			// This check is separate from the merge above, so an unread conversation schedules
			// read marking even when the page came back empty.
			if (!viewModel.conversation.isRead()) {
				messageList.removeCallbacks(pollNewMessages);
				messageList.postDelayed(pollNewMessages, 0L);
			}
		}

		@Override
		public final void onConversationLoaded() {
			AppUtils.setChatSyncing(false);
			updateTitle();
			messageList.postDelayed(new androidx.activity.DeferredTaskRunner(ChatActivity.this, 12), 300L);
			invalidateOptionsMenu();
		}

		@Override
		public final void onError() {
			progressBar.setVisibility(View.GONE);
			sendButton.setEnabled(true);
			AppUtils.setChatSyncing(false);
		}
	};

	// Marks the conversation as read up to its first message
	public Runnable pollNewMessages = new Runnable() {
		@Override
		public final void run() {
			ConversationViewModel conversationViewModel = viewModel;
			Conversation conversation = conversationViewModel.conversation;
			// Both a conversation and at least one message are needed; the id of messages.first()
			// is sent, and MarkReadCallback stores the read flag locally once the server accepts
			// it.
			if (conversation != null && !conversationViewModel.messages.isEmpty()) {
				CustomerApi.getInstance().markMessagesRead(
					conversation.id, viewModel.messages.first().id, new MarkReadCallback(conversation)
				);
			}
		}
	};

	/**
	 * The extra keys must match the ones onCreate, updateTitle and onDestroy read back.
	 */
	public static void openConversation(Activity activity, String conversationId) {
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra("ChatActivity.EXTRA_CONVERSATION_ID", conversationId);
		activity.startActivity(intent);
	}

	/**
	 * Returns without doing anything when the fragment has no activity or the user is not logged
	 * in.
	 */
	public static void openConversationFromFragment(Fragment fragment, String conversationId) {
		if (fragment.getActivity() == null) {
			return;
		}
		if (!GlobalData.getInstance().isLoggedIn(fragment.getContext())) {
			return;
		}
		Intent intent = new Intent(fragment.getActivity(), ChatActivity.class);
		intent.putExtra("ChatActivity.EXTRA_CONVERSATION_ID", conversationId);
		fragment.startActivity(intent);
	}

	/**
	 * Opens a chat with no conversation yet; the send button then posts to the recipient instead
	 * of to a conversation id.
	 */
	public static void openRecipientChat(Activity activity, String recipientId, String recipientName) {
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra("ChatActivity.EXTRA_RECIPIENT_ID", recipientId);
		intent.putExtra("ChatActivity.EXTRA_RECIPIENT_NAME", recipientName);
		activity.startActivity(intent);
	}

	public static void startChatAllowingCall(Activity activity, String recipientId, String recipientName) {
		startChatWithRecipient(activity, recipientId, recipientName, true, 0);
	}

	/**
	 * Lookup order: local conversations matched by StringMatchPredicate(recipientId, 3), then the
	 * server; a null body falls back to a recipient-only chat. Only a 422 failure whose body has a
	 * non-empty message opens ChatErrorActivity for result with requestCode; any other failure is
	 * dropped silently.
	 */
	public static void startChatWithRecipient(
		final Activity activity,
		final String recipientId,
		final String recipientName,
		final boolean canCall,
		final int requestCode
	) {
		if (!GlobalData.getInstance().isLoggedIn(activity)) {
			return;
		}

		Conversation conversation =
			AppUtils.find(EventRepository.getConversations(), new StringMatchPredicate(recipientId, 3));
		if (conversation != null) {
			openConversation(activity, conversation.id);
		} else {
			CustomerApi.getInstance().getChatWithUser(recipientId, new Callback() {
				@Override
				public final void success(Object response, Response response2) {
					Conversation foundConversation = (Conversation) response;
					if (foundConversation != null) {
						openConversation(activity, foundConversation.id);
					} else {
						openRecipientChat(activity, recipientId, recipientName);
					}
				}

				@Override
				public final void failure(RetrofitError error) {
					if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 422) {
						ErrorRetrofit bodyAs = (ErrorRetrofit) error.getBodyAs(ErrorRetrofit.class);
						if (bodyAs != null && !TextUtils.isEmpty(bodyAs.message)) {
							int defaultResult = ChatErrorActivity.DEFAULT_RESULT;
							Intent intent = new Intent(activity, ChatErrorActivity.class);
							intent.putExtra("ChatActivity.EXTRA_RECIPIENT_NAME", recipientName);
							intent.putExtra("ChatActivity.EXTRA_RECIPIENT_ID", recipientId);
							intent.putExtra("ChatActivity.EXTRA_CAN_CALL", canCall);
							activity.startActivityForResult(intent, requestCode);
						}
					}
				}
			});
		}
	}

	/**
	 * With a session, auto sync is turned off and the support contact id is fetched as text. A
	 * local conversation matching MatchPredicate(id, 2) opens directly; otherwise
	 * SupportChatCallback asks the server. Without a session, only the auth dialog is shown, and a
	 * failed contact fetch does nothing.
	 */
	public static void openSupportChat(final Activity activity) {
		if (CustomerApi.getInstance().hasSession()) {
			AppUtils.setAutoSync(false);
			CustomerApi customerApi = CustomerApi.getInstance();
			Callback supportContactCallback = new Callback() {
				@Override
				public final void success(Object response, Response response2) {
					String recipientId = (String) response;
					Conversation conversation =
						AppUtils.find(EventRepository.getConversations(), new MatchPredicate(recipientId, 2));
					if (conversation != null) {
						openConversation(activity, conversation.id);
					} else {
						CustomerApi.getInstance().getChatWithUser(recipientId, new SupportChatCallback(activity, recipientId));
					}
				}

				@Override
				public final void failure(RetrofitError error) {
				}
			};
			SalonsAPI api = ApiProvider.getApi();
			TextCallback textCallback = new TextCallback(supportContactCallback);
			Objects.requireNonNull(SalonApp.instance);
			api.getSupportChatContactCustomer(customerApi.getSessionKey(), textCallback);
		} else {
			AppUtils.showAuthDialog(activity, "Мой Профи");
		}
	}

	/**
	 * For ids starting with "c_", the digits after the prefix select a local contact, e.g. "c_42"
	 * gives contact 42, whose name wins. A parse error or a missing contact falls back to
	 * chatUser.name.
	 */
	public static String getUserDisplayName(ChatUser chatUser) {
		if (chatUser.chat_user_id.startsWith("c_")) {
			try {
				Contact contact = EventRepository.getContact(Integer.parseInt(chatUser.chat_user_id.substring(2)));
				if (contact != null) {
					return contact.getName();
				}
			} catch (Exception unused) {
			}
		}
		return chatUser.name;
	}

	/**
	 * The title uses the first member left after NOT_CURRENT_CHAT_USER_FILTER, then the
	 * recipient-name extra, then the plain chat title. onCreate calls this before viewModel is
	 * set, so that first call always takes the extras path.
	 */
	public final void updateTitle() {
		List list;
		String title;
		ConversationViewModel viewModel = this.viewModel;
		if (viewModel != null) {
			Conversation conversation = viewModel.conversation;
			if (conversation == null) {
				list = new ArrayList();
			} else {
				list = AppUtils.filter(conversation.members, ActionDispatcher.NOT_CURRENT_CHAT_USER_FILTER);
			}
			if (!list.isEmpty()) {
				title = getString(R.string.chat_title_with, getUserDisplayName((ChatUser) list.get(0)));
			} else if (getIntent().hasExtra("ChatActivity.EXTRA_RECIPIENT_NAME")) {
				title = getString(
					R.string.chat_title_with, getIntent().getStringExtra(
						"ChatActivity.EXTRA_RECIPIENT_NAME"
					)
				);
			} else {
				title = getString(R.string.chat_title);
			}
		} else if (getIntent().hasExtra("ChatActivity.EXTRA_RECIPIENT_NAME")) {
			title = getString(
				R.string.chat_title_with, getIntent().getStringExtra("ChatActivity.EXTRA_RECIPIENT_NAME")
			);
		} else {
			title = getString(R.string.chat_title);
		}
		setTitle(title);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Cancelled results go straight to super.
		if (resultCode == Activity.RESULT_OK) {
			ImageCropper.getCroppedUri(requestCode, resultCode, intent);
			// This request code matches the one the add-photo button passes to pickImage; the
			// picked image goes to the cropper, and the pending callback stores the cropped uri
			// and refreshes the preview.
			if (requestCode == 9483) {
				ImageCropper.startCrop(this, intent.getData());
				ImageCropper.pendingCallback = new ImageCropper.CropCallback() {
					@Override
					public final void onCropped(Uri uri) {
						photoUri = uri;
						updateImagePreview();
					}
				};
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		AppSetup.init();
		Objects.requireNonNull(SalonApp.instance);
		setContentView(R.layout.activity_chat);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().show();
		this.messageList = (RecyclerView) findViewById(R.id.recycler);
		this.messageInput = (EditText) findViewById(R.id.message_input);
		this.sendButton = (TextView) findViewById(R.id.message_send);
		this.addPhotoButton = (ImageView) findViewById(R.id.add_photo);
		this.imageLayout = findViewById(R.id.image_layout);
		this.messageImage = (ImageView) findViewById(R.id.message_image);
		this.deleteImageButton = findViewById(R.id.delete_image);
		this.progressBar = (ProgressBar) findViewById(com.facebook.R.id.progress_bar);
		this.sendButton.setTextColor(-13487566);
		this.messageInput.setTextColor(-13487566);
		// viewModel is still null here, so the title comes from the intent extras until
		// onConversationLoaded calls this again.
		updateTitle();
		this.sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A visible progress bar marks a send in flight and blocks another one. A send
				// needs trimmed text or a photo; the input clears at once, and the photo clears
				// after dispatch whatever the outcome.
				if (progressBar.getVisibility() == View.GONE) {
					String trim = messageInput.getText().toString().trim();
					boolean isEmpty = TextUtils.isEmpty(trim);
					if (!isEmpty || photoUri != null) {
						progressBar.setVisibility(View.VISIBLE);
						sendButton.setEnabled(false);
						AppUtils.setAutoSync(false);
						messageInput.getText().clear();
						ConversationViewModel conversationViewModel = viewModel;
						Uri uri = photoUri;
						Objects.requireNonNull(conversationViewModel);
						// When offline, nothing is posted and the model is told about a null
						// posted message.
						if (ConnectivityMonitor.instance.isOnlineState()) {
							// With no conversation yet, the message goes to the recipient id;
							// otherwise it goes to the conversation id. Either way, the photo is
							// attached as an octet-stream file only if its resolved path exists,
							// otherwise the text-only overload is used.
							if (conversationViewModel.conversation == null) {
								CustomerApi customerApi = CustomerApi.getInstance();
								String recipientId = conversationViewModel.recipientId;
								RecipientMessageCallback recipientMessageCallback = new RecipientMessageCallback(conversationViewModel);
								SalonsAPI api = ApiProvider.getApi();
								File file;
								TypedFile typedFile;
								if (uri != null && (file = new File(AppUtils.getPath(customerApi.getContext(), uri))).exists()) {
									typedFile = new TypedFile("application/octet-stream", file);
								} else {
									typedFile = null;
								}
								ChatMessageCallback chatMessageCallback = new ChatMessageCallback(recipientMessageCallback);
								Objects.requireNonNull(SalonApp.instance);
								String sessionToken = customerApi.getSessionKey();
								if (typedFile == null) {
									api.postMessageToRecipientCustomer(sessionToken, recipientId, trim, chatMessageCallback);
								} else {
									api.postMessageToRecipientCustomer(sessionToken, recipientId, trim, typedFile, chatMessageCallback);
								}
							} else {
								CustomerApi customerApi = CustomerApi.getInstance();
								String conversationId = conversationViewModel.conversation.id;
								ConversationMessageCallback conversationMessageCallback = new ConversationMessageCallback(conversationViewModel);
								SalonsAPI api = ApiProvider.getApi();
								File file;
								TypedFile typedFile;
								if (uri != null && (file = new File(AppUtils.getPath(customerApi.getContext(), uri))).exists()) {
									typedFile = new TypedFile("application/octet-stream", file);
								} else {
									typedFile = null;
								}
								ChatMessageSaveCallback chatMessageSaveCallback = new ChatMessageSaveCallback(conversationMessageCallback);
								Objects.requireNonNull(SalonApp.instance);
								if (typedFile == null) {
									api.postMessageToConversationCustomer(customerApi.getSessionKey(), conversationId, trim, chatMessageSaveCallback);
								} else {
									api.postMessageToConversationCustomer(customerApi.getSessionKey(), conversationId, trim, typedFile, chatMessageSaveCallback);
								}
							}
						} else {
							conversationViewModel.onMessagePosted(null);
						}
						photoUri = null;
						updateImagePreview();
					}
				}
			}
		});
		// reverseLayout is true, so adapter position 0 is drawn at the bottom edge and scrolling
		// toward higher positions moves up the list.
		this.messageList.setLayoutManager(new LinearLayoutManager(this, 1, true));
		ChatMessagesAdapter chatMessagesAdapter = new ChatMessagesAdapter();
		this.adapter = chatMessagesAdapter;
		this.messageList.setAdapter(chatMessagesAdapter);
		this.messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				LinearLayoutManager linearLayoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
				int itemCount = linearLayoutManager.getItemCount();
				// A page loads when the last visible position is within five of the count, e.g. 30
				// items with position 25 visible gives 30 >= 30. Setting isLoading before the
				// request stops further scroll events from sending duplicates, and the id of
				// messages.last() is the paging cursor.
				boolean nearEnd = linearLayoutManager.findLastVisibleItemPosition() + 5 >= itemCount;
				if (itemCount > 0 && nearEnd) {
					ConversationViewModel conversationViewModel = viewModel;
					if (!conversationViewModel.reachedEnd && !conversationViewModel.isLoading
						&& conversationViewModel.conversation != null && ConnectivityMonitor.instance.isOnlineState()) {
						conversationViewModel.isLoading = true;
						CustomerApi.getInstance().getConversationMessages(conversationViewModel.conversation.id, conversationViewModel.messages.last().id, null, new MessagesPageCallback(conversationViewModel));
					}
				}
			}
		});
		this.addPhotoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.pickImage(ChatActivity.this, 9483);
			}
		});
		this.deleteImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				photoUri = null;
				updateImagePreview();
			}
		});
		// The cache key is the conversation id extra when present, else the recipient id; on a
		// miss, a new model is built with the matching constructor argument and stored under that
		// key.
		ConversationViewModel conversationViewModel;
		if (getIntent().hasExtra("ChatActivity.EXTRA_CONVERSATION_ID")) {
			conversationViewModel = (ConversationViewModel) ConversationViewModelCache.getInstance().map.get(getIntent().getStringExtra("ChatActivity.EXTRA_CONVERSATION_ID"));
			if (conversationViewModel == null) {
				conversationViewModel = new ConversationViewModel(getIntent().getStringExtra("ChatActivity.EXTRA_CONVERSATION_ID"), null);
				ConversationViewModelCache conversationViewModelCache = ConversationViewModelCache.getInstance();
				String key = getIntent().getStringExtra("ChatActivity.EXTRA_CONVERSATION_ID");
				conversationViewModelCache.map.put(key, conversationViewModel);
			}
		} else {
			conversationViewModel = (ConversationViewModel) ConversationViewModelCache.getInstance().map.get(getIntent().getStringExtra("ChatActivity.EXTRA_RECIPIENT_ID"));
			if (conversationViewModel == null) {
				conversationViewModel = new ConversationViewModel(null, getIntent().getStringExtra("ChatActivity.EXTRA_RECIPIENT_ID"));
				ConversationViewModelCache conversationViewModelCache = ConversationViewModelCache.getInstance();
				String key = getIntent().getStringExtra("ChatActivity.EXTRA_RECIPIENT_ID");
				conversationViewModelCache.map.put(key, conversationViewModel);
			}
		}
		this.viewModel = conversationViewModel;
		conversationViewModel.listeners.add(this.listener);
		// A model that already holds its conversation notifies at once. Otherwise the locally
		// stored copy is shown first if one exists, then refreshed from the server when online, or
		// loading finishes when offline. A recipient-only model has no id and loads nothing here.
		if (conversationViewModel.conversation != null) {
			conversationViewModel.notifyConversationReady();
		} else if (conversationViewModel.conversationId != null) {
			Conversation cached = EventRepository.getConversation(conversationViewModel.conversationId);
			conversationViewModel.conversation = cached;
			if (cached != null) {
				conversationViewModel.notifyConversationReady();
			}
			if (ConnectivityMonitor.instance.isOnlineState()) {
				CustomerApi.getInstance().getConversation(conversationViewModel.conversationId, new ConversationLoadCallback(conversationViewModel));
			} else {
				conversationViewModel.finishLoading(false);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Objects.requireNonNull(SalonApp.instance);
		if (sessionCustomerCache != null && CustomerApi.getInstance().hasSession()) {
			ConversationViewModel conversationViewModel = this.viewModel;
			if (conversationViewModel == null) {
				return super.onCreateOptionsMenu(menu);
			}
			Conversation conversation = conversationViewModel.conversation;
			// The session menu appears only when the first visible member's id starts with "m_".
			if (conversation != null && !conversation.getVisibleMembers().isEmpty() && this.viewModel.conversation.getVisibleMembers().get(0).chat_user_id.startsWith("m_")) {
				getMenuInflater().inflate(R.menu.chat_session, menu);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		// Pending read marking is cancelled and the listener removed, so the cached model does not
		// call into this destroyed activity; the cache is cleaned only when the activity is
		// finishing.
		this.messageList.removeCallbacks(this.pollNewMessages);
		this.viewModel.listeners.remove(this.listener);
		if (isFinishing()) {
			ConversationViewModelCache.getInstance().map.clear();
			if (getIntent().hasExtra("ChatActivity.EXTRA_CONVERSATION_ID")) {
				ConversationViewModelCache.getInstance().remove(getIntent().getStringExtra("ChatActivity.EXTRA_CONVERSATION_ID"));
			} else {
				ConversationViewModelCache.getInstance().remove(getIntent().getStringExtra("ChatActivity.EXTRA_RECIPIENT_ID"));
			}
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		int itemId = menuItem.getItemId();
		// The first id compared finishes the activity. The make-session item opens
		// EditSessionCustomerActivity with a booking draft for the first other member's contact;
		// any other id goes to super.
		if (itemId != 16908332) {
			if (itemId != R.id.menu_item_make_session) {
				return super.onOptionsItemSelected(menuItem);
			}
			Conversation conversation = this.viewModel.conversation;
			ChatUser chatUser = (ChatUser) (conversation == null ? new ArrayList() : AppUtils.filter(conversation.members, ActionDispatcher.NOT_CURRENT_CHAT_USER_FILTER)).get(0);
			// The contact number is the id after its two-character prefix, e.g. "c_17" gives 17;
			// the item still reports handled when no contact is found.
			Contact contact = EventRepository.getContact(Integer.parseInt(chatUser.chat_user_id.substring(2)));
			if (contact != null) {
				SelectorFunction customerCache = sessionCustomerCache;
				if (customerCache != null) {
					Objects.requireNonNull(customerCache);
					EditableBookingDraft bookingDraft = new EditableBookingDraft();
					bookingDraft.setContact(contact);
					EditSessionCustomerActivity.start(this, bookingDraft);
				}
			}
			return true;
		}
		finish();
		return true;
	}

	@Override
	public void onStop() {
		// While stopped, the view model is flagged as not visible; onStart sets the flag back.
		this.viewModel.isVisible = false;
		super.onStop();
	}

	/**
	 * Decodes the photo scaled to the image view's width. If decoding fails, it clears photoUri,
	 * shows a toast and calls itself once, which then takes the null branch and hides the preview.
	 * A uri with an empty path changes nothing.
	 */
	public final void updateImagePreview() {
		Uri uri = this.photoUri;
		if (uri != null) {
			if (!TextUtils.isEmpty(AppUtils.getPath(this, uri))) {
				Bitmap bitmap = ImageUtils.decodeScaledBitmap(getContentResolver(), this.photoUri, this.messageImage.getWidth());
				if (bitmap != null) {
					this.imageLayout.setVisibility(View.VISIBLE);
					BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
					this.messageImage.setImageDrawable(drawable);
				} else {
					this.photoUri = null;
					AppUtils.showToast(this, R.string.action_photo_loading_error);
					updateImagePreview();
				}
			}
		} else {
			this.imageLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		this.viewModel.isVisible = true;
	}
}
