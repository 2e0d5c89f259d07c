package ru.dalvetix.model;

/**
 * The master's settings of messages to clients; the key names the receiver and the occasion.
 */
public class MasterSettings {
	public MasterSetting customer__event_created;
}
