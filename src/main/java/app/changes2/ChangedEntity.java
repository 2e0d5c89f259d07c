package app.changes2;

/**
 * EventBus event telling that stored entities of type T changed; screens that list them reload.
 */
public abstract class ChangedEntity<T> {
}
