/*
 * Shows dashboard events as horizontal cards, with an optional single placeholder card when there
 * are none. Events live in a SortedList whose callback notifies this adapter, so adding or
 * removing events refreshes the list by itself. getItemViewType and getItemCount decide between
 * the placeholder (type 2) and event cards (type 1). onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills an event card with avatar, time, date, name, price, services
 * and a colored status badge.
 */
package app.dashboard;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import imageloader.ImageLoader;
import imageloader.ImageOptions;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;

import app.salon.ui.ViewUtils;

import utils.AppUtils;

public final class EventAdapter extends RecyclerView.Adapter {
    /**
     * When true and events is empty, one placeholder row is shown instead of nothing.
     */
    public boolean emptyStateVisible = false;
    /**
     * Kept ordered by EventSortedCallback, which compares event dates and passes change
     * notifications to this adapter.
     */
    public SortedList<Event> events = new SortedList<>(Event.class, new EventSortedCallback(this));

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 2 gets an event card, so type 1 and any unexpected value both
        // inflate item_db_event.
        if (viewType != 2) {
            View itemView = ViewUtils.inflate2(parent, R.layout.item_db_event, parent, false);
            // Each card is 85% of the parent's current width, with the fraction dropped by the int
            // cast. A 1000 px parent gives 850 px cards. A parent not yet laid out reports 0
            // width, which gives 0 px cards.
            int extra = (int) (parent.getWidth() * 0.85f);
            itemView.getLayoutParams().width = extra;
            return new EventViewHolder(itemView);
        } else {
            View itemView = ViewUtils.inflate2(parent, R.layout.item_db_event_empty, parent, false);
            return new CreateItemHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holderGet, int position) {
        // This cast requires every holder this adapter creates to extend BaseViewHolder.
        BaseViewHolder holder = (BaseViewHolder) holderGet;
        // The placeholder (type 2) needs no binding, so only event cards are filled.
        if (getItemViewType(position) == 1) {
            EventViewHolder eventHolder = (EventViewHolder) holder;
            final Event event = events.get(position);
            eventHolder.event = event;
            final Contact contact = event.contact;
            // Stays null when the event has no contact. The loader then shows emptyUriImageRes,
            // the same placeholder used on load errors.
            String contactPhotoUrl = null;
            if (contact != null) {
                contactPhotoUrl = contact.getPhotoUrl();
            }
            ImageLoader imageLoader = ImageLoader.getInstance();
            ImageOptions.Builder options = new ImageOptions.Builder();
            // Photos are cached on disk only, not in memory.
            options.cacheOnDisk = true;
            options.cacheInMemory = false;
            options.emptyUriImageRes = R.drawable.ic_profile_placeholder_icon;
            options.errorResId = R.drawable.ic_profile_placeholder_icon;
            // A new listener per bind converts the bitmap to a drawable and sets it on the avatar.
            imageLoader.displayImage(contactPhotoUrl, eventHolder.avatar, new ImageOptions(options), new BitmapLoadListener());
            Context context = eventHolder.avatar.getContext();
            String clientName = contact != null ? contact.getName() : null;
            eventHolder.timeText.setText(context.getString(R.string.new_client_from_to,
                    AppUtils.formatTime(event.getStartDate().getTime()),
                    AppUtils.formatTime(event.getEndDate().getTime())));
            eventHolder.dateText.setText(AppUtils.formatDate(AppUtils.convertDate(event.date)));
            if (contact != null) {
                eventHolder.nameText.setText(clientName);
            } else {
                eventHolder.nameText.setText("");
            }
            // Currency id 1 is shown as the plain formatted price followed by a rouble sign. Every
            // other currency goes through the currency-aware formatter.
            if (GlobalData.getInstance().getUser().getCurrency().id == 1) {
                eventHolder.priceText.setText(AppUtils.formatPrice(event.getPrice()) + " ₽");
            } else {
                eventHolder.priceText.setText(AppUtils.formatPriceWithCurrency(event.getPrice(), GlobalData.getInstance().getUser().getCurrency()));
            }
            eventHolder.servicesText.setText(AppUtils.formatServices(event.getServices()));

            eventHolder.statusText.setVisibility(View.VISIBLE);
            // mutate() gives this badge its own drawable state, so recoloring it does not change
            // other badges that share the same background. The background must be a
            // GradientDrawable or the cast throws.
            GradientDrawable background = (GradientDrawable) eventHolder.statusText.getBackground().mutate();
            // These event-derived color and text are defaults. The chain below replaces them when
            // a case matches and leaves them when none does.
            background.setColor(event.getStatusColor(context));
            eventHolder.statusText.setText(context.getString(event.getStatusTextRes()));
            // Explicit states (done, rejected, canceled, moved) are checked before isNotDone and
            // isApproved, and only the first match applies. rejected, canceled and moved share the
            // purple background.
            if (event.state == Event.EventState.done) {
                eventHolder.statusText.setText(R.string.new_client_status_done);
                background.setColor(0xFF6765FF);
            } else if (event.state == Event.EventState.rejected) {
                eventHolder.statusText.setText(R.string.new_client_status_rejected);
                background.setColor(context.getResources().getColor(R.color.event_bg_purple));
            } else if (event.state == Event.EventState.canceled) {
                background.setColor(context.getResources().getColor(R.color.event_bg_purple));
                eventHolder.statusText.setText(R.string.new_client_status_cancelled);
            } else if (event.state == Event.EventState.moved) {
                background.setColor(context.getResources().getColor(R.color.event_bg_purple));
                eventHolder.statusText.setText(R.string.new_client_status_moved);
            } else if (event.isNotDone()) {
                eventHolder.statusText.setText(R.string.new_client_status_not_done);
                background.setColor(0xFFFD4E68);
            } else if (event.isApproved()) {
                eventHolder.statusText.setText(R.string.new_client_status_approved);
                background.setColor(0xFF2DA73B);
            }
        }
    }

    @Override
    public int getItemCount() {
        // With no events, the count is 0, or 1 when the placeholder is enabled; otherwise it is
        // the event count. For example, 0 events with the flag on gives 1, and 3 events gives 3.
        return events.size() == 0 && !emptyStateVisible ? 0 : Math.max(1, events.size());
    }

    // 2 — пустой элемент, 1 — событие
    @Override
    public int getItemViewType(int position) {
        // Only position 0 of an empty list with the placeholder enabled is the empty item.
        if (events.size() == 0 && position == 0 && emptyStateVisible) {
            return 2;
        }
        return 1;
    }

}
