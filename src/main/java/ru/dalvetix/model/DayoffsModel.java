package ru.dalvetix.model;

public class DayoffsModel {
}
