package ru.dalvetix.model;

public class ContactDispatch {
}
