/*
 * Holds one page of contacts in a list that starts empty.
 */
package ru.dalvetix.api.results;

import java.util.ArrayList;

import ru.dalvetix.model.Contact;

public class ContactsResult extends PaginationResult {
    public ArrayList<Contact> contacts = new ArrayList<>();
}
