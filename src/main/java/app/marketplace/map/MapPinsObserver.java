/*
 * Receives the map pin list for the current filter, merges it into the presenter's loadedMasters,
 * then redraws the markers.
 */
package app.marketplace.map;

import java.util.ArrayList;

import ru.dalvetix.model.marketplace.MapMaster;

import app.subscribers.ApiSubscriber;

public final class MapPinsObserver extends ApiSubscriber {
  public final MasterMapPresenter presenter;

  public MapPinsObserver(MasterMapPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public final void onCompleted() {
  }

  @Override
  public final void onFailure(Throwable e) {

  }

  @Override
  public final void onResult(Object r) {
    ArrayList<MapMaster> masters = (ArrayList<MapMaster>) r;
    for (MapMaster pin : masters) {
      // A pin that already has full details keeps them. Any other pin is stored with null, meaning
      // its details are not fetched yet.
      if (presenter.loadedMasters.containsKey(pin) && presenter.loadedMasters.get(pin) != null) continue;
      presenter.loadedMasters.put(pin, null);
    }
    presenter.redrawMarkers();
  }
}
