package app.salon.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import enums.ArrayFactory;

/**
 * лютилити для вспомогательной работы с отображаемым содержимым
 */
public final class ViewUtils {

    public static int[] defaultSlots() {
        return ArrayFactory.values(8);
    }

    /**
     * короткий выхов для LayoutInflater.inflate (resId,  root, attachToRoot)
     * @param parent  view group whose context is used for the LayoutInflater
     * @param resId  id of view for inflation
     * @param root view group root
     * @param attachToRoot true if inflated view is a child of root
     * @return inflated view
     */
    public static View inflate2(ViewGroup parent, int resId, ViewGroup root, boolean attachToRoot) {
        // parent only supplies the context. With attachToRoot false, root only provides layout
        // params, and the view is returned unattached.
        return LayoutInflater.from(parent.getContext()).inflate(resId, root, attachToRoot);
    }

    public static View inflate(ViewGroup parent, int resId, ViewGroup root, boolean attachToRoot) {
        return inflate2(parent, resId, root, attachToRoot);
    }


}
