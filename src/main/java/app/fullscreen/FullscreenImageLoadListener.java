package app.fullscreen;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import ru.dalvetix.view.TouchImageView;

import t2.b_2;

/**
 * Every ending callback hides the progress bar. d() shows it and clears the image.
 */
public final class FullscreenImageLoadListener implements y2.a_2 {
    public final ProgressBar progressBar;
    public final TouchImageView imageView;

    public FullscreenImageLoadListener(final TouchImageView imageView, final ProgressBar progressBar) {
        this.imageView = imageView;
        this.progressBar = progressBar;
    }

    @Override public void a(final View view) {
        progressBar.setVisibility(View.GONE);
    }

    @Override public void b(final String imageUri, final View view, final b_2 failReason) {
        progressBar.setVisibility(View.GONE);
    }

    @Override public void c(final String imageUri, final View view, final Bitmap loadedImage) {
        // Sets the bitmap on the view passed in, not the stored field. That view must be an
        // ImageView or the cast throws.
        final ImageView imageView = (ImageView) view;
        imageView.setImageBitmap(loadedImage);

        progressBar.setVisibility(View.GONE);
    }

    @Override public void d(final View view) {
        // Clears any earlier image while the spinner is shown.
        imageView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressBar.setVisibility(View.VISIBLE);
    }
}
