package ru.dalvetix.model;

public class PaidFeatures {

	public static class Feature {}
}
