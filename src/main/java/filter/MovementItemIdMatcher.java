/*
 * Predicate that matches a MovementItem by id against item; modes 0, 1 and every other mode
 * compare the same way. EventData.removeMovement uses mode 1 to search storedMovements.
 */
package filter;

import app.function.Predicate;

import ru.dalvetix.model.stock.MovementItem;

/**
 * Объединённый класс для фильтрации MovementItem.
 * Содержит 3 типа проверки, различающиеся параметром mode.
 */
public final class MovementItemIdMatcher implements Predicate {

  public final int mode;
  public final MovementItem item;

  public MovementItemIdMatcher(MovementItem item, int mode) {
    this.mode = mode;
    this.item = item;
  }

  @Override
  public final boolean apply(Object object) {
    switch (mode) {
      case 0:
        return ((MovementItem) object).id == item.id;

      case 1:
        return ((MovementItem) object).id == item.id;

      default:
        return ((MovementItem) object).id == item.id;
    }
  }

}
