package ru.dalvetix.model;

public class ServiceToEmployee {
}
