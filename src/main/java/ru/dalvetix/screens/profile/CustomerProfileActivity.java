/*
 * Lets a signed-in customer edit name, email, phone, place, avatar and the info-notification
 * setting, and saves the edits to the server. Two copies of the customer data are kept in state
 * holders, one as loaded and one being edited, and both are wrapped by a CustomerPhoneState
 * editor. Each edit writes into the editor's current copy and calls invalidateOptionsMenu, and
 * onCreateOptionsMenu shows the save action only while current differs from previous. Picked
 * images, a changed phone and a chosen place arrive through onActivityResult. Saving sends a form
 * of fields plus an optional avatar file.
 */
package ru.dalvetix.screens.profile;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import utils.AppUtils;
import utils.ImageUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;

import app.dialogs.CustomerSaveMapper;
import app.dialogs.ProgressSubscriber;
import app.dialogs.SalonRepository;

import retrofit.mime.TypedFile;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Customer;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Place;
import ru.dalvetix.referrer.ReferrerReceiver;
import ru.dalvetix.screens.marketplace.EvmeMexActivity;
import ru.dalvetix.screens.profile.phone.PhoneChangeActivity;
import ru.dalvetix.views.phoneview.CustomerCountryPhoneView;

import app.ui5.BaseActivity;

import model.customer.CustomerData;
import model.customer.CustomerPhoneState;

import app.state.ParcelableStateProperty;

import app.subscriptions.EmptySubscription;

import androidx.core.content.PermissionChecker;

import androidx.core.app.ActivityCompat;

import keys.KeyBuilder;

import repository.EventRepository;

import app.image.load.AvatarLoader;

import app.schedulers.AppSchedulers;

import app.mainthread.MainThreadScheduler;

import reactive.Subscriber;

import app.click3.DebouncedClickListener;

import smsstatus.ClickHandler;

import app.callbacks.CustomerSaveCallback;
import app.callbacks.LogoutPhoneClickListener;
import app.callbacks.ProfileNavClickListener;
import app.callbacks.ShareBonusClickListener;

import app.api.ApiProvider;

import imageloader.ImageOptions;

/**
 * Implements the phone-change listener so it can be handed to CustomerPhoneState; the text
 * watchers and onActivityResult cast that listener back to this activity to refresh the menu.
 */
public class CustomerProfileActivity extends BaseActivity implements CustomerPhoneState.PhoneChangeListener {

    /**
     * State keys built from the class; one holds the customer data as loaded and the other the
     * copy being edited.
     */
    public static final String KEY_INITIAL_STATE = KeyBuilder.buildKey(CustomerProfileActivity.class, new StringBuilder(), ".KEY_INITIAL_STATE");
    public static final String KEY_CURRENT_STATE = KeyBuilder.buildKey(CustomerProfileActivity.class, new StringBuilder(), ".KEY_CURRENT_STATE");

    public ParcelableStateProperty<CustomerData> initialStateHolder;
    public ParcelableStateProperty<CustomerData> currentStateHolder;
    public CustomerPhoneState profileEditor;
    public EditText nameField;
    public EditText emailField;
    public TextView phoneView;
    public TextView placeView;
    public View logoutView;
    public View tellFriendsView;
    public ImageView avatarView;
    public Switch notificationSwitch;
    public Button bonusPointsButton;
    public TextView prepaymentView;

    /**
     * Unsubscribed in onDestroy before the base class tears down.
     */
    public EmptySubscription disposables = new EmptySubscription();

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Without a loaded customer the screen closes at once. super.onCreate still runs first, as
        // an activity must call it, and profileEditor stays null, which onCreateOptionsMenu checks
        // for.
        if (GlobalData.getInstance().getCustomer() == null) {
            super.onCreate(savedInstanceState);

            finish();
            return;
        }

        // Both holders start from the same GlobalData customer and are registered before
        // super.onCreate; the editor is built only after it returns, from the values the holders
        // then hold.
        addHandler(initialStateHolder = new ParcelableStateProperty<>(KEY_INITIAL_STATE, new CustomerData(GlobalData.getInstance().getCustomer())));
        addHandler(currentStateHolder = new ParcelableStateProperty<>(KEY_CURRENT_STATE, new CustomerData(GlobalData.getInstance().getCustomer())));

