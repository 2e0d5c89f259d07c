package decorator;

/**
 * Decorates day cells of the month calendar.
 */
public interface DayDecorator {
}
