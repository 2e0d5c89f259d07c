package ru.dalvetix.model.consumption;

public class CategorySpec {
}
