/*
 * Edits one master's working hours, break and bookable slots, either for a weekday of the weekly
 * schedule or for a single date, and saves them through CustomerApi. The caller passes a
 * DaySchedule via launch. onCreate assembles the view binding and wraps that schedule in a
 * ScheduleModel. Every edit changes the model's draft copy, while the original is kept for
 * comparison and for restoring the break. Interval picks arrive in onIntervalSelected, which
 * rewrites the draft work slots and then rebinds the time rows and slot rows. saveMasters walks a
 * list of masters one at a time, starting the next save from saveSchedule's callback.
 */
package app.dialog2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.api.callbacks.CustomerApi
import app.base.BaseMasterActivity
import app.click.SlotsLoadHandler
import utils.AppUtils
import repository.EventRepository
import app.contacts.invite.ContactFunctions
import app.SalonApp
import app.databinding.DayScheduleBinding
import app.databinding.ViewItemSlotBinding
import app.employee.selection.EmployeeSelector
import app.handlers.ModelFunctions
import employee2.EmployeeSelector as SelectedMastersStore
import app.portfolio.MultiListener
import app.reports2.ReportFunction
import app.schedule.SlotFunctions
import app.screens.TimebreakSwitchListener
import app.kotlin.ViewUtils
import kotlin.jvm.internal.Ref
import retrofit.client.Response
import ru.dalvetix.client.R
import ru.dalvetix.model.FixedSlots
import ru.dalvetix.model.GlobalData
import ru.dalvetix.model.Master
import ru.dalvetix.model.ScheduleSlots
import ru.dalvetix.model.WeekDay
import ru.dalvetix.model.WorkSlots
import ru.dalvetix.screens.newclients.card.dialogs.AbstractInfoDialog
import ru.eldenex.screens.calendar.fragments.dialogs.FlexScheduleHintActivity
import java.util.Calendar
import java.util.Date
import java.util.Objects

class DayScheduleActivity : BaseMasterActivity(), IntervalPickerDialog.IntervalSelectionListener {
	override fun getContentLayoutId(): Int = R.layout.activity_db_day_schedule_settings

	lateinit var binding: DayScheduleBinding
	lateinit var model: ScheduleModel
	/**
	 * Captured when the activity is constructed; saveMasters makes it the current master again
	 * after switching to each target in turn.
	 */
	var master = GlobalData.getInstance().getCurrentMaster()
	/**
	 * Values listed here are left out of the slot rows by bindSlots even when they fall inside
	 * working hours.
	 */
	val hiddenSlots = ArrayList<Int>()
	/**
	 * Receives every activity result forwarded from onActivityResult.
	 */
	val sheetHelper = EmployeeSelector(this, com.google.android.material.sidesheet.MultiPurposeReceiver(this, 11), true)

	/**
	 * Refreshes the two time-range rows from the draft. A day off shows a fixed label with both
	 * rows disabled and the break switch forced off. A working day shows the work range, plus the
	 * break range with its own click handler only while the break switch is on.
	 */
	fun bindScheduleViews() {
		binding.workDaySwitch.setOnCheckedChangeListener(com.google.android.material.chip.SwitchCheckedListener(this, 3))
		binding.workDaySwitch.setChecked(!model.draft.dayOff)

		if (model.draft.dayOff) {
			binding.breakSwitch.setChecked(false)
			binding.customWorkTime.setTextColor(-0x4b4331)
			binding.customWorkTime.setText(R.string.dayoff)
			binding.customBreakTime.setVisibility(View.GONE)

			binding.customWorkTime.setEnabled(false)
			binding.customBreakTime.setEnabled(false)

			binding.customWorkTime.setOnClickListener(null)

		} else {
			binding.customWorkTime.setTextColor(-0x1000000)
			binding.customBreakTime.setVisibility(View.VISIBLE)

			setTimeRangeText(binding.customWorkTime, model.draft.schedule.start, model.draft.schedule.end)

			if (binding.breakSwitch.isChecked) {
				setTimeRangeText(binding.customBreakTime, model.draft.breakTime.start, model.draft.breakTime.end)

				binding.customBreakTime.setOnClickListener(ui.ClickDispatcher(this, 24))

			} else {
				// Clearing text and listener leaves the break row visible but blank and inert.
				binding.customBreakTime.setText("")
				binding.customBreakTime.setOnClickListener(null)
			}

			binding.customWorkTime.setEnabled(true)
			binding.customBreakTime.setEnabled(true)

			binding.customWorkTime.setOnClickListener(app.clients.ClickHandler(this, 18))

		}

		enableSaveButton()
	}

