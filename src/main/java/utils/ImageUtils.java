/*
 * Decodes pictures from files and content uris at a reduced size, scales and crops bitmaps, and
 * turns them into round avatars, with or without a badge drawn on top. loadInto is the path for
 * showing an avatar. A null string gets the placeholder. A string starting with "http" goes to
 * ImageLoader with the shared options. Any other string is decoded through loadBitmap and wrapped
 * by toDrawable. Round output always runs cropBitmap first, and many public methods only forward
 * to one of these helpers.
 */
package utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.InputStream;

import app.SalonApp;
import app.notify.AvatarLoadListener;
import imageloader.ImageLoader;
import imageloader.ImageOptions;
import ru.dalvetix.client.R;

/**
 * Bitmaps for avatars and photos: decoding at the size shown, round avatars, the vaccination
 * badge, and the loader options for avatars.
 */
public final class ImageUtils {

    /**
     * The four option constants all refer to one ImageOptions instance, built once when the class
     * loads, with both the memory and disk cache flags set.
     */
    public static final ImageOptions DISPLAY_OPTIONS = cachedOptions();
    public static final ImageOptions AVATAR_DISPLAY_OPTIONS = DISPLAY_OPTIONS;
    public static final ImageOptions avatarOptions = DISPLAY_OPTIONS;
    public static final ImageOptions defaultOptions = DISPLAY_OPTIONS;

    private ImageUtils() {
    }

    private static ImageOptions cachedOptions() {
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.cacheInMemory = true;
        builder.cacheOnDisk = true;
        return new ImageOptions(builder);
    }

    // ---- Decoding ----

    /** The power of two that brings the width down to about the wanted width. */
    private static int sampleSize(int width, int wantedWidth) {
        // Doubles the sample while halving the width again still reaches the wanted width. For
        // example, 4000 and 1000 give 2, then 4, and stop before 8 because 500 is below 1000. A
        // wanted width of zero or less keeps 1, which decodes at full size.
        int sample = 1;
        while (wantedWidth > 0 && width / (sample * 2) >= wantedWidth) {
            sample *= 2;
        }
        return sample;
    }

    /** A picture file decoded at about the width it is shown in. */
    public static Bitmap decodeBitmap(String path, int wantedWidth) {
        // The first pass fills only the bounds, so no pixels are allocated just to learn the
        // width.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, wantedWidth);
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeScaled(String path, int wantedWidth) { return decodeBitmap(path, wantedWidth); }
    public static Bitmap decodeScaledBitmap(String path, int wantedWidth) { return decodeBitmap(path, wantedWidth); }
    public static Bitmap decodeScaledBitmap(ContentResolver resolver, Uri uri, int wantedWidth) { return loadBitmap(resolver, uri, wantedWidth); }

    public static Bitmap loadBitmap(ContentResolver resolver, Uri uri, int wantedWidth) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // The stream is opened twice because the bounds pass reads it. Each try-with-resources
            // block closes its own stream.
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds.outWidth, wantedWidth);
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /** A picked picture, no wider than 1920 pixels (as it is uploaded). */
    public static Bitmap decodeBitmap(Context context, Uri uri) {
        // Sampling only divides by powers of two, so the result can still be wider than 1920. A
        // 3000-pixel picture keeps sample 1, because 1500 is below 1920, and scaleToWidth then
        // brings it to 1920. A null decode passes through as null.
        return scaleToWidth(loadBitmap(context.getContentResolver(), uri, 1920), 1920);
    }

    public static Bitmap scaleToWidth(Bitmap bitmap, int maxWidth) {
        if (bitmap == null || bitmap.getWidth() <= maxWidth) {
            return bitmap;
        }
        // Keeps the aspect ratio. For example, 3000x2000 scaled to 1920 gives a factor of 0.64 and
        // a height of 1280.
        int height = Math.round(bitmap.getHeight() * (maxWidth / (float) bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
    }

    /** The bitmap scaled so that its longer side is maxSide. */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height, int maxSide) {
        // Width and height come from the caller, not from the bitmap. For example, 800x1200 with
        // maxSide 600 gives a scale of 0.5 and 400x600. A scale above 1 enlarges, and Math.max
        // keeps each side at least one pixel.
        float scale = maxSide / (float) Math.max(width, height);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
    }

    public static Bitmap transformBitmap(Bitmap bitmap, int width, int height, int maxSide) {
        return resizeBitmap(bitmap, width, height, maxSide);
    }

    // ---- Round pictures ----

    /** The middle square of the bitmap. */
    public static Bitmap cropBitmap(Bitmap bitmap) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // For example, 400x300 gives a side of 300 and offsets of 50 and 0.
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
    }

