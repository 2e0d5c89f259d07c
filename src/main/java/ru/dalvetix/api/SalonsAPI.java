package ru.dalvetix.api;

public interface SalonsAPI {
}
