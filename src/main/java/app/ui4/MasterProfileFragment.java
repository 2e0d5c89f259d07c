/*
 * Edits a master's own profile: it fills the form from a copy of the global master taken when the
 * view is created, and on every pause writes the form back into the global master and records how
 * it differs from that copy. onResume binds the fields, then loads the stored services and
 * portfolio photos on a worker thread and merges in photos picked during this session. Image
 * picks, cropping, phone change, the about text and multi-photo gallery uploads all come back
 * through onActivityResult, keyed by request code. onViewCreated must run before binding or
 * saving, because both use the snapshot it takes.
 */
package app.ui4;

import imageloader.ImageLoader;
import imageloader.ImageOptions;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.Place;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.ActivityProfileServiceOutside;
import ru.dalvetix.screens.BaseOfflineActivity;
import changephone.ChangePhoneActivity;
import ru.dalvetix.screens.EditAboutMasterActivity;
import app.reviews.ReviewListActivity;
import ru.dalvetix.screens.EvmeMexActivity;
import ru.dalvetix.screens.ServiceActivity;
import ru.dalvetix.screens.SpecializationChooseActivity;
import ru.dalvetix.screens.profile.ProfileMasterPersonalSiteActivity;
import ru.dalvetix.screens.profile.ProfileServicesActivity;
import ru.dalvetix.screens.profs_service_flow.ProfessionServiceCreateActivity;
import ru.dalvetix.view.AddressView;
import ru.dalvetix.view.CountryPhoneView;
import ru.dalvetix.view.PlaceInputView;
import ru.dalvetix.view.PortfolioView;

import app.api.callbacks.CustomerApi;
import app.changes.EntityChangeStore;
import app.connectivity.ConnectivityMonitor;
import app.listeners2.ClickDispatcher;
import app.registry.ModelRegistry;
import app.screens.ImageCropper;
import app.screens.InviteSender;
import app.ui3.BindingFragment;

import config.AppConfig;
import servicecreate.ServiceCreateFlow;
import d.BaseViewHolder;
import common.ActionClickListenerWrapper;
import utils.AppUtils;
import util.BaseImageLoadListener;
import utils.ImageUtils;
import repository.EventRepository;
import predicates.HasIdPredicate;
import keys.KeyBuilder;
import ime.CallbackAdapter;
import actions.ActivityResultAction;

/**
 * Registered in initViews as both portfolio listeners, so PortfolioView calls back into
 * onAddPortfolio and onRemoveFromPortfolio here.
 */
public class MasterProfileFragment extends BindingFragment<MasterProfileFragment.ProfileViews> implements PortfolioView.OnAddPortfolioListener, PortfolioView.OnRemoveFromPortfolioListener {
    /**
     * The PhotoUploadTask started by the multi-select branch of request code 5, kept after it is
     * posted to its Handler.
     */
    public PhotoUploadTask pendingUpload;
    /**
     * Runnable rebuilt on each bind; onStop removes it from the email field's callback queue.
     */
    public SaveMasterEmailTask pendingSave;
    /**
     * Created in onCreate; onAddPortfolio goes through it, and once granted its runnable opens the
     * image chooser with request code 5.
     */
    public BaseOfflineActivity.PermissionRequest storagePermission;
    /**
     * Replaced on a worker thread in onResume and sorted there; onCancelled in the service flow
     * reads the service names from it.
     */
    public ArrayList<Service> services = new ArrayList();
    /**
     * Photos picked in this session, added with Photo.TEMPORARY_ID; they are appended after every
     * portfolio reload so they stay visible until the reload brings the stored versions.
     */
    public ArrayList<Photo> photos = new ArrayList();
    /**
     * Snapshot copy taken in onViewCreated and never updated; it is the baseline for
     * EntityChangeStore, so recorded changes build up against the state the view was created with.
     */
    public Master master;
    public ServiceCreateFlow serviceSelector;