        super.onCreate(savedInstanceState);

        // Passing this as the listener is what the watchers rely on when they cast editor.listener
        // to this activity.
        profileEditor = new CustomerPhoneState(initialStateHolder.value, currentStateHolder.value, this);

        setTitle(R.string.profile_title);
        avatarView = (ImageView) findViewById(R.id.avatar);
        nameField = (EditText) findViewById(R.id.name);
        emailField = (EditText) findViewById(R.id.email);
        phoneView = (TextView) findViewById(R.id.phone);
        placeView = (TextView) findViewById(R.id.place);
        logoutView = findViewById(R.id.logout);
        tellFriendsView = findViewById(R.id.tell_friends);
        bonusPointsButton = (Button) findViewById(R.id.bonus_points);
        notificationSwitch = (Switch) findViewById(R.id.notification_switch);
        prepaymentView = (TextView) findViewById(R.id.prepayment);

        nameField.setText(profileEditor.current.name);
        emailField.setText(profileEditor.current.email == null ? "" : profileEditor.current.email);
        phoneView.setText(profileEditor.formatPhone(this));
        placeView.setText(profileEditor.current.place != null ? profileEditor.current.place.getName() : "");
        // Hidden here and again in onResume, although its click listener is still attached below.
        bonusPointsButton.setVisibility(View.GONE);

        // Each view gets a debounced, logged listener; LogoutPhoneClickListener,
        // ShareBonusClickListener and ProfileNavClickListener each serve two views, told apart by
        // the 0 or 1 passed in.
        DebouncedClickListener.setLoggedClickListener(this, logoutView, new LogoutPhoneClickListener(this, 0));
        DebouncedClickListener.setLoggedClickListener(this, tellFriendsView, new ShareBonusClickListener(this, 0));
        DebouncedClickListener.setLoggedClickListener(this, avatarView, new ProfileNavClickListener(this, 0));
        DebouncedClickListener.setLoggedClickListener(this, placeView, new ClickHandler(this, 28));
        DebouncedClickListener.setLoggedClickListener(this, phoneView, new LogoutPhoneClickListener(this, 1));
        DebouncedClickListener.setLoggedClickListener(this, bonusPointsButton, new ShareBonusClickListener(this, 1));
        DebouncedClickListener.setLoggedClickListener(this, prepaymentView, new ProfileNavClickListener(this, 1));

