package utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

/**
 * Turns a piece of a text view's text into a link that runs an action when tapped. Links added
 * one after another to the same view all stay.
 */
public final class LinkTextBuilder {
    public final Context context;

    public LinkTextBuilder(Context context) {
        this.context = context;
    }

    /**
     * Links the first occurrence of linkText in the view's text. When the text does not contain
     * it, the view shows linkText alone, all of it linked.
     */
    public LinkTextBuilder addLink(TextView view, String linkText, final Runnable action) {
        CharSequence text = view.getText();
        int start = text == null ? -1 : text.toString().indexOf(linkText);
        if (start < 0) {
            text = linkText;
            start = 0;
        }
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                action.run();
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                super.updateDrawState(paint);
                paint.setColor(view.getCurrentTextColor());
            }
        }, start, start + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannable);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    /**
     * Makes the web addresses and e-mail addresses in the view's text tappable; other spans stay.
     */
    public LinkTextBuilder apply(TextView view) {
        Linkify.addLinks(view, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    /** The view's text as a SpannableString, for the caller to add spans to and set back. */
    public SpannableString build(TextView view) {
        return new SpannableString(view.getText());
    }

    public LinkTextBuilder applyLink(TextView view, String linkText, Runnable action) {
        return addLink(view, linkText, action);
    }

    public LinkTextBuilder bindLink(TextView view, String linkText, Runnable action) {
        return addLink(view, linkText, action);
    }
}
