/*
 * Fills the discount info section: a title line built from spans (an optional clickable icon, the
 * service name in a medium font, the duration in a light 14dp font), the regular and discounted
 * prices, a cleaned-up description, the validity period, a cover image and a percent badge rounded
 * to 5. All data comes from the presenter's discount, read once in onCreate2. onCreate2 therefore
 * has to run before bind. bind only posts a deferred task on the title view.
 */
package app.click2;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.kotlin.ViewUtils;

import utils.AppUtils;
import config.AppConfig;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.math.BigDecimal;

import tasks.ReminderRunnable;

import session.SessionActions;

import strings.StringUtils;

import app.ui5.BaseActivity2;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.DateInterval;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.actions.CatalogDiscount;
import ru.dalvetix.model.master_notifications.MultiPurposeCallback;

import app.image.load.AvatarLoader;

/** Секция с информацией об акции: название услуги, цены, описание, период действия и обложка. */
public final class DiscountInfoFragment extends MasterSection {
    /**
     * View references stay null until onCreate2 looks them up in the section layout.
     */
    public TextView discountName;
    public TextView price;
    public TextView dateInterval;
    public TextView description;
    public TextView discountPercent;
    public ImageView cover;
    public TextView discountPeriod;
    public SessionActions state = SessionActions.DEFAULT;

    public DiscountInfoFragment(BaseActivity2 activity) {
        super(activity);
    }

