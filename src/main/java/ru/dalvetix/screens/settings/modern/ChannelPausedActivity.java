/*
 * Shows a slide-up sheet over a translucent backdrop for a paused notification channel, built in
 * code rather than from a single layout. The channel arrives as an enum name in an intent extra,
 * and getChannel turns it back into a constant. The switch-off button appears only when a channel
 * was given. Back presses and dismiss first hide the sheet with its animation and finish the
 * activity only once it is hidden.
 */
package ru.dalvetix.screens.settings.modern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import handlers.AddManuallyClickListener;

import base.AppSetup;
import base.BaseActivity;

import utils.AppUtils;

import ru.dalvetix.ui.ClickHandler;

import keys.KeyBuilder;

import app.ui.listeners2.MultiActionClickListener;

import ru.dalvetix.client.R;
import ru.dalvetix.model.NotificationChannel;
import ru.dalvetix.screens.registration.view.SlideUpLayout;

public class ChannelPausedActivity extends BaseActivity {
    /**
     * Key for the channel's enum name, formed by KeyBuilder from this class and the suffix.
     */
    public static String extraChannel = KeyBuilder.concat(ChannelPausedActivity.class, new StringBuilder(), ".EXTRA_CHANNEL");

    public SlideUpLayout slideLayout;
    public TextView payView;
    public TextView switchOffView;

    public static NotificationChannel getChannel(final Intent intent) {
        final String channelName = intent.getStringExtra(extraChannel);
        // A missing or empty extra yields null. Any other string goes to valueOf, which throws
        // IllegalArgumentException when it names no constant.
        return TextUtils.isEmpty(channelName) ? null : NotificationChannel.valueOf(channelName);
    }

    public static void start(final Activity activity) {
        // No channel extra is added here.
        KeyBuilder.launch(activity, ChannelPausedActivity.class);
    }

    public final void dismiss(final Runnable callback) {
        // Closes the keyboard first, then the sheet. The callback runs before finish, and
        // overridePendingTransition(0, 0) drops the window exit animation because the sheet has
        // already slid away.
        if (getCurrentFocus() != null) {
            AppUtils.hideKeyboard(this, getCurrentFocus());
        }
        slideLayout.hide(new SlideUpLayout.OnHiddenListener() {
            @Override
            public void onHidden() {
                if (callback != null) {
                    callback.run();
                }
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public final void onBackPressed() {
        // Back uses the animated path with nothing to run afterwards.
        dismiss(null);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSetup.prepare();
        slideLayout = new SlideUpLayout(this);
        slideLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        slideLayout.setBackgroundColor(0xA0000000);

        // slide_title belongs to SlideUpLayout's own views, not to the inflated content. INVISIBLE
        // keeps its space.
        final TextView titleView = (TextView) slideLayout.findViewById(R.id.slide_title);
        titleView.setVisibility(View.INVISIBLE);
        // Inflating with attachToRoot false only borrows the parent for layout params; setContent
        // then places the view.
        final View slideContent = getLayoutInflater().inflate(R.layout.activity_channel_paused, slideLayout, false);
        slideContent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        slideLayout.setContent(slideContent);

        final TextView textView = (TextView) slideContent.findViewById(R.id.text);
        textView.setTypeface(null);
        payView = (TextView) slideContent.findViewById(R.id.pay);
        switchOffView = (TextView) slideContent.findViewById(R.id.switch_off);

        payView.setTypeface(null);
        switchOffView.setTypeface(null);
        final boolean switchOffAvailable = getChannel(getIntent()) != null;
        switchOffView.setVisibility(switchOffAvailable ? View.VISIBLE : View.GONE);

        payView.setOnClickListener(new AddManuallyClickListener(this, 0));
        switchOffView.setOnClickListener(new MultiActionClickListener(this, 17));

        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Height in dp: for example, 1920 px at density 3.0 gives 640, so the top padding becomes
        // 640 - 200 = 440.
        final float screenHeight = (float) displayMetrics.heightPixels / displayMetrics.density;

        slideLayout.setTopContentPadding((int) (screenHeight - 200.0f));
        slideLayout.show();
        slideLayout.setOnClickListener(new ClickHandler(this, 18));
        // The sheet becomes the window's root only after it is configured and shown.
        setContentView(slideLayout);
    }
}
