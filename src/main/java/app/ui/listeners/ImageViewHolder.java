package app.ui.listeners;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class ImageViewHolder extends RecyclerView.ViewHolder {

    /**
     * Loads url into imageView; ImageLoadListener handles progress, failure and result, with
     * circle choosing the transformed bitmap.
     */
    public final void displayImage(String url, ImageView imageView, boolean circle) {
        s2.c.a_2 builder = new s2.c.a_2();
        builder.i = true;
        builder.h = true;
        s2.d_2.f().d(url, imageView, new s2.c(builder), new ImageLoadListener(imageView, circle));
    }

    public ImageViewHolder(View view) {
        super(view);
    }
}
