package ru.dalvetix.model;

import java.util.ArrayList;

import ru.dalvetix.api.results.PaginationResult;

/**
 * A page of partner offers.
 */
public class PartnerOfferPagination extends PaginationResult {
	public ArrayList<PartnerOffer> partner_offers;
}
