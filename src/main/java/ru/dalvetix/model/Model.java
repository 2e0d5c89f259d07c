package ru.dalvetix.model;

/**
 * Base of the app's models that ActiveAndroid keeps in SQLite (all but the {@link User}s).
 */
public abstract class Model extends com.activeandroid.Model {

	/**
	 * @return the local row id, or null while the model is not saved
	 */
	public final Long getId() {
		return getRowId();
	}
}
