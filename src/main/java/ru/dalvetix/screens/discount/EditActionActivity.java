/*
 * Lets the user create or edit a discount on one service. The discount comes from the launching
 * intent or from saved state, and refreshViews fills the form from it. The service, the schedule
 * (a date range or day slots) and the photo come from other screens through
 * startActivityForResult, and onActivityResult writes each result back into the shared discount
 * field. Turning the catalog switch on goes through a feature check, and suppressCheckListener
 * stops changes made by code from re-running that handler. Saving checks the form, copies the
 * inputs into the discount, and sends a multipart POST for a new discount or a PUT for an existing
 * one, with DiscountSaveCallback handling the reply.
 */
package ru.dalvetix.screens.discount;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.ActivityTaskRunner;
import androidx.activity.DeferredTaskRunner;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.DispatchPairRunnable;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import app.screens.ImageCropper;

import app.ui.calendar.DeleteDiscountListener;
import app.ui.calendar.DiscountSaveCallback;

import dispatch.ActivityCallback;

import app.filter.DecimalInputFilter;


import imageloader.ImageLoader;

import java.io.File;
import java.math.BigDecimal;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.api.ApiProvider;

import app.paywall.control.FeatureGate;

import repository.EventRepository;

import app.api.callbacks.CustomerApi;
import requests.PostDiscountCallback;
import requests.PutDiscountCallback;

import retrofit.mime.TypedFile;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.client.R;
import ru.dalvetix.model.DaySlotMap;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.BaseOfflineActivity;

import strings.StringUtils;

import utils.AppUtils;
import utils.ImageUtils;

/**
 * Form state lives in public fields shared by the click listener, the result handler and the save
 * path; all of them read discount without a null check, so it has to be set in onCreate before any
 * of them runs.
 */
