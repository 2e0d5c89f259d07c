/*
 * Loads a customer's sessions page by page from the events API into the shared sorted list,
 * keeping only events on one side of the current time. refresh() sets the date window from the
 * ascending flag. Each loadPage request then sends that window and a sort order. The response is
 * filtered and passed to onPageLoaded, and the adapter's footer, the hint and the listener
 * fragment's refresh spinner are updated. Page 1 clears the list, hasMore decides whether another
 * page may be requested, and loadCachedEvents can fill the list from local storage.
 */
package app.sessions.list;

import strings.StringUtils;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiProvider;
import app.dialogs.ApiErrorSubscriber;
import app.dialogs.SalonRepository;
import app.list.LoadMoreAdapter;
import app.list.PaginationLoader;
import app.sessions.SessionListFragment;
import app.ui5.BaseFragment;

import utils.AppUtils;
import androidx.recyclerview.widget.SortedList;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import network.ApiParams;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.api.results.EventsResult;
import ru.dalvetix.api.results.GenericPaginationResult;
import ru.dalvetix.api.results.PaginationResult;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;

public final class SessionPager extends PaginationLoader<Event>
{
  /**
   * Owns the subscription for each request and supplies the activity used by the error subscriber.
   */
  public BaseFragment fragment;
  /**
   * True lists upcoming sessions and false lists past ones, through both the date window and the
   * "order" parameter.
   */
  public boolean ascending;
  /**
   * When set, must be a SessionListFragment, because both callbacks cast it to that type.
   */
  public PagerListener listener;
  /**
   * Both bounds are assigned only in refresh().
   */
  public Date startDate;
  public Date endDate;

  public SessionPager(BaseFragment fragment, PagerListener listener,
      RecyclerView listView, LoadMoreAdapter<Event> adapter,
      SortedList<Event> loader, boolean ascending)
  {
    super(listView, adapter, loader);
    this.fragment = fragment;
    this.ascending = ascending;
    this.listener = listener;
  }

  @Override public void loadPage(int page, final int limit)
  {
    // Drops the fragment's earlier subscriptions before this request is subscribed.
    fragment.clearSubscriptions();
    // Shows the loading footer; onNext and onError both hide it again.
    adapter.setFooterVisible(true);

    BaseFragment fragment = this.fragment;
    {
      {
        SalonRepository repo = SalonRepository.INSTANCE;
        Date start = startDate;
        Date end = endDate;
        String orderValue = "desc";
        if (ascending) {
          orderValue = "asc";
        }

        HashMap<String, String> params = new HashMap<>();
        SalonsAPI api = ApiProvider.getApi();

        params.put("start_at", AppUtils.formatApiDate(start));
        params.put("end_at", AppUtils.formatApiDate(end));
        params.put("session_key", repo.getSessionKey());
        // The page number and the paginate flag ask the server for one page of results.
        params.put("page", String.valueOf(page));
        params.put("paginate", String.valueOf(true));
        params.put("order", orderValue);

        fragment.subscribe(api.getEventsCustomerWithPagination(params).compose(ApiParams.TRANSFORMER),
            new ApiErrorSubscriber(this.fragment.getActivity())
        {
          @Override public void onNext(Object result)
          {
            EventsResult eventRes = (EventsResult) result;
            ArrayList<Event> el = filterEvents(eventRes.getEvents()), el1 = filterEvents(el);
            // The response's own list is replaced with the filtered events, so onPageLoaded sees
            // only non-moved events on the chosen side of now.
            eventRes.getEvents().clear();
            eventRes.getEvents().addAll(el1);
            onPageLoaded(eventRes);

            // An empty list with no further pages means nothing is left to show, so the hint row
            // appears.
            if (!hasMore() && items.size() == 0)
            {
              ((SessionsAdapter) adapter).setHintVisible(true);
            }

            adapter.setFooterVisible(false);

            if (listener != null)
            {
              // Asks the fragment whether another page is needed and stops its pull-to-refresh
              // spinner.
              SessionListFragment fragment2 = (SessionListFragment) listener;
              fragment2.loadMoreIfNeeded();
              fragment2.refreshLayout.setRefreshing(false);
            }
          }

          @Override public void onCompleted()
          {
          }

          @Override public void onError(Throwable e)
          {
            adapter.setFooterVisible(false);

            PagerListener l2 = listener;
            if (l2 != null)
            {
              ((SessionListFragment) l2).refreshLayout.setRefreshing(false);
            }

            SessionPager pg = SessionPager.this;
            {
              // A failure with nothing loaded also shows the hint; the base subscriber then
              // handles the error.
              if (pg.items.size() == 0)
              {
                ((SessionsAdapter) pg.adapter).setHintVisible(true);
              }

              super.onError(e);
            }
          }
        });
      }
    }
  }

  @Override public void onPageLoaded(GenericPaginationResult<Event> result)
  {
    // if the first page is loaded, reset the list
    if (result.pagination.current_page == 1)
    {
      // Page 1 comes after a refresh, so clearing here replaces the old list instead of appending
      // to it.
      items.clear();
    }
    super.onPageLoaded(result);
  }

  @Override public boolean hasMore()
  {
    PaginationResult.Pagination p = pagination;

    if (p == null)
    {
      // No pagination yet means no page has loaded, so loading must be allowed to start.
      return true;
    }

    SortedList<Event> l = items;
    // Both counts must leave room. With total_objects 45 and total_pages 3, page 3 holding 38
    // items after filtering gives 38 < 45 but 3 < 3 is false, so paging stops.
    return l.size() < p.total_objects && p.current_page < p.total_pages;
  }

  @Override public void refresh()
  {
    if (ascending)
    {
      // Upcoming window: from now to the latest supported date.
      startDate = new Date();
      endDate = AppUtils.getMaxDate();
    }
    else
    {
      // Past window: from the earliest supported date up to now.
      startDate = AppUtils.getMinDate();
      endDate = new Date();
    }
    super.refresh();
  }

  /**
   * Has no methods; the callbacks reach the listener by casting it to SessionListFragment.
   */
  public interface PagerListener
  {
  }

  // keeps events that were not moved and lie on the requested side of now
  public ArrayList<Event> filterEvents(List<Event> input)
  {
    ArrayList<Event> list = new ArrayList<>();

    for (Event event : input)
    {
      if (event.state != Event.EventState.moved)
      {
        // Despite its name, the flag marks events to drop: those at or before now when ascending,
        // those at or after now otherwise. An event starting exactly now is dropped in both modes.
        // At 10:00 in ascending mode, of events at 9:00 and 11:00 only 11:00 is kept.
        boolean pastEvent;
        if (ascending)
        {
          pastEvent = event.getStartDate().compareTo(new Date()) <= 0;
        }
        else
        {
          pastEvent = event.getStartDate().compareTo(new Date()) >= 0;
        }

        if (!pastEvent)
        {
          list.add(event);
        }
      }
    }
    return list;
  }

  public void loadCachedEvents()
  {
    // Without a logged-in customer nothing is read from the cache.
    if (GlobalData.getInstance().getCustomer() != null)
    {
      int id = GlobalData.getInstance().getCustomer().id;
      // Reads at most 30 of this customer's stored non-moved events in date order; filterEvents
      // then applies the time side as well.
      List<Event> list = StringUtils.from(Event.class).where("CustomerId = ?", id).and("(State != ?)", Event.EventState.moved).orderBy("Date ASC").limit(30).execute();

      items.addAll(filterEvents(list));
    }
  }
}
