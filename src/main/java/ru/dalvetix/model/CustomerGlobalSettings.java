package ru.dalvetix.model;

public class CustomerGlobalSettings {
}