	fun enableSaveButton() {
		binding.saveButton.setEnabled(true)
	}

	/**
	 * Based on internal model.
	 */
	fun bindSlots() {
		// Starts from every integer from schedule.start up to but not including schedule.end, so a
		// range 540..1080 gives 540 entries.
		val hours = ArrayList<Int>()
		for (minute in model.draft.schedule.start until model.draft.schedule.end) {
			hours.add(minute)
		}

		// Break values are dropped only while the break switch is on and a break end is set; an
		// end of 0 means no break.
		if (model.draft.breakTime.end > 0 && binding.breakSwitch.isChecked) {
			var minute = model.draft.breakTime.start
			while (minute < model.draft.breakTime.end) {
				// remove(minute) removes the element equal to minute, not the entry at that index.
				if (hours.contains(minute)) hours.remove(minute)
				minute++
			}
		}

		for (hidden in hiddenSlots) {
			if (hours.contains(hidden)) hours.remove(hidden)
		}

		// Each of the three rows gets its own filtered list of the remaining values and its own
		// adapter, so a value shows in a row only if that row's filter accepts it.
		val morningSlots = AppUtils.filterBy(hours, ContactFunctions.TOTAL_PRICE_ACCUMULATOR)
		val morningAdapter = SlotAdapter(morningSlots)
		binding.morningSlots.setLayoutManager(LinearLayoutManager(this, RecyclerView.HORIZONTAL, false))
		binding.morningSlots.setAdapter(morningAdapter)

		val noonAdapter = SlotAdapter(AppUtils.filterBy(hours, ModelFunctions.RANGE_FILTER))
		binding.noonSlots.setLayoutManager(LinearLayoutManager(this, RecyclerView.HORIZONTAL, false))
		binding.noonSlots.setAdapter(noonAdapter)

		val eveningSlots = AppUtils.filterBy(hours, ReportFunction.CODE_RANGE_FILTER)
		val eveningAdapter = SlotAdapter(eveningSlots)
		binding.eveningSlots.setLayoutManager(LinearLayoutManager(this, RecyclerView.HORIZONTAL, false))
		binding.eveningSlots.setAdapter(eveningAdapter)

		// A row and its title are hidden together when its filter left nothing, so a day with no
		// remaining values shows no slot rows.
		binding.morningSlots.setVisibility(if (morningAdapter.slotValues.isEmpty()) View.GONE else View.VISIBLE)
		binding.morningTitle.setVisibility(if (morningAdapter.slotValues.isEmpty()) View.GONE else View.VISIBLE)
		binding.noonSlots.setVisibility(if (noonAdapter.slotValues.isEmpty()) View.GONE else View.VISIBLE)
		binding.noonTitle.setVisibility(if (noonAdapter.slotValues.isEmpty()) View.GONE else View.VISIBLE)
		binding.eveningSlots.setVisibility(if (eveningAdapter.slotValues.isEmpty()) View.GONE else View.VISIBLE)
		binding.eveningTitle.setVisibility(if (eveningAdapter.slotValues.isEmpty()) View.GONE else View.VISIBLE)
	}

	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Views are looked up by ID under the root, and DayScheduleBinding is assembled from what
		// is found.
		val view = findViewById<View>(R.id.root)
		// fails like a generated view binding when a required view is missing
		fun <T : View> requireView(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
			?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

		val breakSwitch = requireView<Switch>(R.id.break_switch)
		val breakSwitchText = requireView<TextView>(R.id.break_switch_text)
		val customBreakTime = requireView<TextView>(R.id.custom_break_time)
		val customScheduleTitle = requireView<TextView>(R.id.custom_schedule_title)
		val customWorkTime = requireView<TextView>(R.id.custom_work_time)
		val eveningSlots = requireView<RecyclerView>(R.id.evening_slots)
		val eveningTitle = requireView<TextView>(R.id.evening_title)
		// Looked up only so that a missing container fails here; the result is not kept.
		requireView<LinearLayout>(R.id.flex_schedule_container)
		val morningSlots = requireView<RecyclerView>(R.id.morning_slots)
		val morningTitle = requireView<TextView>(R.id.morning_title)
		val noonSlots = requireView<RecyclerView>(R.id.noon_slots)
		val noonTitle = requireView<TextView>(R.id.noon_title)
		val rootLayout = view as FrameLayout
		val save = requireView<TextView>(R.id.save)
		// Like the container above, the card is only checked for presence.
		requireView<CardView>(R.id.slots_card)
		val workDaySwitch = requireView<Switch>(R.id.work_day_switch)
		val workDaySwitchText = requireView<TextView>(R.id.work_day_switch_text)
		binding = DayScheduleBinding(breakSwitch, breakSwitchText, customBreakTime, customScheduleTitle, customWorkTime, eveningSlots, eveningTitle, morningSlots, morningTitle, noonSlots, noonTitle, rootLayout, save, workDaySwitch, workDaySwitchText)

		// Registers this activity globally; onDestroy clears the reference only if it still points
		// here.
		SalonApp.instance.activity = this

		val original = intent.getParcelableExtra<DaySchedule>(EXTRA_SCHEDULE)
		val weekdayIndex = intent.getIntExtra(EXTRA_WEEKDAY_INDEX, 0)
		val date = if (intent.hasExtra(EXTRA_DATE)) Date(intent.getLongExtra(EXTRA_DATE, 0)) else null
		// The schedule extra is required: without it the !! throws and the screen never opens.
		model = ScheduleModel(original!!, weekdayIndex, date)

		// A dated schedule is titled with its full date, a weekly one with the weekday name of a
		// Calendar moved to weekdayIndex as DAY_OF_WEEK.
		setTitle3(if (null != model.date) {
			AppUtils.formatFullDate(model.date!!)

		} else {
			val calendar = Calendar.getInstance()
			calendar.set(Calendar.DAY_OF_WEEK, model.weekdayIndex)
			AppUtils.capitalize(AppUtils.formatDayName(calendar.getTime()))
		})

		ViewUtils.forEachTextView(binding.rootLayout) { null }
		ViewUtils.styleViews(null, binding.workDaySwitchText, binding.breakSwitchText, binding.customScheduleTitle)
		// Checked before its listener is attached, so this initial state does not pass through the
		// listener.
		binding.breakSwitch.setChecked(model.draft.breakTime.end > 0)
		binding.breakSwitch.setOnCheckedChangeListener(TimebreakSwitchListener(this, 3))

		binding.saveButton.setOnClickListener(report.ui.ClickHandler(this, 4))

		bindScheduleViews()

		// Resets the break switch from the original schedule. For a working day with a saved
		// break, it then replays that break through onIntervalSelected, so the draft break and
		// work slots are rebuilt and the slot rows are bound.
		binding.breakSwitch.setChecked(model.original.breakTime.end > 0)
		if (model.original.breakTime.end > 0 && binding.workDaySwitch.isChecked) {
			onIntervalSelected(2, model.original.breakTime.start, model.original.breakTime.end)
		}

		// A weekly schedule binds slots at once; a dated one instead starts loading that day's
		// events with a listener.
		if (null == model.date) {
			bindSlots() // only for weekly schedule

		} else {
			val c = Calendar.getInstance()
			c.setTime(model.date)
			EventRepository.getInstance().loadEvents(c, MultiListener(this, 12), isOffline())
		}

		enableSaveButton()

		// The hint opens with request code 123 while the preference key is absent; this activity
		// only checks the key and never writes it.
		if (!getSharedPreferences("salon_preferences", 0).contains("FlexScheduleHintActivity.KEY_SHOWN_SLOTS")) {
			startActivityForResult(AbstractInfoDialog.newIntent(this, FlexScheduleHintActivity::class.java, this.getString(R.string.dash_flex_hint_slots_title), this.getString(R.string.dash_flex_hint_slots_text))
				.putExtra("FlexScheduleHintActivity.EXTRA_MODE", 1), 123)
		}
	}