    @Override
    public final void onCreate2(Bundle savedInstanceState) {
        super.onCreate2(savedInstanceState);
        discountName = (TextView) findView(R.id.discount_name);
        price = (TextView) findView(R.id.price);
        dateInterval = (TextView) findView(R.id.date_interval);
        description = (TextView) findView(R.id.description);
        cover = (ImageView) findView(R.id.cover);
        discountPeriod = (TextView) findView(R.id.discount_period);
        discountPercent = (TextView) findView(R.id.discount_percent);
        // The rest of the method assumes this discount, its service and its master are non-null.
        CatalogDiscount discount = getDetailsPresenter().discount;
        SpannableStringBuilder discountNameBuilder = new SpannableStringBuilder();
        // With a service description, two spaces are prepended and the first one carries both the
        // icon and a ServiceLinkSpan, so the icon becomes the tappable part of the title. The
        // second space separates the icon from the name.
        if (!TextUtils.isEmpty(discount.service.description)) {
            discountNameBuilder.append("  ");
            Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_description_service);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // The icon gets a 2.5dp bottom inset and its bounds grow by the same amount. With
            // ALIGN_BOTTOM, the visible glyph then sits raised by that offset instead of touching
            // the bottom of the line.
            final int verticalOffset = (AppUtils.dpToPx(2.5f, activity));
            InsetDrawable insetIcon = new InsetDrawable(drawable, 0, 0, 0, verticalOffset);
            insetIcon.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() + verticalOffset);
            discountNameBuilder.setSpan(new ImageSpan(insetIcon, ImageSpan.ALIGN_BOTTOM), 0, 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //----- вызов clickable ------
            discountNameBuilder.setSpan(new ServiceLinkSpan(this, discount), 0, 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        discountNameBuilder.append(discount.service.name);
        Typeface robotomediumTypeface = TypefaceUtils.load(activity.getAssets(), "fonts/Roboto/Roboto-Medium.ttf");
        // The medium font covers exactly the last name.length() characters, i.e. the name just
        // appended, whether or not the icon prefix precedes it. For a 5-character name after the
        // prefix, the range is 2..7.
        discountNameBuilder.setSpan(new CalligraphyTypefaceSpan(robotomediumTypeface),
                discountNameBuilder.length() - discount.service.name.length(),
                discountNameBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Typeface robotolightTypeface = TypefaceUtils.load(activity.getAssets(), "fonts/Roboto/Roboto-Light.ttf");
        CalligraphyTypefaceSpan robotolight = new CalligraphyTypefaceSpan(robotolightTypeface);
        StringBuilder serviceDurationBuilder = StringUtils.builderOf(" (");
        serviceDurationBuilder.append(ViewUtils.formatDuration(activity, discount.service.duration));
        serviceDurationBuilder.append(")");
        // The duration suffix, such as " (1 h)", is appended, and both the light typeface and a
        // 14dp absolute size span are counted back from the end of the builder.
        discountNameBuilder.append(serviceDurationBuilder);
        discountNameBuilder.setSpan(robotolight, discountNameBuilder.length() - serviceDurationBuilder.length(),
                discountNameBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        discountNameBuilder.setSpan(new android.text.style.AbsoluteSizeSpan(14, true),
                discountNameBuilder.length() - serviceDurationBuilder.length(),
                discountNameBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the clickable icon span receive taps.
        discountName.setMovementMethod(LinkMovementMethod.getInstance());
        discountName.setText(discountNameBuilder);
        // Amounts are stored in kopeks and divided by 100 for display, so 150000 becomes 1500,
        // formatted with the master's currency. The view named price shows the regular service
        // price through the old-price string.
        price.setText(activity.getString(R.string.action_edit_old_price,
                AppUtils.formatPrice(discount.service.price_kopeks.divide(BigDecimal.valueOf(100L), AppConfig.MATH_CONTEXT), discount.master.currency_name)));
        // The view named dateInterval receives the discounted price through the new-price string,
        // not a date.
        dateInterval.setText(activity.getString(R.string.action_edit_new_price,
                AppUtils.formatPrice(discount.price_kopeks.divide(BigDecimal.valueOf(100L)), discount.master.currency_name)));
        if (!TextUtils.isEmpty(discount.description)) {
            description.setVisibility(View.VISIBLE);
            // The text is trimmed, newlines become spaces and runs of spaces collapse, so "Hi\n
            // there " becomes "Hi there".
            description.setText(discount.description.trim().replace("\n", " ").replaceAll("( )+", " "));
        } else {
            description.setVisibility(View.GONE);
        }
        // The layout listener is attached whatever the description's visibility.
        description.getViewTreeObserver().addOnGlobalLayoutListener(new AboutTextLayoutListener(this, discount));
        // Explicit begin and end dates win. Otherwise the period runs from the first to the last
        // action slot. With neither, the period row is hidden.
        DateInterval resultDateInterval = discount.begins_at != null && discount.ends_at != null
                ? new DateInterval(discount.begins_at, discount.ends_at)
                : discount.act_slots != null && !discount.act_slots.isEmpty()
                ? new DateInterval(discount.act_slots.firstKey(), discount.act_slots.lastDate())
                : null;
        if (resultDateInterval != null) {
            discountPeriod.setText(activity.getString(R.string.catalogue_profile_discount_period,
                    AppUtils.formatDate(resultDateInterval.start), AppUtils.formatDate(resultDateInterval.end)));
        } else {
            discountPeriod.setVisibility(View.GONE);
        }
        // A square photo version is loaded asynchronously; without one, the placeholder cover is
        // set at once.
        if (discount.photo_versions != null && !TextUtils.isEmpty(discount.photo_versions.sqr)) {
            subscribeWith(AvatarLoader.loadAvatar(discount.photo_versions.sqr),
                    new MultiPurposeCallback(this, discount, 3));
        } else {
            cover.setImageResource(R.drawable.ic_discount_cover_placeholder);
        }
        // The badge requires a positive regular price, which also keeps a zero divisor out of the
        // ratio computed below.
        if (discount.service.price_kopeks.compareTo(BigDecimal.ZERO) > 0) {
            discountPercent.setVisibility(View.VISIBLE);
            // скидка в процентах, округленная до 5
            long percentage = 100 - Math.round(discount.price_kopeks.divide(discount.service.price_kopeks, AppConfig.MATH_CONTEXT).
                    doubleValue() * 20) * 5;
            // Rounding works on the paid ratio: 700 of 1000 gives 0.7·20 = 14, times 5 = 70, so
            // the badge reads " 30%" with a leading space. 666 of 1000 gives 13.32 → 13 → 65, i.e.
            // " 35%".
            discountPercent.setText(StringUtils.builderOf(" ").append(Long.toString(percentage)).append('%').toString());
        } else discountPercent.setVisibility(View.GONE);
    }

    @Override
    public final void bind(Master master, Contact contact) {
        // The task is posted to the title view's queue, so it runs on the UI thread after messages
        // already queued rather than inside bind.
        discountName.post(new ReminderRunnable(this, 12));
    }
}
