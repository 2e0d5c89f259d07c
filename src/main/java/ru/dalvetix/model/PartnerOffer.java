package ru.dalvetix.model;

public class PartnerOffer {
}
