package ru.dalvetix.model;

public class MasterSettings {
}
