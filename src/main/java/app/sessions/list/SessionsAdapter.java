/*
 * Renders the customer's sessions as list rows, plus an optional hint header. Each
 * SessionViewHolder fills the avatar, time range, coloured status badge, service names and price
 * from one Event. Taps are passed through a debounced dispatcher to the SessionClickListener.
 * SessionPager turns the hint on and off with setHintVisible, which keeps the header slot at
 * position 0 in step with RecyclerView notifications.
 */
package app.sessions.list;

import imageloader.ImageLoader;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.click3.DebouncedClickListener;
import app.event.sections.ClickDispatcher;
import app.list.LoadMoreAdapter;
import app.salon.ui.ViewUtils;
import app.ui.listeners.ImageViewHolder;
import app.ui4.SwitchFunction;

import utils.AppUtils;
import androidx.recyclerview.widget.SortedList;

import java.math.BigDecimal;
import java.util.Date;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;

import repository.EventRepository;

public final class SessionsAdapter extends LoadMoreAdapter<Event>
{
  public SessionClickListener clickListener;
  /**
   * Also acts as the header flag, so changing it directly rather than through setHintVisible sends
   * no insert or remove notification.
   */
  public boolean hintVisible = false;

  public interface SessionClickListener
  {
  }

  public SessionsAdapter(Context context, SessionClickListener clickListener)
  {
    super(context);
    this.clickListener = clickListener;
  }

  @Override public RecyclerView.ViewHolder createHintHolder(ViewGroup parent)
  {
    return new HintHolder(LayoutInflater.from(context).inflate(R.layout.list_item_text_hint_session, parent, false));
  }

  @Override public boolean hasHeader()
  {
    // The hint is drawn as the list header, so it exists only while hintVisible is true.
    return hintVisible;
  }

  @Override public void bindItem(RecyclerView.ViewHolder holder, int position)
  {
    SortedList<Event> ml = items;
    // Positions past the end of the sorted list are left unbound.
    if (position < ml.size())
    {
      ((SessionViewHolder) holder).bind(ml.get(position));
    }
  }

