package ru.dalvetix.model;

public class LoyaltyProgramStep {
}
