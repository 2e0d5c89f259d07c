package ru.dalvetix.model.chat;

public class ChatUser {
}
