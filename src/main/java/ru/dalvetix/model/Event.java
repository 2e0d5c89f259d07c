package ru.dalvetix.model;

public class Event {

	public enum EventState {}

	public enum EventType { event, busy }

	public enum EventRole { service_provider }

	public enum PaymentStatus { paid }

	public enum PriceModifierType { bonus_points }

	public enum EventPredicate { all, completed, cancelled, rejected, notCompleted, newEvents }

	public static class TimeComparator {}
}
