/*
 * One listener class serves several unrelated callbacks, and the int kind fixed at construction
 * picks both the behaviour and the class that target is cast to. It clears text fields on drawable
 * clicks and stores cropped cover or avatar URIs as user edits. As a predicate it matches photos,
 * events, stock items and schedule items. It builds dashboard charts or hidden day-schedule slots
 * from loaded events, and routes Action calls into a report panel or an event map. Each method
 * switches on kind on its own, so a kind only works with the interface it was built for, and a
 * mismatched target fails with ClassCastException.
 */
package app.portfolio;

import android.net.Uri;
import android.view.View;

import config.AppConfig;
import utils.AppUtils;
import core.MapCollector;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.kotlin.ViewUtils;

import functions.Action;
import app.calendar.CalendarDay;
import app.calendar.DateView;
import app.changes.EntityChangeStore;
import app.contacts.invite.ContactFunctions;
import app.screens.ImageCropper;
import dashboard.ChartDataAdapter;
import app.dashboard2.EventCounter;
import app.dashboard2.EventFlags;
import app.widget.EventDateFilter;
import app.dialog2.DayScheduleActivity;
import employee2.EmployeeSelector;
import app.filter2.IdFilter;
import forms.FormScreen;
import app.function.Predicate;
import app.handlers.ModelFunctions;
import app.base.PersonalDataActivity;
import app.reports2.IncomeReportPanel;
import repository.EventRepository;
import app.schedule2.ScheduleCalendar;
import app.employee.selection.ServiceState;
import stats.SumByDay;
import support.functions.SwitchFunctions;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.stock.StocksReports;
import ru.eldenex.screens.profile.view.EditTextDrawableClickable;
import ru.eldenex.screens.profile.view.portfolio.PortfolioImageView;

