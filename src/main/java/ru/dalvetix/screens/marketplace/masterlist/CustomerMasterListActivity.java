/*
 * Lists masters for the current filter in a list view and a map view that replace each other.
 * Filter state is a MasterParamsBuilder held in paramsHolder. onCreate builds it from the intent
 * extra, the dates saved by the previous onStop, and the place, navigation mode and metro stored
 * in preferences. After super.onCreate, notifyFilterChanged pushes it to the presenters added in
 * onReady. Filter and location results come back through onActivityResult, which replaces the
 * params, saves the location choices and notifies the presenters again. Picking a master or a slot
 * opens CustomerMasterDetailsActivity with those params, or a date-adjusted copy of them.
 */
package ru.dalvetix.screens.marketplace.masterlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.marketplace.map.LocationGatedMasterList;
import app.marketplace.map.MasterListHeader;
import app.marketplace.map.MasterListPresenter;
import app.marketplace.map.MasterListSection;
import app.marketplace.map.MasterMapPresenter;
import app.marketplace.session.MasterSlotSessionAction;
import app.state.ParcelableStateProperty;
import app.dialogs.SalonRepository;
import app.ui5.BaseActivity;
import app.ui5.ScreenDelegate;

import catalogue.search.ArrayUtils;

import repository.EventRepository;

import java.util.ArrayList;
import java.util.Date;

import ru.dalvetix.client.R;
import ru.dalvetix.model.InlineInfo;
import ru.dalvetix.model.Metro;
import ru.dalvetix.model.Place;
import ru.dalvetix.model.marketplace.MarketMaster;
import ru.dalvetix.model.marketplace.MasterParamsBuilder;
import ru.dalvetix.model.marketplace.NavMode;
import ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity;
import ru.dalvetix.screens.marketplace.masterlist.filters.LocationSelectionActivity;
import ru.dalvetix.screens.marketplace.masterlist.filters.MasterFilterActivity;
import ru.dalvetix.screens.webview.CustomerWebViewActivity;

import keys.KeyBuilder;
import com.activeandroid.query.Select;

public class CustomerMasterListActivity extends BaseActivity {
    /**
     * The same key is used both for the intent extra and for the state property built in onCreate.
     */
    public static final String paramsBuilderExtraKey = KeyBuilder.build(CustomerMasterListActivity.class, new StringBuilder(), ".KEY_PARAMS_BUILDER");

    /**
     * A static list shared by every instance. onStop overwrites it with the current dates, and
     * onCreate appends it to the params only on a fresh start.
     */
    public static final ArrayList<Date> lastSelectedDates = new ArrayList<>();
    public static boolean dataDirty = false;

    /**
     * Created in onCreate before super.onCreate. The filter and location results replace its
     * value.
     */
    public ParcelableStateProperty<MasterParamsBuilder> paramsHolder;
    /**
     * Set in onReady. The list/map toggle in onOptionsItemSelected reads its views.
     */
    public MasterMapPresenter catalogueViews;

    /**
     * The stored id defaults to -1, which stands for no saved place and returns null without a
     * query. Otherwise the Place row with a matching PlaceId is read with an ActiveAndroid Select.
     */
    public static Place loadPlace(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("salon_preferences",
                Context.MODE_PRIVATE);

        int placeId = prefs.getInt("place", -1);
        if (placeId != -1) {
            return new Select().from(Place.class).where("PlaceId=?", placeId).executeSingle();
        }
        return null;
    }

    /**
     * A null place is ignored, and the stored id is left as it was. Otherwise the place goes to
     * EventRepository and its id is written with a synchronous commit.
     */
    public static void savePlace(Context context, Place place) {
        if (place != null) {
            EventRepository.storePlace(place);

            SharedPreferences prefs = context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();

            edit.putInt("place", place.id);
            edit.commit();
        }
    }

    // MARK: - detail navigation

    public final void openInlineInfo(InlineInfo info) {
        // TextUtils.isEmpty treats both null and "" as empty, so an InlineInfo without a url opens
        // nothing.
        if (!TextUtils.isEmpty(info.url)) {
            Intent intent = new Intent(this, CustomerWebViewActivity.class);
            intent.putExtra("url_extra", info.url);
            startActivity(intent);
        }
    }

