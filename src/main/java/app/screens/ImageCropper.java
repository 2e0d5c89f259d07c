/*
 * Launches the crop screen for an image and reads its result back. Each start method clears
 * pendingCallback, returns early on a null URI, sets the crop options and starts the crop activity
 * with request code 203. getCroppedUri then accepts only that code with RESULT_OK, returns the
 * cropped URI and hands it once to pendingCallback. Because starting clears the callback, a caller
 * must set it after the start call.
 */
package app.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageOptions;

import java.io.File;
import java.util.Objects;

import settings.AppSettings;
import ru.dalvetix.client.R;

public final class ImageCropper {
    /**
     * Returns null for any other request code, a cancelled result or null data, and the callback
     * is not invoked then.
     */
    public static Uri getCroppedUri(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 203) {
            if (data != null) {
                CropImage.ActivityResult croppedImage = data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
                if (pendingCallback != null) {
                    pendingCallback.onCropped(croppedImage.uri);
                    // Cleared so the callback fires for one result only.
                    pendingCallback = null;
                }
                return croppedImage.uri;
            }
        }
        return null;
    }

    /**
     * ratio is the width per unit of height: ratio 3 fixes the crop frame to 3:1.
     */
    public static void startCropForFragment(Fragment fragment, Uri imageUri, int ratio) {
        pendingCallback = null;

        if (imageUri == null) {
            return;
        }

        // a URI without a scheme is treated as a file path
        Uri source = TextUtils.isEmpty(imageUri.getScheme()) ? Uri.fromFile(new File(imageUri.getPath())) : imageUri;
        CropImageOptions options = new CropImageOptions();
        options.aspectRatioX = ratio;
        options.aspectRatioY = 1;
        options.fixAspectRatio = true;
        options.markerColor = fragment.getResources().getColor(R.color.calendar_non_working_time_background);

        Context context = fragment.getContext();
        // Validated before the options are parcelled into the intent.
        options.validate();

        // Builds the intent by hand, nesting source and options in a bundle under the "bundle"
        // key.
        Intent intent = new Intent();
        intent.setClass(context, CropImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", source);

        bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
        intent.putExtra("bundle", bundle);
        fragment.startActivityForResult(intent, 203);
        // Runs after the crop screen is started, so a missing settings instance throws only once
        // the launch has been requested.
        Objects.requireNonNull(AppSettings.instance);
    }

    /**
     * Uses the library builder's default options, changing only the marker colour, with no fixed
     * aspect ratio.
     */
    public static void startCrop(Activity activity, Uri imageUri) {
        pendingCallback = null;

        if (imageUri == null) {
            return;
        }

        CropImage.ActivityBuilder builder = CropImage.activity(TextUtils.isEmpty(imageUri.getScheme())
                ? Uri.fromFile(new File(imageUri.getPath())) : imageUri);
        int markerColor = activity.getResources().getColor(R.color.calendar_non_working_time_background);
        CropImageOptions options = builder.options;
        options.markerColor = markerColor;
        options.validate();
        activity.startActivityForResult(builder.getIntent(activity), 203);
        Objects.requireNonNull(AppSettings.instance);
    }

    /**
     * Fragment variant of startCrop; the result arrives in the fragment's onActivityResult with
     * code 203.
     */
    public static void startCropWithColor(Fragment fragment, Uri imageUri) {
        pendingCallback = null;

        if (imageUri == null) {
            return;
        }

        CropImage.ActivityBuilder builder = CropImage.activity(TextUtils.isEmpty(imageUri.getScheme())
                ? Uri.fromFile(new File(imageUri.getPath())) : imageUri);
        int markerColor = fragment.getResources().getColor(R.color.calendar_non_working_time_background);
        CropImageOptions options = builder.options;
        options.markerColor = markerColor;
        fragment.startActivityForResult(builder.getIntent(fragment.getContext()), 203);
        Objects.requireNonNull(AppSettings.instance);
    }


    /**
     * options and opt are the same builder.options object, so both sets of changes land in one options
     * instance.
     */
    public static void startCropWithOptions(Activity activity, Uri imageUri) {
        pendingCallback = null;

        if (imageUri == null) {
            return;
        }

        CropImage.ActivityBuilder builder = CropImage.activity(TextUtils.isEmpty(imageUri.getScheme())
                ? Uri.fromFile(new File(imageUri.getPath())) : imageUri);
        CropImageOptions options = builder.options;
        // Fixes a square 1:1 crop frame.
        options.aspectRatioX = 1;
        options.aspectRatioY = 1;
        options.fixAspectRatio = true;
        int markerColor = activity.getResources().getColor(R.color.calendar_non_working_time_background);

        CropImageOptions opt = builder.options;
        opt.markerColor = markerColor;
        opt.validate();

        activity.startActivityForResult(builder.getIntent(activity), 203);
        Objects.requireNonNull(AppSettings.instance);
    }

    /**
     * Single shared slot for all crops; only the one most recently set is fired by getCroppedUri.
     */
    public static CropCallback pendingCallback;

    public interface CropCallback {
        void onCropped(Uri imageUri);
    }
}
