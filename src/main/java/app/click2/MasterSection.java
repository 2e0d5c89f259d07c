/*
 * Base for the sections of a discount details screen. bind is an empty hook that subclasses
 * override to show a master and contact. getDetailsPresenter works only when the host activity is
 * a DiscountDetailsActivity.
 */
package app.click2;

import model.parcel.DiscountParcel;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.discount.details.DiscountDetailsActivity;
import app.ui5.BaseActivity2;
import app.ui5.ScreenDelegate;

public class MasterSection extends ScreenDelegate {
    public MasterSection(BaseActivity2 baseActivity) {
        super(baseActivity);
    }

    public final DiscountParcel getDetailsPresenter() {
        return ((DiscountDetailsActivity) this.activity).getCatalogDiscount();
    }

    public void bind(Master master, Contact contact) {
    }
}
