/*
 * Adds a fixed top content padding of 100 to the slide-up base. When the layout has a view with id
 * close, it also attaches a ClickDispatcher to that view. It relies on onCreateView having already
 * set slideLayout.
 */
package app.slideup;

import android.os.Bundle;
import android.view.View;

import app.event.sections.ClickDispatcher;

import ru.dalvetix.client.R;

public abstract class SlideUpBaseFragment extends SlideUpFragment {
    public static final int DEFAULT_OFFSET = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        slideLayout.setTopContentPadding(100);

        View button = getView().findViewById(R.id.close);
        if (button != null) {
            button.setOnClickListener(new ClickDispatcher(this, 13));
        }
    }
}
