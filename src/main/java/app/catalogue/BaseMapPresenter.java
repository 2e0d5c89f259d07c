/*
 * Abstract base for presenters on the discounts screen: it passes the owning DiscountsFragment up
 * to ScreenDelegate and requires subclasses to accept a batch of discounts and the current filter
 * parameters.
 */
package app.catalogue;

import java.util.ArrayList;

import app.discounts.DiscountsFragment;
import app.ui5.ScreenDelegate;
import ru.dalvetix.model.actions.ActionsParamsBuilder;
import ru.dalvetix.model.actions.CatalogDiscount;

/**
 * Интерфейс для презентера
 */
public abstract class BaseMapPresenter extends ScreenDelegate {
    public BaseMapPresenter(DiscountsFragment fragment) {
        super(fragment);
    }

    /**
     * Добавление пакета скидок
     */
    public abstract void setDiscounts(ArrayList<CatalogDiscount> discounts);

    /**
     * Добавляем текущие параметры фильтра
     */
    public abstract void setParams(ActionsParamsBuilder params);
}
