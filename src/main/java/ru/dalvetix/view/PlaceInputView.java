package ru.dalvetix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.dalvetix.model.Place;
import ru.dalvetix.screens.EvmeMexActivity;

/**
 * Shows the master's place (city or metro); a tap opens the place picker for the fragment, whose
 * result (request 1432) comes back through setPlaceSelected.
 */
public class PlaceInputView extends TextView implements View.OnClickListener {
    public Place place;
    public Fragment fragment;

    public PlaceInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setPlace(Place place) {
        this.place = place;
        setText(place != null ? place.getName() : null);
    }

    /** The place the user picked. */
    public void setPlaceSelected(Place place) {
        setPlace(place);
    }

    public Place getPlace() {
        return place;
    }

    /** False while the shown place is still missing its details. */
    public boolean isPlaceLoaded() {
        return place == null || place.getName() != null;
    }

    @Override
    public void onClick(View view) {
        if (fragment != null && fragment.getActivity() != null) {
            EvmeMexActivity.startFromFragment(fragment.getActivity(), fragment, place, false, 1432);
        }
    }
}
