/*
 * A dialog button listener that opens an in-app web view on a page addressed with the session key.
 */
package app.api.callbacks;

import android.content.DialogInterface;
import android.content.Intent;

import app.SalonApp;
import keys.KeyBuilder;
import strings.StringUtils;
import ru.dalvetix.screens.WebViewActivity;

public final class OpenWebOnClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The session key is added to the fixed address, and the result goes through
        // KeyBuilder.buildUrl before being passed as url_extra.
        String url = KeyBuilder.buildUrl(StringUtils.withSessionKey("https://salon.example/masters/me?session_key="));
        Intent intent = new Intent(SalonApp.instance.activity, WebViewActivity.class);
        intent.putExtra("url_extra", url);
        // SalonApp.instance.activity must be set. Request code 123 is what that activity's
        // onActivityResult receives when the web view closes.
        SalonApp.instance.activity.startActivityForResult(intent, 123);
    }
}
