package ru.dalvetix.model;

public class Dayoffs {
}
