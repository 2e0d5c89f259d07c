/*
 * Paged list of catalogue discounts, each row with a horizontal strip of bookable time slots that
 * fills in week by week as the user scrolls. setParams stores the filter and calls reload, which
 * clears the adapter and starts loadPage. loadPage keeps requesting pages until a short page
 * arrives, then may append an "all" row. Every page is handed to each delegate in the fragment's
 * actions list; this class's setDiscounts appends it to the adapter and queues cover photos for
 * preloading. SlotCache owns the per-discount slot lists and running requests, and it tracks which
 * row holder currently shows each discount, so that results landing after a row is recycled reach
 * the right strip.
 */
package app.catalogue;

import app.api.ApiProvider;
import app.api.callbacks.LocationHelper;
import app.click3.DebouncedClickListener;
import app.discounts.DiscountsFragment;
import app.connectivity.ConnectivityListener;
import app.connectivity.ConnectivityMonitor;
import app.dialogs.ApiErrorSubscriber;
import app.dialogs.SalonRepository;
import app.gallery.preload.ImagePreloader;
import app.listeners2.ClickDispatcher;
import app.recycler.HeaderFooterAdapter;
import app.salon.ui.ViewUtils;
import app.ui5.ScreenDelegate;
import reactive.ResultSubscriber;
import rx.Subscription;
import mainthread.MainScheduler;
import app.reviews.ReviewListActivity.ReviewSpacingDecoration;
import imageloader.ImageOptions;
import imageloader.ImageLoader;
import strings.StringUtils;
import tracking.Tracker;
import mappers.DiscountMappers;
import config.AppConfig;
import utils.AppUtils;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;

import ru.dalvetix.client.R;
import ru.dalvetix.model.actions.ActionsParamsBuilder;
import ru.dalvetix.model.actions.CatalogDiscount;
import ru.dalvetix.model.actions.CatalogService;
import ru.dalvetix.model.marketplace.MarketMaster;
import ru.dalvetix.view.WrapContentLinearLayoutManager;

public final class DiscountListFragment extends BaseMapPresenter implements ConnectivityListener {

    public RecyclerView recyclerView;
    public WrapContentLinearLayoutManager layoutManager;
    public ActionsParamsBuilder filter;
    public DiscountsAdapter adapter;
    public ImagePreloader paginator;
    public AllSlotsListener listener;

    public DiscountListFragment(DiscountsFragment fragment) {
        super(fragment);
    }

    /**
     * Every running slot request is cancelled here so that no callback reaches the adapters after
     * the screen is gone. Setting subscription to null also lets a later loadSlots start a new
     * request for that entry.
     */
    @Override
    public final void unregisterEventBus() {
        ConnectivityMonitor.instance.removeListener(this);
        for (SlotCache.CachedDiscountSlots entry : adapter.slotCache.entries.values()) {
            if (entry.subscription != null) {
                entry.subscription.unsubscribe();
                entry.subscription = null;
            }
        }
        super.unregisterEventBus();
    }

