package ru.dalvetix.model;

public class OnboardingStage {
}