        nameField.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public final void afterTextChanged(Editable s) {
                CustomerPhoneState editor = CustomerProfileActivity.this.profileEditor;
                String name = s.toString();
                // Only a real difference from current.name is written and refreshes the menu, so
                // the save action follows actual edits.
                if (!editor.current.name.equals(name)) {
                    editor.current.name = name;
                    ((CustomerProfileActivity) editor.listener).invalidateOptionsMenu();
                }
            }
        });
        emailField.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public final void afterTextChanged(Editable s) {
                CustomerPhoneState editor = CustomerProfileActivity.this.profileEditor;
                String email = s.toString();
                // Null and "" count as equal. With current.email null and an empty field both
                // sides are empty, so nothing is written and the save action stays hidden.
                // Otherwise any difference by AppUtils.textEquals is stored.
                if ((!TextUtils.isEmpty(editor.current.email) || !TextUtils.isEmpty(email)) && !AppUtils.textEquals(editor.current.email, email)) {
                    editor.current.email = email;
                    ((CustomerProfileActivity) editor.listener).invalidateOptionsMenu();
                }
            }
        });

        if (TextUtils.isEmpty(profileEditor.current.avatar)) {
            avatarView.setImageResource(R.drawable.img_avatar_placeholder_large);
        } else {

            // When the editor reports a change, the avatar string is treated as a local path and
            // loaded directly through ImageUtils. Otherwise AvatarLoader fetches it on the IO
            // scheduler, delivers it on the main thread, and the subscription is passed to track.
            if (profileEditor.hasChanged()) {
                ImageUtils.loadInto(this, profileEditor.current.avatar, avatarView);
            } else {
                track(
                    AvatarLoader
                        .loadAvatar(profileEditor.current.avatar)
                        .subscribeOn(AppSchedulers.getIoScheduler())
                        .observeOn(MainThreadScheduler.get())
                        .subscribe(new Subscriber<Bitmap>(){
                            @Override
                            public final void onError(Throwable e) {
                                // A failed load falls back to the same large placeholder used when
                                // there is no avatar.
                                avatarView.setImageResource(R.drawable.img_avatar_placeholder_large);
                            }

                            @Override
                            public final void onNext(Bitmap bitmap) {
                                avatarView.setImageDrawable(ImageUtils.toDrawable(bitmap));
                            }

                            @Override
                            public final void onCompleted() {

                            }
                        })
                );
            }

        }

        // The switch is inverted: checked means info notifications are not allowed. Turning it on
        // while infoNotificationsAllowed is true gives allowed false, which differs, so the flag
        // is stored and the menu refreshed.
        notificationSwitch.setChecked(!profileEditor.current.infoNotificationsAllowed);
        notificationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            boolean allowed = !isChecked;
            if (profileEditor.current.infoNotificationsAllowed != allowed) {
                profileEditor.current.infoNotificationsAllowed = allowed;
                invalidateOptionsMenu();
            }
        });
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        MenuItem item = menu.findItem(R.id.action_save_profile);
        // The null check covers the early-finish path in onCreate, where profileEditor is never
        // built; otherwise the save item shows only when previous and current differ by equals.
        item.setVisible(profileEditor != null && !profileEditor.previous.equals(profileEditor.current));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save_profile){

            // An empty name shows an error and sends nothing; the check reads the field itself,
            // not the editor.
            if (nameField.getText().length() == 0) {
                AppUtils.showMessage(this, getString(R.string.profile_email_error_message_name));
            } else {
                AppUtils.hideKeyboard(this, nameField);

                // CustomerSaveCallback serves as both the progress dialog and the subscriber for
                // the request; progress is shown before the call is built.
                ProgressSubscriber dialog = new CustomerSaveCallback(this, this);
                dialog.showProgress();

                SalonRepository repository = SalonRepository.INSTANCE;
                CustomerPhoneState editor = profileEditor;
                SalonsAPI api = ApiProvider.getApi();
                // Fields go under customer[...] names; a null email is sent as an empty string and
                // the flag as "true" or "false".
                HashMap<String, String> params = new HashMap<>();
                params.put("customer[name]", editor.current.name);
                CustomerCountryPhoneView.FullPhone phoneNumber = editor.getPhone();
                params.put("customer[phone]", phoneNumber.number);
                params.put("customer[country_code]", phoneNumber.countryLetterCode);
                String email = editor.current.email;
                params.put("customer[email]", email == null ? "" : email);
                params.put("customer[is_info_notifications_allowed]", Boolean.toString(editor.current.infoNotificationsAllowed));
                Place place = editor.current.place;
                // place_id is added only when a place is chosen, and advertising_id only when the
                // repository has a context and the id is non-empty.
                if (place != null) {
                    params.put("customer[place_id]", Integer.toString(place.id));
                }
                Context context = repository.context;
                if (context != null) {
                    String advertisingId = ReferrerReceiver.getAdvertisingId(context);
                    if (!TextUtils.isEmpty(advertisingId)) {
                        params.put("customer[advertising_id]", advertisingId);
                    }
                }
                TypedFile avatarFile = null;
                // The avatar file is attached only when the editor reports a change and the stored
                // avatar Uri resolves to a path; otherwise avatarFile stays null and the request
                // goes without it.
                if (editor.hasChanged()) {
                    String path = AppUtils.getPathFromUri(repository.context, Uri.parse(editor.current.avatar));
                    if (path != null) {
                        File file = new File(path);
                        avatarFile = new TypedFile("application/octet-stream", file);
                    }
                }
                // The session key and the CustomerSaveMapper both use the same repository
                // instance.
                subscribe(api.putCustomer(repository.getSessionKey(), avatarFile, params).flatMap(new CustomerSaveMapper(repository)), dialog);

            }

        }
        // The base handler runs for every item, including after a save has been started.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Result of the image picker opened by requestStoragePermission. The image is decoded
            // scaled to the avatar view's width and shown at once, and its file path becomes the
            // new avatar; if no path resolves, uri stays null and the avatar is unchanged.
            case 2319:
                ImageView imageView = avatarView;
                ImageOptions imageOptions = ImageUtils.defaultOptions;
                Uri uri = null;
                if (data != null && data.getData() != null && imageView != null) {
                    data.getExtras();
                    Uri imageData = data.getData();
                    String path = "";
                    if (imageData != null) {
                        path = AppUtils.getPathFromUri(this, imageData);
                        if (!TextUtils.isEmpty(path)) {
                            imageView.setImageDrawable(ImageUtils.toDrawable(ImageUtils.decodeScaled(path, imageView.getWidth())));
                            uri = Uri.parse(path);
                        }
                    } else {
                        uri = Uri.parse(path);
                    }
                }
                if (uri != null) {
                    String avatar = uri.toString();
                    // Picking the same path again changes nothing and leaves the menu as it is.
                    if (!avatar.equals(profileEditor.current.avatar)) {
                        profileEditor.current.avatar = avatar;
                        ((CustomerProfileActivity) profileEditor.listener).invalidateOptionsMenu();
                    }
                }
                break;
            // Result carrying a new phone from PhoneChangeActivity. The phone and country code go
            // into both previous and current, so they do not count as an unsaved edit and do not
            // show the save action.
            case 3486:
                String phone = data.getStringExtra(PhoneChangeActivity.EXTRA_PHONE);
                String countryCode = data.getStringExtra(PhoneChangeActivity.EXTRA_COUNTRY_CODE);
                boolean resetBonusCount = data.getBooleanExtra(PhoneChangeActivity.EXTRA_RESET_BONUSES, false);
                CustomerData current = profileEditor.current;
                CustomerData previous = profileEditor.previous;
                previous.phone = phone;
                current.phone = phone;
                previous.countryCode = countryCode;
                current.countryCode = countryCode;
                phoneView.setText(profileEditor.formatPhone(this));

                // The shared customer is updated and saved through EventRepository at once. With
                // the reset flag its points are zeroed before saving, and the global bonus balance
                // is set to zero after.
                Customer customer = GlobalData.getInstance().getCustomer();
                customer.phone = phone;
                customer.country_code = countryCode;

                if (resetBonusCount) {
                    customer.bonus_points = BigDecimal.ZERO.doubleValue();
                    EventRepository.saveCustomer(customer);
                    GlobalData.getInstance().getBonusBalance().setValue(BigDecimal.ZERO);
                } else {
                    EventRepository.saveCustomer(customer);
                }

                break;
            // Result carrying a chosen place. The comparison is null-safe: a null place counts as
            // a change only if one was set before. The label is refreshed in either case.
            case 4039:
                Place place = (Place) data.getParcelableExtra(EvmeMexActivity.extraPlace);
                if (place == null ? profileEditor.current.place != null : !place.equals(profileEditor.current.place)) {
                    profileEditor.current.place = place;
                    ((CustomerProfileActivity) profileEditor.listener).invalidateOptionsMenu();
                }
                placeView.setText(profileEditor.current.place != null ? profileEditor.current.place.getName() : "");
                break;
            default:
                break;
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_profile;
    }

    /**
     * With write permission granted, the picker opens under the request code handled in
     * onActivityResult. Otherwise permission is requested, and onRequestPermissionsResult calls
     * back here after a grant.
     */
    public final void requestStoragePermission() {
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            AppUtils.pickImage(this, 2319);
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1945);
        }
    }

    @Override
    public final void onDestroy() {
        disposables.unsubscribe();
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a single granted result triggers the retry, which now finds the permission granted
        // and opens the picker.
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        bonusPointsButton.setVisibility(View.GONE);
    }

    /**
     * No-op before and on-change callbacks, so the watchers only implement afterTextChanged; as an
     * inner class its anonymous subclasses can reach the activity.
     */
    public abstract class EmptyTextWatcher implements TextWatcher  {
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

    }
}
