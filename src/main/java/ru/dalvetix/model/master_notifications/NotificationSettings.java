package ru.dalvetix.model.master_notifications;

import java.util.LinkedHashMap;

/**
 * The master's notification settings as the server sends them, by name.
 */
public class NotificationSettings {
	public LinkedHashMap<String, NotificationSetting> current_settings = new LinkedHashMap<>();
}