	override fun onDestroy() {
		if (SalonApp.instance.activity === this) SalonApp.instance.activity = null
		super.onDestroy()
	}

	/**
	 * Mode 1 replaces the draft work range and turns the break off. Mode 2 sets the break inside
	 * the work range. Any other mode changes neither, but the work slots are still rebuilt and
	 * everything rebound.
	 */
	override fun onIntervalSelected(mode: Int, start: Int, end: Int) {
		// The work range before the change is kept so that values already closed inside it stay
		// closed.
		val prevWorkSlots = ArrayList<Int>()
		val prevStart = model.draft.schedule.start
		val prevEnd = model.draft.schedule.end
		for (minute in prevStart until prevEnd) {
			prevWorkSlots.add(minute)
		}

		when (mode) {
			2 -> {
				// For work range 540..1080 and a pick of 780..840, the three steps give startValue
				// 840, endValue 840, then startValue 780, so the break becomes 780..840, held
				// toward start+1..end-1 of the work range.
				var startValue = Math.min(Math.max(end, start + 1), model.draft.schedule.end - 1)
				var endValue = Math.max(model.draft.schedule.start + 1, startValue)
				startValue = Math.min(Math.max(start, model.draft.schedule.start + 1), endValue)

				// When clamping collapses the break, for example a pick of 540..540 ending as
				// 541..541, it is widened to the inner range start+1..end-1.
				if (startValue >= endValue) { // wrong time period
					startValue = model.draft.schedule.start + 1
					endValue = model.draft.schedule.end - 1
				}

				// An end of 0 means no explicit break was picked. The original break is reused if
				// it lies strictly inside the draft work range. Otherwise the inner range is used,
				// or, for an empty work range, the break is switched off.
				if (end == 0) {
					// save original break value and take this break
					if (model.original.breakTime.end > 0 // break was set before editing
						&& model.original.breakTime.start > model.draft.schedule.start
						&& model.original.breakTime.end < model.draft.schedule.end) {

						model.draft.breakTime.start = model.original.breakTime.start
						model.draft.breakTime.end = model.original.breakTime.end

					} else {
						// no valid break in origin we gonna reset breaktime
						if (model.draft.schedule.end - model.draft.schedule.start <= 0) {
							binding.breakSwitch.setChecked(false)

						} else {
							model.draft.breakTime.start = model.draft.schedule.start + 1
							model.draft.breakTime.end = model.draft.schedule.end - 1
							binding.breakSwitch.setChecked(true)
						}
					}

				} else {
					model.draft.breakTime.start = startValue
					model.draft.breakTime.end = endValue
					binding.breakSwitch.setChecked(true)
				}
			}

			1 -> {
				model.draft.schedule.start = start
				model.draft.schedule.end = end
				// Turning the break switch off means the rebuilt slots below ignore any old break
				// values.
				binding.breakSwitch.setChecked(false)
			}
		}

		val newWorkSlots = ArrayList<Int>()
		run {
			var minute = model.draft.schedule.start
			// Every value in the new range becomes a work slot except one that lay within the old
			// range (prevEnd included) and was closed; that value stays out.
			while (minute < model.draft.schedule.end) {
				if (!(minute >= prevStart && minute <= prevEnd
						&& model.draft.slots.closedSlotList().contains(minute))) {

					newWorkSlots.add(minute)
				}

				minute++
			}
		}

		if (binding.breakSwitch.isChecked && model.draft.breakTime.end > 0) {
			var minute = model.draft.breakTime.start
			while (minute < model.draft.breakTime.end) {
				newWorkSlots.remove(minute)
				minute++
			}
		}

		// The draft's work slot list is emptied and refilled in place rather than replaced with a
		// new list.
		model.draft.slots.workSlotList().clear()
		model.draft.slots.workSlotList().addAll(newWorkSlots)

		// Rebinding after the draft changes keeps the time rows, the save button and the slot rows
		// in step with it.
		bindScheduleViews()
		enableSaveButton()
		bindSlots()
	}

