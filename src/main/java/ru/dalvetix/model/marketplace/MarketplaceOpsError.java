package ru.dalvetix.model.marketplace;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.dalvetix.model.Master;

/**
 * The error body of a refused marketplace request: why (errors per field or marketplace_errors),
 * and what the master should improve.
 */
public class MarketplaceOpsError {

	public Errors errors;
	public Map<String, String> marketplace_errors;
	public LinkedHashMap<String, String> marketplace_recommendations;
	public Master.MarketplaceStatus marketplace_status;

	public static class Errors {
		public String[] marketplace_status;
		public String[] referral_promocode;
	}
}
