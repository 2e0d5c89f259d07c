/*
 * Removes a photo from the session when the portfolio view reports a removal: the first session
 * entry whose photo string equals the given value is taken out of the list, and Photo table rows
 * whose PhotoId equals number are deleted.
 */
package app.event.sections;

import com.activeandroid.query.Delete;

import ru.dalvetix.model.Photo;
import ru.dalvetix.view.PortfolioView;

public final class RemovePhotoListener implements PortfolioView.OnRemoveFromPortfolioListener {

    public final PortfolioSection owner;

    public RemovePhotoListener(PortfolioSection owner) {
        this.owner = owner;
    }

    @Override
    public final void onRemoveFromPortfolio(int number, String photo) {
        for (int i = 0; i < owner.getSession().photos.size(); i++) {
            if (owner.getSession().photos.get(i).photo.equals(photo)) {
                owner.getSession().photos.remove(i);
                new Delete().from(Photo.class)
                            .where("PhotoId=?", number)
                            .execute();
                break;
            }
        }
    }
}
