package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Starting the crop screen and reading its result, under the shrunk names the app uses: a(uri)
 * gives a builder whose options (b) may be changed before a(context) makes the intent; b_2 is the
 * result, with the source (a) and the cropped image (b).
 */
public final class d_2 {
    private d_2() {
    }

    public static a_2 a(Uri source) {
        return new a_2(source);
    }

    public static final class a_2 {
        public final Uri a;
        public final e_2 b = new e_2();

        public a_2(Uri source) {
            this.a = source;
        }

        public Intent a(Context context) {
            b.a();
            Bundle bundle = new Bundle();
            bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", a);
            bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", b);
            Intent intent = new Intent();
            intent.setClass(context, CropImageActivity.class);
            intent.putExtra("bundle", bundle);
            return intent;
        }
    }

    public static final class b_2 implements Parcelable {
        public final Uri a;
        public final Uri b;

        public b_2(Uri source, Uri cropped) {
            this.a = source;
            this.b = cropped;
        }

        protected b_2(Parcel in) {
            a = in.readParcelable(Uri.class.getClassLoader());
            b = in.readParcelable(Uri.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(a, flags);
            dest.writeParcelable(b, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<b_2> CREATOR = new Creator<b_2>() {
            @Override
            public b_2 createFromParcel(Parcel in) {
                return new b_2(in);
            }

            @Override
            public b_2[] newArray(int size) {
                return new b_2[size];
            }
        };
    }
}
