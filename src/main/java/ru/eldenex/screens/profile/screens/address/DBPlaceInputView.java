/*
 * Read-only text field that shows a place name and opens EvmeMexActivity to pick one. It holds two
 * places: presetPlace from setPlace and selectedPlace from setPlaceSelected, and getPlace prefers
 * the user's selection. onClick runs an optional delegate and then starts the picker only while
 * the connectivity monitor reports online state. setPlaceSelected records the result and updates
 * the owning AddressActivity through its listener.
 */
package ru.eldenex.screens.profile.screens.address;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.callbacks.ActionDispatcher;
import app.connectivity.ConnectivityMonitor;
import app.focus.PlaceFocusListener;

import ru.dalvetix.model.Master;
import ru.dalvetix.model.Place;
import ru.dalvetix.model.master_notifications.MultiPurposeCallback;
import ru.dalvetix.screens.EvmeMexActivity;
import ru.dalvetix.view.FontedTextView;
import ru.eldenex.screens.profile.view.EditTextDrawableClickable;

public class DBPlaceInputView extends EditTextDrawableClickable implements View.OnClickListener {

    public Fragment fragment;//optional
    public Place selectedPlace;
    public Place presetPlace;
    public PlaceSelectionListener listener;
    public View.OnClickListener clickDelegate;
    public boolean showPreset = false;
    public interface PlaceSelectionListener {

    }

    public DBPlaceInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontedTextView.getDefaultTypeface(getContext()));
        setOnClickListener(this);
        setDrawableClickListener(new ActionDispatcher(this, 27));
        // With no key listener the field cannot be typed into, so its text changes only through
        // setPlace and setPlaceSelected.
        setKeyListener(null);
        setOnFocusChangeListener(new PlaceFocusListener(this));
    }

    public void setClickDelegate(View.OnClickListener clickDelegate) {
        this.clickDelegate = clickDelegate;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public Place getPlace() {
        return selectedPlace != null ? selectedPlace : presetPlace;
    }

    /**
     * A preset replaces the visible text only while nothing is selected; after a pick, presets
     * change only getPlace's fallback.
     */
    public void setPlace(Place presetPlace) {
        this.presetPlace = presetPlace;
        if (selectedPlace == null) {
            this.setText(presetPlace == null ? "" : presetPlace.getName());
        }
    }

    public void setListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    public void setShowPreset(boolean showPreset) {
        this.showPreset = showPreset;
    }

    @Override
    public void onClick(View view) {
        // The delegate runs before the connectivity check, so it is called even when the picker
        // does not open.
        if (clickDelegate != null) {
            clickDelegate.onClick(view);
        }

        if (ConnectivityMonitor.instance.isOnlineState()) {
            if (fragment != null) {
                // The fragment route passes request code 1432, which
                // AddressActivity.onActivityResult matches.
                EvmeMexActivity.startFromFragment((Activity) getContext(), fragment, getPlace(), showPreset, 1432);
            } else {
                EvmeMexActivity.startFromActivity((Activity) getContext(), getPlace(), showPreset);
            }
        }
    }

    public void setPlaceSelected(Place place) {
        selectedPlace = place;
        this.setText(place == null ? "" : place.getName());
        // Precondition: a non-null listener must be a MultiPurposeCallback holding an
        // AddressActivity and a Master, or the casts throw ClassCastException. The setPlace call
        // resets the preset to master.place, and because selectedPlace is already set, the field
        // keeps showing the name just picked.
        if (listener != null) {
            MultiPurposeCallback callback = (MultiPurposeCallback) listener;
            AddressActivity activity = (AddressActivity) callback.first;
            Master master = (Master) callback.second;
            activity.cityInput.setPlace(master.place);
        }
    }
}
