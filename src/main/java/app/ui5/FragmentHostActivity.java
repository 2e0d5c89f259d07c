/*
 * Supplies the fragment host layout resource to BaseActivity through getLayoutId.
 */
package app.ui5;

import ru.dalvetix.client.R;

/**
 * Активити — обёртка над фрагментами.
 */
public class FragmentHostActivity extends BaseActivity {

    @Override
    public final int getLayoutId() {
        return R.layout.activity_fragment_host;
    }
}
