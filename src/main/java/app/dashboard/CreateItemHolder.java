package app.dashboard;

import android.view.View;

/**
 * Holder of the placeholder row that EventAdapter shows at position 0 when there are no events.
 * The row has no data, so nothing is bound to it.
 */
public final class CreateItemHolder extends BaseViewHolder {
    public CreateItemHolder(View itemView) {
        super(itemView);
    }
}
