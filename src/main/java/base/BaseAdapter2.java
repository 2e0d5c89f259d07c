package base;

/**
 * Common supertype of the controllers that fill one part of a screen (the weekly schedule, the
 * flexible schedule calendar, paywall sections, report panels). It adds no behaviour of its own.
 */
public abstract class BaseAdapter2 {
}
