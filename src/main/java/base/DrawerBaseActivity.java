package base;

import androidx.appcompat.widget.Toolbar;

import app.ui5.BaseActivity;
import app.ui5.ScreenDelegate;

import ru.dalvetix.client.R;

/**
 * A screen whose layout holds a toolbar (R.id.toolbar) and whose content is made of sections.
 * Subclasses add their sections in registerSections, which runs once the layout is set, so the
 * sections can find their views.
 */
public abstract class DrawerBaseActivity extends BaseActivity {
    public Toolbar toolbar;

    public abstract void registerSections();

    @Override
    public void onReady() {
        super.onReady();
        toolbar = findViewById(R.id.toolbar);
        registerSections();
    }

    public final void addSection(ScreenDelegate section) {
        addAction(section);
    }

    /** True when the client is signed in, that is when a session key is stored. */
    public final boolean checkSession() {
        return isLoggedIn();
    }
}
