/*
 * A page of marketplace masters with its inherited paging block, plus the inline info sent
 * alongside.
 */
package ru.dalvetix.api.results;

import java.util.ArrayList;

import ru.dalvetix.model.InlineInfo;
import ru.dalvetix.model.marketplace.MarketMaster;

public class MarketplaceListResult extends PaginationResult {
    public ArrayList<MarketMaster> masters = new ArrayList<>();
    public InlineInfo inline_info;
}
