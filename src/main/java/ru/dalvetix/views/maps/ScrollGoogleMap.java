/*
 * A map fragment that lays a transparent, full-size FrameLayout over the default map view and
 * tells touchListener about every press and release before passing the event on unchanged, so the
 * map still gets its pan and zoom gestures. touchListener is dereferenced without a check, so it
 * must be assigned before the map is touched.
 */
package ru.dalvetix.views.maps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class ScrollGoogleMap extends SupportMapFragment {

    public TouchListener touchListener; //Listener, который получит события нажатия на Touch

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { //Переопределяем, чтобы перехватить нажатия на карту

        // The default map view is cast to ViewGroup below so the overlay can be added as its last
        // child, which draws on top and is offered touches first.
        View mapFrame = super.onCreateView(inflater, container, savedInstanceState); //Получаем представление по умолчанию

        TouchInterceptLayout touchLayer = new TouchInterceptLayout(getActivity());

        // A transparent background keeps the map fully visible through the overlay.
        touchLayer.setBackgroundColor(this.getResources().getColor(android.R.color.transparent)); //Установили прозрачный фон

        ((ViewGroup)mapFrame).addView(touchLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)); //Добавили слой для перехвата нажатия

        return mapFrame;
    }

    public interface TouchListener {
        public void onTouch();
    }

    public final class TouchInterceptLayout extends FrameLayout {

        public TouchInterceptLayout(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Only ACTION_DOWN and ACTION_UP reach the listener, so a drag fires onTouch twice,
            // once at the start and once at the end, and never for the moves in between.
            switch (ev.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    touchListener.onTouch();
                    break;

                case MotionEvent.ACTION_UP:
                    touchListener.onTouch();
                    break;

                default:
            }
            // The event is always forwarded, so the overlay never consumes a gesture on its own.
            return super.dispatchTouchEvent(ev);
        }
    }
}
