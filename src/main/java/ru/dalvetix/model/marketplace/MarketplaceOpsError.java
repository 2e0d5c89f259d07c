package ru.dalvetix.model.marketplace;

public class MarketplaceOpsError {
}
