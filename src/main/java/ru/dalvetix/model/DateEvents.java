package ru.dalvetix.model;

public class DateEvents {
}
