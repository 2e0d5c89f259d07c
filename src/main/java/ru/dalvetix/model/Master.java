package ru.dalvetix.model;

public class Master {

	public enum BreakInitiator { none, master, customer, any }

	public enum MarketplaceStatus { out, in_review, in_review_restricted, approved, approved_restricted, rejected, not_payed, hidden }

	public enum Tariff { none, trial, basic, pro, premium }

	public static class BreakInitiatorConverter {}
}
