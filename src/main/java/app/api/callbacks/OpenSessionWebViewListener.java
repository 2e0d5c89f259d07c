/*
 * Dialog button handler that opens WebViewActivity on a profile page whose address carries the
 * session key, launched from the application's current activity for a result under request code
 * 123.
 */
package app.api.callbacks;

import android.content.DialogInterface;
import android.content.Intent;

import app.SalonApp;

import keys.KeyBuilder;
import strings.StringUtils;

import ru.dalvetix.screens.WebViewActivity;

public final class OpenSessionWebViewListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String webUrlString = KeyBuilder.buildUrl(StringUtils.appendSessionKey("https://profile.example/masters/me?session_key="));

        Intent webViewIntent = new Intent(SalonApp.instance.activity, WebViewActivity.class);
        webViewIntent.putExtra("url_extra", webUrlString);

        SalonApp.instance.activity.startActivityForResult(webViewIntent, 123);
    }

}
