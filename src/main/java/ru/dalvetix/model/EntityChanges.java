package ru.dalvetix.model;

public class EntityChanges {

	public static class FieldChange {}

	public static class FieldChanges {}
}
