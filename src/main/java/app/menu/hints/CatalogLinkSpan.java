/*
 * A clickable text span that opens a fixed catalog address in the app's WebViewActivity, started
 * from the hosting MenuHintActivity.
 */
package app.menu.hints;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import ru.dalvetix.screens.WebViewActivity;
import ru.dalvetix.screens.newclients.menu.MenuHintActivity;

public final class CatalogLinkSpan extends ClickableSpan
{
    /**
     * Serves both as the Intent's context and as the component that starts the web view.
     */
    public final MenuHintActivity activity;

    public CatalogLinkSpan(final MenuHintActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final View v)
    {
        Intent browserIntent = new Intent(activity, WebViewActivity.class);
        browserIntent.putExtra("url_extra", "https://catalog.example/catalog");
        activity.startActivity(browserIntent);
    }
}