    /**
     * When no date is chosen, the master's first free slot date is added to a copy of the params.
     * This leaves paramsHolder's own dates untouched. For example, an empty filter and slots [d3,
     * d5] open details with dates [d3].
     */
    public final void onMasterSelected(MarketMaster info) {
        logAppsFlyerEvent("gpesb7");
        MasterParamsBuilder params = paramsHolder.value;
        if (params.dates.isEmpty() && !info.free_slots.isEmpty()) {
            params = params.copy();
            params.dates.add(info.free_slots.get(0).date);
        }
        CustomerMasterDetailsActivity.startWithParams(this, info, params);
    }

    /**
     * A non-null service clears the current subscriptions and loads the public master by its
     * nickname, with MasterSlotSessionAction receiving the result. Without a service, the details
     * screen opens. In that case the chosen slot's date, not the first free slot's, is added to a
     * copy of the params when no date is set.
     */
    public final void onSlotSelected(MarketMaster master, MarketMaster.MarketSlot slot, MarketMaster.MarketService service) {
        logAppsFlyerEvent("gpesb7");
        MasterParamsBuilder params = paramsHolder.value;
        if (service != null) {
            clearSubscriptions();
            subscribeWithCallback(SalonRepository.INSTANCE.getMasterPublic(master.moiprofi_nickname), new MasterSlotSessionAction(this, service, master, slot));
        } else {
            if (params.dates.isEmpty() && !master.free_slots.isEmpty()) {
                params = params.copy();
                params.dates.add(slot.date);
            }
            CustomerMasterDetailsActivity.startWithParams(this, master, params);
        }
    }

    /**
     * Casts every entry of actions to MasterListPresenter, so each action added in onReady must be
     * one.
     */
    public final void notifyFilterChanged() {
        for (ScreenDelegate listener : actions) {
            ((MasterListPresenter) listener).applyParams(paramsHolder.value);
        }
    }

    // MARK: - Activity:

    /*
     * Если задан параметр формы - обработать изменения фильтра.
     */
    @Override
    public final void
    onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for 9205 (the filter screen launched from the menu) or 4687 replaces
        // the params. Each code reads the builder from its own screen's extra.
        if (resultCode == Activity.RESULT_OK && (requestCode == 9205
                || requestCode == 4687)) {

            switch (requestCode) {
                case 9205:
                    paramsHolder.value = data.<MasterParamsBuilder>getParcelableExtra(
                            MasterFilterActivity.EXTRA_PARAMS_BUILDER);
                    break;
                case 4687:
                    paramsHolder.value = data.<MasterParamsBuilder>getParcelableExtra(
                            LocationSelectionActivity.EXTRA_PARAMS_BUILDER);
                    break;
            }

            MasterParamsBuilder params = paramsHolder.value;
            // сохранение параметров фильтра
            if (params.place != null) {
                // When there is no place, the stored id is removed so that the next loadPlace
                // returns null.
                CustomerMasterListActivity.savePlace(this, params.place);
            } else {
                SharedPreferences.Editor edit = getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit();
                edit.remove("place");
                edit.commit();
            }
            // The resolved navigation mode is always saved, but the metro only when one is set. An
            // earlier stored metro therefore survives a change to another mode.
            LocationSelectionActivity.saveNavMode(this, params.resolveNavMode());
            if (params.getMetro() != null) {
                LocationSelectionActivity.saveMetro(this, params.getMetro());
            }
            notifyFilterChanged();
        }

