/*
 * Shortens the description of a DiscountInfoFragment after it has been laid out, when its last
 * visible line is ellipsized: the text becomes a trimmed prefix, an ellipsis and a medium-weight
 * "more" label. The listener sits on the description's view tree. The first callback that finds a
 * Layout removes it, so the rewrite happens at most once. It then makes the text tappable through
 * a ClickHandler built with this listener and the discount.
 */
package app.click2;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.ViewTreeObserver;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;

import app.clicks.ClickHandler;
import ru.dalvetix.client.R;
import ru.dalvetix.model.actions.CatalogDiscount;

public final class AboutTextLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CatalogDiscount discount;
    public final DiscountInfoFragment owner;

    public AboutTextLayoutListener(DiscountInfoFragment discountInfoFragment, CatalogDiscount catalogDiscount) {
        this.owner = discountInfoFragment;
        this.discount = catalogDiscount;
    }

    @Override
    public final void onGlobalLayout() {
        Layout layout = this.owner.description.getLayout();
        if (layout != null) {
            // Removed before setText, which starts another layout pass; once removed, that pass no
            // longer reaches this method.
            this.owner.description.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            int lineCount = layout.getLineCount();
            // When the last line is ellipsized, cut the text and append a "more" link
            if (lineCount > 0 && layout.getEllipsisCount(lineCount - 1) > 0) {
                String string = this.owner.activity.getString(R.string.catalogue_profile_about_more);
                // Text that already holds the label is left alone, so the label is never appended
                // twice.
                if (!this.owner.description.getText().toString().contains(string)) {
                    lineCount = layout.getLineEnd(0);
                    // Keeps about two first lines minus room for the label: if the first line ends
                    // at 40 and the label has 4 characters, 80 - 4 - 5 = 71 characters remain;
                    // Math.max keeps a short first line from giving a negative end.
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(this.owner.description.getText().subSequence(0, Math.max((lineCount * 2) - string.length() - 5, 0)));
                    spannableStringBuilder.append("… ").append(string);
                    // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, and the font span covers only the
                    // appended label.
                    spannableStringBuilder.setSpan(new CalligraphyTypefaceSpan(TypefaceUtils.load(this.owner.activity.getAssets(), "fonts/Roboto/Roboto-Medium.ttf")), spannableStringBuilder.length() - string.length(), spannableStringBuilder.length(), 33);
                    this.owner.description.setText(spannableStringBuilder);
                    this.owner.description.setMovementMethod(LinkMovementMethod.getInstance());
                    this.owner.setClickListener(this.owner.description, new ClickHandler(this, this.discount, 2));
                }
            }
        }
    }
}
