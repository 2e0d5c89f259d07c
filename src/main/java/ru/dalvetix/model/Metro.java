package ru.dalvetix.model;

public class Metro {
}
