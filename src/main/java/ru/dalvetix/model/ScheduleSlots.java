package ru.dalvetix.model;

public class ScheduleSlots {
}
