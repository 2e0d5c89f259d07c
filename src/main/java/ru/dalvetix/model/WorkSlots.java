/*
 * Holds working time per weekday as lists of WeekDay ranges, addressed by day numbers 1 for Sunday
 * through 7 for Saturday. BreakDetector gets work intervals either by grouping consecutive slot
 * indexes or ready-made, marks busy cells of a 97-cell array covering indexes 0 to 96, and records
 * each run of free cells as a break; getBreaksInRange keeps only breaks between the first start
 * and the last end.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

@JsonObject(
    fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS
)
public class WorkSlots {

    public ArrayList<WeekDay> mon = new ArrayList();
    public ArrayList<WeekDay> tue = new ArrayList();
    public ArrayList<WeekDay> wed = new ArrayList();
    public ArrayList<WeekDay> thu = new ArrayList();
    public ArrayList<WeekDay> fri = new ArrayList();
    public ArrayList<WeekDay> sat = new ArrayList();
    public ArrayList<WeekDay> sun = new ArrayList();

    /**
     * Day numbers outside 1 to 7 get a new WeekDay that belongs to no list, so changes to it are
     * not kept.
     */
    public final WeekDay getFirstSlotOfDay(int day) {
        switch (day) {
            case 1:
                return firstOrCreate(sun);
            case 2:
                return firstOrCreate(mon);
            case 3:
                return firstOrCreate(tue);
            case 4:
                return firstOrCreate(wed);
            case 5:
                return firstOrCreate(thu);
            case 6:
                return firstOrCreate(fri);
            case 7:
                return firstOrCreate(sat);
        }
        return new WeekDay();
    }

    /**
     * Changes the given list: an empty day gains a default WeekDay, and later calls return that
     * same object.
     */
    public final WeekDay firstOrCreate(List<WeekDay> list) {
        if (list.size() == 0) {
            list.add(new WeekDay());
        }
        return list.get(0);
    }

    public final ArrayList<WeekDay> getDaySlots(int day) {
        switch (day) {
            case 1:
                return sun;
            case 2:
                return mon;
            case 3:
                return tue;
            case 4:
                return wed;
            case 5:
                return thu;
            case 6:
                return fri;
            case 7:
                return sat;
        }
        return new ArrayList<>();
    }

    public static class BreakDetector {

        public ArrayList<WeekDay> intervals = new ArrayList<>();
        public ArrayList<WeekDay> breaks;

        public BreakDetector(ScheduleSlots slots) {
            // A null ScheduleSlots or a null or empty work_slots leaves intervals empty, which
            // yields the single whole-range break below.
            if (slots != null && slots.work_slots != null && !slots.work_slots.isEmpty()) {
                final ArrayList<Integer> work_slots = slots.work_slots;
                WeekDay slot = new WeekDay();
                slot.start = work_slots.get(0);
                for (int i = 1; i < work_slots.size(); i++) {
                    // A gap of more than one index closes the current interval. Example: [8, 9,
                    // 10, 14, 15] closes [8, 11) at 14 and the final step closes [14, 16); end is
                    // one past the last busy index.
                    if (work_slots.get(i) - work_slots.get(i - 1) > 1) {
                        slot.end = work_slots.get(i - 1) + 1;
                        intervals.add(slot);
                        slot = new WeekDay();
                        slot.start = work_slots.get(i);
                    }
                }
                slot.end = work_slots.get(work_slots.size() - 1) + 1;
                intervals.add(slot);
            }
            breaks = new ArrayList<>();
            // No intervals, or a single [0, 0) interval, means no work, and the one break is
            // WeekDay(0, 96).
            if (intervals.isEmpty() || (intervals.size() == 1 && intervals.get(0).start == 0 && intervals.get(0).end == 0)) {
                breaks.add(new WeekDay(0, 96));
            } else {
                int numSlots = 96;
                final int[] effSlots = new int[numSlots + 1];
                for (WeekDay i : intervals) {
                    for (int j = i.start; j < i.end; j++)
                        effSlots[j] = 1;
                }
                // Example: intervals [8, 11) and [14, 16) give breaks [0, 8), [11, 14) and [16,
                // 97), the last ending at the array length.
                for (int i = 0; i < effSlots.length; i++) {
                    if (effSlots[i] == 0) {
                        int j = i;
                        WeekDay brk = new WeekDay();
                        brk.start = i;
                        while (j < effSlots.length && effSlots[j] == 0) {
                            j++;
                        }
                        brk.end = j;
                        breaks.add(brk);
                        // Skips past the recorded run; the loop's i++ then moves onto the busy
                        // cell at j, or ends.
                        i = j - 1;
                    }
                }
            }
        }

        public final int[] getIntervalBounds() {
            // mn starts at 96 and mx at 0, so with no intervals mn > mx and {0, 0} comes back.
            // Example: [8, 11) and [14, 16) give {8, 16}.
            int mx = 0, mn = 96;
            for (WeekDay i : intervals) {
                mn = Math.min(mn, i.start);
                mx = Math.max(mx, i.end);
            }
            if (mn > mx) {
                return new int[]{0, 0};
            }
            return new int[]{mn, mx};
        }

        public BreakDetector(ArrayList<WeekDay> intervals) {
            this.intervals = intervals;
            breaks = new ArrayList<>();
            if (intervals.isEmpty() || (intervals.size() == 1 && intervals.get(0).start == 0 && intervals.get(0).end == 0)) {
                breaks.add(new WeekDay(0, 96));
            } else {
                int numSlots = 96;
                final int[] effSlots = new int[numSlots + 1];
                for (WeekDay i : intervals) {
                    for (int j = i.start; j < i.end; j++)
                        effSlots[j] = 1;
                }
                for (int i = 0; i < effSlots.length; i++) {
                    if (effSlots[i] == 0) {
                        int j = i;
                        WeekDay brk = new WeekDay();
                        brk.start = i;
                        while (j < effSlots.length && effSlots[j] == 0) {
                            j++;
                        }
                        brk.end = j;
                        breaks.add(brk);
                        i = j - 1;
                    }
                }
            }
        }

        public final WeekDay getFirstInterval() {
            if (intervals == null || intervals.isEmpty()) {
                return new WeekDay(0, 0);
            }
            return intervals.get(0);
        }

        public final WeekDay getLastInterval() {
            if (intervals == null || intervals.isEmpty()) {
                return new WeekDay(0, 0);
            }
            return intervals.get(intervals.size() - 1);
        }

        public final WeekDay getFirstBreak() {
            final ArrayList<WeekDay> breaks = getBreaksInRange();
            if (breaks.isEmpty()) {
                return null;
            }
            return breaks.get(0);
        }

        public final ArrayList<WeekDay> getBreaksInRange() {
            final int[] area = getIntervalBounds();
            if (area.length == 0) {
                return new ArrayList<>();
            }
            return AppUtils.filter(breaks, brk -> {
                // Keeps breaks that start at or after the first work start and end before the last
                // work end, dropping leading and trailing free time: bounds {8, 16} keep [11, 14)
                // but drop [0, 8) and [16, 97).
                return area[0] <= brk.start && brk.end < area[1];
            });
        }
    }
}
