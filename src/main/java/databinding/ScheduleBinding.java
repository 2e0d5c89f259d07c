/*
 * Keeps references to the schedule settings views: a MaterialCalendarView from the com.shuhart
 * library for the flexible schedule, a LinearLayout for the weekly schedule, and break and share
 * cards with a title and a caption. The constructor stores each view as given, with root last.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.shuhart.materialcalendarview.MaterialCalendarView;

import ru.dalvetix.view.CustomScrollView;

/**
 * Views of activity_db_schedule_settings: the flexible schedule calendar with its month switch,
 * the weekly schedule, the break and share cards, and the scrolling root.
 */
public final class ScheduleBinding {
    public final MaterialCalendarView calendarView;
    /**
     * Goes with calendarView; the binding itself never updates either one.
     */
    public final TextView customScheduleMonth;
    public final TextView customScheduleTitle;
    public final TextView hintPoint;
    public final TextView regularBreakCaption;
    public final CardView regularBreakCard;
    public final TextView regularBreakTitle;
    /**
     * A plain LinearLayout; this class neither adds nor removes its children.
     */
    public final LinearLayout regularScheduleContainer;
    public final TextView regularScheduleTitle;
    public final TextView regularShareCaption;
    public final CardView regularShareCard;
    public final TextView regularShareTitle;
    /**
     * The CustomScrollView at the top, passed as the last argument while the others run
     * alphabetically.
     */
    public final CustomScrollView root;

    /**
     * Thirteen views, each stored unchanged in the field of the same name. Nothing is looked up,
     * so a null argument stays null.
     */
    public ScheduleBinding(MaterialCalendarView calendarView, TextView customScheduleMonth, TextView customScheduleTitle,
                           TextView hintPoint, TextView regularBreakCaption, CardView regularBreakCard,
                           TextView regularBreakTitle, LinearLayout regularScheduleContainer, TextView regularScheduleTitle,
                           TextView regularShareCaption, CardView regularShareCard, TextView regularShareTitle,
                           CustomScrollView root) {
        this.calendarView = calendarView;
        this.customScheduleMonth = customScheduleMonth;
        this.customScheduleTitle = customScheduleTitle;
        this.hintPoint = hintPoint;
        this.regularBreakCaption = regularBreakCaption;
        this.regularBreakCard = regularBreakCard;
        this.regularBreakTitle = regularBreakTitle;
        this.regularScheduleContainer = regularScheduleContainer;
        this.regularScheduleTitle = regularScheduleTitle;
        this.regularShareCaption = regularShareCaption;
        this.regularShareCard = regularShareCard;
        this.regularShareTitle = regularShareTitle;
        this.root = root;
    }
}
