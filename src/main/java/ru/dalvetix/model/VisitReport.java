package ru.dalvetix.model;

public class VisitReport {

	public static class ClientsGroup {}

	public static class ReportClient {}
}
