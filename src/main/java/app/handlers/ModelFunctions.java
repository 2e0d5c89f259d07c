/*
 * One class acts as predicate, action, id getter, transformer and combiner, and the kind set in
 * the constructor picks the behaviour inside each method. Each method switches only on the kinds
 * it handles and sends every other kind to its default branch, which casts the input to that
 * branch's type. getId ignores kind entirely.
 */
package app.handlers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import functions.Action;
import functions.Combiner;
import functions.Transformer2;
import app.changes.EntityChangeStore;
import app.contacts3.ContactItem;
import app.function.Predicate;
import app.paywall.PageState;

import utils.AppUtils;

import java.math.BigDecimal;
import java.util.Map;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GeneralReportItem;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.model.stock.StocksReports;

public final class ModelFunctions implements Predicate, Action, EntityChangeStore.IdGetter, Transformer2, Combiner {

	public final int kind;
	public static final ModelFunctions PHONE_FILTER = new ModelFunctions(0);
	public static final ModelFunctions FLAG_SETTER = new ModelFunctions(1);
	public static final ModelFunctions ERROR_HANDLER = new ModelFunctions(2);
	public static final ModelFunctions OPEN_STORE = new ModelFunctions(3);
	public static final ModelFunctions STATUS_FILTER = new ModelFunctions(4);
	public static final ModelFunctions ALERT_DISMISS = new ModelFunctions(5);
	public static final ModelFunctions MASTER_KIND_MAPPER = new ModelFunctions(6);
	public static final ModelFunctions MASTER_ID_MAPPER = new ModelFunctions(7);
	public static final ModelFunctions MASTER_ID_KEY = new ModelFunctions(8);
	public static final ModelFunctions INT_VALUE_MAPPER = new ModelFunctions(9);
	public static final ModelFunctions MASTER_ID_SELECTOR = new ModelFunctions(10);
	public static final ModelFunctions PROGRESS_HIDER = new ModelFunctions(11);
	public static final ModelFunctions EVENT_FILTER = new ModelFunctions(14);
	public static final ModelFunctions RANGE_FILTER = new ModelFunctions(15);
	public static final ModelFunctions STOCK_CATEGORY_ID = new ModelFunctions(16);
	public static final ModelFunctions STOCK_ID = new ModelFunctions(17);
	public static final ModelFunctions OUTCOME_EVENT_MAPPER = new ModelFunctions(18);
	public static final ModelFunctions SERVICE_ID_GETTER = new ModelFunctions(19);
	/** Error handlers of the income report loads: they hide the progress indicator, as PROGRESS_HIDER does. */
	public static final ModelFunctions MASTER_ID = PROGRESS_HIDER;
	public static final ModelFunctions OUTCOME_EVENT = PROGRESS_HIDER;

	public ModelFunctions(int kind) {
		this.kind = kind;
	}

	@Override
	public Object transform(Object input) {
		// Kind 6 only casts and returns its input. Kinds 7, 8 and 10 give the master id, and kind
		// 9 truncates, so 12.9 becomes 12.
		switch (kind){
			case 6: return ((MasterKind)input);
			case 7: return ((Master)input).id;
			case 8: return ((Master)input).id;
			case 9: return ((BigDecimal)input).intValue();
			case 10: return ((Master)input).id;
			case 16: return ((StockCategory)input).id;
			case 17: return ((Stock)input).id;
			default: return ((StocksReports.StockMovements)input).outcomeCalendarEvent;
		}

	}

	@Override
	public int getId(Object item) {
		// Every instance casts to Service, whatever its kind.
		return ((Service) item).id;
	}

	@Override
	public void call(Object value) {
		// Kind 11 and every unlisted kind hide the progress indicator.
		switch (kind){
			case 11:
				AppUtils.showProgress(false);
				break;
			case 1: ((ContactItem)value).selected = true;
				break;
			case 2:
				// The error is ignored
				break;
			// The value must be an Activity. It opens the app's store listing with ACTION_VIEW and
			// then finishes itself.
			case 3: {
				Activity act = (Activity) value;
				final Intent marketIntent =
						new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id=ru.dalvetix.client"));
				act.startActivity(marketIntent);
				act.finish();
			}
				break;
			default:
				AppUtils.showProgress(false);
				break;
		}
	}

	@Override
	public boolean apply(Object input) {
		switch (kind){
			case 14:
				final Event event = (Event) input;
				return event.getType() == Event.EventType.event &&
				       event.isActive();
			case 4: return ((PageState)input).index ==1;
			// The phone must contain no "*" or "#", pass isValidPhone and be longer than 5
			// characters, so "12345" fails.
			case 0: return !((Contact)input).phone.contains("*") &&
			               !((Contact)input).phone.contains("#") &&
			               AppUtils.isValidPhone(((Contact)input).phone) &&
			               ((Contact)input).phone.length() > 5;
			// The input must be a non-null Integer; 48 passes and 77 does not.
			default: {
				final int value = (Integer) input;
				return 48 <= value && value < 77;
			}


		}
	}

	@Override
	public Object combine(Object o, Object o2) {
		switch (kind){
			// Both branches give the same sum: the entry's GeneralReportItem.fact is added to the
			// running BigDecimal total o2, so a total of 10 and a fact of 5 give 15.
			default: return
					((BigDecimal)o2).add(((GeneralReportItem)((Map.Entry)o).getValue()).fact);

			case 12: return
					((BigDecimal)o2).add(((GeneralReportItem)((Map.Entry)o).getValue()).fact);
		}
	}


}
