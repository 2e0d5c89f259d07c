/*
 * Routes several unrelated callbacks through one object: the `kind` chosen at construction decides
 * how `target` is cast and which branch each interface method runs. `apply` acts as a list filter.
 * Kind 5 accepts a template service only when no matching service is already held. Kind 8 matches
 * slot-less schedule items on a date, and any other kind matches items against a date view's day.
 * `call` feeds a dashboard profit value, indexes events by id, or rebuilds the income table.
 * `onCropped` queues a cropped portfolio photo, and `onDrawableClick` clears a text field. A
 * `kind` paired with the wrong `target` type fails with a `ClassCastException` at the first cast.
 */
package app.dashboard3;

import android.net.Uri;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.AppLocale;

import app.calendar.CalendarDay;
import app.calendar.DateView;
import app.callbacks.ActionDispatcher;
import app.function.Predicate;
import app.kotlin.ViewUtils;
import app.password.ChangePasswordActivity2;
import app.portfolio.PhotoUploader;
import app.portfolio.PortfolioController;
import app.reports2.VerticalIncomeReportPanel;
import app.schedule2.ScheduleCalendar;
import app.screens.ImageCropper;
import app.service.edit.ServiceSpecializationActivity;

import utils.AppUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GeneralReportItem;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.Photo;
import ru.dalvetix.view.CountryPhoneView;
import ru.eldenex.screens.profile.screens.address.AddressActivity;
import ru.eldenex.screens.profile.view.CountryPhoneViewDashboard;
import ru.eldenex.screens.profile.view.EditTextDrawableClickable;

import vaccination.TextStyler;

/**
 * Shared callback object; {@code kind} selects which target type and behaviour applies.
 */
public final class ActionHandler implements functions.Action, ImageCropper.CropCallback, Predicate, EditTextDrawableClickable.OnDrawableClickListener {
    /**
     * The object every callback acts on; its runtime type must match what the branch for `kind`
     * casts it to.
     */
    public final Object target;
    /**
     * Branch selector fixed at construction; a value matched by no case falls into each method's
     * default branch.
     */
    public final int kind;

    @Override
    public final boolean apply(Object it) {
        Object item = this.target;
        switch (this.kind) {
            case 5: {
                ServiceSpecializationActivity activity = (ServiceSpecializationActivity) item;
                MasterKind.TemplateService listService = (MasterKind.TemplateService) it;
                // `findFirst` returns null when no held service passes the `ActionDispatcher` test
                // built from this template, and only that null result makes the filter accept the
                // template.
                Object match = AppUtils.findFirst(activity.serviceHolder.services, new ActionDispatcher(listService, 29));
                if (match == null) {
                    return true;
                } else {
                    return false;
                }
            }
            case 8: {
                Date date = (Date) item;
                ScheduleCalendar.ScheduleItem scheduleItem = (ScheduleCalendar.ScheduleItem) it;
                // Both conditions must hold; `Objects.equals` also treats two null dates as equal,
                // so an item without a date matches a null target date.
                if (Objects.equals(scheduleItem.date, date) && scheduleItem.slots == null) {
                    return true;
                } else {
                    return false;
                }
            }
            default: {
                DateView dateView = (DateView) item;
                ScheduleCalendar.ScheduleItem scheduleItem = (ScheduleCalendar.ScheduleItem) it;
                Date itemDate = scheduleItem.date;
                CalendarDay day = dateView.getDate();
                // The `CalendarDay` is converted with `toDate` so it compares as a `Date` against
                // the item's date.
                return Objects.equals(itemDate, day.toDate());
            }
        }
    }

    @Override
    public final void onCropped(Uri uri) {
        // Kinds are not checked here; the target must be a `PortfolioController`.
        PortfolioController controller = (PortfolioController) this.target;
        Photo photo = new Photo();
        // The owner id comes from the current `GlobalData` user, so a user must be loaded when a
        // crop finishes.
        photo.master_id = GlobalData.getInstance().getUser().id;
        photo.setPhoto(uri.toString());
        photo.id = Photo.TEMPORARY_ID;
        controller.photos.add(photo);
        // A `Handler` built without a `Looper` binds to the calling thread's looper, so the upload
        // runs only after this method returns, by which time the photo is in both `photos` and the
        // portfolio view.
        new Handler().post(new PhotoUploader(controller, photo));
        controller.portfolio.addPicture(photo);
    }