    /**
     * Cleared when returning from an avatar or cover pick, so the next onResume skips the network
     * refresh; onResume sets it back to true after every background load.
     */
    public Boolean shouldRefreshPortfolio = true;
    /**
     * Held true only while bindMasterData sets the email text itself.
     */
    public boolean suppressEmailWatcher = false;
    /**
     * Cleared on the show-services click, then read by the ResultListener built in onViewCreated
     * to choose where to go.
     */
    public boolean hasServices = false;
    public static final int DEFAULT_INDEX = 0;

    @Override
    public void onRemoveFromPortfolio(final int photoId, final String photoUrl) {
        if (photoId <= 0) {
            for (int i = 0; i < this.photos.size(); ++i) {
                if (this.photos.get(i).photo.equals(photoUrl)) {
                    this.photos.remove(i);
                    // Stops at the first match, so only one entry with that URL is removed and the
                    // loop never runs over the indices shifted by the removal.
                    break;
                }
            }
            return;
        }
        CustomerApi.getInstance().deleteMasterGallery(photoId, new RemovePhotoCallback(this, photoId));
    }

    /**
     * Rebuilds the portfolio: the stored photos of the global master first, then this session's
     * photos appended at position -1. It does the same merge as onResume's post-execute, but on
     * the calling thread, and does nothing when the binding has no portfolio view.
     */
    public static void populatePortfolio(final MasterProfileFragment masterProfileFragment) {
        if (masterProfileFragment.binding.portfolioView != null) {
            final List<Photo> portfolio = EventRepository.getPhotos(GlobalData.getInstance().getMaster());
            masterProfileFragment.binding.portfolioView.setPicturesList(portfolio);
            for (final Photo photo : masterProfileFragment.photos) {
                masterProfileFragment.binding.portfolioView.addPhoto(photo, -1);
            }
        }
    }

    @Override
    public void onConnectivityChanged(final ConnectivityMonitor.NetworkState networkState) {
        networkState.ordinal();
        this.binding.editPhoneButton.setEnabled(this.isOnline());
        this.binding.specializationLayout.setEnabled(this.isOnline());
    }

