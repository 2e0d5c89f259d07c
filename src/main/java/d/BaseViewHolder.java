package d;

import android.view.View;

/**
 * The views of one screen, looked up once from its root view.
 */
public class BaseViewHolder {
    public final View root;
    public final int kind;

    public BaseViewHolder(View root, int kind) {
        this.root = root;
        this.kind = kind;
    }
}
