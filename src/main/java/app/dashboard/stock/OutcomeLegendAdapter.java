/*
 * Binds one legend row per MovementItem under the outcome ring chart: a colour swatch, the item
 * name, and its price with a percent in brackets. Rows read items and percents by the same
 * position, so both lists must be in the same order. When the list is empty, no load is running
 * and emptyHintEnabled is set, a hint row with the empty-movements text is shown instead.
 */
package app.dashboard.stock;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import utils.AppUtils;
import util.CustomTypefaceSpan;
import app.kotlin.ViewUtils;
import app.list.LoadMoreAdapter;
import app.salon.ui.ViewStyle;

import java.util.ArrayList;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.stock.MovementItem;
import ru.eldenex.screens.reports.diagrams.ring.DBRingChart;

public final class OutcomeLegendAdapter extends LoadMoreAdapter<MovementItem> {
    /**
     * Setting this to false suppresses the empty hint even when there are no items; hasHeader
     * checks it first.
     */
    public boolean emptyHintEnabled = true;
    /**
     * Read by adapter position alongside items.get(i), so it needs at least as many entries as
     * the items.
     */
    public ArrayList<Integer> percents;

    public final class LegendViewHolder extends RecyclerView.ViewHolder {
        public TextView amountView;
        public View itemRoot;
        public View legendColor;
        public TextView nameView;
        public TextView percentView;

        public LegendViewHolder(View view) {
            super(view);
            this.legendColor = view.findViewById(R.id.legend_color);
            this.nameView = (TextView) view.findViewById(R.id.name);
            this.percentView = (TextView) view.findViewById(R.id.percent);
            this.amountView = (TextView) view.findViewById(R.id.amount);
            this.itemRoot = view;
        }
    }

    public OutcomeLegendAdapter(Context context, ArrayList percents) {
        super(context);
        this.percents = percents;
    }

    @Override
    public final RecyclerView.ViewHolder createItemHolder(ViewGroup viewGroup, int i) {
        LegendViewHolder legendViewHolder = new LegendViewHolder(app.salon.ui.ViewUtils.inflate(viewGroup, R.layout.list_item_outcome_legend_db, viewGroup, false));
        return legendViewHolder;
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder viewHolder, int i) {
        LegendViewHolder legendViewHolder = (LegendViewHolder) viewHolder;
        // Takes the item at the row's position. The swatch colour comes from DBRingChart.getColor
        // with its name and that position, and the swatch background must be a GradientDrawable or
        // the cast throws.
        MovementItem item = this.items.get(i);
        ((GradientDrawable) legendViewHolder.legendColor.getBackground()).setColor(DBRingChart.getColor(item.stock_item_name, i));
        // Each comma becomes a line break, so the name "A,B" shows on two lines.
        legendViewHolder.nameView.setText(item.stock_item_name.replace(',', '\n'));
        ViewUtils.applyTypeface(null, legendViewHolder.nameView, legendViewHolder.amountView);
        String percentText = String.valueOf(this.percents.get(i)) + "%";
        // The separate percent view stays hidden; the percent is shown inside the amount text
        // instead.
        legendViewHolder.percentView.setVisibility(View.GONE);
        // total_price is shifted two places left before formatting, so a stored 1250 is shown as
        // 12.50.
        String priceText = AppUtils.formatPriceText(item.total_price.movePointLeft(2), GlobalData.getInstance().getSettings().getCurrency());
        String amountText = priceText + " (" + percentText + ")";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(amountText);
        // The span covers only the price, so in "12.50
        // (15%)" the bracketed part keeps the default typeface.
        spannableStringBuilder.setSpan(new CustomTypefaceSpan((Typeface) null), 0, priceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        legendViewHolder.amountView.setText(spannableStringBuilder);
    }

    @Override
    public final boolean hasHeader() {
        // Checking loading means no hint appears while a load is in progress, only once it has
        // finished with nothing.
        return this.emptyHintEnabled && this.items.size() == 0 && !this.loading;
    }

    @Override
    public final RecyclerView.ViewHolder createHintHolder(ViewGroup viewGroup) {
        RecyclerView.ViewHolder hintHolder = super.createHintHolder(viewGroup);
        // The hint view built by the superclass is restyled with STYLE_1 before it is returned.
        ViewUtils.applyCallback(hintHolder.itemView, ViewStyle.STYLE_1);
        return hintHolder;
    }

    @Override
    public final String getHintText() {
        return this.context.getString(R.string.dash_report_store_movement_empty_hint);
    }
}
