/*
 * Clickable article text span that opens one fixed profile page in the in-app web view screen.
 * Like the master link span, it passes the address under the url_extra key.
 */
package app.ui5;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import ru.dalvetix.screens.ArticleActivity;
import ru.dalvetix.screens.WebViewActivity;

public final class VkProfileLinkSpan extends ClickableSpan {
    public final ArticleActivity activity;

    public VkProfileLinkSpan(ArticleActivity articleActivity) {
        this.activity = articleActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, WebViewActivity.class);
        intent.putExtra("url_extra", "https://vk.example/studio-page");
        this.activity.startActivity(intent);
    }
}
