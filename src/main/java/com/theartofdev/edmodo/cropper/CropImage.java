/*
 * Wraps the launch of CropImageActivity: activity(source) returns a builder, its options may be
 * changed, and getIntent validates them and packs source and options into a nested bundle.
 * ActivityResult carries two URIs as a Parcelable.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Starting the crop screen and reading its result: activity(uri) gives a builder whose options may
 * be changed before getIntent(context) makes the intent; ActivityResult is the result, with the
 * source (originalUri) and the cropped image (uri).
 */
public final class CropImage {
    /**
     * No instances can be made; only the static factory and nested types are used.
     */
    private CropImage() {
    }

    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder(source);
    }

    public static final class ActivityBuilder {
        public final Uri source;
        public final CropImageOptions options = new CropImageOptions();

        public ActivityBuilder(Uri source) {
            this.source = source;
        }

        /**
         * validate() runs first, so a ratio side of 0 or less throws IllegalArgumentException
         * before any intent exists. Both values sit in a Bundle under the "bundle" extra, so the
         * receiver has to read that bundle first.
         */
        public Intent getIntent(Context context) {
            options.validate();
            Bundle bundle = new Bundle();
            bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", source);
            bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
            Intent intent = new Intent();
            intent.setClass(context, CropImageActivity.class);
            intent.putExtra("bundle", bundle);
            return intent;
        }
    }

    public static final class ActivityResult implements Parcelable {
        public final Uri originalUri;
        public final Uri uri;

        public ActivityResult(Uri source, Uri cropped) {
            this.originalUri = source;
            this.uri = cropped;
        }

        /**
         * Reads in the order writeToParcel writes, original then cropped; changing one order
         * without the other would swap the two URIs.
         */
        protected ActivityResult(Parcel in) {
            originalUri = in.readParcelable(Uri.class.getClassLoader());
            uri = in.readParcelable(Uri.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(originalUri, flags);
            dest.writeParcelable(uri, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Lets Android rebuild a result from a Parcel, such as one passed back in an Intent.
         */
        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult(in);
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };
    }
}
