/*
 * Holds the tariff plate's views: the TariffView root and the six views inside it, each passed in
 * once through the constructor and kept in a final field. Nothing here finds or inflates views, so
 * the caller must pass views that are already found.
 */
package binding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.eldenex.screens.dashboard.view.TariffView;

/**
 * Views of R.layout.view_db_tariff_plate, which TariffView inflates into itself.
 */
public final class TariffBinding {
    /**
     * The root is the TariffView itself, since the layout is inflated into it.
     */
    public final TariffView root;
    public final RelativeLayout background;
    public final TextView dueTo;
    public final ImageView image;
    public final ImageView option;
    public final TextView tariffDesc;
    public final TextView tariffName;

    public TariffBinding(TariffView root, RelativeLayout background, TextView dueTo, ImageView image,
                         ImageView option, TextView tariffDesc, TextView tariffName) {
        this.root = root;
        this.background = background;
        this.dueTo = dueTo;
        this.image = image;
        this.option = option;
        this.tariffDesc = tariffDesc;
        this.tariffName = tariffName;
    }
}
