package ru.dalvetix.model;

public class Payment {
}
