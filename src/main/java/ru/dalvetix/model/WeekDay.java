package ru.dalvetix.model;

public class WeekDay {
}
