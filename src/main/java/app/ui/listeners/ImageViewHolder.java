/*
 * Base RecyclerView holder that loads a URL into an ImageView through the shared image loader,
 * with memory and disk caching on and a new ImageLoadListener per call to show progress, failure
 * and the result.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class ImageViewHolder extends RecyclerView.ViewHolder {

    public final void displayImage(String url, ImageView imageView, boolean circle) {
        imageloader.ImageOptions.Builder builder = new imageloader.ImageOptions.Builder();
        builder.cacheOnDisk = true;
        builder.cacheInMemory = true;
        imageloader.ImageLoader.getInstance().displayImage(url, imageView, builder.build(), new ImageLoadListener(imageView, circle));
    }

    public ImageViewHolder(View view) {
        super(view);
    }
}
