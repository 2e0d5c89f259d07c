package actions;

import android.os.Bundle;
import android.view.MenuItem;

import java.util.function.Predicate;

import app.ui5.ScreenDelegate;
import rx.functions.Action1;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.Service;

/**
 * A step bound to one value; the kind picks what it does with it.
 */
public final class ActivityResultAction implements Action1, Predicate<Object>, app.screens.ImageCropper.CropCallback,
        employee2.EmployeeSelector.SelectionListener {
    public final Object target;
    public final int kind;

    public ActivityResultAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void call(Object o) {
        switch (kind) {
            case 16:
                // An options menu item was selected on the screen.
                ((ScreenDelegate) o).handleMenuItem((MenuItem) target);
                break;
            case 17:
                // The screen saves its state: each delegate adds its own to the same bundle.
                ((ScreenDelegate) o).stateManager.saveAll((Bundle) target);
                break;
            case 28: {
                // The income by service, computed from the stored sessions, fills the report page;
                // services without income are left out.
                app.ui4.OutcomeReportFragment page = (app.ui4.OutcomeReportFragment) target;
                java.util.LinkedHashMap<String, Float> amounts = new java.util.LinkedHashMap<>();
                for (java.util.Map.Entry<String, java.math.BigDecimal> e : ((java.util.Map<String, java.math.BigDecimal>) o).entrySet()) {
                    if (e.getValue().signum() > 0) {
                        amounts.put(e.getKey(), e.getValue().floatValue());
                    }
                }
                page.amountsByService = amounts;
                page.adapter.setAmounts(amounts);
                page.legendList.setVisibility(amounts.isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
                page.outcomeChart.setData(amounts);
                page.updatePeriodText();
                break;
            }
            case 20: {
                // The services of the category that the screen was opened for fill its list; the
                // header row then stands for the whole category.
                ru.dalvetix.screens.common.dialogs.ServiceCategoryContentActivity activity = (ru.dalvetix.screens.common.dialogs.ServiceCategoryContentActivity) target;
                String category = activity.getIntent().getStringExtra(ru.dalvetix.screens.common.dialogs.ServiceLookupActivity.PROFESSION_NAME_EXTRA);
                java.util.List<String> names = ((java.util.Map<String, java.util.List<String>>) o).get(category);
                activity.categoryAdapter.items.clear();
                if (names != null) {
                    activity.allServicesHeader.setTag(category);
                    for (String name : names) {
                        activity.categoryAdapter.items.add(activity.new CategoryItem(name, category));
                    }
                }
                activity.categoryAdapter.notifyDataSetChanged();
                break;
            }
            default:
                throw new IllegalStateException("kind " + kind + " is not an action");
        }
    }

    @Override
    public boolean test(Object o) {
        switch (kind) {
            case 11:
                // The stored copy of the service that the server returned.
                return ((Service) o).id == ((Service) target).id;
            case 22:
                // The services that belong to the group.
                return ((Service) o).group_id == ((ProfGroup) target).id;
            case 9:
                // The stored offer that the received one updates.
                return ((ru.dalvetix.model.PartnerOffer) o).id == ((ru.dalvetix.model.PartnerOffer) target).id;
            case 18:
                // The calendars that events are read from: all but the one sessions are written to.
                return !((gcalendar.CalendarRepository.CalendarItem) o).id.equals(((gcalendar.CalendarRepository.CalendarItem) target).id);
            case 24: {
                // The employees that provide the service the selection screen was opened for.
                android.app.Activity activity = (ru.dalvetix.screens.contacts.EmployeeSelectionActivity) target;
                int serviceId = activity.getIntent().getIntExtra(ru.dalvetix.screens.contacts.EmployeeSelectionActivity.extraFilterByServiceId, 0);
                return new com.activeandroid.query.Select().from(ru.dalvetix.model.ServiceToEmployee.class)
                        .where("MasterId=? AND ServiceId=?", ((ru.dalvetix.model.Master) o).id, serviceId).count() > 0;
            }
            default:
                throw new IllegalStateException("kind " + kind + " is not a filter");
        }
    }

    /**
     * Kind 26: the cropped cover of the master's profile is stored on the master and saved.
     * Kind 29: the cropped photo joins the finished session's photos and is uploaded; the server's
     * copy then replaces it.
     */
    @Override
    public void onCropped(android.net.Uri uri) {
        if (kind == 29) {
            app.ui4.DoSessionFragment fragment = (app.ui4.DoSessionFragment) target;
            ru.dalvetix.model.Photo photo = new ru.dalvetix.model.Photo();
            photo.event_id = fragment.event.id;
            photo.setPhoto(uri.toString());
            photo.id = ru.dalvetix.model.Photo.TEMPORARY_ID;
            fragment.portfolioView.addPhoto(photo, -1);
            fragment.photos.add(photo);
            app.api.callbacks.CustomerApi.getInstance().uploadPhoto(photo, new app.ui4.PhotoUploadCallback(fragment, photo));
            return;
        }
        app.ui4.MasterProfileFragment fragment = (app.ui4.MasterProfileFragment) target;
        ru.dalvetix.model.GlobalData.getInstance().getMaster().cover_photo = uri.toString();
        fragment.saveMasterData(new app.api.callbacks.CustomerApi.SilentCallback<>());
        fragment.bindMasterData();
    }

    /** Kind 27: other masters were picked on the report screen, whose period is loaded again for them. */
    @Override
    public void onSelected(java.util.List<ru.dalvetix.model.Master> masters) {
        app.ui4.ReportFragment fragment = (app.ui4.ReportFragment) target;
        fragment.loadPeriod(fragment.periodMode, fragment.periodStart.getTimeInMillis(), fragment.periodEnd.getTimeInMillis());
    }
}
