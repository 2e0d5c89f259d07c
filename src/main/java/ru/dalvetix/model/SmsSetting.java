package ru.dalvetix.model;

public class SmsSetting {

	public enum Target { customer, master }
}
