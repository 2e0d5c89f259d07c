/*
 * Drives the paged master list. applyParams stores the filter, attaches the best known location
 * and calls reload, which empties the adapter, resets the page to 1 and calls loadNextPage. Each
 * page response goes to every presenter of the activity through showMasters. Here showMasters
 * appends masters and inline items to MasterListAdapter and queues photo URLs for ImagePreloader.
 * Scrolling to the last loaded row requests the next page until the server reports the last page,
 * and the visible footer blocks a second request while one runs. A connectivity change triggers a
 * reload only while the list is empty.
 */
package app.marketplace.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiProvider;
import app.api.callbacks.LocationHelper;
import app.booking.DispatchingCallback;
import app.click.ClickDispatcher;
import app.click2.ActionClickListener;
import app.click2.ViewClickHandler;
import app.click3.DebouncedClickListener;
import app.connectivity.ConnectivityListener;
import app.connectivity.ConnectivityMonitor;
import app.customerhome.MainMenuController;
import app.dialogs.ApiErrorSubscriber;
import app.dialogs.SalonRepository;
import app.gallery.preload.ImagePreloader;
import app.recycler.HeaderFooterAdapter;
import app.salon.ui.ViewUtils;
import app.ui4.MultiFunction;
import app.ui5.BaseActivity2;
import app.ui5.ScreenDelegate;

import config.AppConfig;

import app.reviews.ReviewListActivity.ReviewSpacingDecoration;

import imageloader.ImageLoader;
import imageloader.ImageOptions;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import ru.dalvetix.api.results.MarketplaceListResult;
import ru.dalvetix.client.R;
import ru.dalvetix.model.InlineInfo;
import ru.dalvetix.model.marketplace.MarketMaster;
import ru.dalvetix.model.marketplace.MasterParamsBuilder;
import ru.dalvetix.screens.main.CustomerMainActivity;
import ru.dalvetix.screens.marketplace.masterlist.CustomerMasterListActivity;
import ru.dalvetix.view.WrapContentLinearLayoutManager;

import utils.AppUtils;

