package ru.dalvetix.model;

import java.util.LinkedHashMap;

/**
 * What a master should improve to get into the marketplace (key to text), with the master's
 * marketplace status.
 */
public class MPRecommendations {
	public LinkedHashMap<String, String> marketplace_recommendations = new LinkedHashMap<>();
	public Master.MarketplaceStatus marketplace_status;
}
