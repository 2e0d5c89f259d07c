/*
 * Binds one service row: a name with an optional clickable description icon, the duration, the
 * discount period and a price that is struck through when a discount exists. bind is the main
 * entry and calls bindName and bindPrice; setClickListeners stores the name listener that the icon
 * span later invokes with nameView, whose tag is the bound service. updatePriorVisibility
 * separately walks the group tree to show the safe marker. All views are looked up once, in field
 * initializers, through findView.
 */
package app.services;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import app.kotlin.ViewUtils;

import views.ServiceCheckboxViewHolder;

import utils.AppUtils;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;

import ru.dalvetix.client.R;
import ru.dalvetix.model.DateInterval;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.Service;

import repository.EventRepository;

public final class ServiceViewHolder extends ServiceCheckboxViewHolder<IService> {

    public TextView nameView = (TextView) findView(R.id.service_name);
    public TextView priceView = (TextView) findView(R.id.price);
    public CheckBox checkBox = (CheckBox) findView(com.facebook.R.id.checkbox);
    public View dividerView = findView(R.id.divider);
    public View deleteButton = findView(R.id.delete_button);
    public TextView durationView = (TextView) findView(R.id.duration);
    public TextView discountView = (TextView) findView(R.id.discount);
    public TextView newPriceView = (TextView) findView(R.id.new_price);
    public View safeView = findView(R.id.safe);
    public View.OnClickListener itemClickListener;

    public ServiceViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
    }

    public ServiceViewHolder(View itemView) {
        super(itemView);
    }

    public final void bind(Service service) {
        data = service;
        nameView.setText(service.name);
        nameView.setTag(service);
        bindName(service);

        deleteButton.setTag(service);

        // This method never changes durationView's visibility; it only refreshes the text when the
        // view is already visible.
        if (durationView.getVisibility() == View.VISIBLE) {
            durationView.setText(ViewUtils.formatDuration(durationView.getContext(), data.getDuration()));
        }

        // With no cheapest discount both discount views are hidden; otherwise the new price and
        // the period from interval.start to interval.end are shown. The same discount goes to
        // bindPrice, which strikes through the regular price only when it is non-null.
        Discount discount = service.getCheapestDiscount();

        if (discount != null) {
            discountView.setVisibility(View.VISIBLE);
            newPriceView.setVisibility(View.VISIBLE);

            newPriceView.setText(AppUtils.formatPrice(discount.price, service.currency_name));
            DateInterval interval = discount.getInterval();
            discountView.setText(
                discountView.getContext().getString(
                    R.string.catalogue_profile_discount_period_single_line,
                    AppUtils.formatDate(interval.start),
                    AppUtils.formatDate(interval.end)
                )
            );
        } else {
            discountView.setVisibility(View.GONE);
            newPriceView.setVisibility(View.GONE);
        }

        bindPrice(service, discount);
    }

    public final void updatePriorVisibility(IService service) {
        // Hidden first so that a reused row does not keep a marker from its previous service.
        safeView.setVisibility(View.GONE);

        // поднимаемся до корневой группы
        ProfGroup pg = EventRepository.findGroup(service.getGroupId());
        // Follows parent_id until it is zero or negative: for group 7 with parent 3 whose
        // parent_id is 0, the loop stops at 3 and the marker shows only if group 3 is_prior. If a
        // lookup returns null, pg becomes null and the marker stays hidden.
        while (pg != null) {
            if (pg.parent_id <= 0)
                break;
            pg = EventRepository.findGroup(pg.parent_id);
        }
        if (pg != null && pg.is_prior) {
            safeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The row listener is always set, even when null. A non-null delete listener swaps the
     * checkbox for the delete button; with null, neither view's visibility is touched. Returns
     * this for chaining.
     */
    public final ServiceViewHolder setClickListeners(View.OnClickListener rowListener, View.OnClickListener nameListener, View.OnClickListener deleteListener) {
        itemClickListener = nameListener;

        itemView.setOnClickListener(rowListener);

        if(deleteListener != null) {
            deleteButton.setOnClickListener(deleteListener);
            deleteButton.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
        }

        return this;
    }

    public final void bindName(IService service) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(service.getDescription())) {
            // Index 0 is covered by the icon and click spans below, while index 1 stays as the gap
            // between icon and name.
            ssb.append("  "); // долен, не убирай
            ssb.setSpan(new ImageSpan(itemView.getContext(), R.drawable.ic_description_service, ImageSpan.ALIGN_BOTTOM), 0, 1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Добавляем на иконку onClick
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(nameView);
                    }
                }
            };
            // This span covers the same character as the icon; it receives taps only because
            // nameView gets LinkMovementMethod below, and it stays silent until setClickListeners
            // supplies a name listener.
            ssb.setSpan(clickableSpan, 0, 1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        ssb.append(service.getName());
        // The span range is counted back from the end by the name's length, so it covers just the
        // name whether or not the icon prefix was added.
        ssb.setSpan(new CalligraphyTypefaceSpan(TypefaceUtils.load(itemView.getContext().getAssets(), "fonts/Roboto/Roboto-Medium.ttf")), ssb.length() - service.getName().length(), ssb.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        nameView.setMovementMethod(LinkMovementMethod.getInstance());
        nameView.setText(ssb);
    }

    /**
     * Builds a light "from" label at 0.9 size, a space, then the formatted price in medium weight;
     * priceStart marks where the price begins so that the typeface and the strikethrough cover
     * only the price, not the label.
     */
    public final void bindPrice(IService service, Discount discount) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(itemView.getContext().getString(R.string.catalogue_profile_service_price_from));
        builder.setSpan(new CalligraphyTypefaceSpan(TypefaceUtils.load(itemView.getContext().getAssets(), "fonts/Roboto/Roboto-Light.ttf")), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new RelativeSizeSpan(0.9f), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(" ");

        CalligraphyTypefaceSpan calligraphyTypefaceSpanr = new CalligraphyTypefaceSpan(TypefaceUtils.load(itemView.getContext().getAssets(), "fonts/Roboto/Roboto-Medium.ttf"));
        int priceStart = builder.length();
        builder.append(AppUtils.formatPrice(service.getPrice(), service.getCurrencyName()));

        builder.setSpan(calligraphyTypefaceSpanr, priceStart, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (discount != null ) {
            StrikethroughSpan s = new StrikethroughSpan();
            builder.setSpan(s, priceStart, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        priceView.setText(builder);
    }
}