	/**
	 * Each request increments counter and each shown success decrements it; callback(master) runs
	 * when a decrement brings the counter to zero.
	 */
	fun saveSchedule(master: Master, callback: (Master) -> Unit) {
		val counter = Ref.IntRef()

		if (model.date == null) {
			// delete old and save new (for weekly schedule)

			val values = ArrayList<WeekDay>()
			val day: WeekDay
			// With a break, the weekday is stored as two segments around it: work 540..1080 with
			// break 780..840 becomes (540,780) and (840,1080).
			if (model.draft.breakTime.end > 0 && binding.breakSwitch.isChecked) {
				values.add(WeekDay(model.draft.schedule.start, model.draft.breakTime.start))
				day = WeekDay(model.draft.breakTime.end, model.draft.schedule.end)
			} else {
				day = model.draft.schedule
			}
			values.add(day)

			// A day off replaces all segments with a single WeekDay(0, 0).
			if (!binding.workDaySwitch.isChecked) {
				values.clear()
				values.add(WeekDay(0, 0))
			}

			// Overwrites this weekday's entry in the master's workSlots before the whole object is
			// sent.
			master.workSlots.getDaySlots(model.weekdayIndex).clear()
			master.workSlots.getDaySlots(model.weekdayIndex).addAll(values)

			CustomerApi.getInstance().saveWorkSlots(master.workSlots, object : CustomerApi.SilentCallback<WorkSlots>() {
				public override fun success(slots: WorkSlots, response: Response) {
					counter.element--
					if (0 == counter.element) callback(master)
				}
			})
			counter.element++

			if (model.original.slots != model.draft.slots) {
				// Public slots are resent only when the draft slots differ from the original; they
				// are the work slots minus the closed ones, mapped by PUBLIC_SLOT_MAPPER.
				master.public_work_slots.getDaySlots(model.weekdayIndex).clear()
				master.public_work_slots.getDaySlots(model.weekdayIndex).addAll(AppUtils.mapSlots(model.draft.slots.work_slots.filterNot(model.draft.slots.closed_slots::contains), SlotFunctions.PUBLIC_SLOT_MAPPER))

				CustomerApi.getInstance().saveFixedSlots(master.public_work_slots, object : CustomerApi.SilentCallback<FixedSlots>() {
					override fun success(slots: FixedSlots, response: Response) {
						counter.element--
						if (0 == counter.element) callback(master)
					}
				})
				counter.element++
			}

		} else {
			// For a date, a day off is saved as a holiday. A working day deletes any holiday and
			// also saves a special schedule, so two operations are counted.
			if (!binding.workDaySwitch.isChecked) {
				counter.element++
				CustomerApi.getInstance().createHoliday(AppUtils.formatDate(model.date), object : CustomerApi.SilentCallback<String>() {
					public override fun success(slots: String, response: Response) {
						counter.element--
						if (0 == counter.element) callback(master)
					}
				})

			} else {
				counter.element++
				CustomerApi.getInstance().deleteHoliday(AppUtils.formatDate(model.date), object : CustomerApi.SilentCallback<String>() {
					public override fun success(slots: String, response: Response) {
						counter.element--
						if (0 == counter.element) callback(master)
					}
				})

				// save special schedule for the day
				counter.element++

				val workSlots = ArrayList<Int>()
				// The day's work slots are recomputed from the draft range minus the break,
				// without leaving out closed values; those travel separately in closed_slots.
				for (minute in model.draft.schedule.start until model.draft.schedule.end) {
					workSlots.add(minute)
				}

				if (binding.breakSwitch.isChecked && model.draft.breakTime.end > 0) {
					var minute = model.draft.breakTime.start
					while (minute < model.draft.breakTime.end) {
						workSlots.remove(minute)
						minute++
					}
				}

				val slots = ScheduleSlots(model.date, workSlots)
				slots.closed_slots = model.draft.slots.closedSlotList()

				val today = Calendar.getInstance()
				today.setTime(model.date)
				// SlotsLoadHandler receives the slots, counter, callback and master once the day's
				// events are requested.
				EventRepository.getInstance().loadEvents(today, SlotsLoadHandler(slots, this, counter, callback, master), isOffline())
			}
		}
	}

