package ru.dalvetix.model;

public class MasterSetting {
}
