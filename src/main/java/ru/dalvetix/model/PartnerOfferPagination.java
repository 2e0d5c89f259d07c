/*
 * A page of partner offers. getItems creates the list on first call when none was parsed, so
 * callers never get null.
 */
package ru.dalvetix.model;

import java.util.ArrayList;

import ru.dalvetix.api.results.GenericPaginationResult;

/**
 * A page of partner offers.
 */
public class PartnerOfferPagination extends GenericPaginationResult<PartnerOffer> {
	public ArrayList<PartnerOffer> partner_offers;

	@Override
	public ArrayList<PartnerOffer> getItems() {
		if (partner_offers == null) partner_offers = new ArrayList<>();
		return partner_offers;
	}
}
