package ru.dalvetix.model.master_notifications;

public class NotificationSettings {
}
