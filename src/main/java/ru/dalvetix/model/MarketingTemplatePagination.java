package ru.dalvetix.model;

import java.util.ArrayList;

import ru.dalvetix.api.results.PaginationResult;

/**
 * A page of marketing templates.
 */
public class MarketingTemplatePagination extends PaginationResult {

	public ArrayList<MarketingTemplate> date_events;

	public final ArrayList<MarketingTemplate> getItems() {
		if (date_events == null) date_events = new ArrayList<>();
		return date_events;
	}
}
