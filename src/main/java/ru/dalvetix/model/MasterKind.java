package ru.dalvetix.model;

public class MasterKind {

	public static class TemplateService {}
}
