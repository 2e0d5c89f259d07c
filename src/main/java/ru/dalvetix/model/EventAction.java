package ru.dalvetix.model;

public class EventAction {
}
