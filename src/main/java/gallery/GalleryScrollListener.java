/*
 * On each horizontal scroll, works out which portfolio children are in or near view, taking each
 * picture as one portfolio_height wide. The PortfolioImageViews among those children are asked to
 * load their pictures.
 */
package gallery;

import android.view.View;

import ru.dalvetix.client.R;
import ru.dalvetix.view.HorizontalScrollGalleryHost;
import ru.eldenex.screens.profile.view.portfolio.DBPortfolioView;
import ru.eldenex.screens.profile.view.portfolio.PortfolioImageView;

/**
 * Loads the portfolio pictures that scroll into view: from the first one shown up to 5 more.
 */
public final class GalleryScrollListener implements HorizontalScrollGalleryHost.ScrollListener {
    public final DBPortfolioView portfolio;

    public GalleryScrollListener(DBPortfolioView portfolio) {
        this.portfolio = portfolio;
    }

    @Override
    public void onScrolled(HorizontalScrollGalleryHost view, int scrollX) {
        float widthPerImage = view.getResources().getDimension(R.dimen.portfolio_height);
        int first = (int) (scrollX / widthPerImage);
        // Example: with a width of 200 and scrollX 450, first is 2 and the bound is 7.25, so
        // children 2 to 7 load. Capping the bound at the child count keeps getChildAt within
        // range.
        float last = Math.min(portfolio.container.getChildCount(), scrollX / widthPerImage + 5F);
        for (int i = first; i < last; ++i) {
            View child = portfolio.container.getChildAt(i);
            // Other kinds of children in the container are skipped.
            if (child instanceof PortfolioImageView) {
                ((PortfolioImageView) child).loadImage();
            }
        }
    }
}
