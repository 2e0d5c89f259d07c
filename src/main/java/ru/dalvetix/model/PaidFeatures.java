package ru.dalvetix.model;

import java.util.HashMap;

/**
 * The paid features of the signed-in master, by key, and whether each is allowed on the current
 * tariff.
 */
public class PaidFeatures extends HashMap<String, PaidFeatures.Feature> {

	public static class Feature {
		public boolean allowed;
		public String title;
		/** The pack to suggest when the feature is not allowed */
		public String suggested_pack_title;
	}
}
