/*
 * Top bar of the master list screen. It binds the title, the service subtitle, the location button
 * and the date button to one debounced click handler, and turns the current MasterParamsBuilder
 * into their text. applyParams must run before handleActivityResult, because results from the date
 * and service pickers write straight into the stored params and then call notifyFilterChanged on
 * CustomerMasterListActivity. showMasters is empty, so page results sent to every presenter leave
 * the header unchanged.
 */
package app.marketplace.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.click3.DebouncedClickListener;
import app.ui5.BaseActivity2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import ru.dalvetix.client.R;
import ru.dalvetix.model.InlineInfo;
import ru.dalvetix.model.marketplace.MarketMaster;
import ru.dalvetix.model.marketplace.MasterParamsBuilder;
import ru.dalvetix.screens.common.dialogs.DateSelectionActivity;
import ru.dalvetix.screens.common.dialogs.ServiceLookupActivity;
import ru.dalvetix.screens.marketplace.masterlist.CustomerMasterListActivity;

import smsstatus.ClickHandler;

import utils.AppUtils;

public final class MasterListHeader
        extends MasterListPresenter {
    public TextView subtitleView;

    public TextView titleView;
    public TextView dateButton;
    public TextView whereButton;
    public View toolbarTitleLayout;

    public MasterParamsBuilder params;

    /**
     * One debounced handler, built from a ClickHandler bound to this header, serves all four
     * tappable views.
     */
    public DebouncedClickListener actionHandler =
            new DebouncedClickListener(new ClickHandler(this, 13));

    public MasterListHeader(BaseActivity2 activity) {
        super(activity);
    }

    @Override
    public final void onCreate2(Bundle savedInstanceState) {
        super.onCreate2(savedInstanceState);

        this.titleView = (TextView) this.findView(com.facebook.R.id.title);
        this.subtitleView = (TextView) this.findView(R.id.subtitle);
        this.dateButton = (TextView) this.findView(R.id.date_button);
        this.whereButton = (TextView) this.findView(R.id.where_button);
        this.toolbarTitleLayout = this.findView(R.id.toolbar_title_layout);

        this.setClickListener(this.titleView, this.actionHandler);
        this.setClickListener(this.subtitleView, this.actionHandler);
        this.setClickListener(this.whereButton, this.actionHandler);
        this.setClickListener(this.dateButton, this.actionHandler);
    }

    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results act. In that case data must be non-null, and params must already
        // be set by applyParams.
        if (resultCode == Activity.RESULT_OK) {
            // Date picker result: a non-null list replaces the selected dates inside the same list
            // object. A missing extra keeps the previous dates, but the filter change is still
            // reported.
            if (requestCode == 874) {
                trackEvent("pnyx98");
                ArrayList datesList =
                        (ArrayList) data.getSerializableExtra(DateSelectionActivity.EXTRA_DATES_LIST);
                if (datesList != null) {
                    this.params.dates.clear();
                    this.params.dates.addAll(datesList);
                }
                ((CustomerMasterListActivity) this.activity).notifyFilterChanged();
            }

            // Service picker result: serviceName is always overwritten, even with null. The query
            // changes only when a non-empty profession name comes back.
            if (requestCode == 355) {
                trackEvent("r8wqe8");
                String serviceName = data.getStringExtra(ServiceLookupActivity.SERVICE_NAME_EXTRA);
                String professionName =
                        data.getStringExtra(ServiceLookupActivity.PROFESSION_NAME_EXTRA);
                this.params.serviceName = serviceName;
                if (!TextUtils.isEmpty(professionName)) {
                    this.params.query = professionName;
                }

                ((CustomerMasterListActivity) this.activity).notifyFilterChanged();
            }
        }
    }

    @Override
    public final void applyParams(MasterParamsBuilder params) {
        this.params = params;
        // Every asterisk is stripped for display, so "nail*" shows as "nail". The query must be
        // non-null.
        this.titleView.setText(params.query.replaceAll("\\*", ""));
        StringBuilder sb = new StringBuilder();
        // The location text always starts with the localized label and a space; the rest depends
        // on the navigation mode.
        sb.append(this.activity.getString(R.string.masters_list_where)).append(" ");
        params.fetchLocation(this.activity);

        String myName;
        // Geolocation adds the near-me string, and city adds the place name if there is one. Metro
        // adds the station, plus ", " and the city when a place is set, giving "<label> <station>,
        // <city>".
        switch (params.resolveNavMode()) {
            case geolocation:
                myName = this.activity.getString(R.string.master_list_near_me);
                sb.append(myName);
                break;
            case city:
                if (params.place != null) {
                    sb.append(params.place.getName());
                }
                break;
            case metro:
                sb.append(params.getMetro().name);
                if (params.place != null) {
                    sb.append(", ").append(params.place.getName());
                }
                break;
        }

        this.whereButton.setText(sb.toString());
        // With no dates the button shows the no-date text, and with several it shows the
        // multiple-dates text. With exactly one it shows either the today text or the formatted
        // date.
        if (!params.dates.isEmpty()) {
            if (params.dates.size() == 1) {
                Date today = params.dates.get(0);
                // The single date counts as today only when it equals the day-truncated current
                // time to the millisecond. A date that carries a time of day is therefore shown
                // formatted, even if it falls today.
                if (!AppUtils.truncateToDay(Calendar.getInstance()).getTime().equals(today)) {
                    this.dateButton.setText(AppUtils.formatDate(today));
                } else {
                    this.dateButton.setText(R.string.catalogue_for_today);
                }
            } else {
                this.dateButton.setText(R.string.catalogue_multiple_dates_selected);
            }
        } else {
            this.dateButton.setText(R.string.catalogue_no_date_selected);
        }

        // A null or empty serviceName falls back to the generic service label.
        if (!TextUtils.isEmpty(params.serviceName)) {
            this.subtitleView.setText(params.serviceName);
        } else {
            this.subtitleView.setText(R.string.master_list_service);
        }
    }

    @Override
    public final void showMasters(
            ArrayList<MarketMaster> masters, ArrayList<InlineInfo> inlineItems) {
    }
}
