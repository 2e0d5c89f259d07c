package ru.dalvetix.model;

public class MarketingTemplatePagination {
}
