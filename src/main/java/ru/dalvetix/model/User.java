package ru.dalvetix.model;

/**
 * The signed-in account: a {@link Master} on the professional's side, a {@link Customer} on the client's.
 */
public abstract class User extends com.activeandroid.Model {

	public abstract int getId();
}
