package ru.dalvetix.model;

public class VaccinationCert {

	public enum State { out, in_review, rejected }
}
