/*
 * Shows discounts as a list or a map, driven by one ActionsParamsBuilder held in paramsHolder and
 * pushed to every registered presenter by refreshChildren. onViewCreated builds that builder from
 * saved dates, the saved place, nav mode and metro, or takes it from saved state, and installs the
 * screen's toolbar as the action bar's custom view. onActivityResult takes back a changed builder
 * from the filter or location screens, persists place, nav mode and metro, then refreshes the
 * presenters, or, for a chosen discount, loads its master and opens the booking editor through
 * OpenEditSessionAction. The menu switches between list and map by toggling view visibility.
 */
package app.discounts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import app.catalogue.BaseMapPresenter;
import app.catalogue.CatalogueFilterHeader;
import app.catalogue.DiscountListFragment;
import app.catalogue.LocationCheckPresenter;
import app.catalogue.MapPresenter;
import keys.KeyBuilder;
import app.dialogs.SalonRepository;
import app.state.ParcelableStateProperty;
import app.ui5.BaseActivity;
import app.ui5.BaseFragment;
import app.ui5.ScreenDelegate;

import java.util.ArrayList;
import java.util.Date;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Metro;
import ru.dalvetix.model.Place;
import ru.dalvetix.model.actions.ActionsParamsBuilder;
import ru.dalvetix.model.actions.CatalogDiscount;
import ru.dalvetix.model.marketplace.MasterParamsBuilder;
import ru.dalvetix.model.marketplace.NavMode;
import ru.dalvetix.screens.discount.details.DiscountDetailsActivity;
import ru.dalvetix.screens.marketplace.masterlist.CustomerMasterListActivity;
import ru.dalvetix.screens.marketplace.masterlist.filters.LocationSelectionActivity;
import ru.dalvetix.screens.marketplace.masterlist.filters.MasterFilterActivity;

import model.parcel.DiscountParcel;

public class DiscountsFragment extends BaseFragment {

    /**
     * Bundle key under which the builder is kept in saved state and looked for in onViewCreated.
     */
    public static final String PARAMS_BUILDER_KEY = KeyBuilder.build(DiscountsFragment.class, new StringBuilder(), ".KEY_PARAMS_BUILDER");
    /**
     * Static, so it outlives any single fragment: onStop fills it with the current dates and a new
     * instance with no saved state starts from them.
     */
    public static final ArrayList<Date> savedDates = new ArrayList<>();
    /**
     * Created in onViewCreated; onStop, refreshChildren and the result and menu handlers all read
     * value, so they need the view to have been created.
     */
    public ParcelableStateProperty<ActionsParamsBuilder> paramsHolder;
    public MapPresenter mapPresenter;
    public DiscountListFragment discountList;
    public View toolbar;

    /**
     * Clearing subscriptions first leaves only the latest master lookup able to open the editor;
     * the master is fetched by the discount's moiprofi_nickname and handed to
     * OpenEditSessionAction with the chosen date and time.
     */
    public void applyDiscount(CatalogDiscount discount, Date date, float time){
        clearSubscriptions();
        subscribeWithCallback(
                SalonRepository.INSTANCE.getMasterPublic(discount.master.moiprofi_nickname),
                new OpenEditSessionAction(this, discount, date, time));
    }

