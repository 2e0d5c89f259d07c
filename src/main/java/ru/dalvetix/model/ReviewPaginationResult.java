package ru.dalvetix.model;

public class ReviewPaginationResult {
}
