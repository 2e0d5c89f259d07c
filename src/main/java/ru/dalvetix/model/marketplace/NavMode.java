package ru.dalvetix.model.marketplace;

public enum NavMode {
	undefined, city, metro, geolocation
}
