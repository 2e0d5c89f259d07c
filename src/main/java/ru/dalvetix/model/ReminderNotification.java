package ru.dalvetix.model;

public class ReminderNotification {
}