	/**
	 * Saves the targets one at a time: the first is removed, made current and saved, and its
	 * callback recurses on the shortened list. When the list is empty, the master captured at
	 * construction becomes current again and is stored as the only selection. The data is then
	 * marked dirty and the screen finishes with RESULT_OK. An empty list on entry skips saving
	 * altogether.
	 */
	fun saveMasters(targets: MutableList<Master>) {
		val master = this.master
		if (targets.isEmpty()) {
			GlobalData.getInstance().setCurrentMaster(master) // restore current selected master
			val selection = ArrayList<Master>()
			selection.add(master)
			SelectedMastersStore.saveSelectedMasters(this, selection)
			AppUtils.markDirty(true)
			setResult(Activity.RESULT_OK)
			finish()

		} else {
			val target = targets.removeAt(0)
			GlobalData.getInstance().setCurrentMaster(target)
			saveSchedule(target) { master -> saveMasters(targets) }
		}
	}

	/**
	 * Builds "start   - end  " and places the same disclosure icon over the middle of the three
	 * spaces after start and over the final space; for a five-character start, the first icon
	 * covers index 6.
	 */
	fun setTimeRangeText(timeView: TextView, start: Int, end: Int) {
		val startString = AppUtils.formatTime(start)
		val text = startString + "   - " + AppUtils.formatTime(end) + "  "
		val spannableString = SpannableString(text)
		val arrowIcon = ImageSpan(this, R.drawable.ic_dash_settings_schedule_fdisclosure, ImageSpan.ALIGN_BASELINE)
		spannableString.setSpan(arrowIcon, startString.length + 1, startString.length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		spannableString.setSpan(ImageSpan(this, R.drawable.ic_dash_settings_schedule_fdisclosure, ImageSpan.ALIGN_BASELINE), text.length - 1, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		timeView.setText(spannableString)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)

		// Every result, including the hint's request code 123, is passed on to sheetHelper.
		sheetHelper.onActivityResult(requestCode, resultCode, data)
	}

	/**
	 * The holder itself is passed to the click handler, and slotValue is updated on each bind, so
	 * it always names the value shown.
	 */
	inner class SlotViewHolder(view: View, @JvmField val itemBinding: ViewItemSlotBinding) : RecyclerView.ViewHolder(view) {
		@JvmField var slotValue: Int = 0

		init {
			itemBinding.slotText.setOnClickListener(app.clicks.ClickHandler(this@DayScheduleActivity, this, 19))
		}

	}

	inner class SlotAdapter(var slotValues: ArrayList<Int>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
		override fun onBindViewHolder(genericHolder: RecyclerView.ViewHolder, position: Int) {
			val holder = genericHolder as SlotViewHolder
			val value = slotValues[position]
			holder.slotValue = value

			holder.itemBinding.slotText.setText(AppUtils.formatTime(value))
			val draft = model.draft.slots
			// Selected on a working day when the value is an open work slot (in work, not closed)
			// or a forced-free value outside work; with the work day switch off, no value is
			// selected.
			holder.itemBinding.slotText.setSelected(
				  ((draft.workSlotList().contains(value) && !draft.closedSlotList().contains(value)) ||
					 (!draft.workSlotList().contains(value) && draft.force_free_slots.contains(value)))
						&& binding.workDaySwitch.isChecked)
		}

		public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
			val view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_slot, parent, false)
			Objects.requireNonNull(view, "rootView")
			val textView = view as TextView
			// The inflated root is itself the TextView, so it fills both binding fields.
			val itemBinding = ViewItemSlotBinding(textView, textView)
			return SlotViewHolder(textView, itemBinding)
		}

