/*
 * Full-screen image pager. It reads a list of image URIs and a start position from the intent
 * extras and shows them through FullscreenImagePagerAdapter. launch builds that intent and always
 * starts at position 0.
 */
package ru.dalvetix.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;


import java.util.ArrayList;

import ru.dalvetix.client.R;

import app.fullscreen.FullscreenImagePagerAdapter;

public class ImageViewerActivity extends BaseOfflineActivity {
    public ViewPager viewPager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE and flag 1024 is FLAG_FULLSCREEN; both must be set
        // before setContentView.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_fullscreen_view);
        viewPager = (ViewPager) findViewById(R.id.image_viewer_pager);
        Intent intent = getIntent();
        int position = intent.getIntExtra("position", 0);
        ArrayList imageUris = new ArrayList<>();
        // Without a "uri" extra the pager gets an empty list; the position defaults to 0.
        if (intent.getExtras() != null && intent.getExtras().containsKey("uri")) {
            ArrayList uris = (ArrayList) intent.getExtras().get("uri");
            imageUris.addAll(uris);
        }
        FullscreenImagePagerAdapter adapter = new FullscreenImagePagerAdapter(this, imageUris);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        ensureAppStarted();
    }

    /**
     * The list goes into the "uri" extra, so its elements must be storable in an Intent.
     */
    public static void launch(Activity activity, ArrayList images) {
        Intent intent = new Intent(activity, ImageViewerActivity.class);
        intent.putExtra("position", 0);
        intent.putExtra("uri", images);
        activity.startActivity(intent);
    }

}
