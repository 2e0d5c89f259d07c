/*
 * Shows the current master's profile (name, rating, avatar and portfolio) and handles the activity
 * results its screens and helpers ask for. onCreateView takes a copy of the current master,
 * inflates the layout and wires listeners by action code. It also builds the PortfolioController
 * and PortfolioHeader that results are later handed to, and binds the master, which bindMaster
 * draws. For OK results, onActivityResult masks the request code and then either starts a crop
 * with a pending callback, starts a batch photo upload, refreshes photos, or rebinds the master.
 */
package app.portfolio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import app.kotlin.ViewUtils;
import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.api.callbacks.MasterCallback2;
import app.changes.EntityChangeStore;
import app.connectivity.NetworkAwareActivity;
import app.dashboard3.ActionHandler;
import app.registry.ModelRegistry;
import app.screens.ImageCropper;
import app.clients.ClickHandler;
import app.salon.ui.TextStyle;
import app.salon.ui.ViewStyle;
import vaccination.TextStyler;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Photo;
import ru.dalvetix.screens.MainActivity;
import ru.eldenex.screens.profile.view.portfolio.DBPortfolioNew;

public class ProfileFragment
        extends NetworkAwareActivity {
    public static final int DEFAULT_MODE = 0;
    public View ratingLayout;
    public TextView nameView;
    public View servicesView;
    public View reviewsView;
    public View myPageView;
    public View menuButton;
    public PortfolioHeader profileController;
    public PortfolioController portfolioController;
    public TextView ratingView;
    public Master master;
    public ImageView avatarView;

    /**
     * Does nothing for a null master or when the fragment has no activity, so network callbacks
     * that arrive after detach leave the views alone.
     */
    public final void bindMaster(Master master) {
        if (master == null || (MainActivity) this.getActivity() == null) {
            return;
        }
        this.nameView.setText(master.first_name);
        // The rating goes through Float.toString: 4.5f shows as "4.5" and 5f as "5.0".
        this.ratingView.setText(Float.toString(master.reviews_average_rating));
        // Avatars are cached on disk but not in memory. The placeholder covers both an empty URI
        // and a failed load, and AvatarImageListener puts the loaded bitmap into the view.
        imageloader.ImageOptions.Builder optionsBuilder = new imageloader.ImageOptions.Builder();
        optionsBuilder.cacheOnDisk = true;
        optionsBuilder.cacheInMemory = false;
        optionsBuilder.emptyUriImageRes = R.drawable.ic_profile_placeholder_icon;
        optionsBuilder.errorResId = R.drawable.ic_profile_placeholder_icon;
        imageloader.ImageLoader imageLoader = imageloader.ImageLoader.getInstance();
        if (!AppUtils.isEmpty(master.avatar)) {
            imageLoader.displayImage(master.avatar, this.avatarView, optionsBuilder.build(), new AvatarImageListener());
        } else {
            this.avatarView.setImageResource(R.drawable.ic_profile_placeholder_icon);
        }
    }

    @Override
    public final void onActivityResult(int n, int n2, Intent intent) {
        super.onActivityResult(n, n2, intent);
        // Keeps only the low 16 bits of the request code: 68475 (0x10B7B) becomes 2939 (0xB7B), so
        // codes that carry extra high bits still match the cases below.
        n = n & 0xFFFF;
        PortfolioController portfolioController = this.portfolioController;
        // -1 is Activity.RESULT_OK. This block handles portfolio requests: 203 goes to the
        // cropper, 3343 is a single picked image, 3455 is one or several picked images, and 4834
        // refreshes the photos.
        if (n2 == -1) {
            if (n != 203) {
                if (n != 3343) {
                    if (n != 3455) {
                        if (n == 4834) {
                            portfolioController.refreshPhotos();
                        }
                    } else {
                        ArrayList<Uri> uris = new ArrayList<>();
                        // A multi-selection arrives as ClipData. A single pick without ClipData
                        // falls to the getData branch below and is cropped instead.
                        if (intent.getClipData() != null) {
                            int itemCount = intent.getClipData().getItemCount();
                            for (int index = 0; index < itemCount; index++) {
                                uris.add(intent.getClipData().getItemAt(index).getUri());
                            }
                            // Nothing is uploaded for an empty selection or a detached fragment,
                            // since the progress dialog is built on the activity.
                            if (!uris.isEmpty() && portfolioController.fragment.getActivity() != null) {
                                // The latch counts the uploads still to finish. The dialog starts
                                // at that count and cannot be cancelled, so it stays up until the
                                // last upload's callback dismisses it.
                                CountDownLatch latch = new CountDownLatch(uris.size());
                                ProgressDialog dialog = new ProgressDialog(portfolioController.fragment.getActivity());
                                dialog.setTitle(R.string.profile_photos_loading);
                                dialog.setMessage(portfolioController.fragment.getString(R.string.profile_photos_loading_remains,
                                        Long.valueOf(latch.getCount())));
                                dialog.setCancelable(false);
                                dialog.show();
                                // Each picked URI becomes a temporary Photo with TEMPORARY_ID that
                                // is shown at once; the uploader later replaces it with the
                                // server's photo or removes it.
                                ArrayList<Photo> pendingPhotos = new ArrayList<>();
                                for (Uri uri : uris) {
                                    Photo photo = new Photo();
                                    photo.master_id = GlobalData.getInstance().getCurrentMaster().id;
                                    photo.setPhoto(uri.toString());
                                    photo.id = Photo.TEMPORARY_ID;
                                    portfolioController.photos.add(0, photo);
                                    portfolioController.portfolio.addPicture(photo);
                                    // pendingPhotos keeps the selection order, while the
                                    // controller's list gets each new photo at index 0, so there
                                    // the last one picked comes first.
                                    pendingPhotos.add(photo);
                                }
                                Handler handler = new Handler();
                                // Photos are uploaded one after another; each finished upload posts the next one.
                                handler.post(portfolioController.listener = new PhotoUploader2(portfolioController, pendingPhotos, latch, dialog, handler));
                            }
                        } else if (intent.getData() != null) {
                            ImageCropper.startCropForFragment(portfolioController.fragment, intent.getData(), 1);
                            // ImageCropper.pendingCallback is a single static slot, so every crop
                            // started in this method replaces any callback set before.
                            ImageCropper.pendingCallback = new com.google.android.material.sidesheet.MultiPurposeReceiver(portfolioController, 4);
                        }
                    }
                } else if (intent != null) {
                    // A result without data cannot be cropped, so the user gets a toast instead,
                    // but only while the fragment is added.
                    if (intent.getData() == null) {
                        if (portfolioController.fragment.isAdded()) {
                            Toast.makeText(portfolioController.fragment.getActivity(), R.string.choose_image_error, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        ImageCropper.startCropForFragment(portfolioController.fragment, intent.getData(), 1);
                        ImageCropper.pendingCallback = new ActionHandler(portfolioController, 2);
                    }
                }
            } else {
                // Code 203 is handed to ImageCropper as it is; because 203 is not 2939, an OK
                // result then also rebinds the master further down.
                ImageCropper.getCroppedUri(n, n2, intent);
            }
        }
        PortfolioHeader profileController = this.profileController;
        // Request 2 belongs to the header: its image is cropped from the header's activity, and
        // the crop goes to a MultiListener on PortfolioHeader.
        if (n == 2 && n2 == -1 && intent != null) {
            ImageCropper.startCropForFragment(profileController.activity, intent.getData(), 2);
            ImageCropper.pendingCallback = new MultiListener(profileController, 0);
        }
        // Any result that is not OK stops here, so a cancelled pick changes nothing.
        if (n2 != -1) {
            return;
        }
        // Every other OK result, including 123 from YourDataActivity and the portfolio codes
        // above, rebinds the master as EntityChangeStore.resolveChange returns it for this
        // master's id and the current master.
        if (n != 2939) {
            this.bindMaster(EntityChangeStore.resolveChange(this.master.id, GlobalData.getInstance().getCurrentMaster()));
            return;
        }
        // 2939 is the avatar pick started by ProfileClickListener. Its crop goes to a
        // MultiListener on this fragment, and a null intent starts nothing.
        if (intent != null) {
            ImageCropper.startCropForFragment(this, intent.getData(), 1);
            ImageCropper.pendingCallback = new MultiListener(this, 1);
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // With no current master there is nothing to show, so no view is created.
        if (GlobalData.getInstance().getCurrentMaster() == null) {
            return null;
        }
        // The id of this copy is what the later rebinds pass to EntityChangeStore.
        this.master = GlobalData.getInstance().getCurrentMaster().copy();
        final View view = inflater.inflate(R.layout.fragment_profile_main, viewGroup, false);
        this.avatarView = (ImageView) view.findViewById(R.id.db_avatar);
        this.nameView = (TextView) view.findViewById(R.id.db_name);
        this.myPageView = view.findViewById(R.id.db_my_page);
        this.ratingLayout = view.findViewById(R.id.db_rating_layout);
        this.ratingView = (TextView) view.findViewById(R.id.db_rating);
        this.servicesView = view.findViewById(R.id.db_services);
        this.reviewsView = view.findViewById(R.id.db_reviews);
        ViewUtils.applyStyle(view, TextStyler.priceStyler);
        ViewUtils.applyStyle(this.myPageView, ViewStyle.STYLE_5);
        ViewUtils.applyStyle(this.ratingLayout, TextStyle.STYLE_6);
        this.ratingView.setTypeface(null);
        this.portfolioController = new PortfolioController(this, this, (DBPortfolioNew) view.findViewById(R.id.profile_portfolio));
        this.profileController = new PortfolioHeader(this, view);
        this.menuButton = view.findViewById(R.id.db_menu);
        // Action codes choose the behavior. Menu and services share ProfileNavListener (0 and 1),
        // my-page and avatar share ProfileClickListener (0 and 1), and the rating layout and
        // profile data share ProfileActionListener (0 and 1).
        this.menuButton.setOnClickListener(new ProfileNavListener(this, 0));
        this.myPageView.setOnClickListener(new ProfileClickListener(this, 0));
        view.findViewById(R.id.db_rating_layout).setOnClickListener(new ProfileActionListener(this, 0));
        this.reviewsView.setOnClickListener(new ClickHandler(this, 3));
        this.servicesView.setOnClickListener(new ProfileNavListener(this, 1));
        this.avatarView.setOnClickListener(new ProfileClickListener(this, 1));
        view.findViewById(R.id.profile_data).setOnClickListener(new ProfileActionListener(this, 1));
        // Binds at once from local state; the network request below may rebind later.
        this.bindMaster(EntityChangeStore.resolveChange(this.master.id, GlobalData.getInstance().getCurrentMaster()));
        // The master is fetched again only when isOffline() returns true and a current master
        // exists. A successful reply rebinds the header, and a failure is ignored.
        if (this.isOffline() && GlobalData.getInstance().getCurrentMaster() != null) {
            CustomerApi customerApi = CustomerApi.getInstance();
            int n = GlobalData.getInstance().getCurrentMaster().id;
            Callback<Master> callback = new Callback<Master>(){

                @Override
                public final void failure(RetrofitError retrofitError) {
                }

                @Override
                public final void success(Master master, Response response) {
                    ProfileFragment.this.bindMaster(master);
                }
            };
            SalonsAPI api = ApiProvider.getApi();
            HashMap<String, String> hashMap = new HashMap<String, String>();
            // The session key goes into the parameter map passed to getMaster along with the
            // master id.
            hashMap.put("session_key", customerApi.getSessionKey());
            api.getMaster(n, hashMap, new MasterCallback2(callback));
        }
        return view;
    }

    @Override
    public final void onDetach() {
        // Clears the registry's pending action before detaching, so that action is not kept once
        // the fragment leaves its activity.
        ModelRegistry.instance.pendingAction = null;
        super.onDetach();
    }

}
