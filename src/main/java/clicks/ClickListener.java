package clicks;

import android.view.View;

import app.portfolio.PortfolioHeader;

/**
 * Click listener of the profile header; kind picks what it does with its target.
 * 21: the portfolio label and the cover label act as two tabs: the clicked one is selected, and
 * the portfolio shows only while its label is.
 */
public final class ClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind != 21) {
            throw new IllegalStateException("kind " + kind + " is not a click");
        }
        PortfolioHeader header = (PortfolioHeader) target;
        boolean portfolio = view == header.portfolioText;
        header.portfolioText.setSelected(portfolio);
        header.coverButton.setSelected(!portfolio);
        header.profilePortfolio.setVisibility(portfolio ? View.VISIBLE : View.GONE);
    }
}