    @Override
    public void onActivityResult(final int n, final int n2, final Intent intent) {
        super.onActivityResult(n, n2, intent);
        // Only the lower 16 bits carry the request code
        final int n3 = n & 0xFFFF;
        // The service flow sees every result, including cancelled ones, because this runs before
        // the RESULT_OK check.
        this.serviceSelector.handleResult(n3, n2, intent);
        // Any result code but RESULT_OK ends here.
        if (n2 != Activity.RESULT_OK) {
            return;
        }
        final PlaceInputView placeInput = this.binding.placeInput;
        // Throws a NullPointerException if the binding has no place input, before any request code
        // is handled.
        Objects.requireNonNull(placeInput);
        // Request code 1432 puts the Place parcelable returned under
        // EvmeMexActivity.PLACE_EXTRA_KEY into the place input, then reaches the switch default
        // and returns.
        if (n2 == -1 && n3 == 1432) {
            placeInput.setPlaceSelected((Place)intent.getParcelableExtra(EvmeMexActivity.PLACE_EXTRA_KEY));
        }
        // Set only by the branches that start a crop and break; all other branches return before
        // it is stored at the end of the method.
        ImageCropper.CropCallback pendingCallback;
        switch (n3) {
            default: {
                return;
            }
            // Code 1 comes from the avatar pick in initViews; the chosen image goes to cropping
            // with code 1.
            case 1: {
                // Keeps the onResume that follows this result from reloading the master and the
                // gallery over the image being cropped.
                this.shouldRefreshPortfolio = false;
                if (intent == null) {
                    return;
                }
                ImageCropper.startCropForFragment(this, intent.getData(), 1);
                pendingCallback = new com.google.android.datatransport.runtime.scheduling.jobscheduling.MultiPurposeListener(this, 20);
                break;
            }
            // Code 2 comes from the cover click; it follows the same path as code 1 but crops with
            // code 2 and stores a different callback.
            case 2: {
                this.shouldRefreshPortfolio = false;
                if (intent == null) {
                    return;
                }
                ImageCropper.startCropForFragment(this, intent.getData(), 2);
                pendingCallback = new ActivityResultAction(this, 26);
                break;
            }
            // The crop result is handed to ImageCropper, and pendingCallback keeps whatever an
            // earlier crop start stored there.
            case 203: {
                ImageCropper.getCroppedUri(n3, n2, intent);
                return;
            }
            // Code 5 comes from the chooser opened by the storage-permission runnable. Several
            // selected images arrive as ClipData, a single one as getData().
            case 5: {
                final ArrayList<Uri> list = new ArrayList<Uri>();
                if (intent.getClipData() != null) {
                    // Collects every selected URI; picking three images gives a list of three, and
                    // so a latch count of 3 and a dialog message formatted with 3.
                    for (int itemCount = intent.getClipData().getItemCount(), i = 0; i < itemCount; ++i) {
                        list.add(intent.getClipData().getItemAt(i).getUri());
                    }
                    // If nothing was collected or the fragment is detached, it returns before any
                    // dialog or placeholder is created.
                    if (list.isEmpty() || this.getActivity() == null) {
                        return;
                    }
                    // One latch count per photo, handed to the upload task with the dialog.
                    final CountDownLatch latch = new CountDownLatch(list.size());
                    final ProgressDialog progressDialog = new ProgressDialog(this.getActivity());
                    progressDialog.setTitle(R.string.profile_photos_loading);
                    progressDialog.setMessage(this.getString(R.string.profile_photos_loading_remains, new Object[] { latch.getCount() }));
                    // Not cancelable, so the user cannot dismiss the dialog while uploads are in
                    // progress.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    final ArrayList<Photo> list2 = new ArrayList<Photo>();
                    for (final Uri uri : list) {
                        final Photo photo = new Photo();
                        // Each placeholder takes the global master's id and the local URI string,
                        // and gets TEMPORARY_ID until the server assigns an id.
                        photo.master_id = GlobalData.getInstance().getMaster().id;
                        photo.setPhoto(uri.toString());
                        photo.id = Photo.TEMPORARY_ID;
                        this.photos.add(photo);
                        // The placeholder shows in the portfolio at once, before any upload
                        // starts; list2 is the separate queue that the task consumes.
                        this.binding.portfolioView.addPhoto(photo, -1);
                        list2.add(photo);
                    }
                    // A Handler made here is bound to the current thread's Looper, so the posted
                    // task runs later on this same thread.
                    final Handler handler = new Handler();
                    this.pendingUpload = new PhotoUploadTask(this, list2, latch, progressDialog, handler);
                    handler.post(this.pendingUpload);
                    return;
                }
                // Single-image path: with no ClipData and no data URI there is nothing to crop.
                if (intent.getData() == null) {
                    return;
                }
                ImageCropper.startCropForFragment(this, intent.getData(), 1);
                pendingCallback = new CallbackAdapter(this, 23);
                break;
            }
            // Code 4 returns from EditAboutMasterActivity. saveMasterData also copies every form
            // field into the global master, not only the about text.
            case 4: {
                GlobalData.getInstance().getMaster().about = intent.getStringExtra(EditAboutMasterActivity.resultAboutTextKey);
                this.saveMasterData(new CustomerApi.SilentCallback<>());
                return;
            }
            // Code 15 returns from ChangePhoneActivity, started by the edit-phone button; the
            // master is then reloaded from the server through UserLoadCallback.
            case 15: {
                Toast.makeText(this.getActivity(), this.getResources().getString(R.string.toast_change_phone), Toast.LENGTH_LONG).show();
                CustomerApi.getInstance().getMeMaster(new UserLoadCallback(this), false);
                return;
            }
            // Code 3 needs both an intent and a data URI; with no URI it shows an error toast, but
            // only while the fragment is still attached.
            case 3: {
                if (intent == null) {
                    return;
                }
                if (intent.getData() == null) {
                    if (this.isAdded()) {
                        Toast.makeText(this.getActivity(), R.string.choose_image_error, Toast.LENGTH_LONG).show();
                    }
                    return;
                }
                ImageCropper.startCropForFragment(this, intent.getData(), 1);
                pendingCallback = new HasIdPredicate(this, 24);
                break;
            }
        }
        // A static field, so it holds only one pending crop callback at a time and a later crop
        // start replaces it.
        ImageCropper.pendingCallback = pendingCallback;
    }

