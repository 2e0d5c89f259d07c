package ru.dalvetix.model;

/**
 * The master's settings of messages to clients; the key names the receiver and the occasion.
 */
public class MasterSettings {
	public MasterSetting customer__event_created;
	/** The master is on a trial of the paid features */
	public boolean is_trial;
	public AvitoIntegration avito_integration;

	/**
	 * The offer to publish the master's services on Avito: whether it is open, and its texts.
	 */
	public static class AvitoIntegration {
		public boolean is_enabled;
		public Banner banner;
		public Screen integration_screen;
	}

	public static class Banner {
		public String title;
		public String description;
		public String button_text;
	}

	public static class Screen {
		public String title;
		public String description;
		public String legal_info;
	}
}
