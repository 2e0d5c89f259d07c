/*
 * Header presenter for the discounts screen that shows the current filter and opens pickers to
 * edit it. onCreate2 must run first, because it looks up the title, subtitle, date and place views
 * and routes their clicks through one debounced listener. setParams stores the shared filter
 * object and renders it: the query as the title, the service name as the subtitle, a "where" line
 * built from the navigation mode, and a date label. Picker results arrive in handleActivityResult,
 * which changes the same filter object in place and asks the fragment to refresh its children.
 */
package app.catalogue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.click3.DebouncedClickListener;
import app.discounts.DiscountsFragment;
import smsstatus.ClickHandler;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import ru.dalvetix.client.R;
import ru.dalvetix.model.actions.ActionsParamsBuilder;
import ru.dalvetix.model.actions.CatalogDiscount;
import ru.dalvetix.screens.common.dialogs.DateSelectionActivity;
import ru.dalvetix.screens.common.dialogs.ServiceLookupDiscountActivity;

public final class CatalogueFilterHeader extends BaseMapPresenter {

    public TextView titleView;
    public TextView subtitleView;
    public TextView dateButton;
    public TextView whereButton;
    public View toolbarTitleLayout;
    public ActionsParamsBuilder filter;

    public CatalogueFilterHeader(DiscountsFragment fragment) {
        super(fragment);
    }

    /**
     * One debouncer is shared by all four views, so rapid taps on different views within the
     * debounce window count as one click.
     */
    public DebouncedClickListener clickDebouncer = new DebouncedClickListener(new ClickHandler(this, 8));

    @Override
    public final void onCreate2(Bundle savedInstanceState) {
        super.onCreate2(savedInstanceState);

        titleView = (TextView) findView(com.facebook.R.id.title);
        subtitleView = (TextView) findView(R.id.subtitle);
        dateButton = (TextView) findView(R.id.date_button);
        whereButton = (TextView) findView(R.id.where_button);
        toolbarTitleLayout = findView(R.id.toolbar_title_layout);
        setClickListener(titleView, clickDebouncer);
        setClickListener(subtitleView, clickDebouncer);
        setClickListener(whereButton, clickDebouncer);
        setClickListener(dateButton, clickDebouncer);
    }

    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers change nothing; the filter is only touched on RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 874) {
                trackEvent("pnyx98");
                // The picked list replaces the filter's dates rather than being added to them. If
                // the extra is missing, the old dates stay, but the children are still refreshed.
                ArrayList<Date> pickedDates = (ArrayList<Date>) data.getSerializableExtra(DateSelectionActivity.EXTRA_DATES_LIST);
                if (pickedDates != null) {
                    filter.dates.clear();
                    filter.dates.addAll(pickedDates);
                }
                ((DiscountsFragment) fragment).refreshChildren();
            }
            if (requestCode == 355) {
                trackEvent("r8wqe8");
                // Both extras are copied as they arrive, so a missing extra sets serviceName or
                // query to null; the subtitle then falls back to the generic service label in
                // setParams.
                String serviceName = data.getStringExtra(ServiceLookupDiscountActivity.serviceNameExtra);
                String professionName = data.getStringExtra(ServiceLookupDiscountActivity.professionNameExtra);
                filter.serviceName = serviceName;
                filter.query = professionName;
                ((DiscountsFragment) fragment).refreshChildren();
            }
        }
    }

    @Override
    public final void setParams(ActionsParamsBuilder params) {
        filter = params;
        titleView.setText(filter.query);

        // The place line starts with the "where" label and a space, then gets the metro name plus
        // place, the place alone, or the "near me" text. For city mode with no place, only the
        // label is shown.
        StringBuilder title = new StringBuilder();
        title.append(fragment.getString(R.string.masters_list_where)).append(" ");
        // The location is fetched before resolveNavMode so that the mode is chosen from up-to-date
        // location data.
        filter.fetchLocation(fragment.getActivity());
        switch (filter.resolveNavMode()) {
            case metro:
                title.append(filter.getMetro().name);
                if (filter.place != null)
                    title.append(", ").append(filter.place.getName());
                break;
            case city:
                if (filter.place != null)
                    title.append(filter.place.getName());
                break;
            case geolocation:
                title.append(fragment.getString(R.string.master_list_near_me));
                break;
        }
        whereButton.setText(title.toString());

        // No dates gives the "no date" label and two or more give the "multiple dates" label.
        // Exactly one date gives either "today" or that date's formatted text.
        if (!filter.dates.isEmpty()) {
            if (filter.dates.size() == 1) {
                Date selectedDate = filter.dates.get(0);
                // The "today" label appears only when the stored date is exactly the start of the
                // current day as returned by startOfDay; a date holding any other time of day is
                // shown formatted even if it falls on today.
                if (!AppUtils.startOfDay(Calendar.getInstance()).getTime().equals(selectedDate))
                    dateButton.setText(AppUtils.formatDate(selectedDate));
                else
                    dateButton.setText(R.string.catalogue_for_today);
            } else
                dateButton.setText(R.string.catalogue_multiple_dates_selected);
        } else
            dateButton.setText(R.string.catalogue_no_date_selected);

        if (!TextUtils.isEmpty(filter.serviceName))
            subtitleView.setText(filter.serviceName);
        else
            subtitleView.setText(R.string.master_list_service);
    }

    @Override
    public final void setDiscounts(ArrayList<CatalogDiscount> discounts) {

    }
}
