package ru.dalvetix.model;

public class PartnerOfferPagination {
}
