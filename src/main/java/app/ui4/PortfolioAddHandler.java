package app.ui4;

import ru.dalvetix.screens.ServicePhotosActivity;
import ru.dalvetix.view.PortfolioView;

/**
 * The add button of a service form's portfolio: opens the photo picker for the form's service; the
 * chosen photos come back to the fragment with request code 4. Kind 0 is the create form, which
 * first copies its input into the service (so that it has a gallery list); kind 1 the edit form.
 */
public final class PortfolioAddHandler implements PortfolioView.OnAddPortfolioListener {
    public final Object fragment;
    public final int kind;

    public PortfolioAddHandler(Object fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onAddPortfolio() {
        if (kind == 0) {
            ServiceCreateFragment create = (ServiceCreateFragment) fragment;
            create.fillService();
            ServicePhotosActivity.start(create, create.serviceHolder.getService());
        } else {
            ServiceEditFragment edit = (ServiceEditFragment) fragment;
            ServicePhotosActivity.start(edit, edit.serviceHolder.getService());
        }
    }
}
