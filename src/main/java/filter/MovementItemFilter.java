/*
 * Predicate that matches a MovementItem whose id equals item's id; both branches make the same
 * comparison, and EventData.removeMovement uses mode 0 to search addedMovements.
 */
package filter;

import app.function.Predicate;

import ru.dalvetix.model.stock.MovementItem;

/**
 * Объединённый класс для фильтрации MovementItem.
 * Содержит 2 типа проверки, различающиеся параметром mode.
 */
public final class MovementItemFilter implements Predicate {

  public final int mode;
  public final MovementItem item;

  public MovementItemFilter(MovementItem item, int mode) {
    this.mode = mode;
    this.item = item;
  }

  @Override
  public final boolean apply(Object object) {
    switch (mode) {
      case 0:
        return ((MovementItem) object).id == item.id;

      default:
        return ((MovementItem) object).id == item.id;
    }
  }

}
