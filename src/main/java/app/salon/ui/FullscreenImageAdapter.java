/*
 * Builds one full-screen page per image URL for a ViewPager, loading each image into a zoomable
 * view and wiring a close button that finishes the host activity. instantiateItem adds the
 * inflated page to the pager and returns it as the page key, which isViewFromObject matches and
 * destroyItem removes, so the layout root must be a RelativeLayout for those casts to hold.
 */
package app.salon.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import ru.dalvetix.client.R;
import ru.dalvetix.view.TouchImageView;
import utils.AppUtils;
import app.gallery.preload.NoOpImageListener;
import imageloader.ImageLoader;
import imageloader.ImageOptions;

public final class FullscreenImageAdapter extends PagerAdapter {

    public Activity activity;
    public ArrayList<String> imageUrls;

    public FullscreenImageAdapter(Activity activity, ArrayList<String> imageUrls) {
        this.activity = activity;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // The page count follows the list, which is held by reference rather than copied.
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container,
                false);

        TouchImageView imgDisplay = (TouchImageView) viewLayout.findViewById(R.id.imgDisplay);
        ImageButton btnClose = (ImageButton) viewLayout.findViewById(R.id.btnClose);

        WindowManager windowManager = (WindowManager)container.getContext().getSystemService(Context.WINDOW_SERVICE);
        android.graphics.Point size = new android.graphics.Point();
        windowManager.getDefaultDisplay().getSize(size);

        String sandboxFullUrl = imageUrls.get(position);
        // A blank URL skips loading and leaves the image view as inflated.
        if (!AppUtils.isBlank(sandboxFullUrl)) {
            ImageOptions.Builder builder = new ImageOptions.Builder();
            // Full-size images are cached on disk but not in memory.
            builder.cacheOnDisk = true;
            builder.cacheInMemory = false;
            ImageLoader.getInstance().displayImage(sandboxFullUrl, imgDisplay, new ImageOptions(builder), new NoOpImageListener());
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing from any page ends the whole activity, not just the current page.
                activity.finish();
            }
        });

        ((ViewPager) container).addView(viewLayout);
        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }
}
