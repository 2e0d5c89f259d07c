package ru.dalvetix.model;

public class SmsSettings {
}
