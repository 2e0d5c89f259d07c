package ru.dalvetix.model;

public class ErrorRetrofit {

	public enum ErrorType {}

	public enum FieldType {}
}
