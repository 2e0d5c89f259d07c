package ru.dalvetix.model;

public class DateInterval {
}
