package ru.dalvetix.api.results;

import java.util.ArrayList;

import ru.dalvetix.model.Notification;

public class NotificationsResult extends PaginationResult {
    public ArrayList<Notification> notifications = new ArrayList<>();
}
