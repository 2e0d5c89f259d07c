/*
 * Tree payload; buildTree sets either the group or the service, never both.
 */
package app.servicetree;

import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.Service;

public final class ServiceSelectionNode {
  public ProfGroup group;
  public Service service;
}
