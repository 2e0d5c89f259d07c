package ru.dalvetix.model;

public class Place {
}
