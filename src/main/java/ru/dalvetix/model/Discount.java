package ru.dalvetix.model;

public class Discount {
}
