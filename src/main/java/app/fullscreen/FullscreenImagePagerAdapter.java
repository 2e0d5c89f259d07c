/*
 * Pages through a list of image URLs full screen, one inflated layout per page. Each page starts a
 * disk-cached load of its URL into a zoomable image view, with FullscreenImageLoadListener driving
 * that page's progress bar, and its close button finishes the whole activity. The inflated layout
 * is both the page view and the key object the pager hands back to isViewFromObject and
 * destroyItem.
 */
package app.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import utils.AppUtils;

import java.util.ArrayList;

import ru.dalvetix.client.R;
import ru.dalvetix.view.TouchImageView;

import androidx.viewpager.widget.PagerAdapter;
import imageloader.ImageLoader;
import imageloader.ImageOptions;

public final class FullscreenImagePagerAdapter extends PagerAdapter {
    public ArrayList<String> imageUrls;
    public Activity activity;

    public FullscreenImagePagerAdapter(Activity activity, ArrayList<String> imageUrls) {
        this.activity = activity;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // The page count follows the list's current size; changes to the list still need the pager
        // to be told.
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object is the inflated layout itself, so this compares it directly with the
        // view; its root must be a RelativeLayout for this cast.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View viewLayout = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_fullscreen_image_customer, container,
                        false);

        TouchImageView imgBg = viewLayout.findViewById(R.id.imgDisplay);
        ImageButton btnClose = viewLayout.findViewById(R.id.btnClose);
        ProgressBar progressBar = viewLayout.findViewById(com.facebook.R.id.progress_bar);


        WindowManager wm = (WindowManager) container.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);


        // position must lie within 0 to getCount() - 1, and getCount() is the list size.
        String imageUrl = imageUrls.get(position);

        // An empty URL starts no load, so the listener never runs for that page.
        if (!AppUtils.isEmpty(imageUrl)) {
            ImageOptions.Builder optionsBuilder = new ImageOptions.Builder();
            // Images are cached on disk but not in memory.
            optionsBuilder.cacheOnDisk = true;
            optionsBuilder.cacheInMemory = false;

            ImageLoader.getInstance().displayImage(imageUrl, imgBg, optionsBuilder.build(), new FullscreenImageLoadListener(imgBg, progressBar));
        }

        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing any page finishes the whole hosting activity.
                activity.finish();
            }
        });

        ((ViewPager) container).addView(viewLayout);

        // Returned as the page's key; destroyItem receives it back and removes it from the pager.
        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);

    }

}
