package decorator;

import java.util.ArrayList;

/**
 * The day decorators of a month calendar, applied in order.
 */
public class DecoratorList extends ArrayList<DayDecorator> {
}
