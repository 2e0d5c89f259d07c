/*
 * Presenter for registration step 7, where the master adds a description and a photo. The
 * constructor takes the RegistrationModel shared with RegistrationFlowActivity, fills the about
 * text and photo from that model or else from the global master, and wires the click listeners.
 * RegistrationStep7ResultFragment later writes picked, cropped or edited results back into these
 * public fields. The host fragment's activity must be a RegistrationFlowActivity, or the cast
 * throws.
 */
package registration.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.click2.ViewClickHandler;
import models.RegistrationModel;

import imageloader.ImageLoader;
import imageloader.ImageOptions;

import app.avito.AvitoBannerClickListener;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;

import app.registration.RegistrationStepPresenter;

import common.ActionClickListenerWrapper;
import util.BaseImageLoadListener;
import utils.ImageUtils;

public final class RegistrationStep7Fragment extends RegistrationStepPresenter {
    /**
     * This is the same object as the activity's model, so changes to about and photoPath made here
     * are visible through the activity.
     */
    public RegistrationModel master;
    public TextView aboutText;
    public View continueButton;
    public ImageView photoImage;
    public View photoPlaceholder;
    public View placeholderText;

    public RegistrationStep7Fragment(final Fragment fragment, final ViewGroup container) {
        super(fragment, container);
        this.master = ((RegistrationFlowActivity) fragment.getActivity()).model;
        this.photoImage = (ImageView) this.view.findViewById(R.id.photo_image);
        this.photoPlaceholder = this.view.findViewById(R.id.placeholder_photo);
        this.placeholderText = this.view.findViewById(R.id.placeholder_text);
        (this.aboutText = (TextView) this.view.findViewById(R.id.about_text)).setOnTouchListener((View.OnTouchListener) new FocusTouchListener(this));
        // The model's description wins. The global master is used only when the model's text is
        // empty or is the placeholder phrase, and in that branch GlobalData must already hold a
        // master.
        if (!TextUtils.isEmpty((CharSequence) this.master.about) && !this.master.about.contains("Этот мастер ещё не предоставил")) {
            this.aboutText.setText((CharSequence) this.master.about);
        }
        else if (!TextUtils.isEmpty((CharSequence) GlobalData.getInstance().getMaster().about) && !GlobalData.getInstance().getMaster().about.contains("Этот мастер ещё не предоставил")) {
            this.aboutText.setText((CharSequence) GlobalData.getInstance().getMaster().about);
        }
        // A single listener with action 9 serves both the about row and the text itself, so
        // tapping either does the same thing.
        final com.google.android.material.snackbar.ArgumentClickListener aboutClickListener = new com.google.android.material.snackbar.ArgumentClickListener(this, fragment, 9);
        this.view.findViewById(R.id.about_layout).setOnClickListener((View.OnClickListener) aboutClickListener);
        this.aboutText.setOnClickListener((View.OnClickListener) aboutClickListener);
        // A local photo path takes precedence over the remote cover photo. The decode width comes
        // from photoImage.getWidth(), which is 0 until the view has been laid out.
        if (!TextUtils.isEmpty((CharSequence) this.master.photoPath)) {
            final Bitmap bitmap = ImageUtils.decodeBitmap(this.master.photoPath, this.photoImage.getWidth());
            this.photoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            this.photoImage.setImageDrawable(new BitmapDrawable(bitmap));
            this.hidePlaceholders();
        }
        else if (!TextUtils.isEmpty((CharSequence) GlobalData.getInstance().getMaster().cover_photo)) {
            final ImageOptions.Builder diskCacheBuilder = new ImageOptions.Builder();
            // The cover image is cached in memory only, never on disk.
            diskCacheBuilder.cacheInMemory = true;
            diskCacheBuilder.cacheOnDisk = false;
            this.photoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.getInstance().displayImage(GlobalData.getInstance().getMaster().cover_photo, this.photoImage, diskCacheBuilder.build(), new BaseImageLoadListener() {
                @Override
                public final void onLoadingComplete(final String imageUri, final View view, final Bitmap bitmap) {
                    super.onLoadingComplete(imageUri, view, bitmap);
                    ((ImageView) view).setImageDrawable(new BitmapDrawable(bitmap));
                    // Placeholders are hidden only in onLoadingComplete, so they stay visible
                    // while the remote image loads or if it never completes.
                    RegistrationStep7Fragment.this.hidePlaceholders();
                }
            });
        }
        (this.continueButton = this.view.findViewById(R.id.btn_reg_continue)).setOnClickListener((View.OnClickListener) new ActionClickListenerWrapper(new ViewClickHandler(this, fragment, 12)));
        this.photoImage.setOnClickListener((View.OnClickListener) new AvitoBannerClickListener(fragment, 1));
        // Continue is enabled up front, so this code requires neither a photo nor a description
        // before proceeding.
        this.continueButton.setEnabled(true);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_registration_7;
    }

    public final void hidePlaceholders() {
        // 8 is View.GONE, so the placeholders also stop taking layout space.
        this.photoPlaceholder.setVisibility(8);
        this.placeholderText.setVisibility(8);
    }
}
