package ru.dalvetix.model;

public class FixedSlots {
}
