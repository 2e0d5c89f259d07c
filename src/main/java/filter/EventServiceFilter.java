/*
 * Predicate that compares service ids with eventService. Mode 0 expects EventService items; mode 1
 * and every other mode expect Service items and compare their id, so passing the wrong item type
 * throws ClassCastException.
 */
package filter;

import app.function.Predicate;

import ru.dalvetix.model.EventService;
import ru.dalvetix.model.Service;

/**
 * Контейнер для фильтров, связанных с EventService.
 * Позволяет группировать несколько типов фильтров в одном классе.
 */
public final class EventServiceFilter implements Predicate {

  public final int mode;
  public final EventService eventService;

  public EventServiceFilter(EventService eventService, int mode) {
    this.mode = mode;
    this.eventService = eventService;
  }

  @Override
  public final boolean apply(Object item) {
    switch (mode) {
      case 0:
        return ((EventService) item).service_id == eventService.service_id;

      case 1:
        return eventService.service_id == ((Service) item).id;

      default:
        return ((Service) item).id == eventService.service_id;
    }
  }

}
