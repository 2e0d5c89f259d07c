package app.api.callbacks;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import ru.dalvetix.screens.WebViewActivity;

/**
 * Dialog button handler that opens the in-app web view on a fixed page.
 */
public final class WebViewOpenListener implements DialogInterface.OnClickListener {
    public final CustomerApi host;
    public final Activity activity;

    public WebViewOpenListener(CustomerApi api, Activity activity) {
        this.host = api;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url_extra", "https://app.example/apn");
        // Started for a result with request code 8; whatever handles the result must check for
        // that code.
        activity.startActivityForResult(intent, 8);
    }
}
