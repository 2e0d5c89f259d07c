package ru.dalvetix.model.marketplace;

public class Review {
}
