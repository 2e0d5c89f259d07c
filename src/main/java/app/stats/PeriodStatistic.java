/*
 * Base for statistics over a date range: subclasses implement compute and can call collectEvents
 * to gather the range's events through ActiveAndroid queries. collectEvents uses the employees
 * selected through EmployeeSelector, or the current user alone when none are selected, and runs
 * one query per master. Each query keeps events whose date lies between the normalized start and
 * end and whose state is accepted, done, waiting or not_sync, and the results are merged into one
 * HashSet.
 */
package app.stats;

import androidx.lifecycle.AppLocale;

import com.activeandroid.query.From;

import utils.AppUtils;

import strings.StringUtils;

import employee2.EmployeeSelector;

import app.SalonApp;
import app.eventsync.EventChangeBinder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import ru.dalvetix.model.Customer;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

public abstract class PeriodStatistic<T> {

	public Date startDate;
	public Date endDate;

	public PeriodStatistic(Date startDate, Date endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public abstract T compute();

	public final HashSet<Event> collectEvents() {
		ArrayList<Master> masters = new ArrayList<>();
		masters.addAll(EmployeeSelector.loadSelectedMasters(SalonApp.instance, false));
		if (masters.isEmpty()) {
			masters.add(GlobalData.getInstance().getCurrentUser().toMaster());
		}
		HashSet<Event> events = new HashSet<>();
		for (Master master : masters) {
			ArrayList<Integer> ids = new ArrayList<>();
			ids.add(master.getRemoteId());
			Calendar start = AppLocale.instance.newCalendar();
			Calendar end = AppLocale.instance.newCalendar();
			start.setTime(startDate);
			end.setTime(endDate);
			Calendar dayFrom = AppUtils.normalize(start);
			Calendar dayTo = AppUtils.normalize(end);
			From query = StringUtils.from(Event.class);
			// customers and masters are linked to events by different columns
			String column = Customer.class.isInstance(master) ? "CustomerId IN (" : "MasterId IN (";
			// Rows come back in Date ASC order, but the HashSet does not keep that order, so
			// callers get no ordering.
			List<Event> orders = query.where(column + AppUtils.join(ids) + ")")
					.and("(Date >= ? AND Date <= ?)", dayFrom.getTimeInMillis(), dayTo.getTimeInMillis())
					.and("(State = ? OR State = ? OR State = ? OR State = ?)", Event.EventState.accepted,
							Event.EventState.done, Event.EventState.waiting, Event.EventState.not_sync)
					.orderBy("Date ASC")
					.execute();
			// Entity changes are attached to each master's results before merging, so the returned
			// set holds events that already have them bound.
			EventChangeBinder.attachEntityChanges(orders);
			events.addAll(orders);
		}
		return events;
	}
}