		override fun getItemCount(): Int {
			return slotValues.size
		}
	}

	// date is null for the weekly schedule
	class ScheduleModel(val original: DaySchedule, val weekdayIndex: Int, val date: Date?) {
		// copy of slots (enough deep info only for simple use cases)
		val draft: DaySchedule

		/**
		 * Each slot list and the day are copied into new objects, so edits to draft leave original
		 * unchanged; null lists stay null.
		 */
		init {
			val slots = ScheduleSlots()
			slots.day = if (null != original.slots.day) Date(original.slots.day.getTime()) else null
			slots.work_slots = if (null != original.slots.work_slots) ArrayList<Int>(original.slots.work_slots) else null
			slots.force_free_slots = if (null != original.slots.force_free_slots) ArrayList<Int>(original.slots.force_free_slots) else null
			slots.closed_slots = if (null != original.slots.closed_slots) ArrayList<Int>(original.slots.closed_slots) else null
			slots.add_closed_slots = if (null != original.slots.add_closed_slots) ArrayList<Int>(original.slots.add_closed_slots) else null
			slots.remove_closed_slots = if (null != original.slots.remove_closed_slots) ArrayList<Int>(original.slots.remove_closed_slots) else null
			slots.add_force_free_slots = if (null != original.slots.add_force_free_slots) ArrayList<Int>(original.slots.add_force_free_slots) else null
			slots.remove_force_free_slots = if (null != original.slots.remove_force_free_slots) ArrayList<Int>(original.slots.remove_force_free_slots) else null

			this.draft = DaySchedule(
				  original.dayOff,
				  WeekDay(original.schedule.start, original.schedule.end) /* value copy*/,
				  WeekDay(original.breakTime.start, original.breakTime.end),
				  slots)
		}
	}

	/**
	 * Equality and hashCode cover dayOff, schedule, breakTime and slots, so they depend on WeekDay
	 * and ScheduleSlots equality.
	 */
	class DaySchedule(var dayOff: Boolean, val schedule: WeekDay, val breakTime: WeekDay, val slots: ScheduleSlots) : Parcelable {

		override fun toString(): String {
			return "DaySchedule(dayoff=${dayOff}, schedule=$schedule, breakTime=$breakTime, slots=$slots)"
		}

		override fun describeContents(): Int {
			return 0
		}

		override fun equals(other: Any?): Boolean {
			return other is DaySchedule && this.dayOff == other.dayOff &&
				  !(this.schedule != other.schedule || this.breakTime != other.breakTime || this.slots != other.slots)
		}

		override fun hashCode(): Int {
			return 31 * (31 * (31 * (if (this.dayOff) 1 else 0) + this.schedule.hashCode()) + this.breakTime.hashCode()) + this.slots.hashCode()
		}

		/**
		 * Writes dayOff as a byte, then the two WeekDays, then slots as Serializable;
		 * createFromParcel must read them in this exact order.
		 */
		override fun writeToParcel(parcel: Parcel, flags: Int) {
			parcel.writeByte((if (this.dayOff) 1 else 0).toByte())
			parcel.writeParcelable(this.schedule, flags)
			parcel.writeParcelable(this.breakTime, flags)
			parcel.writeSerializable(this.slots)
		}

		class DayScheduleCreator : Parcelable.Creator<DaySchedule> {
			override fun createFromParcel(parcel: Parcel): DaySchedule? {
				// Any nonzero byte reads as a day off, and a missing WeekDay fails the !!.
				return DaySchedule(
					  0 != parcel.readByte().toInt(),
					  parcel.readParcelable(WeekDay::class.java.getClassLoader())!!,
					  parcel.readParcelable(WeekDay::class.java.getClassLoader())!!,
					  parcel.readSerializable() as ScheduleSlots)
			}

			override fun newArray(size: Int): Array<out DaySchedule?> {
				return arrayOfNulls(size)
			}
		}

		companion object {
			@JvmField
			val CREATOR = DayScheduleCreator()

		}

	}

	companion object {
		private const val EXTRA_SCHEDULE = "EXTRA_SCHEDULE"
		private const val EXTRA_WEEKDAY_INDEX = "EXTRA_WEEKDAY_INDEX"
		private const val EXTRA_DATE = "EXTRA_DATE"

		/**
		 * The date is sent as epoch milliseconds only when present; onCreate checks hasExtra, so a
		 * weekly launch gets a null date rather than epoch 0.
		 */
		fun launch(caller: Activity, original: DaySchedule, weekdayIndex: Int, date: Date?, requestCode: Int) {
			val intent = Intent(caller, DayScheduleActivity::class.java)
			intent.putExtra(EXTRA_SCHEDULE, original)
			intent.putExtra(EXTRA_WEEKDAY_INDEX, weekdayIndex)
			if (null != date) intent.putExtra(EXTRA_DATE, date.getTime())
			caller.startActivityForResult(intent, requestCode)
		}
	}
}
