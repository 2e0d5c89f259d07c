package ru.dalvetix.model;

public enum ChannelStatus {
	enabled, disabled, paused
}