    @Override
    public final void onCreate2(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        layoutManager = new WrapContentLinearLayoutManager(((DiscountsFragment) fragment).getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DiscountsAdapter();
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ReviewSpacingDecoration(((DiscountsFragment) fragment).getActivity()));
        paginator = new ImagePreloader();
        // setOnScrollListener replaces the single legacy listener, while addOnScrollListener below
        // adds another, so both the preloader and DiscountScrollListener get scroll events.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                paginator.preload(layoutManager.findLastVisibleItemPosition());
            }
        });

        RecyclerView.OnScrollListener scrollListener = new DiscountScrollListener();
        recyclerView.addOnScrollListener(scrollListener);

        listener = new FilterHolder(this);
        ConnectivityMonitor.instance.addListener(this);
    }


    @Override
    public final void onConnectivityChanged(ConnectivityMonitor.NetworkState state) {
        // Reloads only when the list is still empty and the device is online, so a connectivity
        // change never wipes a list that already has rows.
        if (adapter.discounts.isEmpty() && ConnectivityMonitor.instance.isOnlineState())
            reload();
    }

    @Override
    public final void setDiscounts(ArrayList<CatalogDiscount> discounts) {
        // Photo URLs are appended in the same order as the discounts are appended to the adapter,
        // so the preloader's pending list grows alongside the adapter's discount list.
        paginator.pendingUrls.addAll(AppUtils.map(discounts, DiscountMappers.CATALOG_DISCOUNT_PHOTO));
        paginator.preload(layoutManager.findLastVisibleItemPosition());
        adapter.discounts.addAll(discounts);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void setParams(ActionsParamsBuilder params) {
        filter = params;
        // The best known location is stored on the filter before reload, so the first request
        // already carries it. adapter.hasLocation records whether any location was found.
        Location location = filter.location = LocationHelper.getInstance(((DiscountsFragment) fragment).getActivity()).getBestLocation();
        adapter.hasLocation = location != null;
        reload();
    }

    /**
     * fragment.clearSubscriptions runs first so that a request from an earlier page or filter
     * cannot deliver results into the new list. The progress footer stays visible until a short
     * page or an error hides it.
     */
    public final void loadPage() {
        fragment.clearSubscriptions();
        adapter.setFooterVisible(true);

        SalonRepository repository = SalonRepository.INSTANCE;
        Map<String, String> params = filter.toQueryMap();
        // The session key is added only when one exists; an empty or null key leaves the parameter
        // out entirely.
        if (!TextUtils.isEmpty(repository.getSessionKey())) {
            params.put("session_key", repository.getSessionKey());
        }
        subscribeTo(ApiProvider.getApi().getMarketplaceDiscounts(
                params, filter.getDatesQuery(), filter.getPlaceQuery(), filter.getGeoQuery()),
                new ApiErrorSubscriber(((DiscountsFragment) fragment).getActivity()) {
                    @Override
                    public final void onNext(Object response) {
                        @SuppressWarnings("unchecked")
                        ArrayList<CatalogDiscount> discounts = (ArrayList<CatalogDiscount>) response;
                        // Each delegate gets the same page list. CatalogueFilterHeader ignores it,
                        // while this class appends it to the adapter.
                        for (ScreenDelegate action : ((DiscountsFragment) fragment).actions)
                            ((BaseMapPresenter) action).setDiscounts(discounts);

                        // A full page means more may follow. With perPage 20, a page of 20 bumps
                        // pageNumber and loads again, while a page of 15 (or 0) ends paging.
                        if (discounts.size() == filter.perPage) {
                            filter.pageNumber++;
                            loadPage();
                        } else {
                            adapter.setFooterVisible(false);
                            // The "all" row is added only for a non-empty list with filters set.
                            // The flag check makes notifyItemInserted fire just once, even if
                            // paging ends again without a reload.
                            if (adapter.getDataCount() > 0 && filter.hasFilters()) {
                                // Append the "all" item once the last page is in
                                if (!adapter.showLoadingFooter) {
                                    adapter.notifyItemInserted(adapter.getDataCount());
                                }
                                adapter.showLoadingFooter = true;
                            }
                        }
                    }

                    @Override
                    public final void onError(Throwable error) {
                        // The footer is hidden before the base error handling runs, so the spinner
                        // does not stay visible after a failed page.
                        adapter.setFooterVisible(false);
                        super.onError(error);
                    }
                });
    }

    /**
     * Each adapter change is reported before the next one. The "all" flag is cleared before
     * notifyItemRemoved, and the rows are cleared before notifyItemRangeRemoved. This way the
     * counts the RecyclerView sees always match the notifications. The preloader is also reset, so
     * old photo URLs are not preloaded for the new list.
     */
    public final void reload() {
        if (adapter.showLoadingFooter) {
            adapter.showLoadingFooter = false;
            adapter.notifyItemRemoved(adapter.getDataCount());
        }
        int size = adapter.discounts.size();
        if (size > 0) {
            adapter.discounts.clear();
            adapter.notifyItemRangeRemoved(0, size);
        }
        filter.pageNumber = 1;
        paginator.pendingUrls.clear();
        paginator.loadedPositions.clear();
        loadPage();
    }

    public DiscountViewHolder.DiscountActionListener discountListener = new DiscountViewHolder.DiscountActionListener() {
        @Override
        public final void onDiscountClick(CatalogDiscount discount) {
            // The holder's discount is null until bind runs, so clicks on an unbound row are
            // ignored.
            if (discount != null) {
                ((DiscountsFragment) fragment).openDiscountDetails(discount);
                Objects.requireNonNull(Tracker.instance);
            }
        }

        @Override
        public final void onSlotClick(CatalogDiscount discount, Date date, float slot) {
            ((DiscountsFragment) fragment).applyDiscount(discount, date, slot);
            Objects.requireNonNull(Tracker.instance);
        }
    };


    public final class DiscountsAdapter extends HeaderFooterAdapter<CatalogDiscount> {

        /**
         * Discount rows in server order. The header, the progress footer and the "all" row are not
         * stored here; they come from HeaderFooterAdapter and from showLoadingFooter.
         */
        public ArrayList<CatalogDiscount> discounts;
        public SlotCache slotCache;
        public boolean hasLocation;
        /**
         * Despite its name, this flag marks the "all" row after the last discount, not the
         * progress footer. The progress footer uses the base class's showFooter.
         */
        public boolean showLoadingFooter;

        public DiscountsAdapter() {
            discounts = new ArrayList<>();
            slotCache = new SlotCache();
            hasLocation = false;
            showLoadingFooter = false;
        }

        @Override
        public final int getDataCount() {
            return discounts.size();
        }

        @Override
        public final int getItemCount() {
            // The extra "all" row sits after the base adapter's items. For example, 5 discounts
            // with no progress footer and the flag set give 6 positions.
            return super.getItemCount() + (showLoadingFooter ? 1 : 0);
        }

        @Override
        public final HeaderViewHolder createHeaderHolder(ViewGroup parent) {
            View v = ViewUtils.inflate2(parent, R.layout.list_item_empty_actions, parent, false);
            // The empty-list row gets the current filter state, so its "all" button is shown only
            // when filters are set.
            return new EmptyActionViewHolder(v, filter.hasFilters(), listener);
        }

        @Override
        public final ItemViewHolder<CatalogDiscount> createItemHolder(ViewGroup parent) {
            return new DiscountViewHolder(ViewUtils.inflate2(parent, R.layout.list_item_discount, parent, false), slotCache, discountListener);
        }

        @Override
        public final FooterViewHolder createFooterHolder(ViewGroup parent) {
            return new FooterViewHolder(ViewUtils.inflate2(parent, R.layout.item_progress_view_masters, parent, false));
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 2 is the "all" row chosen by getItemViewType; every other type is left to
            // HeaderFooterAdapter.
            switch (viewType) {
                case 2:
                    View v = ViewUtils.inflate2(parent, R.layout.list_item_all, parent, false);
                    return new ShowAllViewHolder(v, listener);
                default:
                    return super.onCreateViewHolder(parent, viewType);
            }
        }

        @Override
        public final long getItemId(int position) {
            // Stable ids are on, so ids must be unique. Fixed values are used for the non-discount
            // rows: -1 for the progress footer, -2 for the empty row, and -3 for the "all" row.
            if (getDataCount() == 0)
                return showFooter ? -1L : -2L;

            // The progress footer is checked before the "all" row, so if both flags were set at
            // the data count position the id would be -1. For example, 3 discounts with only the
            // "all" row shown give position 3 the id -3, and positions 0 to 2 get their discount
            // ids.
            if (showFooter && position == getDataCount())
                return -1L;

            if (showLoadingFooter && position == getDataCount())
                return -3L;

            return discounts.get(position).id;
        }

        @Override
        public final int getItemViewType(int position) {
            // The "all" row always takes the position just after the last discount. For example,
            // with 4 discounts it is at position 4, and every other position is typed by the base
            // class.
            if (showLoadingFooter) {
                if (position == getDataCount())
                    return 2;
            }
            return super.getItemViewType(position);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getDataCount() > 0) {
                // Footer and "all" positions are skipped, so only real discount rows are cast to
                // DiscountViewHolder.
                if (!showFooter || position != getDataCount())
                    if (!showLoadingFooter || position != getDataCount()) {
                        DiscountViewHolder h = (DiscountViewHolder) holder;
                        CatalogDiscount discount = discounts.get(position);
                        // Detach this holder from the discount it showed before
                        Object cached = AppUtils.findMatch(slotCache.entries.values(), it -> it.holder == h).value;
                        if (cached != null)
                            ((SlotCache.CachedDiscountSlots) cached).holder = null;
                        h.bind(discount);
                        // Registering after bind lets a cached entry replace the discount's
                        // initial slots with everything loaded so far for it.
                        slotCache.register(discount, h);
                    }
            }
        }

        public final class EmptyActionViewHolder extends HeaderViewHolder {
            public static final int TYPE_EMPTY = 0;
            public View allButton;

            public EmptyActionViewHolder(View view, boolean hasFilter, AllSlotsListener listener) {
                super(view);
                allButton = view.findViewById(R.id.all);
                // With no filters set, the button is gone, because there is nothing to clear.
                allButton.setVisibility(hasFilter ? View.VISIBLE : View.GONE);
                allButton.setOnClickListener(new ClickDispatcher(listener, 11));
            }
        }
    }

    public interface AllSlotsListener {
    }

    /** The "all" buttons' listener: clears the text filter of its list and reloads the discounts. */
    public static final class FilterHolder implements AllSlotsListener {
        public final DiscountListFragment owner;

        public FilterHolder(DiscountListFragment owner) {
            this.owner = owner;
        }
    }


    public static final class DiscountViewHolder extends HeaderFooterAdapter.ItemViewHolder<CatalogDiscount> {

        /**
         * The adapter belongs to this holder and is reused across binds; setSlots replaces its
         * contents.
         */
        public SlotsAdapter slotsAdapter;

        public TextView nameText;
        public TextView masterText;
        public TextView priceText;
        public TextView dateText;
        public TextView discountPercentText;
        public ImageView coverImage;
        public RecyclerView slotsList;

        public View rootView;
        public CatalogDiscount discount;
        public ImageOptions imageOptions;

        public DiscountViewHolder(View rootView, SlotCache cache, DiscountActionListener clickListener) {
            super(rootView);
            this.rootView = rootView;
            nameText = (TextView) rootView.findViewById(R.id.discount_name);
            masterText = (TextView) this.rootView.findViewById(R.id.master_name);
            priceText = (TextView) this.rootView.findViewById(R.id.price);
            dateText = (TextView) this.rootView.findViewById(R.id.date_interval);
            discountPercentText = (TextView) this.rootView.findViewById(R.id.discount_percent);
            coverImage = (ImageView) this.rootView.findViewById(R.id.cover);

            slotsList = (RecyclerView) this.rootView.findViewById(R.id.action_slots);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this.rootView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            slotsList.setLayoutManager(layoutManager);
            slotsAdapter = new SlotsAdapter(clickListener);
            slotsList.setAdapter(slotsAdapter);

            SlotCache.SlotLoadCallback callback = new DiscountSlotCallback(this);
            slotsList.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    int count = layoutManager.getItemCount();
                    // Loading starts when the last visible slot is within three of the end. For
                    // example, with 10 items and the last visible at position 7, 7 + 3 >= 10, so
                    // the next week is requested. The count > 0 check keeps an empty strip from
                    // triggering a request.
                    boolean scrolledToEnd = layoutManager.findLastVisibleItemPosition() + 3 >= count;
                    if (count > 0 && scrolledToEnd)
                        cache.loadSlots(discount, DiscountViewHolder.this, callback);
                }
            });

            // Memory and disk caching are set once per holder, and the same options are reused on
            // every bind.
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.cacheInMemory = true;
            builder.cacheOnDisk = true;
            imageOptions = builder.build();

            DebouncedClickListener rowClick = new DebouncedClickListener(v -> {
                clickListener.onDiscountClick(discount);
            });
            this.rootView.setOnClickListener(rowClick);
        }

        /**
         * Fills the row from the discount and must be called before any click or slot scroll,
         * because both use the discount field set here. The price line is built as one spannable:
         * the crossed-out service price, a comma, then the discount price in the primary color.
         */
        public final void bind(CatalogDiscount discount) {
            this.discount = discount;

            Activity context = ((Activity) itemView.getContext());
            CatalogService service = discount.service;

            SpannableStringBuilder text = new SpannableStringBuilder();

            MarketMaster master = discount.master;
            if (master != null) {
                // When master is null, the master text is not set here, and the currency name
                // passed to formatPrice is null.
                masterText.setText(master.first_name + " " + master.last_name);
            }

            if (service != null) {
                nameText.setText(service.name);
                // Prices are stored in kopeks and shown in rubles, so 150000 kopeks becomes 1500.
                // Division by 100 always gives an exact decimal.
                BigDecimal servicePriceRubles = service.price_kopeks.divide(BigDecimal.valueOf(100L));
                text.append(AppUtils.formatPrice(servicePriceRubles, master != null ? master.currency_name : null));
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                // The strikethrough span covers only the service price, because it is applied
                // before the comma and the discount price are appended.
                text.setSpan(strikethroughSpan, 0, text.length(), 0);
                text.append(", ");
                // The percentage is computed only for a positive service price, which avoids
                // dividing by zero.
                int c = service.price_kopeks.compareTo(BigDecimal.ZERO);
                if (c > 0) {
                    discountPercentText.setVisibility(View.VISIBLE);
                    // Discount percent rounded to a multiple of 5
                    long discountPercent = 100 - Math.round(discount.price_kopeks.divide(service.price_kopeks, AppConfig.MONEY_SCALE).doubleValue() * 20.0) * 5;
                    discountPercentText.setText(StringUtils.builderOf(" ").append(Long.toString(discountPercent)).append('%').toString());
                } else {
                    discountPercentText.setVisibility(View.GONE);
                }
            }

            // pos marks where the discount price begins, so the color span covers only that part.
            int pos = text.length();
            BigDecimal discountPriceRubles = discount.price_kopeks.divide(BigDecimal.valueOf(100L));
            text.append(AppUtils.formatPrice(discountPriceRubles, master != null ? master.currency_name : null));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimaryCustomer));
            text.setSpan(colorSpan, pos, text.length(), 0);
            priceText.setText(text);

            if (discount.photo_versions != null && !TextUtils.isEmpty(discount.photo_versions.sqr)) {
                String logoUrl = discount.photo_versions.sqr;
                ImageLoader.getInstance().displayImage(logoUrl, coverImage, imageOptions,
                        new AvatarImageCallback(coverImage));
            } else {
                // Clearing the bitmap stops a recycled row from keeping the previous discount's
                // cover.
                coverImage.setImageBitmap(null);
            }

            // Discounts without slot data show their validity interval. The spannable is cleared
            // and reused, which is safe because priceText has already been given its text.
            if (discount.act_slots == null) {
                dateText.setVisibility(View.VISIBLE);
                text.clear();
                text.append(context.getString(R.string.action_interval));
                text.append(AppUtils.formatShortDate(discount.begins_at)).append(" - ")
                        .append(AppUtils.formatShortDate(discount.getEndsAt()));
                dateText.setText(text.toString());
                slotsList.setVisibility(View.GONE);
            } else {
                dateText.setVisibility(View.GONE);
                slotsList.setVisibility(View.VISIBLE);
                // The strip first shows the free slots that came with the discount. Later weeks
                // arrive through SlotCache.
                slotsAdapter.setSlots(discount, discount.getDiscountedFreeSlots());
            }
        }

        /** Ties a slot request to the holder whose slot list shows the progress item. */
        static final class DiscountSlotCallback implements SlotCache.SlotLoadCallback {
            final DiscountViewHolder owner;

            DiscountSlotCallback(DiscountViewHolder owner) {
                this.owner = owner;
            }
        }

        public interface DiscountActionListener {
            void onDiscountClick(CatalogDiscount discount);

            void onSlotClick(CatalogDiscount discount, Date time, float slot);
        }
    }

    public static final class SlotViewHolder extends RecyclerView.ViewHolder {

        public TextView dateText;
        public TextView priceText;
        public CatalogDiscount discount;
        public CatalogDiscount.DiscountSlot slot;
        public View rootView;

        public SlotViewHolder(View view, DiscountViewHolder.DiscountActionListener clickListener) {
            super(view);

            rootView = view;
            ViewGroup group = (ViewGroup) rootView;
            dateText = (TextView) group.getChildAt(0);
            priceText = (TextView) group.getChildAt(1);

            // discount and slot are read when the click happens, so the click uses whatever
            // SlotsAdapter bound last.
            DebouncedClickListener onClick = new DebouncedClickListener(it -> clickListener.onSlotClick(discount, slot.date, slot.slot));
            rootView.setOnClickListener(onClick);
        }
    }

    public static final class ShowAllViewHolder extends RecyclerView.ViewHolder {
        public static final int TYPE_ALL = 0;
        public View allButton;

        public ShowAllViewHolder(View view, AllSlotsListener listener) {
            super(view);
            allButton = view.findViewById(R.id.all);
            allButton.setOnClickListener(new ClickDispatcher(listener, 11));

        }
    }

    public static final class SlotCache {

        /**
         * Entries are keyed by the discount object, using CatalogDiscount's equals and hashCode.
         * Each entry lives until the whole screen is torn down.
         */
        public HashMap<CatalogDiscount, CachedDiscountSlots> entries = new HashMap<>();

        public final class CachedDiscountSlots {
            public CatalogDiscount discount;
            public DiscountViewHolder holder;
            /**
             * The TreeSet keeps slots in DiscountSlot's natural order and drops duplicates, so
             * weeks that overlap at their edges do not show a slot twice.
             */
            public TreeSet<CatalogDiscount.DiscountSlot> slots = new TreeSet<>();
            public Subscription subscription = null;
            public Date lastLoadedDate = null;

            public CachedDiscountSlots(CatalogDiscount discount, DiscountViewHolder holder) {
                this.discount = discount;
                this.holder = holder;
                slots.addAll(discount.getDiscountedFreeSlots());

                // Paging continues from the date of the last known slot. With no slots it starts
                // from the current moment.
                lastLoadedDate = slots.isEmpty() ? new Date() : slots.last().date;
            }

            public final boolean isFullyLoaded() {
                // An entry is finished once the next window would start at or after the discount's
                // end date.
                return lastLoadedDate.getTime() >= discount.getEndsAt().getTime();
            }
        }

        public final void register(CatalogDiscount discount, DiscountViewHolder holder) {
            // Discounts without slot data never get an entry, so loadSlots must only be reached
            // for discounts whose act_slots is non-null.
            if (discount.act_slots != null) {
                if (entries.containsKey(discount)) {
                    CachedDiscountSlots e = entries.get(discount);
                    e.holder = holder;
                    // A discount that is seen again shows everything cached so far, not just its
                    // initial slots, and now points at its new holder.
                    holder.slotsAdapter.setSlots(discount, e.slots);
                } else {
                    CachedDiscountSlots e = new CachedDiscountSlots(discount, holder);
                    entries.put(discount, e);
                }
            }
        }

        /** Requests the next week of slots unless a request is running or the discount has ended. */
        public final void loadSlots(CatalogDiscount discount, DiscountViewHolder holder, SlotLoadCallback callback) {
            // Calling register first guarantees the entry exists and points at the holder that is
            // scrolling.
            register(discount, holder);

            CachedDiscountSlots entry = entries.get(discount);
            // Only one request per discount can run at a time; extra scroll events while it runs
            // are ignored.
            boolean loading = entry.subscription != null;
            if (!loading) {
                if (!entry.isFullyLoaded()) {
                    final Calendar calendar = Calendar.getInstance();
                    calendar.setTime(entry.lastLoadedDate);
                    // The request covers a window of seven days, from lastLoadedDate to the same
                    // moment a week later.
                    calendar.add(Calendar.DAY_OF_YEAR, 7);

                    ((DiscountViewHolder.DiscountSlotCallback) callback).owner.slotsAdapter.setShowProgress(true);

                    entry.subscription = SalonRepository.INSTANCE
                            .getDiscountSlots2(discount.master.id,
                                    discount.id, entry.lastLoadedDate, calendar.getTime())
                            .observeOn(MainScheduler.mainThread())
                            .subscribe(new ResultSubscriber() {

                                @Override
                                public final void onError(Throwable e) {
                                    // Clearing the subscription on error allows the next scroll
                                    // near the end to retry the same window.
                                    entry.subscription = null;
                                    ((DiscountViewHolder.DiscountSlotCallback) callback).owner.slotsAdapter.setShowProgress(false);
                                }

                                @Override
                                public final void onNext(Object response) {
                                    @SuppressWarnings("unchecked")
                                    HashMap<Date, ArrayList<Integer>> slots = (HashMap<Date, ArrayList<Integer>>) response;
                                    entry.subscription = null;
                                    // The window end is saved even when it contained no slots, so
                                    // the same empty week is never requested twice.
                                    entry.lastLoadedDate = calendar.getTime();

                                    ArrayList<CatalogDiscount.DiscountSlot> discountedFreeSlots = new ArrayList<>();
                                    for (Date date : slots.keySet()) {
                                        ArrayList<Integer> times = slots.get(date);
                                        for (int timeSlot : times) {
                                            discountedFreeSlots.add(new CatalogDiscount.DiscountSlot(date, timeSlot));
                                        }
                                    }

                                    boolean hasSlots = !discountedFreeSlots.isEmpty();
                                    SlotsAdapter progressAdapter = ((DiscountViewHolder.DiscountSlotCallback) callback).owner.slotsAdapter;
                                    // The strip may now show another discount, so the progress
                                    // item is removed with a notify.
                                    progressAdapter.setShowProgress(false);

                                    if (hasSlots) {
                                        entry.slots.addAll(discountedFreeSlots);
                                        // New slots go to whatever holder shows this discount now.
                                        // If the row was recycled, they are only cached and appear
                                        // at the next register.
                                        if (entry.holder != null)
                                            entry.holder.slotsAdapter.setSlots(discount, entry.slots);
                                    } else {
                                        // A week without slots triggers the next week straight
                                        // away, so runs of empty weeks are skipped without more
                                        // scrolling. This chain stops once the entry is fully
                                        // loaded or the discount has no holder.
                                        if (!entry.isFullyLoaded() && entry.holder != null) {
                                            loadSlots(discount, entry.holder, callback);
                                        }
                                    }
                                }

                                @Override
                                public final void onCompleted() {

                                }
                            });
                }
            }
        }

        public interface SlotLoadCallback {
        }
    }

    public static final class SlotsAdapter extends RecyclerView.Adapter {

        public CatalogDiscount discount;
        /**
         * Holds its own copy of the slots, so later changes to the cache's TreeSet do not show
         * here until setSlots is called again.
         */
        public ArrayList<CatalogDiscount.DiscountSlot> slots;
        public boolean showProgress;
        public DiscountViewHolder.DiscountActionListener clickListener;

        public SlotsAdapter(DiscountViewHolder.DiscountActionListener clickListener) {
            slots = new ArrayList<>();
            showProgress = false;
            this.clickListener = clickListener;
        }

        public final void setShowProgress(boolean show) {
            showProgress = show;
            // notifyDataSetChanged is needed because the progress item at the end appears or
            // disappears without a matching item notification.
            notifyDataSetChanged();
        }

        public final void setSlots(CatalogDiscount discount, Collection<CatalogDiscount.DiscountSlot> slots) {
            this.discount = discount;
            this.slots.clear();
            this.slots.addAll(slots);
            notifyDataSetChanged();
        }

        @Override
        public final int getItemCount() {
            // The progress item is counted after the slots. For example, 6 slots while loading
            // give 7 items.
            return slots.size() + (showProgress ? 1 : 0);
        }

        @Override
        public final int getItemViewType(int position) {
            // View type 0 is a slot row, and type 1 is the progress item at index slots.size().
            return position < slots.size() ? 0 : 1;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case 0:
                    SlotViewHolder h = (SlotViewHolder) holder;
                    CatalogDiscount.DiscountSlot slot = slots.get(position);
                    h.discount = discount;
                    h.slot = slot;

                    h.dateText.setText(AppUtils.formatSlotDate(slot.date));
                    // A slot is a quarter of an hour
                    h.priceText.setText(AppUtils.formatSlotTime(slot.slot * 0.25F));
                    break;
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0:
                    View root = ViewUtils.inflate2(parent, R.layout.list_item_slot, parent, false);
                    return new SlotViewHolder(root, clickListener);
                default:
                    // Any view type other than 0 gets the progress layout.
                    View v = ViewUtils.inflate2(parent, R.layout.list_item_slot_progress, parent, false);
                    return new ProgressViewHolder(v);
            }
        }
    }

    public static final class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View view) {
            super(view);
        }
    }
}