  @Override public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType)
  {
    return new SessionViewHolder(ViewUtils.inflate2(parent, R.layout.item_list_session, parent, false), clickListener);
  }

  @Override public String getHintText()
  {
    return context.getString(R.string.sessions_hint);
  }

  public void setHintVisible(boolean hintVisible)
  {
    // Notifies only on a real change, so repeated calls with the same value never insert or remove
    // a second header row.
    boolean shouldNotify = this.hintVisible != hintVisible;
    this.hintVisible = hintVisible;
    if (shouldNotify)
    {
      if (hintVisible)
      {
        // Position 0 is the header slot that hasHeader now reports.
        notifyItemInserted(0);
      }
      else
      {
        notifyItemRemoved(0);
      }
    }
  }

  public static final class SessionViewHolder extends ImageViewHolder
  {
    public static final int viewType = 0;

    public ImageView avatarView;
    public TextView timeView, statusView, serviceView, priceView;
    public View itemView;

    public void bind(Event event)
    {
      // Stores the event on the row view so code that holds only the view can read it.
      itemView.setTag(event);
      // A recycled row may still have a pending avatar load for its previous event; cancelling it
      // stops that image from arriving here.
      ImageLoader.getInstance().cancelDisplayTask(avatarView);

      Contact contact;

      if (event.contact != null && !TextUtils.isEmpty(event.contact.avatar))
      {
        // The stored contact, when found, supplies the has_vaccination_certificate flag for
        // displayImage; without it false is passed.
        contact = EventRepository.findContact(event.contact.id);
        if (contact != null) displayImage(event.contact.avatar, avatarView,
            contact.has_vaccination_certificate);
        else displayImage(event.contact.avatar, avatarView, false);
      }
      else
      {
        // Clears any image a recycled row still shows.
        avatarView.setImageDrawable(null);
      }

      StringBuilder sb = new StringBuilder();

      sb.append(AppUtils.formatDate(event.date));
      sb.append(", ").append(AppUtils.formatSlot(event.start_slot));
      // The end slot is start_slot plus duration, so a start of 36 with a duration of 4 prints
      // slots 36 and 40.
      sb.append(" - ").append(AppUtils.formatSlot(event.start_slot + event.duration));

      timeView.setText(sb.toString());

      Context context = statusView.getContext();
      String status = null;
      Event.EventState state = event.state;
      // Holds a resolved colour value, not a resource id; a state not matched below keeps 0 and a
      // null status text.
      int backgroundColorId = 0;

      if (state == Event.EventState.accepted)
      {
        boolean isPast = event.getStartDate().before(new Date());
        status = context.getString(R.string.session_state_accepted);
        backgroundColorId = context.getResources().getColor(R.color.event_bg_green);
      }
      else if (state == Event.EventState.waiting)
      {
        // A waiting event that the customer has confirmed shows yellow; an unconfirmed one shows
        // the accept-required text in red.
        if (event.isCustomerConfirmed())
        {
          status = context.getString(R.string.session_state_waiting);
          backgroundColorId = context.getResources().getColor(R.color.event_bg_yellow);
        }
        else
        {
          status = context.getString(R.string.session_state_accept_required);
          backgroundColorId = context.getResources().getColor(R.color.event_bg_red);
        }
      }
      else if (state == Event.EventState.rejected)
      {
        status = context.getString(R.string.session_state_rejected);
        backgroundColorId = context.getResources().getColor(R.color.event_bg_red);
      }
      else if (state == Event.EventState.canceled)
      {
        status = context.getString(R.string.session_state_canceled);
        backgroundColorId = context.getResources().getColor(R.color.event_bg_red);
      }
      else if (state == Event.EventState.moved)
      {
        status = context.getString(R.string.session_state_moved);
        backgroundColorId = context.getResources().getColor(R.color.event_bg_red);
      }
      else if (state == Event.EventState.done)
      {
        status = context.getString(R.string.session_state_done);
        backgroundColorId = context.getResources().getColor(R.color.event_bg_blue);
      }

      statusView.setText(status);
      GradientDrawable drawable = (GradientDrawable) statusView.getBackground();
      // mutate() gives this view its own drawable state, so recolouring does not change other
      // badges that share the background. The background must be a GradientDrawable or the cast
      // fails.
      drawable.mutate();
      drawable.setColor(backgroundColorId);

      sb.setLength(0);

      // Joins service names with ", ", so two services give "A, B".
      for (int i = 0; i < event.event_services.size(); i++)
      {
        if (i > 0) sb.append(", ");
        sb.append(event.event_services.get(i).name);
      }

      serviceView.setText(sb.toString());

      sb.setLength(0);

      if (event.contact != null)
      {
        sb.append(event.contact.getName()).append(", ");
      }

      // The price range is always present; the contact name and a comma come before it only when a
      // contact exists.
      sb.append("от ").append(AppUtils.formatPrice(event.getMinPrice(), event.getMaxPrice()));

      // When the reduction over the services gives true and the total price is zero or less, the
      // text is wrapped in the action_service_price format string.
      if (AppUtils.reduceOrDefault(event.event_services, SwitchFunction.CUSTOMER_GROUP_ID_ALT, Boolean.FALSE)
          && event.getTotalPrice().compareTo(BigDecimal.ZERO) <= 0)
      {
        priceView.setText(priceView.getContext().getString(R.string.action_service_price, sb.toString()));
      }
      else priceView.setText(sb.toString());
    }

    public SessionViewHolder(View item, final SessionClickListener clickListener)
    {
      super(item);
      itemView = item;
      timeView = itemView.findViewById(com.facebook.R.id.time);
      statusView = itemView.findViewById(R.id.status);
      serviceView = itemView.findViewById(R.id.service_name);
      priceView = itemView.findViewById(R.id.name_price);
      avatarView = itemView.findViewById(R.id.avatar);
      // Taps go through a debounced listener that wraps a ClickDispatcher around the given click
      // listener.
      DebouncedClickListener.setDebouncedClickListener(itemView, new ClickDispatcher(clickListener, 25));
    }
  }
}
