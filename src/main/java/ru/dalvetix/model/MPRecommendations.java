package ru.dalvetix.model;

public class MPRecommendations {
}
