package ru.dalvetix.model;

public class ServiceRequestBody {
}
