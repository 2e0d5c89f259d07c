/*
 * Shows a list of events for a report period passed in the starting `Intent`. `start` packs the
 * period, a predicate ordinal and a title into extras. `onCreate` builds the list and its adapter
 * and loads at once. `loadEvents` fetches the period's events from the repository, then in its
 * callback filters them by the predicate, collapses duplicate ids, sorts by time and keeps only
 * events of the selected masters. It then hands the result to the adapter and switches between the
 * list and the empty message. The adapter renders each event as a row with the contact's name,
 * joined service names, time, date and avatar. A `DateHolder` delivered to `onEventMainThread`
 * repeats the load.
 */
package app.events2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.legacy.widget.Space;

import app.ui.base.ToolbarActivity;
import app.connectivity.ConnectivityMonitor;
import app.filter2.IdFilter;
import app.handlers.ModelFunctions;
import app.kotlin.ViewUtils;
import app.portfolio.MultiListener;
import app.salon.schedule.DateHolder;
import app.salon.ui.TextStyle;
import app.salon.ui.ViewStyle;
import app.ui.ClickRouter;

import com.facebook.R;

import utils.AppUtils;
import repository.EventRepository;
import util.BaseImageLoadListener;
import imagefailure.ImageLoadFailReason;
import imageloader.ImageLoader;
import imageloader.ImageOptions;
import utils.ImageUtils;

import employee2.EmployeeSelector;

import report.ui.ReportPeriod;

import support.functions.SwitchFunctions;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.IService;

public final class EventListActivity extends ToolbarActivity {
    public static final int DEFAULT_INDEX;
    public ListView listView;
    public EventAdapter adapter;
    /**
     * The last fetched list before any filtering; reassigned on every load.
     */
    public List<Event> events;

    public static final class EventAdapter extends BaseAdapter {
        public static final int DEFAULT_POSITION;
        /**
         * Rows currently shown; replaced wholesale by each load before `notifyDataSetChanged`.
         */
        public ArrayList<Event> items = new ArrayList<>();
        /** The screen the rows open sessions from. */
        public EventListActivity activity;
        /**
         * Shared by all rows and reset before each use, so it only holds the row being bound.
         */
        public StringBuilder servicesBuilder = new StringBuilder();

        @Override
        public final Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public final int getCount() {
            return this.items.size();
        }

        @Override
        public final long getItemId(int position) {
            // Row position doubles as the id, so ids are not stable across reloads.
            return (long) position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Inflation, styling and listener setup happen only for new views; recycled views keep
            // theirs.
            if (convertView == null) {
                convertView = app.salon.ui.ViewUtils.inflate2(parent, ru.dalvetix.client.R.layout.list_item_db_session_report, parent, false);
                ViewUtils.applyStyle(convertView, TextStyle.STYLE_10);

                convertView.setOnClickListener(new ClickRouter(this, 28));

                ViewUtils.bindViews(null,
                        (TextView) convertView.findViewById(ru.dalvetix.client.R.id.contact_name),
                        (TextView) convertView.findViewById(R.id.time));

                ViewUtils.bindViews(null,
                        (TextView) convertView.findViewById(ru.dalvetix.client.R.id.contact_specialization),
                        (TextView) convertView.findViewById(ru.dalvetix.client.R.id.date));
            }
            Event event = this.items.get(position);
            // The tag is refreshed on every bind, so a recycled view carries the event it
            // currently shows.
            convertView.setTag(event);
            Contact contact = event.contact;
            // When the event has no contact, none of the row's texts or avatar are set during this
            // bind.
            if (contact != null) {
                TextView contactName = (TextView) convertView.findViewById(ru.dalvetix.client.R.id.contact_name);
                TextView contactSpec = (TextView) convertView.findViewById(ru.dalvetix.client.R.id.contact_specialization);
                TextView time = (TextView) convertView.findViewById(R.id.time);
                TextView date = (TextView) convertView.findViewById(ru.dalvetix.client.R.id.date);
                ImageView contactAvatar = (ImageView) convertView.findViewById(ru.dalvetix.client.R.id.contact_icon);
                contactName.setText(contact.getName());
                // Example: services "Cut" and "Colour" give "Cut, Colour"; the separator is added
                // only after the first name.
                this.servicesBuilder.setLength(0);
                Iterator serviceIterator = event.event_services.iterator();

                while (serviceIterator.hasNext()) {
                    IService curService = (IService) serviceIterator.next();
                    if (this.servicesBuilder.length() > 0) {
                        this.servicesBuilder.append(", ");
                    }

                    this.servicesBuilder.append(curService.getName());
                }

                contactSpec.setText(this.servicesBuilder.toString());
                time.setText(AppUtils.formatTime(event.getStartTime()));
                date.setText(AppUtils.formatDate(event.date));
                String avatarUrl = contact.avatar;
                ImageLoader loader = ImageLoader.getInstance();
                ImageOptions.Builder builder = new ImageOptions.Builder();
                // Avatars are cached on disk but not in memory; an empty URI and a load error both
                // show the default avatar.
                builder.cacheOnDisk = true;
                builder.cacheInMemory = false;
                builder.emptyUriImageRes = ru.dalvetix.client.R.drawable.ic_nc_avatar;
                builder.errorResId = ru.dalvetix.client.R.drawable.ic_nc_avatar;
                loader.displayImage(avatarUrl, contactAvatar, new ImageOptions(builder), new AvatarLoadListener());
            }

            return convertView;
        }

