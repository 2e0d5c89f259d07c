/*
 * Handles two unrelated callbacks that share five untyped fields: an onboarding step result and a
 * loaded event list. The Boolean path advances, restarts or ends a course stage through
 * CourseProgress. It then either runs the refresh Runnable or finishes the activity. The event
 * path marks the quarter-hour slots taken by active events on the screen's date and subtracts them
 * and the closed slots from all slots. It sends the remaining free slots to the schedule API with
 * a refresh callback.
 */
package app.click;

import android.app.Activity;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Ref;

import repository.EventRepository;

import app.api.callbacks.CustomerApi;
import app.dialog2.DayScheduleActivity;

import java.util.ArrayList;
import java.util.List;

import app.kotlin.ViewUtils;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.OnboardingStage;
import ru.dalvetix.model.ScheduleSlots;

import functions.Action;

/**
 * Fields hold different types per entry point. call expects CourseProgress, OnboardingStage,
 * Runnable, ActivityAction and Activity. onEventsLoaded expects ScheduleSlots,
 * DayScheduleActivity, SearchTextState, Function1 and Master.
 */
public final class SlotsLoadHandler implements Action, EventRepository.EventsCallback {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    public SlotsLoadHandler(Object first, Object second, Object third, Object fourth, Object fifth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    public final void call(Object value) {
        CourseProgress courseProgress = (CourseProgress) first;
        OnboardingStage stage = (OnboardingStage) second;
        Runnable runnable = (Runnable) third;
        ActivityAction activityAction = (ActivityAction) fourth;
        Activity activity = (Activity) fifth;
        Boolean result = (Boolean) value;

        // A false result toggles started. A started stage is reset and refreshed in place. An
        // unstarted one triggers the activity action, is marked started and then falls through to
        // finishing the activity.
        if (!result) {
            if (stage.started) {
                stage.started = false;
                courseProgress.saveStage(stage);
                runnable.run();
                return;
            }
            activityAction.handleActivity(activity);
            stage.started = true;
            courseProgress.saveStage(stage);
        } else if (stage.task < courseProgress.stageList.stages.size() - 1) {
            if (stage.completed || stage.task <= 0) {
                OnboardingStage nextStage = new OnboardingStage(stage.task + 1, 0, stage.endCourse);
                nextStage.started = false;
                nextStage.completed = false;
                courseProgress.saveStage(nextStage);
            } else {
                stage.started = true;
                stage.completed = true;
                courseProgress.saveStage(stage);
            }
            runnable.run();
            return;
        } else if (!stage.completed) {
            stage.endCourse = true;
            stage.completed = true;
            stage.started = true;
            courseProgress.saveStage(stage);
            runnable.run();
            return;
        } else if (stage.task == courseProgress.stageList.stages.size() - 1 && stage.completed) {
            stage.endCourse = true;
            courseProgress.saveStage(stage);
        }

        activity.finish();
    }

    @Override
    public final void onEventsLoaded(List list) {
        ScheduleSlots slots = (ScheduleSlots) first;
        DayScheduleActivity dayScheduleActivity = (DayScheduleActivity) second;
        Ref.IntRef searchTextState = (Ref.IntRef) third;
        Function1 clickCallback = (Function1) fourth;
        Master master = (Master) fifth;

        List<Integer> usedSlots = new ArrayList<>();
        // The current master from GlobalData filters events, not the fifth field, which only goes
        // to the refresh callback; an id of 0 counts events of every master.
        int masterId = GlobalData.getInstance().getCurrentMaster().id;

        slots.masterId = masterId;

        for (Event e : (ArrayList<Event>) list) {

            if (e.isActive()) {

                if (ViewUtils.areEqual(e.date, dayScheduleActivity.getModel().getDate())) {

                    if (e.master_id == masterId || masterId == 0) {

                        float start_slot = e.start_slot;

                        // The end is exclusive and both bounds truncate: start 9.5 and end 10.25
                        // give indices 38, 39 and 40.
                        int s_end = (int) (e.end_slot / 0.25F);

                        // Slots are quarter-hour steps.
                        for (int s = (int) (start_slot / 0.25F); s < s_end; s++) {

                            // The contains check keeps each index once when events overlap.
                            if (!usedSlots.contains(s)) {

                                usedSlots.add(s);

                            }

                        }

                    }

                }

            }

        }

        ArrayList<Integer> allSlots = new ArrayList<Integer>(slots.getAllSlots());

        allSlots.removeAll(slots.getClosedSlots());

        // Free slots are all slots minus closed ones minus those taken by matching events.
        allSlots.removeAll(usedSlots);

        slots.force_free_slots = allSlots;

        CustomerApi.getInstance().saveSingleSchedule(slots,
                new app.dialog2.RefreshCallback(searchTextState,
                        clickCallback,
                        master));

    }
}
