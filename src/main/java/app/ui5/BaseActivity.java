package app.ui5;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import ru.dalvetix.client.R;

/**
 * A BaseActivity2 whose layout carries a toolbar under R.id.toolbar.
 */
public abstract class BaseActivity extends BaseActivity2 {
    public ScreenToolbar toolbar;

    /**
     * The toolbar of the layout, or null when the layout has none.
     */
    public final ScreenToolbar getToolbar() {
        if (toolbar == null) {
            Toolbar view = findViewById(R.id.toolbar);
            if (view != null) {
                toolbar = new ScreenToolbar(view);
            }
        }
        return toolbar;
    }

    /** Puts the screen's title on the layout's toolbar, whose up button goes back. */
    public void setupViews() {
        ScreenToolbar screenToolbar = getToolbar();
        if (screenToolbar != null) {
            screenToolbar.setTitleText(String.valueOf(getTitle()));
        }
    }

    /**
     * The screen's toolbar: a title and an up button that goes back.
     */
    public final class ScreenToolbar {
        public final Toolbar view;

        public ScreenToolbar(Toolbar view) {
            this.view = view;
            setDisplayHomeEnabled(true);
        }

        public void setTitle(int titleRes) {
            view.setTitle(titleRes);
        }

        public void setTitleRes(int titleRes) {
            view.setTitle(titleRes);
        }

        public void setTitleText(String title) {
            view.setTitle(title);
        }

        public void setDisplayHomeEnabled(boolean enabled) {
            if (enabled) {
                view.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
                view.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            } else {
                view.setNavigationIcon(null);
                view.setNavigationOnClickListener(null);
            }
        }
    }
}