    @Override
    public void initViews(View view) {
        // The add-service button and the specialization row open the same screen when a global
        // master exists; only this one logs analytics.
        this.binding.addServiceButton.setOnClickListener(new ActionClickListenerWrapper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.AnalyticsEvents.ViewProfileMenuCategoryServices.log();
                if (GlobalData.getInstance().getMaster() == null) {
                    return;
                }
                MasterProfileFragment.this.startActivity(new Intent(MasterProfileFragment.this.getActivity(), SpecializationChooseActivity.class));
            }
        }));
        this.binding.editPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the phone currently typed in the form, not the saved one, and uses
                // request code 15, which onActivityResult handles.
                Intent intent = new Intent(MasterProfileFragment.this.getActivity(), ChangePhoneActivity.class);
                CountryPhoneView.FullPhone fullPhone = MasterProfileFragment.this.binding.phoneField.getFullPhone();
                intent.putExtra("phone_number", fullPhone.phone);
                intent.putExtra("country_code", fullPhone.countryCode);
                MasterProfileFragment.this.startActivityForResult(intent, 15);
            }
        });
        this.binding.specializationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalData.getInstance().getMaster() == null) {
                    return;
                }
                MasterProfileFragment.this.startActivity(new Intent(MasterProfileFragment.this.getActivity(), SpecializationChooseActivity.class));
            }
        });
        // One listener for both the avatar and its hint, so either starts the pick with request
        // code 1.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.AnalyticsEvents.AddAvatar.log();
                AppUtils.pickImage(MasterProfileFragment.this, 1);
            }
        };

        binding.avatarView.setOnClickListener(onClickListener);
        binding.avatarHint.setOnClickListener(onClickListener);
        // The avatar stays invisible until an image loads in bindMasterData; with no avatar URL
        // only the hint remains to tap.
        binding.avatarView.setVisibility(View.INVISIBLE);

        binding.coverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConfig.AnalyticsEvents.AddCover.log();
                AppUtils.pickImage(MasterProfileFragment.this, 2);
            }
        });
        binding.portfolioView.setOnAddPortfolioListener(this);
        binding.portfolioView.setOnRemoveFromPortfolioListener(this);
        binding.portfolioView.setType(1);
        binding.placeInput.setFragment(this);
        binding.aboutMeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConfig.AnalyticsEvents.ViewProfileMenuAboutMe.log();
                // Sends the global master's current about text to the editor; the result comes
                // back as request code 4.
                String about = GlobalData.getInstance().getMaster().about;
                Intent intent = new Intent(MasterProfileFragment.this.getActivity(), EditAboutMasterActivity.class);
                intent.putExtra(EditAboutMasterActivity.aboutTextExtraKey, about);
                MasterProfileFragment.this.startActivityForResult(intent, 4);
            }
        });
        binding.siteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConfig.AnalyticsEvents.ViewProfileMenuSite.log();
                KeyBuilder.startActivity(MasterProfileFragment.this.getActivity(), ProfileMasterPersonalSiteActivity.class);
            }
        });
        binding.reviewsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConfig.AnalyticsEvents.ViewProfileMenuReviews.log();
                // Reviews open only while online; offline taps show a short toast.
                if (MasterProfileFragment.this.isOnline()) {
                    MasterProfileFragment.this.startActivity(new Intent(MasterProfileFragment.this.getActivity(), ReviewListActivity.class));
                } else {
                    Toast.makeText(MasterProfileFragment.this.getActivity(), R.string.not_available_offline, Toast.LENGTH_SHORT).show();
                }
            }
        });
        binding.outsideServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.AnalyticsEvents.ViewProfileMenuDelivery.log();
                KeyBuilder.startActivity(MasterProfileFragment.this.getActivity(), ActivityProfileServiceOutside.class);
            }
        });
        binding.vaccinationButton.setOnClickListener(new ClickDispatcher(this, 7));
        binding.showServicesButton.setOnClickListener(new ActionClickListenerWrapper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.AnalyticsEvents.ViewProfileMenuViewServices.log();
                // Cleared before the flow decides where to go. Because of that, the ResultListener
                // built in onViewCreated takes its ProfileServicesActivity branch in both
                // callbacks.
                MasterProfileFragment.this.hasServices = false;
                ServiceCreateFlow selector = MasterProfileFragment.this.serviceSelector;
                Master currentMaster = GlobalData.getInstance().getMaster();
                // Profession creation starts only when all four hold: a master exists, setup is
                // incomplete, there are no professions, and the selector reports the master as
                // free. Otherwise the selector's listener is told the flow was cancelled.
                if (currentMaster != null && !currentMaster.isSetupCompleted() && currentMaster.getProfessions().isEmpty() && selector.isMasterFree(currentMaster)) {
                    ProfessionServiceCreateActivity.startFromFragment(MasterProfileFragment.this);
                } else {
                    selector.listener.onCancelled();
                }
            }
        }));
    }

    /**
     * Shows the value EntityChangeStore.resolveChange returns for the snapshot's id. Fields are
     * written only while resumed, which holds when onResume calls this after super.onResume.
     */
    public void bindMasterData() {
        Master master = EntityChangeStore.resolveChange(this.master.id, this.master);
        if ((this.binding.nameField != null) && (master != null)) {
            if (this.isResumed()) {
                this.binding.nameField.setText(master.first_name, TextView.BufferType.EDITABLE);
                this.binding.lastNameField.setText(master.last_name, TextView.BufferType.EDITABLE);
                String email = master.email;

                // Raised only around the programmatic setText of the email field.
                this.suppressEmailWatcher = true;
                this.binding.emailField.setText(email, TextView.BufferType.EDITABLE);
                this.suppressEmailWatcher = false;

                binding.addressField.setAddressString(master.address);
                binding.phoneField.setPhone(master.phone, master.country_code);
                if (master.place != null) {
                    binding.placeInput.setPlace(master.place);
                }
                // A non-empty phone that is not verified shows the status line and the confirm
                // label; an empty or null phone, or a verified one, shows the edit label.
                if (!master.is_phone_verified && master.phone != null && !master.phone.isEmpty()) {
                    this.binding.phoneStatus.setVisibility(View.VISIBLE);
                    this.binding.editPhoneButton.setText(R.string.profile_phone_confirm);
                }
                else {
                    this.binding.phoneStatus.setVisibility(View.GONE);
                    this.binding.editPhoneButton.setText(R.string.profile_phone_edit);
                }
                List<MasterKind> kinds = master.getMasterKinds();
                String kindsStr = "";
                // List.toString gives a bracketed list; substring drops the first and last
                // characters, so kinds A and B show as "A, B". A null or empty list leaves the
                // text empty.
                if ((kinds != null) && (kinds.size() > 0)) {
                    kindsStr = kinds.toString();
                    kindsStr = kindsStr.substring(1, kindsStr.length() - 1);
                }
                this.binding.specializationText.setText(kindsStr);
                String avatar = master.avatar;
                if (!AppUtils.isBlank(avatar)) {
                    // Avatar and cover images are cached on disk only, not in memory.
                    ImageOptions.Builder cacheBuilder = new ImageOptions.Builder();
                    cacheBuilder.cacheOnDisk = true;
                    cacheBuilder.cacheInMemory = false;
                    ImageLoader.getInstance().displayImage(avatar, binding.avatarView, new ImageOptions(cacheBuilder), new BaseImageLoadListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            super.onLoadingComplete(imageUri, view, bitmap);
                            Bitmap bitmapRounded;
                            // Reads the vaccination flag from the global master at the moment
                            // loading finishes, not from the resolved master bound above.
                            if (GlobalData.getInstance().getMaster().has_vaccination_certificate) {
                                bitmapRounded = ImageUtils.withVaccinationMark(MasterProfileFragment.this.getContext(), bitmap);
                            }
                            else {
                                bitmapRounded = bitmap;
                            }
                            ((ImageView) view).setImageDrawable(ImageUtils.toDrawable(bitmapRounded));
                            // A successful load swaps the hint for the avatar; a failed load
                            // leaves the hint in place.
                            if (MasterProfileFragment.this.binding.avatarView != null) {
                                MasterProfileFragment.this.binding.avatarView.setVisibility(View.VISIBLE);
                            }
                            if (MasterProfileFragment.this.binding.avatarHint != null) {
                                MasterProfileFragment.this.binding.avatarHint.setVisibility(View.GONE);
                            }
                        }
                    });
                }
                String coverPhoto = master.cover_photo;
                if (!AppUtils.isBlank(coverPhoto)) {
                    ImageOptions.Builder cacheBuilder = new ImageOptions.Builder();
                    cacheBuilder.cacheOnDisk = true;
                    cacheBuilder.cacheInMemory = false;
                    // A loaded cover shows the image and gradient and hides the placeholder text;
                    // a failed load does the opposite.
                    ImageLoader.getInstance().displayImage(coverPhoto, binding.coverImage, new ImageOptions(cacheBuilder), new BaseImageLoadListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            super.onLoadingComplete(imageUri, view, bitmap);
                            if (MasterProfileFragment.this.binding.coverImage != null) {
                                MasterProfileFragment.this.binding.coverImage.setVisibility(View.VISIBLE);
                                MasterProfileFragment.this.binding.coverGradient.setVisibility(View.VISIBLE);
                                MasterProfileFragment.this.binding.coverText.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onLoadFailed(String imageUri, View view, imagefailure.ImageLoadFailReason failReason) {
                            super.onLoadFailed(imageUri, view, failReason);
                            if (MasterProfileFragment.this.binding.coverImage != null) {
                                MasterProfileFragment.this.binding.coverImage.setVisibility(View.GONE);
                                MasterProfileFragment.this.binding.coverGradient.setVisibility(View.GONE);
                                MasterProfileFragment.this.binding.coverText.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
                // A new runnable for each bind, and the one onStop cancels.
                this.pendingSave = new SaveMasterEmailTask(this);
                binding.emailField.addTextChangedListener(new DebouncedTextWatcher(this));
            }
        }
    }

    /**
     * Copies the form into the global master in place, then records its differences from the
     * snapshot. The callback gets success synchronously with the global master and a null
     * Response, since no request is made here. With no global master nothing happens and the
     * callback is never invoked.
     */
    public void saveMasterData(Callback<Object> callback) {
        final Master l = GlobalData.getInstance().getMaster();
        if (l != null) {
            l.first_name = this.binding.nameField.getText().toString();
            l.last_name = this.binding.lastNameField.getText().toString();

            final CountryPhoneView.FullPhone fullPhone = this.binding.phoneField.getFullPhone();

            l.phone = fullPhone.phone;
            l.country_code = fullPhone.countryCode;
            // The nickname is set to the same phone value.
            l.moiprofi_nickname = fullPhone.phone;

            l.address = this.binding.addressField.getAddressString();
            l.place = this.binding.placeInput.getPlace();
            l.email = this.binding.emailField.getText().toString();

            EntityChangeStore.recordFieldChanges(this.master.id, this.master, GlobalData.getInstance().getMaster());

            callback.success(GlobalData.getInstance().getMaster(), null);
            // Runs after the change is recorded and the callback has returned; the API cache is
            // then cleared.
            ModelRegistry.instance.runPending();
            CustomerApi.getInstance().clearCache();
        }
    }

    @Override
    public void onAddPortfolio() {
        // Launches the chooser at once if the storage permission is already granted; otherwise it
        // asks for it first.
        this.storagePermission.runOrRequest(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The permission request uses request code 22. Once granted, its runnable opens the
        // chooser with code 5, which onActivityResult handles as a portfolio addition.
        this.addPermissionListener(this.storagePermission = new BaseOfflineActivity.PermissionRequest("android.permission.WRITE_EXTERNAL_STORAGE", new Runnable() {
            @Override
            public void run() {
                final Intent intent = AppUtils.createImagePickIntent();
                try {
                    // Skipped when detached, since startActivityForResult needs an attached
                    // fragment.
                    if (MasterProfileFragment.this.isAdded()) {
                        MasterProfileFragment.this.startActivityForResult(Intent.createChooser(intent, MasterProfileFragment.this.getString(R.string.choose_image)), 5);
                    }
                }
                catch (Exception ex) {
                    // Any failure to launch the chooser is recorded to Crashlytics instead of
                    // crashing the screen.
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }
        }, 22));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The share item inflated here is handled in onOptionsItemSelected.
        menuInflater.inflate(R.menu.schedule_share, menu);
        menu.findItem(R.id.menu_item_share);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Every item except share goes to super; share sends an invite and consumes the event.
        if (menuItem.getItemId() != R.id.menu_item_share) {
            return super.onOptionsItemSelected(menuItem);
        }
        InviteSender.sendInvite(this.getActivity());
        return true;
    }

    @Override
    public void onPause() {
        // Focus is cleared before the fields are read for saving.
        if (this.getView() != null) {
            this.getView().clearFocus();
        }
        // Every pause saves the form into the global master. The success callback only checks that
        // the place input exists, and the failure callback does nothing.
        this.saveMasterData(new Callback<Object>() {
            @Override
            public void success(final Object o, final Response response) {
                if (MasterProfileFragment.this.binding != null) {
                    final PlaceInputView placeInput = MasterProfileFragment.this.binding.placeInput;
                    if (placeInput != null) {
                        Objects.requireNonNull(placeInput);
                    }
                }
            }

            @Override
            public void failure(final RetrofitError retrofitError) {
            }
        });
        // Warns on every pause while the place input has not finished loading its place.
        if (!this.binding.placeInput.isPlaceLoaded()) {
            AppUtils.showAlert(this.getActivity(), this.getString(R.string.warning_title), this.getString(R.string.profile_error_loading_place));
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binds first, on the main thread, with the current state; the background load then
        // refreshes services and the portfolio.
        this.bindMasterData();
        new AsyncTask<Void, Void, Void>() {
            List<Photo> loadedPhotos;

            @Override
            protected Void doInBackground(final Void... params) {
                // Runs on a pool thread and replaces the services list with the stored services,
                // sorted with ServiceNameComparator.
                MasterProfileFragment.this.services = (ArrayList)EventRepository.getServices(GlobalData.getInstance().getMaster());
                Collections.sort(MasterProfileFragment.this.services, new ServiceNameComparator());
                this.loadedPhotos = EventRepository.getPhotos(GlobalData.getInstance().getMaster());
                return null;
            }

            @Override
            protected void onPostExecute(final Void result) {
                // Runs on the main thread and does nothing if the fragment was detached while
                // loading.
                if (MasterProfileFragment.this.getActivity() == null) {
                    return;
                }
                MasterProfileFragment.this.onConnectivityChanged(MasterProfileFragment.this.isOnline() ? ConnectivityMonitor.NetworkState.ONLINE : ConnectivityMonitor.NetworkState.OFFLINE);
                if (MasterProfileFragment.this.binding.portfolioView == null) {
                    return;
                }
                // Stored photos are set first, then this session's local photos are appended, the
                // same merge populatePortfolio makes.
                MasterProfileFragment.this.binding.portfolioView.setPicturesList(this.loadedPhotos);
                final Iterator<Photo> iterator = MasterProfileFragment.this.photos.iterator();
                while (iterator.hasNext()) {
                    MasterProfileFragment.this.binding.portfolioView.addPhoto(iterator.next(), -1);
                }
                // Trace after an avatar pick: request code 1 cleared the flag, so this resume
                // skips both the master and the gallery requests and then re-arms the flag. The
                // gallery request is sent even when offline.
                if (MasterProfileFragment.this.shouldRefreshPortfolio) {
                    if (MasterProfileFragment.this.isOnline()) {
                        CustomerApi.getInstance().getMeMaster(new UserLoadCallback(MasterProfileFragment.this), false);
                    }
                    CustomerApi.getInstance().getMasterGallery(GlobalData.getInstance().getMaster().id, new PortfolioLoadCallback(MasterProfileFragment.this));
                }
                MasterProfileFragment.this.shouldRefreshPortfolio = true;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void onStop() {
        // Cancels any pending email save still queued on the email field.
        this.binding.emailField.removeCallbacks(this.pendingSave);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires a non-null global master. The copy becomes the baseline that bindMasterData and
        // saveMasterData compare against.
        this.master = GlobalData.getInstance().getMaster().copy();
        this.serviceSelector = new ServiceCreateFlow(new ServiceCreateFlow.ResultListener() {
            @Override
            public void onServiceSelected(Service service) {
                // A selected service opens the services screen only when hasServices is false.
                if (!MasterProfileFragment.this.hasServices) {
                    ProfileServicesActivity.launch(MasterProfileFragment.this.getActivity());
                }
            }

            @Override
            public void onCancelled() {
                // When hasServices is true, ServiceActivity gets the names of the loaded services
                // in sorted order; otherwise the services screen opens.
                if (MasterProfileFragment.this.hasServices) {
                    Intent intent = new Intent(MasterProfileFragment.this.getActivity(), ServiceActivity.class);
                    ArrayList<CharSequence> serviceNames = new ArrayList<>();
                    for (Service service : MasterProfileFragment.this.services) {
                        serviceNames.add(service.name);
                    }
                    intent.putCharSequenceArrayListExtra("service_names", serviceNames);
                    MasterProfileFragment.this.startActivity(intent);
                }
                else {
                    ProfileServicesActivity.launch(MasterProfileFragment.this.getActivity());
                }
            }
        });
    }

    @Override
    public final BaseViewHolder createBinding(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Inflated without attaching to the container; the fragment base attaches the returned
        // view itself.
        return new ProfileViews(layoutInflater.inflate(R.layout.fragment_profile, viewGroup, false));
    }

    /**
     * Holds every view the fragment uses, each looked up once by id when the view is created.
     */
    public final class ProfileViews extends BaseViewHolder {
        public EditText nameField;
        public EditText lastNameField;
        public CountryPhoneView phoneField;
        public TextView editPhoneButton;
        public ImageView avatarView;
        public View avatarHint;
        public TextView phoneStatus;
        public AddressView addressField;
        public EditText emailField;
        public TextView specializationText;
        public View addServiceButton;
        public RelativeLayout specializationLayout;
        public View showServicesButton;
        public TextView coverText;
        public RelativeLayout coverLayout;
        public ImageView coverImage;
        public ImageView coverGradient;
        public PortfolioView portfolioView;
        public PlaceInputView placeInput;
        public View aboutMeButton;
        public View siteButton;
        public View reviewsButton;
        public View outsideServiceButton;
        public View vaccinationButton;

        public ProfileViews(View itemView) {
            super(itemView, 3);

            nameField = itemView.findViewById(R.id.profile_name);
            lastNameField = itemView.findViewById(R.id.profile_last_name);
            phoneField = itemView.findViewById(R.id.registration_view_phone);
            editPhoneButton = itemView.findViewById(R.id.profile_phone_edit);
            avatarView = itemView.findViewById(R.id.profile_avatar);
            avatarHint = itemView.findViewById(R.id.choose_avatar_hint);
            phoneStatus = itemView.findViewById(R.id.tv_status_change_phone);
            addressField = itemView.findViewById(R.id.registration_view_address);
            emailField = itemView.findViewById(R.id.registration_view_email);
            specializationText = itemView.findViewById(R.id.profile_specialization);
            addServiceButton = itemView.findViewById(R.id.service_list_add_service);
            specializationLayout = itemView.findViewById(R.id.profile_specialization_ll);
            showServicesButton = itemView.findViewById(R.id.service_list_show);
            coverText = itemView.findViewById(R.id.profile_cover_text);
            coverLayout = itemView.findViewById(R.id.profile_cover);
            coverImage = itemView.findViewById(R.id.profile_cover_image);
            coverGradient = itemView.findViewById(R.id.profile_cover_gradient);
            portfolioView = itemView.findViewById(R.id.profile_portfolio);
            placeInput = itemView.findViewById(R.id.place_title);
            aboutMeButton = itemView.findViewById(R.id.profile_about_me);
            siteButton = itemView.findViewById(R.id.page_address);
            reviewsButton = itemView.findViewById(R.id.profile_reviews);
            outsideServiceButton = itemView.findViewById(R.id.outside_service);
            vaccinationButton = itemView.findViewById(R.id.vaccination);
        }
    }
}
