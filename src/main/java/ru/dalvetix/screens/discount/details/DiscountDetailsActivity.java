/*
 * Shows the details of a catalog discount passed in the launching intent. The discount is kept in
 * a ParcelableStateProperty registered with the base activity, and getCatalogDiscount reads it
 * from there. onCreate sets the toolbar title and the confirm button's listener. onReady then
 * attaches eight sections, each handed this activity.
 */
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

public class DiscountDetailsActivity extends BaseActivity {
    public static final int DEFAULT_ID = 0;

    /**
     * Not assigned in this class; it stays null until code outside it sets the field.
     */
    public Master master;

    public final DiscountParcel getCatalogDiscount() {
        return this.presenter.value;
    }

    /**
     * Holds the discount under the key DiscountDetailsActivity.MODEL; getCatalogDiscount returns
     * this property's value field.
     */
    public ParcelableStateProperty<DiscountParcel> presenter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The property is created and registered before super.onCreate, so it already exists while
        // the base activity initialises. Its first value is the intent's parcel, and the cast
        // yields null if the extra is absent.
        addHandler(this.presenter = new ParcelableStateProperty<>("DiscountDetailsActivity.MODEL", (DiscountParcel) getIntent().getParcelableExtra("DiscountDetailsActivity.EXTRA_CATALOG_DISCOUNT")));
        super.onCreate(savedInstanceState);
        getToolbar().setTitleText(getString(R.string.discount_details_title));

        // Click handling for the confirm button is handed to a shared listener built with this
        // activity.
        findViewById(R.id.confirm_button).setOnClickListener(new com.google.android.material.datepicker.MultiPurposeClickListener(this, 8));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_customer_discount_details;
    }

    @Override
    public final void onReady() {
        // Sections are added in this fixed order, each receiving this activity so it can reach
        // getCatalogDiscount and the public master field.
        addAction(new DiscountInfoFragment(this));
        addAction(new MasterLoaderFragment(this));
        addAction(new MasterInfoFragment(this));
        addAction(new MasterLocationSection(this));
        addAction(new MasterReviewsFragment(this));
        addAction(new DiscountSlotsFragment(this));
        addAction(new BonusConfirmSection(this));
        addAction(new ChatSection(this));
    }
}
