package ru.dalvetix.model;

public class MarketingRestrictions {
}
