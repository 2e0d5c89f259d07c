package ru.dalvetix.model;

/**
 * How one kind of message of a master goes out from the phone.
 */
public class MasterSetting {
	public boolean is_send_sms_by_android;
	public boolean is_send_whatsapp_by_android;
	public String sms_text;
}
