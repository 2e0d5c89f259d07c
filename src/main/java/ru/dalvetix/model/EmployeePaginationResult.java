package ru.dalvetix.model;

public class EmployeePaginationResult {
}
