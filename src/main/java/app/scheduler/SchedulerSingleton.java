/*
 * Exposes one shared instance; the class adds nothing to BaseObject.
 */
package app.scheduler;

import a1.BaseObject;

public final class SchedulerSingleton extends BaseObject {

	public static final SchedulerSingleton instance = new SchedulerSingleton();
}