    /**
     * Every registered action is cast to BaseMapPresenter, so any action added in onViewCreated
     * must be one or this cast throws.
     */
    public void refreshChildren() {
        for (final ScreenDelegate presenter : this.actions) {
            final BaseMapPresenter mapPresenter = (BaseMapPresenter) presenter;
            mapPresenter.setParams(paramsHolder.value);
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeps the low 16 bits, where a fragment's own request code sits when the activity routes
        // results; for example (1 << 16) + 9205 = 74741 becomes 9205.
        requestCode = requestCode & 0xffff;
        if (requestCode == 8932){
            if (resultCode == Activity.RESULT_OK){
                DiscountListFragment discountsFragment = discountList;
                // A missing id extra becomes 0; if no adapter discount has the id, found stays
                // null and nothing opens.
                int index = data.getIntExtra("ThreeDaysDiscountActivity.EXTRA_DISCOUNT_ID", 0);
                CatalogDiscount found = null;
                for (CatalogDiscount discount : discountsFragment.adapter.discounts){
                    if(discount.id == index) {
                        found = discount;
                        break;
                    }
                }

                if (found != null) {
                    // A missing date falls back to now and a missing time to 0f.
                    Date date = new Date(data.getLongExtra("date_result", System.currentTimeMillis()));
                    float time = data.getFloatExtra("time", 0f);
                    applyDiscount(found, date, time);
                }
                // This return skips super.onActivityResult for an accepted 8932 result; a non-OK
                // 8932 result falls through to the code below.
                return;
            }
        } else if (resultCode == Activity.RESULT_OK && (requestCode == 9205 || requestCode == 4687)) {
            //Регистрируем выбор пользователя локации паралельно с обновлением объекта фильтра
            if (requestCode == 4687){
                // The returned builder replaces the current one entirely, so the filter and
                // location screens must send back a complete builder.
                paramsHolder.value = data.<ActionsParamsBuilder>getParcelableExtra(LocationSelectionActivity.EXTRA_PARAMS_BUILDER);
            } else if (requestCode == 9205){
                paramsHolder.value = data.<ActionsParamsBuilder>getParcelableExtra(MasterFilterActivity.EXTRA_PARAMS_BUILDER);
            }

            // сохранение значений для выбора
            MasterParamsBuilder masterParamsBuilder = paramsHolder.value;

            // использую сохраненне настройки для того чтобы подставлять их в дефолтные значения
            if (masterParamsBuilder.place != null) {
                CustomerMasterListActivity.savePlace(getActivity(), masterParamsBuilder.place);
            } else {
                // With no place chosen the "place" key is removed, so loadPlace finds nothing next
                // time; commit writes at once, before the next read.
                final SharedPreferences.Editor edit = getActivity().getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit();
                edit.remove("place");
                edit.commit();
            }

            // Nav mode is stored on every accepted result, while metro is stored only when
            // non-null, so an earlier saved metro stays when none is chosen.
            LocationSelectionActivity.saveNavMode(getActivity(),  masterParamsBuilder.resolveNavMode());

            if (masterParamsBuilder.getMetro() != null) {
                LocationSelectionActivity.saveMetro(getActivity(), masterParamsBuilder.getMetro());
            }

            // Pushes the new builder to every presenter so list and map reload with it.
            refreshChildren();
        }

        if (resultCode == Activity.RESULT_CANCELED && requestCode == 9205) {
            // После SEARCH_FILTER, location не меняем даже если была смена.
            MasterParamsBuilder.sNavMode = paramsHolder.value.navMode;
        }
        // requestCode was already masked above, so the &= leaves it as it is.
        super.onActivityResult(requestCode &= 0xffff, resultCode, data);
    }

    @Override public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_catalogue_filter: {
                final MasterParamsBuilder builder = paramsHolder.value;
                final Intent intent = new Intent(getActivity(), MasterFilterActivity.class);
                // The current builder goes to the filter screen; its result comes back through
                // onActivityResult under 9205.
                intent.putExtra(MasterFilterActivity.EXTRA_PARAMS_BUILDER, builder);
                startActivityForResult(intent, 9205);
            } break;
            case R.id.action_catalogue_list:
            case R.id.action_catalogue_map:
                if (item.getItemId() == R.id.action_catalogue_map) {
                    // Logged only when the map item is chosen, not the list item.
                    logAppsFlyerEvent("mt3y7x");
                }

                final View mapLayout = mapPresenter.mapLayout;
                if (mapLayout.getVisibility() == View.VISIBLE) {
                }

                final MapPresenter mapPresenter = this.mapPresenter;
                // Map showing: show the list and its date and where buttons, hide marker details
                // and the map. Otherwise hide the list and buttons and show the map; marker
                // details are left as they are.
                if (mapPresenter.mapLayout.getVisibility() == View.VISIBLE) {
                    mapPresenter.recyclerView.setVisibility(View.VISIBLE);
                    mapPresenter.dateButton.setVisibility(View.VISIBLE);
                    mapPresenter.whereButton.setVisibility(View.VISIBLE);
                    mapPresenter.markerDetails.setVisibility(View.GONE);
                    mapPresenter.mapLayout.setVisibility(View.GONE);
                } else {
                    mapPresenter.recyclerView.setVisibility(View.GONE);
                    mapPresenter.dateButton.setVisibility(View.GONE);
                    mapPresenter.whereButton.setVisibility(View.GONE);
                    mapPresenter.mapLayout.setVisibility(View.VISIBLE);
                }

                // Rebuilding the menu calls onCreateOptionsMenu, which reads map visibility to
                // choose which of the two items to show.
                getActivity().invalidateOptionsMenu();
                break;
        }
        // super is called, and its result returned, even for the items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override public void onStop() {
        super.onStop();
        // The static list is emptied before copying, so it holds only this fragment's latest
        // dates.
        savedDates.clear();
        savedDates.addAll(paramsHolder.value.dates);
    }

    @Override public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Presenters are registered in this order, which is the order refreshChildren feeds them
        // the builder.
        addAction(new CatalogueFilterHeader(this));
        addAction(discountList = new DiscountListFragment(this));
        addAction(mapPresenter = new MapPresenter(this));
        addAction(new LocationCheckPresenter(this));

        final ActionsParamsBuilder builder = new ActionsParamsBuilder();

        // Запоминаем выранные даты при переходе с!! фрагмента.
        if (savedInstanceState == null) {
            builder.dates.addAll(savedDates);
        }

        final Place savedPlace = CustomerMasterListActivity.loadPlace(getActivity());

        if (savedPlace != null) {
            builder.place = savedPlace;
        }

        NavMode navMode = LocationSelectionActivity.loadNavMode(getActivity());
        // The loaded nav mode is written both to the shared static and to the builder.
        MasterParamsBuilder.sNavMode = navMode;
        builder.navMode = navMode;

        if (builder.resolveNavMode() == NavMode.metro) {

            Metro metro = LocationSelectionActivity.loadMetro(getActivity());
            if (metro != null) {
                MasterParamsBuilder.sMetro = metro;
                builder.metro = metro;
            } else {
                // Metro mode with no saved metro falls back to city, in both the static and the
                // builder, so no metro search runs without a station.
                MasterParamsBuilder.sNavMode = NavMode.city;
                builder.navMode = NavMode.city;
            }
        }

        // Saved state wins over the builder made above, though the statics set above keep the
        // values loaded here.
        if (savedInstanceState != null && savedInstanceState.containsKey(PARAMS_BUILDER_KEY)) {
            addHandler(paramsHolder = new ParcelableStateProperty<>(PARAMS_BUILDER_KEY, (ActionsParamsBuilder) savedInstanceState.getParcelable(PARAMS_BUILDER_KEY)));
        } else {
            addHandler(paramsHolder = new ParcelableStateProperty<>(PARAMS_BUILDER_KEY, builder));
        }

        super.onViewCreated(view, savedInstanceState);

        toolbar = view.findViewById(R.id.toolbar);
        ((ViewGroup) toolbar.getParent()).removeView(toolbar);
        final Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT);
        toolbar.setLayoutParams(layoutParams);

        final BaseActivity parent = (BaseActivity) getActivity();
        final androidx.appcompat.app.ActionBar ab = parent.getSupportActionBar();

        // With no support action bar the toolbar stays detached from the layout and is not shown.
        if (ab != null) {
            ab.setCustomView(toolbar);
            ab.setDisplayShowCustomEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }

        toolbar.postInvalidate();

        // Runs only after paramsHolder exists, since refreshChildren reads its value.
        refreshChildren();
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
    }

    public void openDiscountDetails(final CatalogDiscount discount) {
        final Activity activity = getActivity();
        // Does nothing when the fragment is not attached to an activity.
        if (activity != null) {
            final Intent intent = new Intent(activity, DiscountDetailsActivity.class);
            intent.putExtra("DiscountDetailsActivity.EXTRA_CATALOG_DISCOUNT", new DiscountParcel(discount));
            startActivity(intent);
        }
    }

    @Override public int getLayoutId() {
        return R.string.main_menu_actions;
    }

    @Override public String getScreenName() {
        return "FragmentMenuActions";
    }

    @Override public int getLayoutRes() {
        return R.layout.fragment_action_list;
    }

    /**
     * Only one of the two items is visible: the list item while the map shows, the map item
     * otherwise.
     */
    @Override public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.catalogue_masters_menu, menu);

        final MenuItem list = menu.findItem(R.id.action_catalogue_list);
        final MenuItem map = menu.findItem(R.id.action_catalogue_map);

        // Needs the view to exist with map_layout in it, since its visibility is read at once.
        final View mapLayout = findView(R.id.map_layout);
        if (mapLayout.getVisibility() == View.VISIBLE) {
            map.setVisible(false);
        } else {
            list.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override public void onDetach() {
        // Undoes the action bar setup from onViewCreated, putting the title back and dropping the
        // custom toolbar; the activity must be a BaseActivity for the cast.
        final BaseActivity parent = (BaseActivity) getActivity();
        final androidx.appcompat.app.ActionBar ab = parent.getSupportActionBar();
        if (ab != null) {
            ab.setCustomView(null);
            ab.setDisplayShowCustomEnabled(false);
            ab.setDisplayShowTitleEnabled(true);
        }
        super.onDetach();
    }
}
