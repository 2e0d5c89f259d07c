package ru.dalvetix.model;

public class ProfGroup {
}
