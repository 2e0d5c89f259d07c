package app.callbacks;

/**
 * Refreshes the status view of the fragment that the observer belongs to.
 */
public final class RecommendationsRefreshTask implements Runnable {
    public final MarketplaceCatalogueFragment.RefreshObserver owner;

    public RecommendationsRefreshTask(MarketplaceCatalogueFragment.RefreshObserver observer) {
        this.owner = observer;
    }

    @Override
    public final void run() {
        MarketplaceCatalogueFragment marketplaceCatalogueFragment = this.owner.outer;
        int i = MarketplaceCatalogueFragment.defaultRequestCode;
        marketplaceCatalogueFragment.updateStatusView();
    }
}
