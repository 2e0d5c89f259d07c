package ru.dalvetix.screens.registration.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The portfolio tile of the registration flow. A tap asks the host behind listener to add photos.
 */
public class RegistrationPortfolioView extends FrameLayout {
    public Object listener;

    public RegistrationPortfolioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new PortfolioClickListener(this));
    }
}
