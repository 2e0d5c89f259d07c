package ru.dalvetix.model;

/**
 * State of one notification channel of a setting: on, off, or on but held back (no balance, no
 * permission).
 */
public enum ChannelStatus {
	enabled, disabled, paused
}
