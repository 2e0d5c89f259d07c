package ru.dalvetix.model;

public class MasterSlot {
}
