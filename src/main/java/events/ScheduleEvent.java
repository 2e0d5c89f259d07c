package events;

/**
 * Posted on the event bus when the schedule data changed, so open screens reload it.
 */
public class ScheduleEvent {
}
