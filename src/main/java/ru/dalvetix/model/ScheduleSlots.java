package ru.dalvetix.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * A master's schedule of one day in quarter-hour slots (0 is 00:00, 95 is 23:45): the working
 * slots, those closed by the master, those blocked by sessions, and the changes to send
 * (add_closed_slots, add_force_free_slots).
 */
@Table(name = "ScheduleSlots")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class ScheduleSlots extends Model implements Serializable {

	@Column(name = "Date", index = true)
	public Date day;

	@Column(name = "MasterId", index = true)
	public int masterId;

	@Column(name = "WorkSlots")
	public ArrayList<Integer> work_slots;

	@Column(name = "ClosedSlots")
	public ArrayList<Integer> closed_slots;

	@Column(name = "BlockedSlots")
	public ArrayList<Integer> blocked_slots;

	@Column(name = "ForceFreeSlots")
	public ArrayList<Integer> force_free_slots;

	/** Start times in hours for online booking, when the master uses fixed times */
	@Column(name = "FixedSlots")
	public ArrayList<Float> fixed_slots;

	public ArrayList<Integer> add_closed_slots;

	public ArrayList<Integer> add_force_free_slots;

	public ArrayList<Integer> remove_closed_slots;

	public ArrayList<Integer> remove_force_free_slots;

	public ScheduleSlots() {
	}

	public ScheduleSlots(Date day, ArrayList<Integer> workSlots) {
		this.day = day;
		this.work_slots = workSlots;
	}

	/**
	 * A day that works through work, except the break, with the given fixed booking times (hours):
	 * when there are any, the working slots that are not among them are closed.
	 */
	public ScheduleSlots(WeekDay work, WeekDay pause, List<Float> fixedTimes) {
		work_slots = new ArrayList<>();
		closed_slots = new ArrayList<>();
		force_free_slots = new ArrayList<>();
		for (int slot = work.start; slot < work.end; slot++) {
			if (pause != null && slot >= pause.start && slot < pause.end) continue;
			work_slots.add(slot);
			if (fixedTimes != null && !fixedTimes.isEmpty() && !fixedTimes.contains(slot * 0.25f)) closed_slots.add(slot);
		}
		fixed_slots = fixedTimes != null ? new ArrayList<>(fixedTimes) : null;
	}

	public final ArrayList<Integer> getSlots() {
		if (work_slots == null) work_slots = new ArrayList<>();
		return work_slots;
	}

	public final ArrayList<Integer> workSlotList() {
		return getSlots();
	}

	public final ArrayList<Integer> closedSlotList() {
		return getClosedSlots();
	}

	public final ArrayList<Integer> getSlotList() {
		return getSlots();
	}

	/**
	 * Working slots and those freed on purpose.
	 */
	public final ArrayList<Integer> getAllSlots() {
		ArrayList<Integer> all = new ArrayList<>(getSlots());
		if (force_free_slots != null) {
			for (Integer slot : force_free_slots) {
				if (!all.contains(slot)) all.add(slot);
			}
		}
		return all;
	}

	public final ArrayList<Integer> getClosedSlots() {
		if (closed_slots == null) closed_slots = new ArrayList<>();
		return closed_slots;
	}

	public final ArrayList<Integer> getBlockedSlots() {
		if (blocked_slots == null) blocked_slots = new ArrayList<>();
		return blocked_slots;
	}

	/**
	 * Queues the slot to be freed.
	 */
	public final void openSlot(int slot) {
		if (add_force_free_slots == null) add_force_free_slots = new ArrayList<>();
		if (!add_force_free_slots.contains(slot)) add_force_free_slots.add(slot);
		if (add_closed_slots != null) add_closed_slots.remove(Integer.valueOf(slot));
		getClosedSlots().remove(Integer.valueOf(slot));
	}

	/**
	 * Queues the slot to be closed.
	 */
	public final void closeSlot(int slot) {
		if (add_closed_slots == null) add_closed_slots = new ArrayList<>();
		if (!add_closed_slots.contains(slot)) add_closed_slots.add(slot);
		if (add_force_free_slots != null) add_force_free_slots.remove(Integer.valueOf(slot));
		if (!getClosedSlots().contains(slot)) closed_slots.add(slot);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		ScheduleSlots other = (ScheduleSlots) o;
		return masterId == other.masterId && Objects.equals(day, other.day) && Objects.equals(work_slots, other.work_slots)
				&& Objects.equals(closed_slots, other.closed_slots) && Objects.equals(force_free_slots, other.force_free_slots);
	}

	@Override
	public int hashCode() {
		return Objects.hash(masterId, day, work_slots, closed_slots, force_free_slots);
	}

	/**
	 * A day without working slots.
	 */
	public final boolean isDayOff() {
		return getSlots().isEmpty() && (force_free_slots == null || force_free_slots.isEmpty());
	}
}
