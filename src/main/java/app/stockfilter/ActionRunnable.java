package app.stockfilter;

import java.util.ArrayList;

import com.google.firebase.crashlytics.internal.common.DispatchTripleRunnable;

import app.dashboard.stock.StockReportFragment;
import app.portfolio.PortfolioGalleryActivity;
import app.portfolio.SequentialPhotoDeleter;
import app.reports2.VerticalIncomeReportPanel;
import app.session.EditSessionPresenter;
import employee2.EmployeeSelector;
import ru.dalvetix.model.Photo;
import ru.eldenex.screens.contacts.view.GroupsListSelectorView;

/**
 * A deferred action of one screen; the kind picks what runs (several features' runnables merged
 * into one class).
 */
public final class ActionRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public ActionRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                // The employer feature passed the gate: the employee picker opens.
                EmployeeSelector selector = (EmployeeSelector) target;
                if (selector.multipleSelection) selector.launchMultipleSelection();
                else selector.launchSelection();
                return;
            }
            case 2:
                // A session that needs no dispatch is saved once it is valid.
                ((EditSessionPresenter) target).onSaveClicked();
                return;
            case 8:
                // The groups are reloaded: the row shows them.
                ((GroupsListSelectorView) target).populateItems();
                return;
            case 11: {
                // The trash action deletes the selected photos one by one, then the deleted ones
                // leave the grid and selection mode ends.
                PortfolioGalleryActivity.PhotoAdapter adapter = (PortfolioGalleryActivity.PhotoAdapter) target;
                ArrayList<Integer> removedIndexes = new ArrayList<>();
                ArrayList<Photo> removedPhotos = new ArrayList<>();
                new SequentialPhotoDeleter(adapter, removedIndexes, removedPhotos,
                        new DispatchTripleRunnable(adapter, removedPhotos, removedIndexes, 2)).run();
                return;
            }
            case 12:
                // The period changed: the table follows it.
                ((VerticalIncomeReportPanel) target).loadTable();
                return;
            case 13:
                // The stock filter changed: the report loads again with it.
                ((StockReportFragment) target).loadReport();
                return;
            default:
                throw new IllegalStateException("kind " + kind + " is not an action");
        }
    }
}
