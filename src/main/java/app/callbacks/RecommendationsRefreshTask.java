package app.callbacks;

/**
 * Refreshes the status view of the fragment whose user observer posted it.
 */
public final class RecommendationsRefreshTask implements Runnable {
    public final MarketplaceCatalogueFragment owner;

    public RecommendationsRefreshTask(MarketplaceCatalogueFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void run() {
        MarketplaceCatalogueFragment marketplaceCatalogueFragment = this.owner;
        int i = MarketplaceCatalogueFragment.defaultRequestCode;
        marketplaceCatalogueFragment.updateStatusView();
    }
}
