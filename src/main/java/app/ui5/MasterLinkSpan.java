/*
 * Clickable article text span that opens the given master's profile in the in-app web view screen.
 * The profile URL is read from the master at click time, not when the span is built, and sent
 * under the url_extra key.
 */
package app.ui5;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import ru.dalvetix.model.Master;
import ru.dalvetix.screens.ArticleActivity;
import ru.dalvetix.screens.WebViewActivity;

public final class MasterLinkSpan extends ClickableSpan {
    public final ArticleActivity activity;
    public final Master master;

    public MasterLinkSpan(ArticleActivity articleActivity, Master master) {
        this.activity = articleActivity;
        this.master = master;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, WebViewActivity.class);
        intent.putExtra("url_extra", this.master.getProfileUrl());
        this.activity.startActivity(intent);
    }
}
