package ru.dalvetix.model;

import java.util.LinkedHashMap;

/**
 * The marketing templates that the server offers, by type, with what each allows.
 */
public class MarketingTemplates {

	public LinkedHashMap<String, TemplateSet> types = new LinkedHashMap<>();

	public static class TemplateSet {
		public MarketingTemplate date_event;
		public MarketingRestrictions restrictions;

		public TemplateSet() {
		}

		public TemplateSet(MarketingTemplate dateEvent, MarketingRestrictions restrictions) {
			this.date_event = dateEvent;
			this.restrictions = restrictions;
		}
	}
}
