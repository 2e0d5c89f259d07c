/*
 * Applies stored changes to a list of events. It loads every EntityChanges row whose ClassName
 * matches the Event class name. For each event it applies the first matching change, if there is
 * one, through the handler BaseAdapter2.forEntity returns.
 */
package app.eventsync;

import strings.StringUtils;

import events.EventMatcher;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.Event;

import sync.BaseAdapter2;

import utils.AppUtils;

/**
 * {@link EventChangeBinder} matches stored {@link EntityChanges} of events to the given events
 * and applies them.
 */
public final class EventChangeBinder {
  public static void attachEntityChanges(List<Event> events) {
    final List<EntityChanges> eventChanges = StringUtils.select(EntityChanges.class)
        .where("ClassName LIKE ?", Event.class.getName())
        .execute();
    if (eventChanges.isEmpty()) return;
    final List<Event> processed = new ArrayList<>();

    for (Event event : events) {
      final EntityChanges entityChanges = AppUtils.findFirst(eventChanges, new EventMatcher(event, 3));
      if (entityChanges != null) BaseAdapter2.forEntity(entityChanges).process(event);
      processed.add(event);
    }

    // The list is cleared and refilled, so it must be mutable; every event stays, in its original
    // order.
    events.clear();
    events.addAll(processed);
  }
}
