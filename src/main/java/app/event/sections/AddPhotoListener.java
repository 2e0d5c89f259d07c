/*
 * Opens the image picker when the portfolio asks to add a photo; request code 8249 must match the
 * check in PortfolioSection so the result is handled there.
 */
package app.event.sections;

import utils.AppUtils;

import ru.dalvetix.view.PortfolioView;

public final class AddPhotoListener implements PortfolioView.OnAddPortfolioListener {

    public final PortfolioSection owner;

    public AddPhotoListener(PortfolioSection owner) {
        this.owner = owner;
    }

    @Override
    public final void onAddPortfolio() {
        int REQ_PORTFOLIO_ADD = 8249;
        AppUtils.pickImage(owner.activity, REQ_PORTFOLIO_ADD);
    }
}
