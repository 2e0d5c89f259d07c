/*
 * Edit-screen helper that serves three listener roles for ServiceEditActivity. As a Predicate it
 * keeps EventService records whose service_id equals the edited service's id. As the description
 * field's drawable listener it empties both the shown text and the model's description, and the
 * activity also registers it as the portfolio's add listener.
 */
package app.service.edit;

import app.function.Predicate;
import ru.dalvetix.model.EventService;
import ru.eldenex.screens.profile.view.EditTextDrawableClickable;
import ru.eldenex.screens.profile.view.portfolio.DBPortfolioView;

public final class ServiceDescClearListener implements Predicate, EditTextDrawableClickable.DrawableClickListener, DBPortfolioView.OnAddPortfolioListener {

    public final ServiceEditActivity screen;

    @Override
    public boolean apply(Object object) {
        EventService s = (EventService) object;

        return s.service_id == screen.serviceHolder.getService().id;
    }

    @Override
    public void onDrawableClick(EditTextDrawableClickable.DrawableClickListener.DrawablePosition event) {
        // Clearing only the field would leave the old text in the model, and saveService persists
        // the model, so both are reset.
        screen.descriptionField.setText("");
        screen.serviceHolder.getService().description = "";
    }

    public ServiceDescClearListener(ServiceEditActivity screen) {

        this.screen = screen;
    }

}