    /** A bitmap with rounded corners, drawn at the given size. */
    public static Bitmap getRoundedBitmap(Bitmap bitmap, int width, int height, float radius) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The source is scaled to the target size first, so the clamped shader maps it one-to-one
        // onto the rectangle. Pixels outside the rounded shape stay transparent in the ARGB_8888
        // output.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return out;
    }

    /** The middle square of the bitmap, cut to a circle. */
    public static Bitmap roundBitmap(Bitmap bitmap) {
        Bitmap square = cropBitmap(bitmap);
        int side = square.getWidth();
        // A radius of half the side turns the rounded square into a circle.
        return getRoundedBitmap(square, side, side, side / 2f);
    }

    /**
     * Both overloads only call roundBitmap.
     */
    public static Bitmap toRoundedBitmap(Context context, Bitmap bitmap) { return roundBitmap(bitmap); }
    public static Bitmap transformBitmap(Context context, Bitmap bitmap) { return roundBitmap(bitmap); }

    /** A round drawable of the bitmap, as avatars are shown. */
    public static Drawable toDrawable(Bitmap bitmap) {
        // Falls back to system resources when the app instance is not set.
        Resources resources = SalonApp.instance != null ? SalonApp.instance.getResources() : Resources.getSystem();
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(resources, cropBitmap(bitmap));
        drawable.setCircular(true);
        return drawable;
    }

    public static Drawable createDrawable(Bitmap bitmap) { return toDrawable(bitmap); }
    public static Drawable toAvatarDrawable(Bitmap bitmap) { return toDrawable(bitmap); }
    public static Drawable createAvatarDrawable(Bitmap bitmap) { return toDrawable(bitmap); }
    public static Drawable roundedDrawable(Bitmap bitmap) { return toDrawable(bitmap); }
    public static Drawable toRoundedDrawable(Bitmap bitmap) { return toDrawable(bitmap); }

    /** A round avatar with the vaccination badge in its lower right quarter. */
    public static Bitmap addVaccinationBadge(Context context, Bitmap avatar) {
        Bitmap round = roundBitmap(avatar);
        // The bitmap is copied as mutable because a Canvas can only draw into a mutable bitmap.
        Bitmap out = round.copy(Bitmap.Config.ARGB_8888, true);
        int side = out.getWidth();
        // For example, a side of 300 gives a badge of 100, with bounds from 200 to 300 on both
        // axes.
        int badge = side / 3;
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.vaccination_badge);
        drawable.setBounds(side - badge, side - badge, side, side);
        drawable.draw(new Canvas(out));
        return out;
    }

    public static Bitmap applyCertificateBadge(Context context, Bitmap avatar) { return addVaccinationBadge(context, avatar); }
    public static Bitmap withVaccinationBadge(Context context, Bitmap avatar) { return addVaccinationBadge(context, avatar); }
    public static Bitmap withVaccinationMark(Context context, Bitmap avatar) { return addVaccinationBadge(context, avatar); }

    // ---- Showing a picked or stored avatar ----

    /** Shows the avatar at the uri (a picked picture, or a link the loader fetches) as a circle. */
    public static void loadInto(Context context, String uri, ImageView view) {
        if (uri == null) {
            view.setImageResource(R.drawable.ic_avatar_placeholder);
            return;
        }
        // The "http" prefix also matches https. That branch loads asynchronously through
        // ImageLoader, while other strings are parsed as uris and decoded on the calling thread.
        if (uri.startsWith("http")) {
            ImageLoader.getInstance().displayImage(uri, view, AVATAR_DISPLAY_OPTIONS, new AvatarLoadListener());
            return;
        }
        // Before layout the view's width is 0, so the decode aims for at least 256 pixels.
        Bitmap bitmap = loadBitmap(context.getContentResolver(), Uri.parse(uri), Math.max(view.getWidth(), 256));
        if (bitmap == null) {
            view.setImageResource(R.drawable.ic_avatar_placeholder);
        } else {
            view.setImageDrawable(toDrawable(bitmap));
        }
    }

    public static void displayAvatar(Context context, String uri, ImageView view) { loadInto(context, uri, view); }
    /**
     * Both Fragment overloads take the context from the view. loadAvatar turns its Uri into a
     * string, so it goes through the same branches.
     */
    public static void loadImage(Fragment fragment, String uri, ImageView view) { loadInto(view.getContext(), uri, view); }
    public static void loadImage(Context context, String uri, ImageView view) { loadInto(context, uri, view); }
    public static void loadAvatar(Fragment fragment, Uri uri, ImageView view) { loadInto(view.getContext(), uri.toString(), view); }
}
