/*
 * A page of notifications; getItems returns the notifications list itself, not a copy, so changes
 * to it show here.
 */
package ru.dalvetix.api.results;

import java.util.ArrayList;

import ru.dalvetix.model.Notification;

public class NotificationsResult extends GenericPaginationResult<Notification> {
    public ArrayList<Notification> notifications = new ArrayList<>();

    @Override
    public ArrayList<Notification> getItems() {
        return notifications;
    }
}