        // при отмене фильтра вернуть общий режим навигации из текущих параметров
        if (resultCode == Activity.RESULT_CANCELED && requestCode == 9205) {
            MasterParamsBuilder.sNavMode = paramsHolder.value.navMode;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void
    onCreate(Bundle savedInstanceState) {
        // Without an extra, the screen starts from a fresh builder. It is still overlaid with the
        // stored place and mode below.
        Intent intent = getIntent();
        MasterParamsBuilder params = intent.getParcelableExtra(paramsBuilderExtraKey);
        if (params == null) {
            params = new MasterParamsBuilder();
        }
        if (savedInstanceState == null) {
            // These dates are added to any dates the intent already carried and are not
            // deduplicated against them.
            params.dates.addAll(lastSelectedDates);
        }

        // load store preferences
        Place place = CustomerMasterListActivity.loadPlace(this);
        // A stored place replaces any place from the intent.
        if (place != null) {
            params.place = place;
        }
        // The stored mode overrides the intent's mode and is set on both the static sNavMode and
        // the instance.
        MasterParamsBuilder.sNavMode = params.navMode = LocationSelectionActivity.loadNavMode(this);
        // Metro mode needs a stored metro. Without one, both the static and the instance mode fall
        // back to city.
        if (params.resolveNavMode() == NavMode.metro) {
            Metro metro = LocationSelectionActivity.loadMetro(this);
            if (metro != null) {
                MasterParamsBuilder.sMetro = metro;
                params.metro = metro;
            } else { // неконсистентные данные
                MasterParamsBuilder.sNavMode = params.navMode = NavMode.city;
            }
        }

        paramsHolder = new ParcelableStateProperty<>(paramsBuilderExtraKey, params);
        addHandler(paramsHolder);

        super.onCreate(savedInstanceState);

        getToolbar().setDisplayHomeEnabled(false);
        // Pushes the params assembled above to every presenter right after super.onCreate.
        notifyFilterChanged();
    }

    @Override
    public final void
    onStop() {
        super.onStop();

        // Records the dates on every stop, so the next fresh start of this screen begins with
        // them.
        lastSelectedDates.clear();
        lastSelectedDates.addAll(paramsHolder.value.dates);
    }

    // MARK: - BaseActivity:

    @Override
    public final int getLayoutId() {
        return R.layout.activity_catalogue_master_list;
    }

    /**
     * The four presenters are added in this order. Each is cast to MasterListPresenter in
     * notifyFilterChanged.
     */
    @Override
    public final void
    onReady() {
        addAction(new MasterListHeader(this));
        addAction(new MasterListSection(this));

        catalogueViews = new MasterMapPresenter(this);
        addAction(catalogueViews);

        addAction(new LocationGatedMasterList(this));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.catalogue_masters_menu, menu);

        MenuItem list = menu.findItem(R.id.action_catalogue_list);
        MenuItem map = menu.findItem(R.id.action_catalogue_map);
        // Only the toggle leading away from the visible view is shown. While the map is visible
        // only the list item appears, and the reverse when it is hidden.
        if (findViewById(R.id.map_layout).getVisibility() == View.VISIBLE) {
            map.setVisible(false);
        } else {
            list.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Passes the current params to the filter screen. The result arrives in
            // onActivityResult under 9205.
            case R.id.action_catalogue_filter:
                MasterParamsBuilder params = paramsHolder.value;
                Intent intent = new Intent(this, MasterFilterActivity.class);
                intent.putExtra(MasterFilterActivity.EXTRA_PARAMS_BUILDER, params);
                startActivityForResult(intent, 9205);
                break;
            case R.id.action_catalogue_list:
            case R.id.action_catalogue_map:
                if (item.getItemId() == R.id.action_catalogue_map) {
                    logAppsFlyerEvent("mt3y7x");
                }
                if (catalogueViews.mapLayout.getVisibility() == View.VISIBLE) {
                }

                // переключение между списком и картой
                MasterMapPresenter views = catalogueViews;
                // Switching to the list also hides the marker details card. Switching to the map leaves the
                // card's visibility as it was.
                if (views.mapLayout.getVisibility() == View.VISIBLE) {
                    views.recyclerView.setVisibility(View.VISIBLE);
                    views.dateButton.setVisibility(View.VISIBLE);
                    views.whereButton.setVisibility(View.VISIBLE);
                    views.markerDetailsLayout.setVisibility(View.GONE);
                    views.mapLayout.setVisibility(View.GONE);
                } else {
                    views.recyclerView.setVisibility(View.GONE);
                    views.dateButton.setVisibility(View.GONE);
                    views.whereButton.setVisibility(View.GONE);
                    views.mapLayout.setVisibility(View.VISIBLE);
                }
                // Rebuilding the menu makes onCreateOptionsMenu swap the list and map items to
                // match the new visibility.
                invalidateOptionsMenu();
                break;
            // Home returns true at once. The other items fall through to
            // super.onOptionsItemSelected.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onDestroy() {
        // This call runs only when the activity is finishing, not when it is destroyed for
        // recreation.
        if (isFinishing()) {
            o4.c.b().l(ArrayUtils.class);
        }

        super.onDestroy();
    }
}
