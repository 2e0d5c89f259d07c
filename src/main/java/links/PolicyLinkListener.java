/*
 * Starts the web view screen over the held activity with one fixed policy address whenever run is
 * called.
 */
package links;

import android.app.Activity;
import android.content.Intent;

import ru.dalvetix.screens.WebViewActivity;

/**
 * Opens the privacy policy in WebViewActivity, which takes the address under "url_extra".
 */
public final class PolicyLinkListener implements Runnable {
    public final Activity activity;
    public final int kind;

    public PolicyLinkListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The intent is explicit, and the extra key must match the one WebViewActivity reads.
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url_extra", "https://vendor.example/privacy_policy/");
        activity.startActivity(intent);
    }
}
