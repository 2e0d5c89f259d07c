/*
 * Base activity that hosts one fragment. onCreate sets the shared layout and an action bar titled
 * from getTitleText, asks the subclass for the fragment through createFragment, puts it in the
 * container and then calls ensureAppStarted. Subclasses supply only those two methods.
 */
package app.ui5;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import java.util.Objects;

import app.ui4.BaseScreenFragment;
import config.AppConfig;
import ru.dalvetix.client.R;
import ru.dalvetix.screens.BaseOfflineActivity;

/**
 * Базовый класс для активити, хост-ом которых выступает один фрагмент.
 */
public abstract class SingleFragmentActivity<F extends BaseScreenFragment> extends BaseOfflineActivity {

    /**
     * Null until onCreate assigns it, so ensureAppStarted must not run before then.
     */
    public F fragment;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_single_fragment);
        // The title is requested before createFragment, so getTitleText must not depend on the
        // fragment.
        setupActionBar(getTitleText());

        FrameLayout container = (FrameLayout) findViewById(R.id.container);

        fragment = createFragment();

        FragmentManager fm = getSupportFragmentManager();
        // replace removes anything already in the container before adding the new fragment.
        fm.beginTransaction().replace(R.id.container, fragment, null).commit();
        ensureAppStarted();
    }

    @Override
    public final void ensureAppStarted() {
        AppConfig config = AppConfig.instance;
        // This throws NullPointerException if the fragment has not been created. The next line
        // throws the same way if AppConfig.instance is null.
        fragment.getClass();
        Objects.requireNonNull(config);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Items other than home return false and are not passed to the superclass.
        return false;
    }

    /**
     * Создаёт фрагмент, которым заполняется контейнер активити.
     *
     * @return Экземпляр фрагмента
     */
    public abstract F createFragment();

    /**
     * Метод сообщает заголовок текущей активити.
     *
     * @return Текст для заголовка активити.
     */
    public abstract String getTitleText();
}
