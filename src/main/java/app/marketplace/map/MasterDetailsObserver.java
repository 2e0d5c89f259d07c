/*
 * Receives the full details for one clicked map pin, caches them in the presenter's loadedMasters,
 * and refreshes the details panel and marker title. The progress indicator is hidden on both
 * result and failure.
 */
package app.marketplace.map;

import android.view.View;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

import ru.dalvetix.model.marketplace.MapMaster;
import ru.dalvetix.model.marketplace.MarketMaster;

import app.subscribers.ApiSubscriber;

public final class MasterDetailsObserver extends ApiSubscriber {
  public final MasterMapPresenter presenter;
  public final MapMaster mapMaster;
  public final Marker marker;

  public MasterDetailsObserver(MasterMapPresenter presenter, MapMaster mapMaster, Marker marker) {
    this.presenter = presenter;
    this.mapMaster = mapMaster;
    this.marker = marker;
  }

  @Override
  public final void onCompleted() {

  }

  @Override
  public final void onFailure(Throwable e) {
    presenter.detailsProgress.setVisibility(View.GONE);
  }

  @Override
  public final void onResult(Object r) {
    ArrayList<MarketMaster> masters = (ArrayList<MarketMaster>) r;
    presenter.detailsProgress.setVisibility(View.GONE);
    // An empty result leaves the pin uncached, so the next click on it requests details again.
    if (!masters.isEmpty()) {
      MarketMaster master = masters.get(0);
      presenter.loadedMasters.put(mapMaster, master);
      presenter.showMarkerDetails(mapMaster);
      marker.setTitle(master.first_name + " " + master.last_name);
      // Hiding and then showing the info window makes it redraw with the new name as title.
      marker.hideInfoWindow();
      marker.showInfoWindow();
    }
  }
}
