package app.screens;

/**
 * Whether the calendar screens must reload what they show; set when the calendar host is left or
 * switches views.
 */
public final class CalendarRefreshState {
    public static final CalendarRefreshState INSTANCE = new CalendarRefreshState();
    public boolean refreshNeeded;

    public void setRefreshNeeded(boolean refreshNeeded) {
        this.refreshNeeded = refreshNeeded;
    }
}
