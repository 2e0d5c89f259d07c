/*
 * A ChangedEntity fixed to IService, with no members of its own.
 */
package service;

import app.changes2.ChangedEntity;

import ru.dalvetix.model.IService;

public final class ServiceRepository extends ChangedEntity<IService> {
}
