package ru.dalvetix.model;

public class Promocode {
}
