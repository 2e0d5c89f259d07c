/*
 * Supplies the full Master for the discount's master by pushing it through a PublishSubject, whose
 * subscriber posts a handling task to this section's Handler. onCreate2 first emits a locally
 * stored copy, found by nickname or else by id and completed with galleries, services and kinds.
 * It then requests the public profile by nickname and routes that result toward the same subject.
 * The task can thus run on cached data before the remote reply arrives.
 */
package app.click2;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import app.ui5.BaseActivity2;
import app.dialogs.SalonRepository;
import app.core.TaskRunnable;

import predicates.HasIdPredicate;

import rx.subjects.PublishSubject;

import reactive.Subscriber;

import repository.EventRepository;

import ru.dalvetix.model.Master;
import ru.dalvetix.model.actions.CatalogDiscount;
import ru.dalvetix.model.marketplace.MarketMaster;

/** Секция, подгружающая полную информацию о мастере {@link Master} акции. */
public final class MasterLoaderFragment extends MasterSection {
    /**
     * A PublishSubject does not replay, so the subscription in onCreate2 must exist before any
     * onNext call.
     */
    public PublishSubject<Master> masterSubject;
    public Handler handler;

    public MasterLoaderFragment(BaseActivity2 activity) {
        super(activity);
    }

    @Override
    public final void onCreate2(Bundle savedInstanceState) {
        super.onCreate2(savedInstanceState);
        // The no-argument Handler binds to the looper of the thread running onCreate2, so the
        // master task runs there after the current work.
        handler = new Handler();
        // создаем subject, в который попадает загруженный мастер
        masterSubject = PublishSubject.create();
        // устанавливаем действие, после завершения загрузки мастера
        masterSubject.subscribe(new Subscriber<Master>() {
            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable e) { }

            @Override
            public void onNext(Master master) {
                handler.post(new TaskRunnable(MasterLoaderFragment.this, master, 8));
            }
        });
        MarketMaster marketMaster = null;
        CatalogDiscount discount;
        // Without a discount or its master, nothing is looked up or requested.
        if ((discount = getDetailsPresenter().discount) != null) marketMaster = discount.master;
        Master loadedMaster = null;
        // берем сохраненные данные мастера по никнейму, а если его нет - по id
        if (marketMaster != null) {
            // An empty nickname falls back to lookup by id.
            if (!TextUtils.isEmpty(marketMaster.moiprofi_nickname)) {
                loadedMaster = EventRepository.findMasterByNickname(marketMaster.moiprofi_nickname);
            } else {
                loadedMaster = EventRepository.findMasterById(marketMaster.id);
            }
        }

        if (loadedMaster != null) {
            // Related lists are loaded and derived fields filled before the copy is emitted, so
            // subscribers get a completed master.
            loadedMaster.galleries = EventRepository.loadGalleries(loadedMaster);
            loadedMaster.services = EventRepository.loadServices(loadedMaster);
            loadedMaster.services_from_employer = loadedMaster.getServicesFromEmployer();
            loadedMaster.master_kinds = loadedMaster.getMasterKinds();
            masterSubject.onNext(loadedMaster);
        }
        if (marketMaster != null) {
            // The remote request always uses the nickname, even when the local lookup fell back to
            // id.
            subscribeWith(SalonRepository.INSTANCE.getMasterPublic(marketMaster.moiprofi_nickname), new HasIdPredicate(
                    masterSubject, 23));
        }
    }
}
