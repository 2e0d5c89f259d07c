package ru.dalvetix.model.marketplace;

/**
 * How the marketplace finds masters near the customer: not chosen, by city, by metro station, by
 * the device's location. The order is stored as ordinals.
 */
public enum NavMode {
	undefined, city, metro, geolocation
}
