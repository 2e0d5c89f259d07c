package ru.dalvetix.model;

public class Contact {

	public static class AvatarVersions {}
}