public final class MasterListSection
        extends MasterListPresenter
        implements ConnectivityListener {
    /**
     * Holds the photo URLs queued by showMasters; reload clears both its pendingUrls and
     * loadedPositions, so a new query starts from empty state.
     */
    public ImagePreloader pagingState;
    public RecyclerView listView;

    public MasterListAdapter adapter;
    public WrapContentLinearLayoutManager layoutManager;

    public MasterParamsBuilder params;
    /**
     * Set when a response reports the last page. It blocks further scroll-triggered loads until
     * reload clears it.
     */
    public boolean endReached = false;
    /**
     * Forwards row clicks to CustomerMasterListActivity. Each callback first requires
     * AppConfig.instance, which throws NullPointerException if it is unset.
     */
    public MasterViewHolder.MasterClickListener clickListener =
            new MasterViewHolder.MasterClickListener() {
                @Override
                public final void onMasterSlotClicked(
                        MarketMaster master,
                        MarketMaster.MarketSlot slot,
                        MarketMaster.MarketService service
                ) {
                    Objects.requireNonNull(AppConfig.instance);
                    ((CustomerMasterListActivity) MasterListSection.this.activity).onSlotSelected(master,
                            slot, service
                    );
                }

                @Override
                public final void onMasterClicked(MarketMaster master) {
                    // Clicks with no master attached are dropped without reaching the activity.
                    if (master != null) {
                        Objects.requireNonNull(AppConfig.instance);
                        ((CustomerMasterListActivity) MasterListSection.this.activity).onMasterSelected(
                                master
                        );
                    }
                }

                @Override
                public final void onInlineClicked(InlineInfo inlineInfo) {
                    Objects.requireNonNull(AppConfig.instance);
                    ((CustomerMasterListActivity) MasterListSection.this.activity).openInlineInfo(
                            inlineInfo
                    );
                }
            };
    /**
     * A single options instance with disk and memory caching is shared by every master row and
     * every inline row.
     */
    public ImageOptions imageOptions;

    public MasterListSection(BaseActivity2 activity) {
        super(activity);
        ImageOptions.Builder optionsBuilder = new ImageOptions.Builder();
        optionsBuilder.cacheOnDisk = true;
        optionsBuilder.cacheInMemory = true;
        this.imageOptions = new ImageOptions(optionsBuilder);
    }

    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on this request code with RESULT_OK. It opens CustomerMainActivity on the
        // my-masters menu item; FLAG_ACTIVITY_CLEAR_TOP closes activities stacked above an
        // existing instance, and finish then removes this screen as well.
        if (requestCode == 5498) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent =
                        new Intent((CustomerMasterListActivity) this.activity, CustomerMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(
                        MainMenuController.EXTRA_FRAGMENT_TO_SHOW,
                        R.id.main_menu_my_masters
                );
                ((CustomerMasterListActivity) this.activity).startActivity(intent);
                ((CustomerMasterListActivity) this.activity).finish();
            }
        }
    }

    @Override
    public final void onCreate2(Bundle savedInstanceState) {
        // The layout manager is kept in a field because both the scroll callback and showMasters
        // read its last visible position.
        this.listView = (RecyclerView) this.findView(R.id.recyclerView);
        this.layoutManager = new WrapContentLinearLayoutManager((CustomerMasterListActivity) this.activity);
        this.listView.setLayoutManager(this.layoutManager);
        this.adapter = new MasterListAdapter();
        // Stable ids come from getItemId, which returns the position for data rows and -1 or -2
        // for the footer and empty-state rows.
        this.adapter.setHasStableIds(true);
        this.listView.setAdapter(this.adapter);
        this.listView.addItemDecoration(new ReviewSpacingDecoration((CustomerMasterListActivity) this.activity));
        this.pagingState = new ImagePreloader();
        // setOnScrollListener fills RecyclerView's single legacy slot, so this paging listener and
        // the one added below both receive scroll events.
        this.listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Preloading follows the last visible position on every scroll delta, before the
                // paging check runs.
                MasterListSection.this.pagingState
                        .preload(MasterListSection.this.layoutManager.findLastVisibleItemPosition());
                // Load the next page once the last loaded item becomes visible.
                int position = MasterListSection.this.layoutManager.findLastVisibleItemPosition();
                // loadNextPage shows the footer and hides it on a response or an error, so a
                // visible footer blocks a second request. For example, with 20 rows loaded, the
                // next page is requested when position 19 shows and the footer is hidden.
                if (!MasterListSection.this.adapter.showFooter
                        && position == MasterListSection.this.adapter.getDataCount() - 1
                        && !MasterListSection.this.endReached) {
                    MasterListSection.this.loadNextPage();
                }
            }
        });
        this.listView.addOnScrollListener(new MasterListScrollListener());
        // This registration must be matched by unregisterEventBus, which removes the listener
        // before the base cleanup.
        ConnectivityMonitor.instance.addListener(this);
    }

    @Override
    public final void unregisterEventBus() {
        ConnectivityMonitor.instance.removeListener(this);
        super.unregisterEventBus();
    }

    @Override
    public final void onConnectivityChanged(ConnectivityMonitor.NetworkState mState) {
        // Reloads only when no rows are shown and the device reports online. A first load that
        // returned nothing or failed offline is retried when the network returns, while a
        // populated list is left alone.
        if (this.adapter.items.isEmpty()) {
            if (ConnectivityMonitor.instance.isOnlineState()) {
                this.reload();
            }
        }
    }

    @Override
    public final void showMasters(
            ArrayList<MarketMaster> masters,
            ArrayList<InlineInfo> inlineItems
    ){
        // The new masters' photo URLs are queued before preload is called with the current last
        // visible position.
        this.pagingState.pendingUrls.addAll(AppUtils.mapList(masters,
                MultiFunction.MARKET_MASTER_PHOTO
        ));
        this.pagingState.preload(this.layoutManager.findLastVisibleItemPosition());
        MasterListAdapter adapter = this.adapter;
        // Masters are appended after the existing rows, mapped through a DispatchingCallback bound
        // to this adapter. Inline items are then handed one by one to a listener bound to the same
        // adapter.
        adapter.items.addAll(AppUtils.mapList(masters, new DispatchingCallback(adapter, 2)));
        AppUtils.forEach(inlineItems,
                new com.google.android.datatransport.runtime.scheduling.jobscheduling.MultiPurposeListener(adapter,
                        27));
        // Redraws every row after the append.
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void applyParams(MasterParamsBuilder params) {
        this.params = params;
        // The best known location is written into params before the reload builds its request. A
        // null location turns off distance labels through hasLocation.
        Location location = LocationHelper.getInstance((CustomerMasterListActivity) this.activity)
                .getBestLocation();
        params.location = location;
        this.adapter.hasLocation = location != null;
        this.reload();
    }

    public final void loadNextPage() {
        // Earlier subscriptions are cleared on the fragment when one is set, otherwise on the
        // activity, before this request subscribes.
        if (this.fragment != null) this.fragment.clearSubscriptions();
        else this.activity.clearSubscriptions();

        // The footer shows a progress row and also blocks scroll-triggered loads until onNext or
        // onError hides it.
        this.adapter.setFooterVisible(true);

        SalonRepository repository = SalonRepository.INSTANCE;
        MasterParamsBuilder params = this.params;
        Map<String, String> query = params.toQueryMap();
        // session_key is added only when SalonRepository holds a non-empty one; otherwise the
        // query has no such key.
        if (!TextUtils.isEmpty(repository.getSessionKey())) {
            query.put("session_key", repository.getSessionKey());
        }
        // The page, location and filter arguments are read from params at call time. pageNumber
        // must therefore already name the wanted page: 1 after reload, then one more after each
        // successful response.
        this.subscribeTo(
                ApiProvider.getApi().getMarketplaceMastersWithAdvertising(
                        query, params.pageParam(), params.locationParam(), params.filterParam()),
                new ApiErrorSubscriber((CustomerMasterListActivity) this.activity) {
                    @Override
                    public final void onNext(Object result) {
                        MarketplaceListResult listResult = (MarketplaceListResult) result;
                        // Incremented only on success. A failed page keeps its number and is
                        // requested again by the next scroll to the end.
                        MasterListSection.this.params.pageNumber++;
                        BaseActivity2 screen = (CustomerMasterListActivity) MasterListSection.this.activity;
                        ArrayList<MarketMaster> masters = listResult.masters;
                        // A response carries at most one inline_info, so this list holds zero or
                        // one element.
                        ArrayList<InlineInfo> inlineItems = new ArrayList<>();
                        InlineInfo inlineInfo = listResult.inline_info;
                        if (inlineInfo != null) {
                            inlineItems.add(inlineInfo);
                        }
                        // Every delegate of the screen is cast to MasterListPresenter, so each one
                        // must be of that type or a ClassCastException follows. The header ignores
                        // the call, and this class appends the rows.
                        for (ScreenDelegate delegate : screen.actions) {
                            ((MasterListPresenter) delegate).showMasters(masters, inlineItems);
                        }
                        // This is the only place endReached is set; reload clears it.
                        if (listResult.pagination.isLastPage()) {
                            MasterListSection.this.endReached = true;
                        }

                        // The footer is hidden after the rows are in place, which re-enables
                        // paging.
                        MasterListSection.this.adapter.setFooterVisible(false);
                    }

                    @Override
                    public final void onError(Throwable throwable) {
                        // Hiding the footer before the default error handling lets a later scroll
                        // retry the same page.
                        MasterListSection.this.adapter.setFooterVisible(false);
                        super.onError(throwable);
                    }
                }
        );
    }

    public final void reload() {
        // Resets paging state: the end flag goes off, existing rows are removed with a range
        // notification (35 rows give notifyItemRangeRemoved(0, 35)), the page returns to 1 and the
        // preloader is emptied.
        this.endReached = false;
        int removedCount = this.adapter.items.size();
        if (removedCount > 0) {
            this.adapter.items.clear();
            this.adapter.notifyItemRangeRemoved(0, removedCount);
        }

        this.params.pageNumber = 1;
        this.pagingState.pendingUrls.clear();
        this.pagingState.loadedPositions.clear();
        this.loadNextPage();
    }

    /**
     * Rows are ListItem objects. The adapter's view types add a progress footer while a load runs
     * and an empty-state row when there is no data.
     */
    public final class MasterListAdapter
            extends HeaderFooterAdapter<MasterListAdapter.ListItem> {
        public ArrayList<ListItem> items = new ArrayList<>();
        /**
         * Set by applyParams and passed to each master bind to decide whether distance labels may
         * show.
         */
        public boolean hasLocation = false;

        public MasterListAdapter() {
        }

        @Override
        public final HeaderFooterAdapter<ListItem>.HeaderViewHolder createHeaderHolder(ViewGroup container) {
            View header = ViewUtils.inflate2(
                    container,
                    R.layout.list_item_empty_masters,
                    container,
                    false
            );
            // The empty-state row's add button is wired through a ClickDispatcher bound to the
            // section.
            MasterListSection.this.setClickListener(
                    header.findViewById(R.id.add_master),
                    new ClickDispatcher(MasterListSection.this, 23)
            );
            return new HeaderViewHolder(header);
        }

        @Override
        public final HeaderFooterAdapter<ListItem>.FooterViewHolder createFooterHolder(ViewGroup container) {
            View item = ViewUtils.inflate2(
                    container,
                    R.layout.item_progress_view_masters,
                    container,
                    false
            );
            return new FooterViewHolder(item);
        }

        @Override
        public final HeaderFooterAdapter.ItemViewHolder createItemHolder(ViewGroup container) {
            return null;
        }

        @Override
        public final int getDataCount() {
            return this.items.size();
        }

        /**
         * View types are -2 for the empty state, -1 for the progress footer, 1 for a master and 2
         * for an inline item. With no data the type is -1 while a load runs and -2 otherwise. With
         * data, the footer sits at position getDataCount(): with 10 rows, positions 0 to 9 come
         * from items and position 10 is -1.
         */
        @Override
        public final int getItemViewType(int position) {
            if (this.getDataCount() == 0) {
                if (this.showFooter) return -1;
                return -2;
            }

            if (this.showFooter && position == this.getDataCount()) {
                return -1;
            }

            ListItem item;
            item = this.items.get(position);
            // A row is a master row whenever master is set; otherwise it is an inline row.
            return item.master != null ? 1 : 2;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
            // Unknown view types yield null.
            switch (viewType) {
                case -2:
                    return this.createHeaderHolder(container);
                case -1:
                    return this.createFooterHolder(container);
                case 1:
                    View masterItem = ViewUtils.inflate2(
                            container,
                            R.layout.item_list_marketplace_master,
                            container,
                            false
                    );
                    ImageOptions options = MasterListSection.this.imageOptions;
                    MasterViewHolder.MasterClickListener listener = MasterListSection.this.clickListener;
                    return new MasterViewHolder(masterItem, options, listener);
                case 2:
                    masterItem = ViewUtils.inflate2(
                            container,
                            R.layout.list_item_marketplace_inline,
                            container,
                            false
                    );
                    options = MasterListSection.this.imageOptions;
                    listener = MasterListSection.this.clickListener;
                    // Inline holders receive the shared options after construction, since their
                    // constructor takes only the view and the listener.
                    InlineViewHolder inlineHolder = new InlineViewHolder(masterItem, listener);
                    inlineHolder.imageOptions = options;
                    return inlineHolder;
                default:
                    return null;
            }
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only data rows are bound; the footer and empty-state rows keep their inflated
            // layouts.
            if (this.getDataCount() > 0 && (!this.showFooter || position != this.getDataCount())) {
                ListItem dataItem = this.items.get(position);
                if (dataItem.master != null) {
                    ((MasterViewHolder) holder).bind(dataItem.master, this.hasLocation);
                } else {
                    ((InlineViewHolder) holder).bind(dataItem.inlineInfo);
                }

            }
        }

        /**
         * Ids mirror getItemViewType: -1 and -2 for the special rows, and the position for data
         * rows. Rows are only appended or cleared, so a position keeps naming the same item until
         * reload.
         */
        @Override
        public final long getItemId(int position) {
            if (this.getDataCount() == 0) {
                if (this.showFooter) {
                    return -1L;
                }

                return -2L;
            }

            if (this.showFooter && position == this.getDataCount()) {
                return -1L;
            }

            return position;
        }

        /**
         * Each constructor sets exactly one of the two fields. The adapter treats a row whose
         * master is null as an inline row.
         */
        public final class ListItem {
            public MarketMaster master;
            public InlineInfo inlineInfo;

            public ListItem(MarketMaster master) {
                this.master = master;
            }

            public ListItem(InlineInfo inlineInfo) {
                this.inlineInfo = inlineInfo;
            }
        }
    }

    /**
     * Shows one inline item as a cover image and a caption made of the title and an optional,
     * styled description. Taps on the row go through a debounced handler built from a
     * ViewClickHandler given this holder and the listener.
     */
    public static final class InlineViewHolder
            extends HeaderFooterAdapter.ItemViewHolder<InlineInfo> {
        public ImageOptions imageOptions;
        public ImageView cover;
        public View rootView;
        public TextView vMainText;
        public InlineInfo inlineInfo;

        public InlineViewHolder(
                View itemView,
                MasterViewHolder.MasterClickListener listener
        ) {
            super(itemView);
            this.rootView = itemView;

            this.imageOptions = imageOptions;
            cover = (ImageView) itemView.findViewById(R.id.cover);
            vMainText = (TextView) rootView.findViewById(R.id.caption);
            rootView.setOnClickListener(
                    new DebouncedClickListener(new ViewClickHandler(this, listener, 5))
            );
        }

        protected final void bind(InlineInfo inlineInfo) {
            this.inlineInfo = inlineInfo;

            // Cancels any load still bound to this recycled ImageView before starting the next
            // one.
            ImageLoader.getInstance().cancelDisplayTask(this.cover);
            if (!TextUtils.isEmpty(inlineInfo.photo_url)) {
                ImageLoader.getInstance().displayImage(
                        inlineInfo.photo_url,
                        this.cover,
                        this.imageOptions,
                        new AvatarImageLoadListener(false, this.cover, false)
                );
            }

            // A null or empty title gives an empty first line.
            SpannableStringBuilder text = new SpannableStringBuilder(TextUtils.isEmpty(
                    inlineInfo.title)
                    ? "" : inlineInfo.title);
            // For example, title "Sale" and description "Up to 20%" give "Sale\nUp to 20%" (14
            // characters). Both spans then run from 5 to 14 and cover only the description.
            if (!TextUtils.isEmpty(this.inlineInfo.description)) {
                text.append("\n").append(this.inlineInfo.description);
                text.setSpan(
                        new CalligraphyTypefaceSpan(
                                TypefaceUtils.load(this.vMainText.getContext().getAssets(),
                                        "fonts/Roboto/Roboto-Light.ttf"
                                )),
                        text.length() - this.inlineInfo.description.length(),
                        text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                // Size 14 with the dip flag set is in density-independent pixels.
                text.setSpan(
                        new AbsoluteSizeSpan(14, true),
                        text.length() - this.inlineInfo.description.length(),
                        text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }

            this.vMainText.setText(text);
        }
    }

    /**
     * Shows one master row: cover, avatar with an optional certificate badge, name, address,
     * distance, rating, first service with its price, metro, up to three free slots, the
     * recommended marker and the schedule status colour.
     */
    public static final class MasterViewHolder
            extends HeaderFooterAdapter.ItemViewHolder<MarketMaster> {
        public MarketMaster master;
        public boolean showDistance = false;
        public ImageOptions imageOptions;
        public View itemView;
        public TextView nameView;
        public TextView addressView;
        public TextView metroView;
        public TextView distanceView;
        public TextView serviceNameView;
        public TextView servicePriceView;
        public View colorView;
        public ImageView avatarView;
        public ImageView coverView;
        public RatingBar ratingBar;
        public TextView reviewsView;
        public ImageView reviewsIcon;
        public RelativeLayout serviceLayout;
        public LinearLayout slot1Layout;
        public LinearLayout slot2Layout;
        public LinearLayout slot3Layout;
        public TextView slot1Time;
        public TextView slot2Time;
        public TextView slot3Time;
        public TextView slot1Date;
        public TextView slot2Date;
        public TextView slot3Date;
        public View recommendedView;
        public ImageView scheduleStatusView;

        public MasterViewHolder(
                View itemView, ImageOptions imageOptions,
                MasterClickListener listener
        ) {
            super(itemView);

            this.itemView = itemView;
            this.nameView = (TextView) itemView.findViewById(R.id.name);
            this.addressView = (TextView) itemView.findViewById(R.id.address);
            this.metroView = (TextView) itemView.findViewById(R.id.metro);
            this.distanceView = (TextView) itemView.findViewById(R.id.range);
            this.serviceNameView = (TextView) itemView.findViewById(R.id.service_name);
            this.servicePriceView = (TextView) itemView.findViewById(R.id.service_price);
            this.colorView = itemView.findViewById(R.id.color);
            this.avatarView = (ImageView) itemView.findViewById(R.id.avatar);
            this.coverView = (ImageView) itemView.findViewById(R.id.cover);
            this.ratingBar = (RatingBar) itemView.findViewById(R.id.rating_bar);
            this.reviewsView = (TextView) itemView.findViewById(R.id.reviews);
            this.reviewsIcon = (ImageView) itemView.findViewById(R.id.reviews_icon);
            this.serviceLayout = (RelativeLayout) itemView.findViewById(R.id.service_layout);
            this.slot1Layout = (LinearLayout) itemView.findViewById(R.id.slot1);
            this.slot2Layout = (LinearLayout) itemView.findViewById(R.id.slot2);
            this.slot3Layout = (LinearLayout) itemView.findViewById(R.id.slot3);
            // Each slot layout must hold the date TextView as child 0 and the time as child 1.
            this.slot1Time = (TextView) this.slot1Layout.getChildAt(1);
            this.slot2Time = (TextView) this.slot2Layout.getChildAt(1);
            this.slot3Time = (TextView) this.slot3Layout.getChildAt(1);
            this.slot1Date = (TextView) this.slot1Layout.getChildAt(0);
            this.slot2Date = (TextView) this.slot2Layout.getChildAt(0);
            this.slot3Date = (TextView) this.slot3Layout.getChildAt(0);
            this.recommendedView = itemView.findViewById(R.id.recommended);
            this.scheduleStatusView = (ImageView) itemView.findViewById(R.id.schedule_status);
            this.imageOptions = imageOptions;
            // One debounced handler, built from an ActionClickListener given this holder and the
            // listener, serves the row and all three slots.
            DebouncedClickListener clickHandler =
                    new DebouncedClickListener(new ActionClickListener(this, listener, 3));
            itemView.setOnClickListener(clickHandler);
            this.slot1Layout.setOnClickListener(clickHandler);
            this.slot2Layout.setOnClickListener(clickHandler);
            this.slot3Layout.setOnClickListener(clickHandler);
        }

        public final void bind(MarketMaster item, boolean showDistance) {
            this.showDistance = showDistance;
            this.master = item;
            // Pending loads are cancelled for the cover and the avatar before rebinding. A missing
            // URL falls back to a transparent cover or to the avatar placeholder.
            ImageLoader.getInstance().cancelDisplayTask(this.coverView);
            if (!TextUtils.isEmpty(item.photo_versions.large)) {
                ImageLoader.getInstance()
                        .displayImage(item.photo_versions.large, this.coverView, this.imageOptions, new AvatarImageLoadListener(
                                false, this.coverView,
                                false
                        ));
            } else {
                this.coverView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            ImageLoader.getInstance().cancelDisplayTask(this.avatarView);
            if (!TextUtils.isEmpty(item.avatar_versions.medium)) {
                String imageUrl = item.avatar_versions.medium;
                // Avatar mode; the vaccination certificate flag decides whether the badge is drawn
                // on the loaded bitmap.
                ImageLoader.getInstance().displayImage(
                        imageUrl, this.avatarView, this.imageOptions,
                        new AvatarImageLoadListener(
                                true, this.avatarView,
                                item.has_vaccination_certificate
                        )
                );
            } else {
                this.avatarView.setImageResource(R.drawable.ic_avatar_placeholder);
            }

            this.nameView.setText(item.first_name + " " + item.last_name);
            this.addressView.setText(item.address);
            // Distance shows only when the adapter has a location and the distance is positive. It
            // is formatted to one decimal in the default locale, so 2.36 shows as "2.4" followed
            // by the km string.
            if (this.showDistance) {
                this.distanceView.setVisibility(View.VISIBLE);
                if (item.distance_km > 0.0F) {
                    this.distanceView.setText(
                            String.format(Locale.getDefault(), "%.1f", item.distance_km) + " "
                                    + this.itemView.getContext().getString(R.string.km));
                } else {
                    this.distanceView.setVisibility(View.GONE);
                }
            } else {
                this.distanceView.setVisibility(View.GONE);
            }

            // Rating and count appear only when both are non-zero; INVISIBLE keeps their space in
            // the layout. Stars are rounded to whole numbers, so 4.5 shows as 5 and 4.4 as 4.
            if (item.reviews_average_rating != 0.0F && item.reviews_count != 0) {
                this.ratingBar.setVisibility(View.VISIBLE);
                this.reviewsView.setVisibility(View.VISIBLE);
                this.reviewsIcon.setVisibility(View.VISIBLE);
                this.ratingBar.setRating((float) Math.round(item.reviews_average_rating));
                this.reviewsView.setText(Integer.toString(item.reviews_count));
            } else {
                this.ratingBar.setVisibility(View.INVISIBLE);
                this.reviewsView.setVisibility(View.INVISIBLE);
                this.reviewsIcon.setVisibility(View.INVISIBLE);
            }

            if (item.services != null && !item.services.isEmpty()) {
                this.serviceLayout.setVisibility(View.VISIBLE);
                // Only the first service is shown: its name followed by a comma, then the price.
                MarketMaster.MarketService service = item.services.get(0);
                this.serviceNameView.setText(service.name + ",");
                String currencyName = item.currency_name;
                // currency_name must be non-null, since equals is called on it. This exact name is
                // replaced by a one-character symbol.
                if (currencyName.equals("руб.")) {
                    currencyName = "\u20bd";
                }

                // Kopeks are divided by 100 using AppConfig.ROUNDING, so 150000 becomes 1500.
                this.servicePriceView.setText(
                        AppUtils.formatPrice(service.price_kopeks
                                .divide(BigDecimal.valueOf(100L), AppConfig.ROUNDING), currencyName));
                // measure(0, 0) passes UNSPECIFIED specs, which gives the price's natural width.
                // That width becomes the name's right padding, so the name text stops short of the
                // price.
                this.servicePriceView.measure(0, 0);
                this.serviceNameView.setPadding(
                        this.serviceNameView.getPaddingLeft(),
                        this.serviceNameView.getPaddingTop(),
                        this.servicePriceView.getMeasuredWidth(),
                        this.serviceNameView.getPaddingBottom()
                );
            } else {
                this.serviceLayout.setVisibility(View.GONE);
            }

            // The metro name and its colour swatch share one visibility; INVISIBLE keeps their
            // space.
            this.metroView.setVisibility(item.metro_station != null ? View.VISIBLE : View.INVISIBLE);
            this.colorView.setVisibility(item.metro_station != null ? View.VISIBLE : View.INVISIBLE);
            if (item.metro_station != null) {
                this.metroView.setText(item.metro_station.name);
                // The station colour goes through Color.parseColor, which throws
                // IllegalArgumentException on a value it cannot parse. MULTIPLY tints the swatch
                // background.
                this.colorView.getBackground().setColorFilter(Color.parseColor(item.metro_station.color),
                        PorterDuff.Mode.MULTIPLY
                );
            }

            LinearLayout[] slots = new LinearLayout[] {
                    this.slot1Layout, this.slot2Layout, this.slot3Layout
            };
            TextView[] times = new TextView[] {
                    this.slot1Time, this.slot2Time, this.slot3Time
            };
            TextView[] day = new TextView[] {
                    this.slot1Date, this.slot2Date, this.slot3Date
            };

            // All three slots are hidden first, so a recycled holder shows no slots from its
            // previous master.
            for (int i = 0; i < 3; ++i) {
                slots[i].setVisibility(View.GONE);
            }

            // Up to three free slots show in list order. With five slots only the first three
            // appear, with one slot only slot1 appears, and a null list leaves all three hidden.
            if (item.free_slots != null) {
                int slotIndex = 0;

                for (MarketMaster.MarketSlot slot : item.free_slots) {
                    if (slotIndex == 3) {
                        break;
                    }

                    slots[slotIndex].setVisibility(View.VISIBLE);
                    times[slotIndex].setText(slot.time);
                    day[slotIndex].setText(AppUtils.formatSlotDate(slot.date));
                    ++slotIndex;
                }
            }

            this.recommendedView.setVisibility(item.is_lifted ? View.VISIBLE : View.GONE);
            // One of two fixed ARGB colours, chosen by has_actual_schedule, is set on the status
            // drawable, which must be a GradientDrawable for the cast.
            int color = item.has_actual_schedule ? -262160304 : -4173744;
            ((GradientDrawable) this.scheduleStatusView.getDrawable()).setColor(color);
        }

        /**
         * Row callbacks, implemented by MasterListSection.clickListener: a slot tap with its
         * service, a row tap, and an inline item tap.
         */
        public interface MasterClickListener {
            void onMasterSlotClicked(MarketMaster item, MarketMaster.MarketSlot slot,
                                     MarketMaster.MarketService service);

            void onMasterClicked(MarketMaster item);

            void onInlineClicked(InlineInfo inlineItem);
        }
    }
}
