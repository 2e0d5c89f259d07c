/*
 * Pages a MaterialCalendarView through a date range: a RangeIndex built by the subclass maps page
 * positions to CalendarDay values, and the adapter turns those positions into page views of type
 * V. Every live page is kept in pageViews. Each setter stores its value on the adapter and also
 * pushes it to the open pages, and instantiateItem copies the stored values onto each new page.
 * Selection is one shared list of days, trimmed to the minimum and maximum dates after every
 * change and handed to all pages.
 */
package app.calendar

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.shuhart.materialcalendarview.MaterialCalendarView
import dates.CalendarUtils
import decorator.DayDecorator
import decorator.DecoratorList
import formatter.DayFormatter
import formatter.TitleFormatter
import formatter.WeekDayFormatter
import java.util.ArrayDeque
import java.util.Calendar
import java.util.Collections

abstract class CalendarPagerAdapter<V : CalendarPageView>(
    val calendarView: MaterialCalendarView
) : PagerAdapter() {

    /**
     * Null means unbounded; pages receive null as is, and setRange substitutes 200 years on either
     * side of today only when it builds rangeIndex.
     */
    var minimumDate: CalendarDay? = null
    var maximumDate: CalendarDay? = null
    lateinit var rangeIndex: RangeIndex
    var titleFormatter: TitleFormatter? = null
    val pageViews: ArrayDeque<V> = ArrayDeque()
    var showOtherDates: Int = 4
    var selectedDates: MutableList<CalendarDay> = ArrayList()
    var weekDayFormatter: WeekDayFormatter = WeekDayFormatter.DEFAULT
    var dayFormatter: DayFormatter = DayFormatter.DEFAULT
    var dayPadding: Int? = null
    var decorators: DecoratorList? = null
    var dayDecorator: DayDecorator? = null
    internal var dateTextAppearance: Int = 0
    private var weekDayTextAppearance: Int = 0
    var selectionEnabled = true

    abstract fun createRangeIndex(minimumDate: CalendarDay, maximumDate: CalendarDay): RangeIndex
    abstract fun createPageView(i: Int): V
    abstract fun getPageIndex(v: V): Int
    abstract fun isPageView(o: Any): Boolean
    /**
     * Read from CalendarUtils at construction; it must stay declared above the init block, because
     * setRange reads it to derive the default range.
     */
    val today: CalendarDay = CalendarUtils.getInstance().let { calendar ->
        CalendarDay(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
    }

    /**
     * Null picks the middle page. A day before minimumDate clamps to page 0 and one after
     * maximumDate clamps to the last page, so rangeIndex is only asked about days inside the
     * range.
     */
    fun indexOfDay(day: CalendarDay?): Int {
        if (day == null) {
            return count / 2
        } else {
            this.minimumDate?.let {
                if (day.isBefore(it)) {
                    return 0
                }
            }
            this.maximumDate?.let {
                if (day.isAfter(it)) {
                    return count - 1
                }
            }
            return this.rangeIndex.indexOf(day)
        }
    }

    fun clearSelection() {
        selectedDates.clear()
        refreshSelectedDates()
    }

    // Drops selected days that fall outside the allowed range
    fun refreshSelectedDates() {
        // Indexes by hand because a removal shifts later items down: after removing index 0 from
        // [a, b], b sits at index 0, and i stays put so b is checked next.
        var i = 0
        while (i < this.selectedDates.size) {
            val day = this.selectedDates[i]
            val minDate = this.minimumDate
            if (minDate != null && minDate.isAfter(day) || this.maximumDate != null && this.maximumDate!!.isBefore(day)) {
                this.selectedDates.removeAt(i)
                this.calendarView.b(day, false)
            } else {
                i++
            }
        }
        // Runs even when nothing was dropped, so this is also how any new selection reaches every
        // open page.
        this.pageViews.forEach { v -> v.setSelectedDates(this.selectedDates) }
    }

    fun setDateSelected(day: CalendarDay, selected: Boolean) {
        if (selected) {
            // Adding a day that is already selected, or removing one that is not, returns early
            // without refreshing the pages.
            if (this.selectedDates.contains(day)) return
            this.selectedDates.add(day)
        } else {
            if (!this.selectedDates.contains(day)) return
            this.selectedDates.remove(day)
        }
        refreshSelectedDates()
    }

    override fun destroyItem(viewGroup: ViewGroup, i: Int, obj: Any) {
        val calendarPageView = obj as V
        this.pageViews.remove(calendarPageView)
        viewGroup.removeView(calendarPageView)
    }

    /**
     * Stores the raw bounds and passes them to open pages before rebuilding the index. It then
     * notifies the pager so pages are repositioned, and finally drops selected days that are now
     * outside the bounds.
     */
    fun setRange(minDate: CalendarDay?, maxDate: CalendarDay?) {
        val minDate = minDate
        val maxDate = maxDate
        this.minimumDate = minDate
        this.maximumDate = maxDate
        this.pageViews.forEach { v ->
            v.setMinimumDate(minDate)
            v.setMaximumDate(maxDate)
        }
        val min: CalendarDay = minDate ?: CalendarDay(this.today.year - 200, this.today.month, this.today.day)
        val max: CalendarDay = maxDate ?: CalendarDay(this.today.year + 200, this.today.month, this.today.day)
        this.rangeIndex = this.createRangeIndex(min, max)
        this.notifyDataSetChanged()
        this.refreshSelectedDates()
    }

    fun getDayAt(i: Int): CalendarDay {
        return this.rangeIndex.getItem(i)
    }

    override fun getCount(): Int {
        return this.rangeIndex.getCount()
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    /**
     * POSITION_NONE makes the ViewPager destroy the page and create a fresh one; a subclass asks
     * for this by returning a negative index.
     */
    override fun getItemPosition(obj: Any): Int {
        return if (this.isPageView(obj)) {
            val index = this.getPageIndex(obj as V)
            if (index >= 0) index else PagerAdapter.POSITION_NONE
        } else {
            PagerAdapter.POSITION_NONE
        }
    }

    override fun getPageTitle(i: Int): CharSequence {
        return if (this.titleFormatter == null) "" else this.titleFormatter!!.format(this.getDayAt(i))
    }

    /**
     * A new page gets every adapter-wide setting before it is attached; zero text appearances and
     * a null padding leave the page's own defaults. It starts fully transparent and is tracked in
     * pageViews so later setters reach it.
     */
    override fun instantiateItem(viewGroup: ViewGroup, i: Int): Any {
        val v = this.createPageView(i)
        v.setContentDescription(this.calendarView.getCalendarContentDescription())
        v.setAlpha(0.0f)
        v.setSelectionEnabled(this.selectionEnabled)
        v.setWeekDayFormatter(this.weekDayFormatter)
        v.setDayFormatter(this.dayFormatter)
        if (this.dayPadding != null) {
            v.setBottomTopDayPadding(this.dayPadding!!)
        }
        if (this.dateTextAppearance != 0) {
            v.setDateTextAppearance(this.dateTextAppearance)
        }
        if (this.weekDayTextAppearance != 0) {
            v.setWeekDayTextAppearance(this.weekDayTextAppearance)
        }
        v.setShowOtherDates(this.showOtherDates)
        v.setMinimumDate(this.minimumDate)
        v.setMaximumDate(this.maximumDate)
        v.setSelectedDates(this.selectedDates)
        viewGroup.addView(v)
        this.pageViews.add(v)
        return v
    }

    fun setDateTextAppearance(i: Int) {
        if (i != 0) {
            this.dateTextAppearance = i
            this.pageViews.forEach { _v -> _v.setDateTextAppearance(i) }
        }

    }

    fun setDayPadding(i: Int) {
        this.dayPadding = i
        this.pageViews.forEach { v -> v.setBottomTopDayPadding(i) }
    }

    /**
     * Sorts a new list by the time of each day's date, so callers get an unmodifiable sorted copy
     * while selectedDates keeps insertion order.
     */
    fun getSortedSelectedDates(): List<CalendarDay> {
        return Collections.unmodifiableList(this.selectedDates.sortedBy { it.date.time })
    }

    fun setWeekDayTextAppearance(j: Int) {
        if (j != 0) {
            this.weekDayTextAppearance = j
            pageViews.forEach { v -> v.setWeekDayTextAppearance(j) }
        }
    }

    init {
        pageViews.iterator()
        setRange(null, null)
    }
}