public final class MultiListener implements ImageCropper.CropCallback, EditTextDrawableClickable.OnDrawableClickListener, Predicate, EventRepository.EventsCallback, Action {
	/**
	 * Object the callback acts on; its expected class depends on kind.
	 */
	public final Object target;
	/**
	 * Selector for the switch in every method, e.g. 2 clears a last-name field, 5 builds dashboard
	 * charts and 7 feeds an income report.
	 */
	public final int kind;
	public MultiListener(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void onDrawableClick(EditTextDrawableClickable.OnDrawableClickListener.DrawablePosition side) {
		// Kind 2 expects a PersonalDataActivity and every other kind a FormScreen; which side of
		// the field was clicked does not matter.
		switch (kind) {
			case 2:
				((PersonalDataActivity) target).lastNameField.setText("");
				break;
			default:
				((FormScreen) target).inputField.setText("");
		}
	}

	@Override
	public void onCropped(Uri resultUri) {
		// Kind 0 treats the result as a new cover image; any other kind treats it as a new avatar.
		switch (kind) {
			case 0:
				PortfolioHeader b = (PortfolioHeader) target;
				// Hides the add-cover button, stores the URI string as the user's cover_photo and
				// records the edit through EntityChangeStore under the header's master id. It then
				// reloads the cover so it shows at once.
				b.coverAddButton.setVisibility(View.GONE);
				GlobalData.getInstance().getCurrentUser().cover_photo = resultUri.toString();
				EntityChangeStore.recordFieldChanges(b.master.id, b.master, GlobalData.getInstance().getCurrentUser());
				b.loadCover();

				break;
			default:
				ProfileFragment b2 = (ProfileFragment) target;
				// Avatar path: the URI goes onto the global master and the edit is recorded under
				// the fragment's master id; nothing is reloaded here.
				GlobalData.getInstance().getMaster().avatar = resultUri.toString();
				EntityChangeStore.recordFieldChanges(b2.master.id, b2.master, GlobalData.getInstance().getCurrentUser());
		}
	}

	@Override
	public boolean apply(Object item) {
		// Kind 4 matches a photo by id against the view's picture id, and 6 needs both the wrapped
		// EventPredicate and the plain event type. Kind 9 matches stock items by name, while 10
		// and the default match schedule items on the same date.
		switch (kind) {
			case 4:
				PortfolioImageView b = (PortfolioImageView) target;
				return ((Photo) item).id == b.getPictureId();
			case 6:
				return ((Event.EventPredicate) target).test((Event) item) && ((Event) item).getType() == Event.EventType.event;
			case 9:
				// The item's name must be non-null, since equals is called on it.
				return ((StocksReports.StockItem) item).name.equals(((StocksReports.StockItem) target).name);
			case 10:
				CalendarDay b2 = (CalendarDay) target;
				ScheduleCalendar.ScheduleItem b3 = (ScheduleCalendar.ScheduleItem) item;
				ViewUtils.checkNotNullParameter(b2, "$day");
				// Both the same date and a null slots list are needed, so an item on that day
				// whose slots are set does not match.
				return ViewUtils.areEqual(b3.date, b2.toDate()) && b3.slots == null;
			default:
				DateView b4 = (DateView) target;
				ScheduleCalendar.ScheduleItem item2 = (ScheduleCalendar.ScheduleItem) item;
				ViewUtils.checkNotNullParameter(b4, "$dayView");
				Date date = item2.date;
				CalendarDay calendarDay = b4.getDate();
				ViewUtils.checkNotNull(calendarDay);
				return ViewUtils.areEqual(date, calendarDay.toDate()) && item2.slots == null;
		}
	}

	@Override
	public void onEventsLoaded(List list) {
		// Kind 5 fills the dashboard charts; every other kind marks booked slots in the day
		// schedule.
		switch (kind) {
			case 5:
				EventFlags b5 = (EventFlags) target;
				// Events can arrive after the fragment has lost its activity; nothing is drawn
				// then.
				if (b5.getActivity() == null) return;
				ArrayList masterIds = AppUtils.map(EmployeeSelector.loadSelectedMasters(b5.getActivity(), false), ModelFunctions.MASTER_ID_MAPPER);
				// When the selection is exactly the current user, the ids widen to every
				// repository master plus the user, e.g. selection [42] with user id 42 becomes all
				// master ids plus 42.
				if (masterIds.size() == 1 && ((Integer) masterIds.get(0)).intValue() == GlobalData.getInstance().getCurrentUser().getId()) {
					masterIds.clear();
					masterIds.addAll(AppUtils.map(EventRepository.getAllMasters(), SwitchFunctions.MASTER_ID_3));
					masterIds.add(Integer.valueOf(GlobalData.getInstance().getCurrentUser().getId()));
				}
				b5.events = AppUtils.select(list, new IdFilter(masterIds, 6));

				// Events are put into a HashMap and read back from its values, so events that land
				// on the same key collapse to one and the list takes the map's iteration order.
				HashMap hashMap = new HashMap();
				AppUtils.forEach(b5.events, new MapCollector(hashMap, 2));
				b5.events.clear();
				b5.events.addAll(hashMap.values());
				Objects.requireNonNull(b5.serviceState);
				SumByDay sumByDay = new SumByDay(ServiceState.Companion.getDays());
				Iterator it = b5.events.iterator();
				while (it.hasNext()) {
					Event event = (Event) it.next();
					// Only plain events that were not moved count, each adding one to its day's
					// total on the main chart.
					if (event.getType() == Event.EventType.event && event.state != Event.EventState.moved) {
						sumByDay.add(event.date, BigDecimal.ONE);
					}
				}
				b5.mainChart.setDataAdapter(new ChartDataAdapter(sumByDay));
				Objects.requireNonNull(b5.serviceState);
				// Each chart below walks the start-to-end range, one entry per day, and advances
				// startCal in place, so each chart fetches its bounds again.
				Calendar startCal = ServiceState.Companion.getStartCal();
				Objects.requireNonNull(b5.serviceState);
				Calendar endCal = ServiceState.Companion.getEndCal();
				ArrayList newClientsByDay = new ArrayList();

				while (endCal.compareTo(startCal) >= 0) {
					newClientsByDay.add(AppUtils.findOrDefault(b5.events, new EventDateFilter(startCal.getTime(), 2), 0));
					// Field 6 is Calendar.DAY_OF_YEAR, so this steps one day forward; the end day
					// itself is included.
					startCal.add(6, 1);
				}
				// Charts get day-over-day changes: n daily values give n-1 entries, e.g. counts
				// [3, 5, 4] become [2, -1].
				ArrayList newClientsChanges = new ArrayList(newClientsByDay.size() - 1);
				for (int j = 0; j < newClientsByDay.size() - 1; j++) {
					newClientsChanges.add(Integer.valueOf(((Integer) newClientsByDay.get(j + 1)).intValue() - ((Integer) newClientsByDay.get(j)).intValue()));
				}
				b5.newClientsChart.setData(newClientsChanges);
				Objects.requireNonNull(b5.serviceState);
				Calendar startCal2 = ServiceState.Companion.getStartCal();
				Objects.requireNonNull(b5.serviceState);
				Calendar endCal2 = ServiceState.Companion.getEndCal();
				ArrayList visitsByDay = new ArrayList();
				EventFlags.ClientCounter counter = new EventFlags.ClientCounter();
				while (endCal2.compareTo(startCal2) >= 0) {
					// One counter object is reset, passed as the default for each day, and
					// replaced by the returned value before its count is read.
					counter.reset();
					counter = AppUtils.findOrDefault(b5.events, new EventCounter(startCal2.getTime(), 0), counter);
					visitsByDay.add(Integer.valueOf(counter.count));
					startCal2.add(6, 1);
				}
				ArrayList visitsChanges = new ArrayList(visitsByDay.size() - 1);
				for (int j = 0; j < visitsByDay.size() - 1; j++) {
					visitsChanges.add(Integer.valueOf(((Integer) visitsByDay.get(j + 1)).intValue() - ((Integer) visitsByDay.get(j)).intValue()));
				}
				b5.visitsChart.setData(visitsChanges);
				Objects.requireNonNull(b5.serviceState);
				Calendar startCal3 = ServiceState.Companion.getStartCal();
				Objects.requireNonNull(b5.serviceState);
				Calendar endCal3 = ServiceState.Companion.getEndCal();
				ArrayList cancelsByDay = new ArrayList();
				// Cancellations are counted per day like visits, with a counter bound to the
				// cancelled predicate.
				EventFlags.PredicateCounter contactCounter = new EventFlags.PredicateCounter(Event.EventPredicate.cancelled);
				while (endCal3.compareTo(startCal3) >= 0) {
					contactCounter.reset();
					contactCounter = AppUtils.findOrDefault(b5.events, new EventCounter(startCal3.getTime(), 1), contactCounter);
					cancelsByDay.add(Integer.valueOf(contactCounter.count));
					startCal3.add(6, 1);
				}
				ArrayList cancelsChanges = new ArrayList(cancelsByDay.size() - 1);
				for (int j = 0; j < cancelsByDay.size() - 1; j++) {
					cancelsChanges.add(Integer.valueOf(((Integer) cancelsByDay.get(j + 1)).intValue() - ((Integer) cancelsByDay.get(j)).intValue()));
				}
				b5.cancelsChart.setData(cancelsChanges);
				Objects.requireNonNull(b5.serviceState);
				Calendar startCal4 = ServiceState.Companion.getStartCal();
				Objects.requireNonNull(b5.serviceState);
				Calendar endCal4 = ServiceState.Companion.getEndCal();
				ArrayList revenueByDay = new ArrayList();
				EventFlags.AmountCounter amountCounter = new EventFlags.AmountCounter();
				while (endCal4.compareTo(startCal4) >= 0) {
					// Count and amount are zeroed by hand each day because the same counter is
					// reused across days.
					amountCounter.count = 0;
					amountCounter.amount = BigDecimal.ZERO;
					amountCounter = AppUtils.findOrDefault(b5.events, new EventDateFilter(startCal4.getTime(), 1), amountCounter);
					revenueByDay.add(amountCounter.total());
					startCal4.add(6, 1);
				}
				ArrayList revenueChanges = new ArrayList(revenueByDay.size() - 1);
				for (int j = 0; j < revenueByDay.size() - 1; j++) {
					revenueChanges.add(Integer.valueOf(((Integer) revenueByDay.get(j + 1)).intValue() - ((Integer) revenueByDay.get(j)).intValue()));
				}
				b5.revenueChart.setData(revenueChanges);
				// Redraws only after the main chart and all four change charts have their data.
				b5.refreshCharts();
				return;
			default:
				DayScheduleActivity b6 = (DayScheduleActivity) target;
				DayScheduleActivity.Companion launcher = DayScheduleActivity.Companion;
				ViewUtils.checkNotNullParameter(b6, "this$0");
				// Hidden slots are rebuilt from scratch on each load, so slots from an earlier day
				// or master do not linger.
				b6.getHiddenSlots().clear();
				// A selected master id of 0 lets events of every master through the check below.
				int masterId = GlobalData.getInstance().getSelectedMaster().id;
				Iterator it2 = list.iterator();
				while (it2.hasNext()) {
					Event event2 = (Event) it2.next();
					if (event2.isSchedulable() && ViewUtils.areEqual(event2.date, b6.getModel().getDate()) && (event2.master_id == masterId || masterId == 0)) {
						float start_slot = event2.start_slot;
						AppConfig.AppConfigEntry appConfigEntry = AppConfig.entry;
						float f = 0.25f;
						// Slot indexes are steps of 0.25, and the end index is excluded: start 9.5
						// and end 10.25 give 38 up to 41, hiding 38, 39 and 40. The int cast cuts
						// off any remainder below a step.
						for (int slot = (int) (start_slot / f); slot < ((int) (event2.end_slot / f)); slot++) {
							// Skips indexes already hidden by an overlapping event.
							if (!b6.getHiddenSlots().contains(slot)) {
								b6.getHiddenSlots().add(Integer.valueOf(slot));
							}
						}
					}
				}
				// Slot views are rebound once, after every event has been applied.
				b6.bindSlots();
		}
	}

	@Override // functions.Action
	public void call(Object o) {
		// Kind 7 hands a map to the income report; any other kind adds the event to the target map
		// by id, so a later event with the same id replaces the earlier one.
		switch (kind) {
			case 7:
				IncomeReportPanel b = (IncomeReportPanel) target;
				b.previousItems = (Map) o;
				// previousItems is set first so that refreshTotals works from the new map.
				b.refreshTotals();

				break;
			default:
				((HashMap) target).put(((Event) o).id, (Event) o);
		}
	}
}
