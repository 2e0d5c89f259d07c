/*
 * Opens WebViewActivity with a fixed page address in the url_extra extra when its button is
 * clicked, starting it from the activity given at construction; it is the details button of
 * showError's 403 dialog.
 */
package app.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import ru.dalvetix.screens.WebViewActivity;

public final class WebViewOpenListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public WebViewOpenListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        Intent intent = new Intent(this.activity, WebViewActivity.class);
        intent.putExtra("url_extra", "https://partner.example/info");
        this.activity.startActivity(intent);
    }
}
