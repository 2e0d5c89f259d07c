package ru.dalvetix.model;

public class MarketingNotification {
}
