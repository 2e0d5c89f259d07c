package ru.dalvetix.model;

/**
 * Settings of the client's app that the server decides.
 */
public class CustomerGlobalSettings {
	public boolean is_chat_enabled;
	public boolean is_lisa_integration_enabled;
}
