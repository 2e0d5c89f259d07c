package ru.dalvetix.screens.discount.details;

import android.os.Bundle;

import model.parcel.DiscountParcel;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Master;

import app.click2.BonusConfirmSection;
import app.click2.ChatSection;
import app.click2.DiscountInfoFragment;
import app.click2.DiscountSlotsFragment;
import app.click2.MasterInfoFragment;
import app.click2.MasterLoaderFragment;
import app.click2.MasterLocationSection;
import app.click2.MasterReviewsFragment;

import app.state.ParcelableStateProperty;

import app.ui5.BaseActivity;

/**
 * Screen showing one catalog discount, built from a fixed list of sections that all get this
 * activity as host.
 */
public class DiscountDetailsActivity extends BaseActivity {
    public static final int DEFAULT_ID = 0;

    public Master master;

    /**
     * Returns the discount held by presenter. It is only usable after onCreate has created the
     * property.
     */
    public final DiscountParcel getCatalogDiscount() {
        return (DiscountParcel) this.presenter.value;
    }

    public ParcelableStateProperty<DiscountParcel> presenter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so the discount exists during base-class setup. The intent
        // extra is the initial value, stored under the "MODEL" state key.
        this.presenter = new ParcelableStateProperty<>(stateHolder, "DiscountDetailsActivity.MODEL", (DiscountParcel) getIntent().getParcelableExtra("DiscountDetailsActivity.EXTRA_CATALOG_DISCOUNT"));
        super.onCreate(savedInstanceState);
        getToolbar().setTitle(getString(R.string.discount_details_title));

        setClickListener(R.id.confirm_button, new com.google.android.material.datepicker.e_2(this, 8));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_customer_discount_details;
    }

    @Override
    public final void initSections() {
        // Sections are registered in this order. Each one takes this activity as its host.
        addSection(new DiscountInfoFragment(this));
        addSection(new MasterLoaderFragment(this));
        addSection(new MasterInfoFragment(this));
        addSection(new MasterLocationSection(this));
        addSection(new MasterReviewsFragment(this));
        addSection(new DiscountSlotsFragment(this));
        addSection(new BonusConfirmSection(this));
        addSection(new ChatSection(this));
    }
}
