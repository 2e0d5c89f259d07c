/*
 * Clickable text span that opens the service description screen for the discount's service when
 * tapped.
 */
package app.click2;

import android.text.style.ClickableSpan;
import android.view.View;

import ru.dalvetix.model.Service;
import ru.dalvetix.model.actions.CatalogDiscount;
import ru.dalvetix.screens.marketplace.masterdetails.ServiceDescActivity;

public final class ServiceLinkSpan extends ClickableSpan {
    public final CatalogDiscount discount;
    public final DiscountInfoFragment owner;

    public ServiceLinkSpan(DiscountInfoFragment discountInfoFragment, CatalogDiscount catalogDiscount) {
        this.owner = discountInfoFragment;
        this.discount = catalogDiscount;
    }

    @Override
    public void onClick(View view) {
        // A Service is built on each tap from the discount's service, paired with its master's
        // currency name, and handed to the description screen.
        ServiceDescActivity.start(this.owner.activity, new Service(this.discount.service, this.discount.master.currency_name));
    }
}
