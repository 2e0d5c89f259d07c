package ru.dalvetix.model;

/**
 * Whether a mailing reached one contact.
 */
public class ContactDispatch {
	public int contact_id;
	public boolean sent;
}
