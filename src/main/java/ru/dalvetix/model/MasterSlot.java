package ru.dalvetix.model;

/**
 * A quarter-hour slot of a master's day as a customer sees it, and whether the customer
 * already has a booking then.
 */
public class MasterSlot {
	public int slot;
	public boolean consumer_occupied;
}
