package ru.dalvetix.model;

public class InlineInfo {
}
