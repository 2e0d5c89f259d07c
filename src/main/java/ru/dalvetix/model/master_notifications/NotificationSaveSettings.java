package ru.dalvetix.model.master_notifications;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The body that saves the master's notification settings: each setting under its id.
 */
public class NotificationSaveSettings {

	public final LinkedHashMap<String, NotificationSetting> settings = new LinkedHashMap<>();

	public NotificationSaveSettings(List<NotificationSetting> source) {
		for (NotificationSetting setting : source) {
			settings.put(setting.id, setting);
		}
	}
}