    @Override
    public final void call(Object it) {
        Object item = this.target;
        switch (this.kind) {
            case 0: {
                DashboardState state = (DashboardState) item;
                Pair monthPair = (Pair) it;
                // Only the pair's first element, cast to `BigDecimal`, is pushed; the second
                // element is ignored.
                state.profitSubject.onNext((BigDecimal) monthPair.first);
                return;
            }
            case 1: {
                Map eventsById = (LinkedHashMap) item;
                Event event = (Event) it;
                // A repeated event id replaces the stored event but keeps the key's original place
                // in the `LinkedHashMap`'s order.
                eventsById.put(event.id, event);
                return;
            }
            default: {
                VerticalIncomeReportPanel panel = (VerticalIncomeReportPanel) item;
                Map datesMap = (Map) it;
                // When the host fragment is detached, the table is left untouched, but loading is
                // still switched off below.
                if (panel.host.getActivity() != null) {
                    // Clearing and re-adding the header first keeps repeated calls from stacking
                    // duplicate rows.
                    panel.tableRoot.removeAllViews();
                    panel.tableRoot.addView(panel.header);
                    LayoutInflater inflater = LayoutInflater.from(panel.host.getContext());
                    BigDecimal prevProfit = null;
                    // Rows appear in the key iteration order of the map passed in.
                    for (Date itd : (Set<Date>) datesMap.keySet()) {
                        LinearLayout daysGridBindingVar = (LinearLayout) inflater.inflate(R.layout.view_report_income_row, panel.tableRoot, false);
                        GeneralReportItem model = (GeneralReportItem) datesMap.get(itd);
                        // Start of the current month, recomputed for each row; with keys for last
                        // month and this month, only this month's row shows a plan.
                        final Calendar prevMonth = AppUtils.getMonthStart(AppLocale.instance.newCalendar());
                        // Months before the current one show no plan value
                        String planStr = (itd.compareTo(prevMonth.getTime()) < 0) ? "-" : AppUtils.formatMoney(model.plan);
                        TextView dateTv = (TextView) daysGridBindingVar.getChildAt(0);
                        dateTv.setText(AppUtils.capitalize(new SimpleDateFormat("LLLL", AppLocale.instance.getLocale()).format(itd)));
                        TextView tvPlan = (TextView) daysGridBindingVar.getChildAt(1);
                        tvPlan.setText(planStr);
                        TextView tvFact = (TextView) daysGridBindingVar.getChildAt(2);
                        tvFact.setText(AppUtils.formatMoney(model.fact));
                        TextView tvExpenses = (TextView) daysGridBindingVar.getChildAt(3);
                        tvExpenses.setText(AppUtils.formatMoney(model.expenses));
                        TextView tvProfit = (TextView) daysGridBindingVar.getChildAt(4);
                        tvProfit.setText(AppUtils.formatMoney(model.profit));
                        // Highlight a drop in profit compared with the previous row
                        if (!(prevProfit == null || prevProfit.compareTo(model.profit) <= 0)) {
                            TextView tvProfit2 = (TextView) daysGridBindingVar.getChildAt(4);
                            tvProfit2.setTextColor(-1353897);
                        }
                        panel.tableRoot.addView(daysGridBindingVar);
                        prevProfit = model.profit;
                    }
                    // Styling runs after all rows are added so the new rows get it too.
                    ViewUtils.applyStyle(panel.tableRoot, TextStyler.plainStyler);
                }
                // Reached on both the attached and detached paths, so the loading state never
                // stays on.
                AppUtils.setLoading(false);
                return;
            }
        }
    }

    @Override
    public final void onDrawableClick(EditTextDrawableClickable.DrawableClickListener.DrawablePosition side) {
        // The clicked drawable's position is ignored; only `kind` selects which field is cleared.
        Object item = this.target;
        switch (this.kind) {
            case 3:
                ((AddressActivity) item).buildingInput.setText("");
                return;
            case 4:
                ((ChangePasswordActivity2) item).newPasswordField.getText().clear();
                return;
            default:
                CountryPhoneView phoneView = (CountryPhoneViewDashboard) item;
                int defaultValue = CountryPhoneViewDashboard.DEFAULT_VALUE;
                phoneView.phoneInput.setText("");
                return;
        }
    }

    /**
     * No check ties `i` to the type of `item`; the caller is responsible for the pairing.
     */
    public ActionHandler(Object item, int i) {
        this.kind = i;
        this.target = item;
    }
}
