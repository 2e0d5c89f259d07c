package app.service.edit;

import java.util.function.Predicate;

import ru.dalvetix.model.Photo;
import ru.eldenex.screens.profile.view.portfolio.PortfolioImageView;

/**
 * Finds the photo that a portfolio view shows. Kind 1 matches the photo whose id is the view's
 * picture id.
 */
public final class PhotoMatcher implements Predicate<Photo> {
    public final PortfolioImageView view;
    public final int kind;

    public PhotoMatcher(PortfolioImageView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public boolean test(Photo photo) {
        switch (kind) {
            case 1:
                return photo != null && photo.id == view.getPictureId();
            default:
                return false;
        }
    }
}
