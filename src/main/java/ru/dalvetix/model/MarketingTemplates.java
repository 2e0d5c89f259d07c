package ru.dalvetix.model;

public class MarketingTemplates {

	public static class TemplateSet {}
}
