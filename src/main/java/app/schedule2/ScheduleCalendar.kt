/*
 * Shows a master's monthly work calendar with a list of rows below it, one row for each selected
 * date. Changing the month calls loadMonth, which clears the old data and starts two requests for
 * that month: day-offs and schedule slots. Once both have arrived, refresh redraws the calendar
 * and renderItems rebuilds the sorted items list. The day-draw delegate and the rows both look up
 * days in that shared list, and fall back to the master's weekly work slots when a day has no
 * item. A generation counter drops responses that belong to a month the user has already left.
 */
package app.schedule2

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.AppLocale
import app.calendar.DateSelectedListener
import app.calendar.DateView
import app.calendar.MonthChangedListener
import app.clients.ClickHandler
import app.dashboard3.ActionHandler
import app.master.schedule.DateRangeKey
import app.master.schedule.ScheduleLoader
import app.ordering.ClickListener
import app.portfolio.MultiListener
import app.ref.DayOffFlag
import app.ref.SlotHolder
import app.report.period.MasterPeriodFetcher
import app.report.period.MasterPeriodFilter
import app.service.edit.ServiceEditFilter
import base.BaseAdapter2
import com.shuhart.materialcalendarview.MaterialCalendarView
import daydraw.DayDrawData
import daydraw.DayDrawDelegate
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Comparator
import java.util.Date
import java.util.Locale
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import ru.dalvetix.client.R
import ru.dalvetix.model.Dayoffs
import ru.dalvetix.model.GlobalData
import ru.dalvetix.model.ScheduleSlots
import ru.dalvetix.model.WorkSlots
import utils.AppUtils
import androidx.viewbinding.ViewBindings as ViewFinder

