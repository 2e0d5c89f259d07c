package ru.dalvetix.model;

public class SmsNotification {
}
