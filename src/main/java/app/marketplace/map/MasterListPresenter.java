/*
 * Base type for screen delegates that present marketplace masters. Each subclass takes the search
 * params through applyParams and masters with inline infos through showMasters.
 */
package app.marketplace.map;

import java.util.ArrayList;

import ru.dalvetix.model.InlineInfo;
import ru.dalvetix.model.marketplace.MarketMaster;
import ru.dalvetix.model.marketplace.MasterParamsBuilder;

import app.ui5.BaseActivity2;
import app.ui5.ScreenDelegate;

public abstract class MasterListPresenter extends ScreenDelegate {
  public MasterListPresenter(BaseActivity2 activity) {
    super(activity);
  }

  public abstract void showMasters(ArrayList<MarketMaster> masters, ArrayList<InlineInfo> inlines);

  public abstract void applyParams(MasterParamsBuilder params);
}
