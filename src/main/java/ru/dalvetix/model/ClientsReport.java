package ru.dalvetix.model;

public class ClientsReport {

	public static class ClientsGroup {}

	public static class ReportClient {}
}
