/*
 * Adapts the server's page of date events to the generic pagination result, which reads its items
 * through getItems.
 */
package ru.dalvetix.model;

import java.util.ArrayList;

import ru.dalvetix.api.results.GenericPaginationResult;

/**
 * A page of marketing templates.
 */
public class MarketingTemplatePagination extends GenericPaginationResult<MarketingTemplate> {

	public ArrayList<MarketingTemplate> date_events;

	@Override
	public ArrayList<MarketingTemplate> getItems() {
		// A missing list becomes an empty one, so a page can be iterated without a null check;
		// later calls return that same list.
		if (date_events == null) date_events = new ArrayList<>();
		return date_events;
	}
}