        static {
            DEFAULT_POSITION = 0;
        }

        public static final class AvatarLoadListener extends BaseImageLoadListener {
            @Override
            public final void onLoadFailed(String imageUri, View view, ImageLoadFailReason failReason) {
                super.onLoadFailed(imageUri, view, failReason);
            }

            @Override
            public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // A completed load with no bitmap falls back to the default avatar; a failing
                // conversion is reported to Crashlytics and leaves the view as it was.
                if (loadedImage == null) {
                    ((ImageView) view).setImageResource(ru.dalvetix.client.R.drawable.ic_nc_avatar);
                } else {
                    try {
                        ((ImageView) view).setImageDrawable(ImageUtils.toDrawable(loadedImage));
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.listView = (ListView) findViewById(ru.dalvetix.client.R.id.list_view);
        TextView emptyView = (TextView) findViewById(ru.dalvetix.client.R.id.empty);
        emptyView.setText(ru.dalvetix.client.R.string.dash_report_events_empty);
        ViewUtils.applyStyle((View) this.listView.getParent(), ViewStyle.STYLE_10);
        this.setTitle3(this.getIntent().getStringExtra("ARG_TITLE"));
        this.adapter = new EventAdapter();
        this.adapter.activity = this;
        ListView listView = this.listView;
        // The empty `Space` header is added before `setAdapter`; as a header, it shifts list
        // positions one above adapter positions.
        listView.addHeaderView(new Space(this, null));
        listView.setAdapter(this.adapter);
        this.loadEvents();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Called after `super.onBackPressed()` so the fade-out applies to the closing transition.
        this.overridePendingTransition(ru.dalvetix.client.R.anim.slideshow_fadeout_fast, 0);
    }

    public final void loadEvents() {
        // Expects the `ARG_INTERVAL` extra set by `start`; without it `interval` is null and
        // `getStart()` throws.
        ReportPeriod interval = (ReportPeriod) this.getIntent().getParcelableExtra("ARG_INTERVAL");
        boolean online = ConnectivityMonitor.instance.isOnlineAvailable();
        EventRepository.getInstance().fetchEvents(interval.getStart(), interval.getEnd(), online, new EventRepository.EventsCallback() {
            @Override
            public final void onEventsLoaded(List<Event> loadedEvents) {
                // With no current user, the callback stops early and leaves the progress bar and
                // old rows as they were.
                if (GlobalData.getInstance().getUser() == null) {
                    return;
                }

                EventListActivity.this.events = loadedEvents;
                // The predicate travels as an ordinal; a missing extra picks the first
                // `EventPredicate` constant.
                Event.EventPredicate predicate = Event.EventPredicate.values()
                        [EventListActivity.this.getIntent().getIntExtra("ARG_EVENT_PREDICATE_INDEX", 0)];
                List filtered1 = AppUtils.filter(EventListActivity.this.events, new MultiListener(predicate, 6));

                // Drop duplicate events, keeping the first one per id
                LinkedHashMap eventsById = new LinkedHashMap();
                Iterator eventIterator = filtered1.iterator();

                while (eventIterator.hasNext()) {
                    Object element = eventIterator.next();
                    Event event = (Event) element;
                    // A repeated id keeps its first position in the map, while its value becomes
                    // the later event.
                    eventsById.put(event.id, element);
                }

                // Copied into an `ArrayList` so it can be sorted in place by
                // `Event.TimeComparator`.
                List filtered2 = new ArrayList(eventsById.values());

                List filtered21 = filtered2;
                Collections.sort(filtered21, new Event.TimeComparator());

                // Ids of the selected masters; if only the current user is selected, all masters are shown
                filtered2 = AppUtils.map(EmployeeSelector.loadSelectedMasters(EventListActivity.this, false), ModelFunctions.MASTER_ID_MAPPER);
                // Example: a selection of just the current user is widened to every master id from
                // `EventRepository` plus the current user; a selection of [7, current user] is
                // used unchanged. From here `filtered2` holds master ids, not events.
                if (filtered2.size() == 1 && ((Integer) filtered2.get(0)).intValue() == GlobalData.getInstance().getUser().id) {
                    filtered2.clear();
                    filtered2.addAll(AppUtils.map(EventRepository.getMasters(), SwitchFunctions.MASTER_ID_4));
                    filtered2.add(Integer.valueOf(GlobalData.getInstance().getUser().id));
                }

                // Keeps the time-sorted events accepted by `IdFilter` for those ids, so the sort
                // order carries over.
                filtered1 = AppUtils.filter(filtered21, new IdFilter(filtered2, 7));
                EventListActivity.this.findViewById(R.id.progress_bar).setVisibility(View.GONE);
                EventAdapter eventAdapter = EventListActivity.this.adapter;
                eventAdapter.items.clear();
                eventAdapter.items.addAll(filtered1);
                eventAdapter.notifyDataSetChanged();
                // Checked after the adapter is refilled, so the empty message reflects the
                // filtered result.
                if (EventListActivity.this.adapter.getCount() == 0) {
                    EventListActivity.this.findViewById(ru.dalvetix.client.R.id.empty).setVisibility(View.VISIBLE);
                    EventListActivity.this.findViewById(ru.dalvetix.client.R.id.list_view).setVisibility(View.GONE);
                } else {
                    EventListActivity.this.findViewById(ru.dalvetix.client.R.id.empty).setVisibility(View.GONE);
                    EventListActivity.this.findViewById(ru.dalvetix.client.R.id.list_view).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public final int getContentLayoutId() {
        return ru.dalvetix.client.R.layout.activity_event_list;
    }

    /**
     * The delivered holder's value is not read; any `DateHolder` triggers a full reload with the
     * same intent extras.
     */
    public void onEventMainThread(DateHolder dateHolder) {
        this.loadEvents();
    }

    static {
        DEFAULT_INDEX = 0;
    }

    /**
     * The period must be `Parcelable` since it is read back with `getParcelableExtra`; the
     * predicate is stored as its ordinal and the activity is launched from the fragment.
     */
    public static void start(Fragment container, ReportPeriod interval, Event.EventPredicate eventPredicate, String title) {
        Intent intent = new Intent(container.getActivity(), EventListActivity.class);
        intent.putExtra("ARG_INTERVAL", interval);
        intent.putExtra("ARG_EVENT_PREDICATE_INDEX", eventPredicate.ordinal());
        intent.putExtra("ARG_TITLE", title);
        container.startActivity(intent);
    }
}
