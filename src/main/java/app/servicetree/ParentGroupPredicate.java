/*
 * Predicate over ProfGroup that keeps groups whose parent_id equals the given group's id; both
 * modes apply the same test.
 */
package app.servicetree;

import app.function.Predicate;

import ru.dalvetix.model.ProfGroup;

public final class ParentGroupPredicate implements Predicate {
  public final int mode;
  public final ProfGroup group;

  public ParentGroupPredicate(ProfGroup group, int mode) {
    this.mode = mode;
    this.group = group;
  }

  @Override
  public boolean apply(Object o) {
    switch (mode) {
      case 0:
        return ((ProfGroup) o).parent_id == group.id;
      default:
        return ((ProfGroup) o).parent_id == group.id;
    }
  }
}