public class EditActionActivity extends BaseOfflineActivity {
    public static final int DEFAULT_MODE;
    public TextView serviceNameView;
    public EditText priceInput;
    public EditText descriptionInput;
    public View removeButton;
    public ImageView photoView;
    public View addPhotoButton;
    public View removePhotoButton;
    /**
     * The discount being edited; the result handler and save change it in place, and
     * onSaveInstanceState stores it so edits survive recreation.
     */
    public Discount discount;
    /**
     * Cached service for discount.service_id; refreshViews loads it from EventRepository only when
     * this is null and the id is positive.
     */
    public Service service;
    /**
     * Three states: null means no local image was chosen and the server photo, if any, is shown; a
     * non-empty value is a local file decoded for display and uploaded on save; "" is set by the
     * remove-photo button and marks the photo as removed.
     */
    public String imagePath = null;
    // set while the catalog switch is changed programmatically
    public boolean suppressCheckListener = false;
    public TextView proVersionLink;
    public View timeButton;
    public Switch catalogSwitch;
    /**
     * One listener shared by all clickable views that dispatches on view id; the service, time and
     * photo cases start child screens whose results come back through onActivityResult.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            switch (view.getId()) {
                case R.id.action_remove: {
                    final EditActionActivity activity = EditActionActivity.this;
                    // Deletion runs only after the user confirms; the negative button has no
                    // listener, so it just closes the dialog.
                    new AlertDialog.Builder(activity, 5).setMessage(R.string.action_delete_prompt)
                            .setPositiveButton(R.string.alert_dialog_yes, new DeleteDiscountListener(activity))
                            .setNegativeButton(R.string.alert_dialog_no, null).show();
                    break;
                }
                case R.id.action_service: {
                    final EditActionActivity activity = EditActionActivity.this;
                    // The service can only be picked for a discount that is not saved yet; for a
                    // saved one the tap does nothing.
                    if (activity.isNewAction()) {
                        // With a salon in GlobalData and employee mode on, the chooser gets an
                        // extra flag, and the break skips the plain launch below.
                        if (GlobalData.getInstance().getSalon() != null && StringUtils.isEmployeeMode()) {
                            final Intent intent = new Intent(activity, ServiceChooserActivity.class);
                            intent.putExtra("EXTRA_SALON_ONLY_EPLOYEE_SUPPORTED_SERVICES", true);
                            activity.startActivityForResult(intent, 2029);
                            break;
                        }
                        activity.startActivityForResult(new Intent(activity, ServiceChooserActivity.class), 2029);
                    }
                    break;
                }
                case R.id.action_time: {
                    final EditActionActivity activity = EditActionActivity.this;
                    final Discount discount = activity.discount;
                    final Date begins_at = discount.begins_at;
                    final Date ends_at = discount.ends_at;
                    final DaySlotMap act_slots = discount.act_slots;
                    final Intent intent = new Intent(activity, ActionTimeActivity.class);
                    // Start and end are sent only as a pair and slots separately, so the time
                    // screen opens with whichever schedule the discount holds now.
                    if (begins_at != null && ends_at != null) {
                        intent.putExtra("ActionTimeActivity.EXTRA_START_TIME", begins_at);
                        intent.putExtra("ActionTimeActivity.EXTRA_END_TIME", ends_at);
                    }
                    if (act_slots != null) {
                        intent.putExtra("ActionTimeActivity.EXTRA_SLOTS", act_slots);
                    }
                    activity.startActivityForResult(intent, 3238);
                    break;
                }
                case R.id.add_action_photo_button:
                case R.id.add_action_photo_image: {
                    final Intent intent = new Intent("android.intent.action.PICK",
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    // If the chooser fails to start, the exception is recorded in Crashlytics and
                    // the screen stays as it is.
                    try {
                        final EditActionActivity activity = EditActionActivity.this;
                        activity.startActivityForResult(Intent.createChooser(intent,
                                activity.getString(R.string.choose_image)), 9642);
                        break;
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        break;
                    }
                }
                case R.id.add_action_remove_photo_button: {
                    final EditActionActivity activity = EditActionActivity.this;
                    // The empty string marks removal, which is different from null; because of it,
                    // refreshViews skips the server photo and save later refuses with the cover
                    // toast.
                    activity.imagePath = "";
                    activity.addPhotoButton.setVisibility(View.VISIBLE);
                    EditActionActivity.this.photoView.setImageResource(android.R.color.transparent);
                    EditActionActivity.this.removePhotoButton.setVisibility(View.GONE);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * The form stays editable for a new discount or while the catalog switch is off, so a saved
     * discount in the catalog is locked. Example: id 5 with the switch on gives editable false,
     * which disables the inputs and hides the remove-photo button.
     */
    public final void updateControlStates() {
        boolean editable = !this.catalogSwitch.isChecked() || this.isNewAction();
        this.serviceNameView.setEnabled(editable);
        this.timeButton.setEnabled(editable);
        this.priceInput.setEnabled(editable);
        this.descriptionInput.setEnabled(editable);
        this.photoView.setEnabled(editable);
        // The button shows only when the form is editable and a photo exists. Since && binds
        // tighter than ||, a null path with hasPhoto true shows it, while "" always hides it.
        this.removePhotoButton.setVisibility((!editable || "".equals(this.imagePath) || TextUtils.isEmpty(this.imagePath) && !this.discount.hasPhoto()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Id 0 marks a discount the server has not stored yet; it chooses POST over PUT on save, hides
     * the delete button and unlocks the form.
     */
    public final boolean isNewAction() {
        return this.discount.id == 0;
    }

    public final void refreshViews() {
        // The service is resolved only for a positive service_id. The cached field is used first,
        // and otherwise the service is loaded from EventRepository and stored in the cache.
        final Service service = this.discount.service_id > 0 ? this.service != null ? this.service : (this.service = EventRepository.getService(this.discount.service_id)) : null;
        if (service != null) {
            // The service name goes on the first line and the regular price, formatted by
            // AppUtils.formatPrice, on the second.
            this.serviceNameView.setText((CharSequence)(service.name + "\n" + this.getString(R.string.action_edit_old_price, new Object[] { AppUtils.formatPrice(service.price) })));
        }
        else {
            this.serviceNameView.setText((CharSequence)"");
        }
        // A zero price on a discount whose getId() is null leaves the input empty; any positive
        // price, or any discount with a non-null getId(), fills it.
        if (this.discount.price.compareTo(BigDecimal.ZERO) > 0 || this.discount.getId() != null) {
            this.priceInput.setText((CharSequence)this.discount.price.toString());
        }
        if (!TextUtils.isEmpty(this.discount.description)) {
            this.descriptionInput.setText((CharSequence)this.discount.description);
        }
        this.removeButton.setVisibility(this.isNewAction() ? View.GONE : View.VISIBLE);
        // Uses the same photo test as updateControlStates. When a photo exists, add-photo is
        // hidden; only the remove-photo click makes it visible again.
        if ("".equals(this.imagePath) || TextUtils.isEmpty(this.imagePath) && !this.discount.hasPhoto()) {
            this.removePhotoButton.setVisibility(View.GONE);
        }
        else {
            this.addPhotoButton.setVisibility(View.GONE);
            this.removePhotoButton.setVisibility(View.VISIBLE);
        }
        // A local path takes priority and is decoded at the ImageView's current width. Only a null
        // path falls back to the server's rct version through ImageLoader, so after a removal ("")
        // neither image is loaded.
        if (!TextUtils.isEmpty(this.imagePath)) {
            final BitmapDrawable imageDrawable = new BitmapDrawable(this.getResources(), ImageUtils.decodeBitmap(this.imagePath, this.photoView.getWidth()));
            this.photoView.setImageDrawable(imageDrawable);
        }
        else if (this.imagePath == null && this.discount.hasPhoto()) {
            final ImageLoader instance = ImageLoader.getInstance();
            final String rct = this.discount.photo_versions.rct;
            instance.displayImage(rct, this.photoView, null, null);
        }
        // Runs last so the catalog lock can hide the remove-photo button that was just shown.
        this.updateControlStates();
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // Every result is first passed to ImageCropper, before any request code is checked.
        ImageCropper.getCroppedUri(requestCode, resultCode, intent);
        // The request codes are 2029 for the service chooser, 3238 for the time
        // screen and 9642 for the image picker.
        if (resultCode == RESULT_OK) {
            // The chosen service is cached so that refreshViews does not fetch it again from the
            // repository.
            if (requestCode == 2029) {
                final Service service = intent.getParcelableExtra("services");
                this.service = service;
                this.discount.service_id = service.id;
                this.refreshViews();
            }
            else if (requestCode != 3238) {
                // The picked image goes on to cropping, and a callback bound to this activity is
                // kept in ImageCropper.pendingCallback for what comes back.
                if (requestCode == 9642) {
                    ImageCropper.startCrop(this, intent.getData());
                    ImageCropper.pendingCallback = new ActivityCallback(this, 21);
                }
            }
            else {
                // A range and slots exclude each other: a range clears the slots and slots clear
                // the range, so a save sends only one schedule. If both extras arrive, the slots
                // are applied second and win.
                if (intent.hasExtra("ActionTimeActivity.EXTRA_START_TIME")) {
                    this.discount.begins_at = (Date)intent.getSerializableExtra("ActionTimeActivity.EXTRA_START_TIME");
                    this.discount.ends_at = (Date)intent.getSerializableExtra("ActionTimeActivity.EXTRA_END_TIME");
                    this.discount.act_slots = null;
                }
                if (intent.hasExtra("ActionTimeActivity.EXTRA_SLOTS")) {
                    final DaySlotMap daySlotMap = new DaySlotMap((Map)intent.getSerializableExtra("ActionTimeActivity.EXTRA_SLOTS"));
                    final Discount discount = this.discount;
                    discount.act_slots = daySlotMap;
                    discount.begins_at = null;
                    discount.ends_at = null;
                }
                this.refreshViews();
            }
        }
        else if (requestCode == 8245) {
            this.suppressCheckListener = true;
            this.catalogSwitch.setChecked(false);
        }
        // Cleared after every result, so the suppression covers only the setChecked above.
        this.suppressCheckListener = false;
        super.onActivityResult(requestCode, resultCode, intent);
        // The switch may have changed above, so the lock is applied again.
        this.updateControlStates();
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_action_edit);
        this.ensureAppStarted();
        this.serviceNameView = (TextView)this.findViewById(R.id.action_service);
        this.priceInput = (EditText)this.findViewById(R.id.action_service_new_cost);
        this.descriptionInput = (EditText)this.findViewById(R.id.action_service_description);
        this.removeButton = this.findViewById(R.id.action_remove);
        this.proVersionLink = (TextView)this.findView(R.id.about_pro);
        this.timeButton = this.findViewById(R.id.action_time);
        this.catalogSwitch = (Switch)this.findView(R.id.discount_in_catalog_switch);
        this.addPhotoButton = this.findViewById(R.id.add_action_photo_button);
        this.photoView = (ImageView)this.findViewById(R.id.add_action_photo_image);
        this.removePhotoButton = this.findViewById(R.id.add_action_remove_photo_button);
        // A fresh start reads the discount from the launching intent. A recreated activity takes
        // the discount and image path from the bundle written by onSaveInstanceState, which keeps
        // unsaved edits.
        if (bundle == null) {
            this.discount = (Discount)this.getIntent().getParcelableExtra("EditActionActivity.EXTRA_DISCOUNT");
        }
        else {
            this.discount = (Discount)bundle.getParcelable("EditActionActivity.EXTRA_DISCOUNT");
            this.imagePath = bundle.getString("EditActionActivity.EXTRA_IMAGE_PATH");
        }
        this.setupActionBar(this.getString(R.string.action_edit_action));
        // The switch is set from the model before its listener is attached below, so this
        // setChecked does not start the feature check.
        this.catalogSwitch.setChecked(this.discount.is_agree_to_marketplace);
        this.serviceNameView.setOnClickListener(this.clickListener);
        this.timeButton.setOnClickListener(this.clickListener);
        this.removeButton.setOnClickListener(this.clickListener);
        this.addPhotoButton.setOnClickListener(this.clickListener);
        this.photoView.setOnClickListener(this.clickListener);
        this.removePhotoButton.setOnClickListener(this.clickListener);
        // The price text typed here is later parsed by new BigDecimal on save.
        this.priceInput.setFilters(new InputFilter[] { (InputFilter)new DecimalInputFilter() });
        this.priceInput.setOnFocusChangeListener((View.OnFocusChangeListener)new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(final View view, final boolean hasFocus) {
                if (hasFocus) {
                    // The cursor move is posted to run after the current focus event has been
                    // handled, and then places the cursor after the last character.
                    EditActionActivity.this.priceInput.post((Runnable)new Runnable() {
                        @Override
                        public final void run() {
                            final EditText priceInput = EditActionActivity.this.priceInput;
                            priceInput.setSelection(priceInput.length());
                        }
                    });
                }
            }
        });
        // Needs discount and every view bound above.
        this.refreshViews();
        this.catalogSwitch.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener)new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
                final EditActionActivity activity = EditActionActivity.this;
                // When the flag is set the change came from code, so the handler skips it and
                // clears the flag itself.
                if (!activity.suppressCheckListener) {
                    if (b) {
                        // Switching on goes through FeatureGate for the "discounts" feature, with
                        // two runners bound to this activity.
                        FeatureGate.checkFeature(activity, "discounts", new ActivityTaskRunner(activity, 18), new DeferredTaskRunner(activity, 14));
                    }
                    else if (!activity.isNewAction()) {
                        final EditActionActivity current = EditActionActivity.this;
                        if (current.discount.is_agree_to_marketplace) {
                            AppUtils.showAlert(current, current.getString(R.string.title_marketplace),
                                    EditActionActivity.this.getString(R.string.action_marketplace_cancel_message));
                            compoundButton.post(new DispatchPairRunnable(current, compoundButton, 5));
                        }
                    }
                }
                else {
                    activity.suppressCheckListener = false;
                }
            }
        });
        final TextView proVersionLink = this.proVersionLink;
        // The whole pro-version label is one green clickable span; LinkMovementMethod is what lets
        // the span receive taps.
        final SpannableString text = new SpannableString((CharSequence)this.getString(R.string.profile_pro_version));
        text.setSpan((Object)new ClickableSpan() {
            @Override
            public void onClick(final View view) {
                AppUtils.openProVersion(EditActionActivity.this);
            }
        }, 0, text.length(), 0);
        text.setSpan((Object)new ForegroundColorSpan(this.getResources().getColor(R.color.main_green)), 0, text.length(), 0);
        proVersionLink.setText((CharSequence)text);
        proVersionLink.setMovementMethod(LinkMovementMethod.getInstance());
        proVersionLink.setTextColor(this.getResources().getColor(R.color.main_green));
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the size is 18sp.
        proVersionLink.setTextSize(2, 18.0f);
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        // Inflates the menu with the save item that onOptionsItemSelected handles.
        this.getMenuInflater().inflate(R.menu.edit_session, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        // Up finishes without saving. Save checks, in order, that a service is chosen, that a
        // schedule exists, that a price is entered and that a photo exists, and shows a toast for
        // the first check that fails.
        final int itemId = menuItem.getItemId();
        if (itemId != android.R.id.home) {
            if (itemId == R.id.action_save) {
                if (this.discount.service_id <= 0) {
                    AppUtils.showToast(this, R.string.action_select_service);
                }
                else {
                    // Without a start date, the discount needs non-empty slots to count as
                    // scheduled.
                    if (this.discount.begins_at == null) {
                        final AbstractMap act_slots = this.discount.act_slots;
                        if (act_slots == null || act_slots.isEmpty()) {
                            AppUtils.showToast(this, R.string.action_select_service_time);
                            return super.onOptionsItemSelected(menuItem);
                        }
                    }
                    if (TextUtils.isEmpty((CharSequence)this.priceInput.getText())) {
                        AppUtils.showToast(this, R.string.action_select_service_action_price);
                    }
                    else if ((this.discount.photo_versions != null || !TextUtils.isEmpty((CharSequence)this.imagePath)) && !"".equals(this.imagePath)) {
                        // Form values are copied into the discount only after every check has
                        // passed, so a failed save leaves the model unchanged.
                        this.discount.description = this.descriptionInput.getText().toString();
                        this.discount.price = new BigDecimal(this.priceInput.getText().toString());
                        this.discount.is_agree_to_marketplace = this.catalogSwitch.isChecked();
                        final DiscountSaveCallback discountSaveCallback = new DiscountSaveCallback(this);
                        if (this.isNewAction()) {
                            final CustomerApi customerApi = CustomerApi.getInstance();
                            final Discount discount = this.discount;
                            final String imagePath = this.imagePath;
                            AppUtils.showProgress(false);
                            final SalonsAPI api = ApiProvider.getApi();
                            // A file part is attached only when a local path exists; otherwise
                            // null is passed in its place.
                            final TypedFile file = !TextUtils.isEmpty(imagePath) ? new TypedFile("multipart/form-data", new File(imagePath))
                                    : null;
                            final Boolean removePhoto;
                            if ("".equals(imagePath)) {
                                removePhoto = Boolean.TRUE;
                            }
                            else {
                                removePhoto = null;
                            }
                            // Form fields use the server's discount[...] keys; a LinkedHashMap
                            // keeps them in insertion order.
                            final LinkedHashMap<String, JsonElement> fields = new LinkedHashMap<>();
                            if (removePhoto != null && removePhoto) {
                                fields.put("discount[remove_photo]", new JsonPrimitive(removePhoto));
                            }
                            // Only the POST sends service_id, since the chooser opens only for
                            // discounts that are not saved yet.
                            fields.put("discount[service_id]", new JsonPrimitive(Integer.valueOf(discount.service_id)));
                            // The price goes as a double taken from the BigDecimal, so 1500.50 is
                            // sent as 1500.5.
                            fields.put("discount[price]", new JsonPrimitive(Double.valueOf(discount.price.doubleValue())));
                            final Date begins_at = discount.begins_at;
                            if (begins_at != null) {
                                fields.put("discount[begins_at]", new JsonPrimitive(AppUtils.formatDate(begins_at)));
                            }
                            final Date ends_at = discount.ends_at;
                            if (ends_at != null) {
                                fields.put("discount[ends_at]", new JsonPrimitive(AppUtils.formatDate(ends_at)));
                            }
                            fields.put("discount[is_agree_to_marketplace]",
                                    new JsonPrimitive(Boolean.valueOf(discount.is_agree_to_marketplace)));
                            // Slots are keyed again by formatted date strings so that Gson writes
                            // one JSON object keyed by day, and that tree is sent as a single
                            // field.
                            if (discount.act_slots != null) {
                                final HashMap slots = new HashMap<>();
                                for (final Date date : discount.act_slots.keySet()) {
                                    slots.put(AppUtils.formatDate(date), (ArrayList)discount.act_slots.get(date));
                                }
                                fields.put("discount[act_slots]", GsonCustomFactory.getGson().toJsonTree(slots));
                            }
                            // Description is sent as its own part, outside the field map.
                            api.postDiscountWithPhoto(customerApi.getSessionKey(), file, discount.description, fields, new PostDiscountCallback(discountSaveCallback));
                        }
                        else {
                            // Builds the same request as the POST branch without service_id, and
                            // sends it as a PUT for the discount's id.
                            final CustomerApi customerApi = CustomerApi.getInstance();
                            final Discount discount = this.discount;
                            final String imagePath = this.imagePath;
                            AppUtils.showProgress(false);
                            final SalonsAPI api = ApiProvider.getApi();
                            final TypedFile file = !TextUtils.isEmpty(imagePath) ? new TypedFile("multipart/form-data", new File(imagePath))
                                    : null;
                            final Boolean removePhoto;
                            if ("".equals(imagePath)) {
                                removePhoto = Boolean.TRUE;
                            }
                            else {
                                removePhoto = null;
                            }
                            final LinkedHashMap<String, JsonElement> fields = new LinkedHashMap<>();
                            if (removePhoto != null && removePhoto) {
                                fields.put("discount[remove_photo]", new JsonPrimitive(removePhoto));
                            }
                            fields.put("discount[price]", new JsonPrimitive(Double.valueOf(discount.price.doubleValue())));
                            final Date begins_at = discount.begins_at;
                            if (begins_at != null) {
                                fields.put("discount[begins_at]", new JsonPrimitive(AppUtils.formatDate(begins_at)));
                            }
                            final Date ends_at = discount.ends_at;
                            if (ends_at != null) {
                                fields.put("discount[ends_at]", new JsonPrimitive(AppUtils.formatDate(ends_at)));
                            }
                            fields.put("discount[is_agree_to_marketplace]",
                                    new JsonPrimitive(Boolean.valueOf(discount.is_agree_to_marketplace)));
                            if (discount.act_slots != null) {
                                final HashMap slots = new HashMap<>();
                                for (final Date date : discount.act_slots.keySet()) {
                                    slots.put(AppUtils.formatDate(date), (ArrayList)discount.act_slots.get(date));
                                }
                                fields.put("discount[act_slots]", GsonCustomFactory.getGson().toJsonTree(slots));
                            }
                            api.putDiscountWithPhoto(customerApi.getSessionKey(), discount.id, file, discount.description, fields, new PutDiscountCallback(discountSaveCallback));
                        }
                    }
                    else {
                        AppUtils.showToast(this, R.string.action_select_cover);
                    }
                }
            }
            // Save returns through the superclass whether or not a request was sent.
            return super.onOptionsItemSelected(menuItem);
        }
        // Up closes the screen, and edits that were not saved are lost.
        this.finish();
        return true;
    }

    @Override
    public final void onRestoreInstanceState(final Bundle bundle) {
        // Restoring view state can set the switch again; the flag keeps its listener from running
        // the feature check or the notice.
        this.suppressCheckListener = true;
        super.onRestoreInstanceState(bundle);
        this.suppressCheckListener = false;
    }

    @Override
    public final void onSaveInstanceState(final Bundle bundle) {
        // Stored under the keys onCreate reads back when the bundle is not null.
        bundle.putParcelable("EditActionActivity.EXTRA_DISCOUNT", this.discount);
        bundle.putString("EditActionActivity.EXTRA_IMAGE_PATH", this.imagePath);
        super.onSaveInstanceState(bundle);
    }

    static {
        DEFAULT_MODE = 0;
    }
}
