package ru.dalvetix.model;

public class DateEvent {
}
