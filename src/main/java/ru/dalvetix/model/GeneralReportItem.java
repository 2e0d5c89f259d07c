package ru.dalvetix.model;

public class GeneralReportItem {
}