class ScheduleCalendar(
        val rootView: View,
        @JvmField val host: Activity
) : BaseAdapter2() {

    @JvmField val calendarView: MaterialCalendarView = rootView.findViewById(R.id.calendarView)
    val scheduleContainer: LinearLayout = rootView.findViewById(R.id.flex_schedule_container)
    val monthTitle: TextView = rootView.findViewById(R.id.custom_schedule_month)
    /**
     * Sorted by date after each renderItems; loadMonth empties it, so days drawn before both
     * responses arrive fall back to the weekly template.
     */
    @JvmField val items: ArrayList<ScheduleItem> = ArrayList()

    @JvmField var scheduleSlots: ArrayList<ScheduleSlots>? = null

    var dayOffs: Dayoffs? = null

    /**
     * Incremented by every loadMonth and captured by its callbacks. If one month is loaded as
     * generation 1 and the next as generation 2, a late response for the first month sees 1 != 2
     * and is ignored.
     */
    private var loadGeneration = 0

    init {
        val monthLeft = rootView.findViewById<ImageView>(R.id.custom_schedule_month_left)
        val monthRight = rootView.findViewById<ImageView>(R.id.custom_schedule_month_right)
        val scheduleTitle = rootView.findViewById<TextView>(R.id.custom_schedule_title)

        scheduleTitle.typeface = null

        calendarView.selectionMode
        calendarView.selectionMode = 2
        calendarView.setMonthIndicatorVisible(false)
        calendarView.setPagingEnabled(true)
        calendarView.setSelectionRangeColor(-855310)
        // Each page change reloads data for the new month and fades the title in over 150 ms,
        // starting from fully transparent.
        calendarView.j.add(MonthChangedListener { _, date ->
            loadMonth(date.date)

            @Suppress("DEPRECATION")
            var text = SimpleDateFormat("LLLL yyyy", AppLocale.instance.getLocale()).format(date.date).uppercase(Locale.getDefault())
            monthTitle.text = text
            monthTitle.alpha = 0f
            monthTitle.animate().alpha(1f).setDuration(150).start()
        })

        calendarView.setDayDrawDelegate(object : DayDrawDelegate {
            val circlePaint = Paint().apply {
                color = Color.BLACK
                style = Paint.Style.FILL
                isAntiAlias = true
            }
            val strokePaint = Paint().apply {
                color = -1353897
                style = Paint.Style.FILL
                isAntiAlias = true
            }
            val radius = AppUtils.dpToPx(3f, host).toFloat()
            // One Calendar is reused for every drawn day, so drawDay sets its time before reading
            // the weekday.
            val today = AppLocale.instance.newCalendar()
            val todayMillis = AppUtils.startOfDay(Date()).time
            val longClickListener = DayLongClickListener(this@ScheduleCalendar)

            override fun drawDay(canvas: Canvas, dayDrawData: DayDrawData, dayView: DateView) {
                val salonSlots = GlobalData.getInstance().master.workSlots

                // The !! throws if a drawn day has no date, although the next statement falls back
                // to the current date in that case.
                if (todayMillis == dayView.date!!.date.time) {
                    dayView.setTypeface(null, Typeface.BOLD)
                }

                today.time = dayView.date?.date ?: Date()

                val foundDayOff = AppUtils.find(items, MultiListener(dayView, 11))
                val foundSlot = AppUtils.find(items, ServiceEditFilter(dayView, 3))

                // With no matching item, the colour comes from the weekly template: black when the
                // weekday's last slot has a non-zero end, grey when there are no slots or the last
                // slot ends at 0. With a matching item, only a day-off match makes the day grey.
                if (foundDayOff == null && foundSlot == null) {
                    val slots = salonSlots.getDaySlots(today[Calendar.DAY_OF_WEEK])
                    if (slots != null && slots.isNotEmpty() && slots[slots.size - 1].end != 0) {
                        dayView.setTextColor(Color.BLACK)
                    } else {
                        dayView.setTextColor(-4932401)
                    }
                } else {
                    if (foundDayOff == null) {
                        dayView.setTextColor(Color.BLACK)
                    } else {
                        dayView.setTextColor(-4932401)
                    }
                }

                // Selection is applied after the colour step so that white text and the filled
                // circle, at 70% of the cell radius, override it.
                if (calendarView.selectedDates.contains(dayView.date)) {
                    canvas.drawCircle(dayDrawData.centerX, dayDrawData.centerY, dayDrawData.radius * 0.7f, circlePaint)
                    dayView.setChecked(true)
                    dayView.setTextColor(Color.WHITE)
                } else {
                    dayView.setChecked(false)
                }

                val isMarked = AppUtils.find(items, ActionHandler(dayView, 9))

                // Marker dot at the upper right of the day
                if (isMarked != null) {
                    // The dot is offset right by 0.67 and up by 0.3 of the cell radius, with a
                    // radius of 3 dp.
                    canvas.drawCircle(dayDrawData.centerX + dayDrawData.radius * 0.67f, dayDrawData.centerY - dayDrawData.radius * 0.3f, radius, strokePaint)
                }

                dayView.setOnLongClickListener(longClickListener)
            }

            override fun onDayDrawEnd(i: Int) {}

            override fun onDayDrawStart(i: Int) {}
        })

        // Every selection change rebuilds the rows from the data already held, with no new
        // request.
        calendarView.i.add(DateSelectedListener { widget, date, selected ->
            renderItems()
        })
        // The first load covers the current month; the title is set here directly, without the
        // fade used on page changes.
        loadMonth(Date())
        val today = Date()

        @Suppress("DEPRECATION")
        val text = SimpleDateFormat("LLLL yyyy", AppLocale.instance.getLocale()).format(today).uppercase(Locale.getDefault())
        monthTitle.text = text
        monthTitle.typeface = null

        monthLeft.setOnClickListener(ClickHandler(this, 16))
        monthRight.setOnClickListener(ClickListener(this, 1))
    }

    fun loadMonth(date: Date) {
        this.dayOffs = null
        this.scheduleSlots = null
        items.clear()
        // Callbacks compare their captured value with the field, so only the latest call's
        // responses are stored.
        val generation = ++loadGeneration

        // startOfMonth followed by setting DATE to 1 gives the first day. Adding a month and then
        // subtracting a day gives the last day: for a 30-day month, the 1st and the 30th.
        val today = AppUtils.startOfMonth(AppLocale.instance.newCalendar().apply { this.time = date })
        today[Calendar.DATE] = 1

        val today2 = today.clone() as Calendar
        today2.add(Calendar.MONTH, 1)
        today2.add(Calendar.DAY_OF_YEAR, -1)

        MasterPeriodFetcher.getInstance().fetch(MasterPeriodFilter(GlobalData.getInstance().master, today.time, today2.time), object : Callback<Any> {
            override fun success(t: Any?, response: Response?) {
                // Whichever of the two responses arrives second triggers refresh. A failure leaves
                // its field null, so no refresh follows for that load.
                if (generation != loadGeneration) return
                val t = t as Dayoffs?
                this@ScheduleCalendar.dayOffs = t
                if (dayOffs != null && this@ScheduleCalendar.scheduleSlots != null) {
                    refresh()
                }
            }

            override fun failure(error: RetrofitError) {
            }
        })
        ScheduleLoader.getInstance().fetch(DateRangeKey(GlobalData.getInstance().master.id, today.time, today2.time), object : Callback<Any> {
            override fun success(t: Any?, response: Response?) {
                if (generation != loadGeneration) return
                // Unchecked cast; a body of another type would only fail later, when the list is
                // read.
                val t = t as ArrayList<ScheduleSlots>?
                this@ScheduleCalendar.scheduleSlots = t
                if (dayOffs != null && this@ScheduleCalendar.scheduleSlots != null) {
                    refresh()
                }
            }

            override fun failure(error: RetrofitError) {
            }
        })
    }

    /**
     * Redraws the calendar and then rebuilds the rows, so both see the same items.
     */
    fun refresh() {
        calendarView.a()
        renderItems()
    }

    fun renderItems() {
        // Items are rebuilt from scratch, so repeated calls do not add duplicates.
        items.clear()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", AppLocale.instance.getLocale())

        if (dayOffs?.dayoffs != null) {
            // Each day-off string is parsed as yyyy-MM-dd into an item without slots.
            for (item in dayOffs!!.dayoffs) {
                val date = dateFormat.parse(item)
                items.add(ScheduleItem(date))
            }
        }
        if (scheduleSlots != null) {
            for (item in scheduleSlots!!) {
                // Schedule entries flagged as day off are skipped here; they do not become slot
                // items.
                if (!item.isDayOff) {
                    items.add(ScheduleItem(item.day!!, item))
                }
            }
        }

        // The items list is sorted only when it has two or more entries.
        if (items.size > 1) {
            items.sortWith(ItemDateComparator())
        }

        // Rows are recreated for the current selection, in the order the calendar returns the
        // selected dates.
        scheduleContainer.removeAllViews()

        val layoutInflater = LayoutInflater.from(host)
        val selectedDates = calendarView.selectedDates
        for (item in selectedDates) {
            val x = layoutInflater.inflate(R.layout.list_item_db_flex_schedule, null, false)
            // Each required child view is looked up by id. A missing one throws an exception that
            // names the resource, instead of failing later with a plain null.
            val breakTime = ViewFinder.findChildViewById<TextView>(x, R.id.break_time)?: throw NullPointerException("Missing required view with ID: " + x.resources.getResourceName(R.id.break_time))
            val date = ViewFinder.findChildViewById<TextView>(x, R.id.date)?: throw NullPointerException("Missing required view with ID: " + x.resources.getResourceName(R.id.date))
            val dateLayout = ViewFinder.findChildViewById<LinearLayout>(x, R.id.date_layout)?: throw NullPointerException("Missing required view with ID: " + x.resources.getResourceName(R.id.date_layout))
            val dayName = ViewFinder.findChildViewById<TextView>(x, R.id.day_name)?: throw NullPointerException("Missing required view with ID: " + x.resources.getResourceName(R.id.day_name))
            val dayOffText = ViewFinder.findChildViewById<TextView>(x, R.id.dayoff)?: throw NullPointerException("Missing required view with ID: " + x.resources.getResourceName(R.id.dayoff))
            val disclosure = ViewFinder.findChildViewById<ImageView>(x, R.id.disclosure)?: throw NullPointerException("Missing required view with ID: " + x.resources.getResourceName(R.id.disclosure))
            val time = ViewFinder.findChildViewById<TextView>(x, com.facebook.R.id.time)?: throw NullPointerException("Missing required view with ID: " + x.resources.getResourceName(com.facebook.R.id.time))

            val contentView: RelativeLayout = x as RelativeLayout
            dayName.text = AppUtils.formatWeekDay(item.date)
            date.text = AppUtils.formatDayNumber(item.date)

            // These two lookups choose which of the three cases below fills the row.
            val foundDayOff = AppUtils.find(items, MultiListener(item, 10))
            val nullScheduleItem = AppUtils.find(items, DaySlotFilter(item, 0))
            var isEmpty = false

            val startDay = AppUtils.startOfDay(AppLocale.instance.newCalendar().apply { this.time = item.date })
            val workSlots = GlobalData.getInstance().master.workSlots

            // Starts from the weekly template for the date's weekday; the second case replaces it
            // with the day's own slots.
            var breakInfo = WorkSlots.BreakDetector(workSlots.getDaySlots(startDay.get(Calendar.DAY_OF_WEEK)))
            // The loop runs at most once and acts as a block that each case leaves with break. A
            // template day whose last interval ends at 0 falls through to the day-off display.
            while (true) {
                if (foundDayOff == null && nullScheduleItem == null) {
                    if (breakInfo.getLastInterval().end != 0) {

                        // Working hours run from the first interval's start to the last interval's
                        // end, and the first break is shown separately.
                        time.text = AppUtils.formatTime(breakInfo.getFirstInterval().start) + " - " + AppUtils.formatTime(breakInfo.getLastInterval().end)
                        @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
                        val breakSlot = breakInfo.getFirstBreak()

                        @Suppress("SENSELESS_COMPARISON")
                        if (breakSlot != null) {
                            breakTime.text = AppUtils.formatTime(breakSlot.start) + " - " + AppUtils.formatTime(breakSlot.end)
                        }
                        break
                    }
                } else if (foundDayOff == null) {
                    // The !! holds because this branch runs only when the day-off lookup failed,
                    // which means the slot lookup matched.
                    breakInfo = WorkSlots.BreakDetector(nullScheduleItem!!.slots)

                    time.text = AppUtils.formatTime(breakInfo.getFirstInterval().start) + " - " + AppUtils.formatTime(breakInfo.getLastInterval().end)
                    val breakSlot = breakInfo.getFirstBreak()

                    @Suppress("SENSELESS_COMPARISON")
                    if (breakSlot != null) {
                        breakTime.text = AppUtils.formatTime(breakSlot.start) + " - " + AppUtils.formatTime(breakSlot.end)
                    }
                    break
                }

                // A day off, or a day without working hours, is shown as a day off
                dayOffText.visibility = View.VISIBLE
                time.visibility = View.GONE
                breakTime.visibility = View.GONE
                isEmpty = true
                break
            }

            // The listener receives the detector actually used for the row, template or
            // day-specific, and whether the row was shown as a day off.
            contentView.setOnClickListener(DaySlotClickListener(item, this, SlotHolder(breakInfo), DayOffFlag(isEmpty)))

            scheduleContainer.addView(contentView)
        }
    }

    /**
     * Items built from day-off strings have null slots, while items from the schedule carry their
     * ScheduleSlots. As a data class, equality compares both fields.
     */
    data class ScheduleItem(
            @JvmField val date: Date,
            @JvmField val slots: ScheduleSlots? = null
    )

    // Orders schedule items by date
    class ItemDateComparator : Comparator<ScheduleItem> {
        override fun compare(o1: ScheduleItem, o2: ScheduleItem): Int = o1.date.compareTo(o2.date)
    }
}
