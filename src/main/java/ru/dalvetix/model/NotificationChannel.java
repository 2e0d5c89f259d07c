package ru.dalvetix.model;

public class NotificationChannel {
}
