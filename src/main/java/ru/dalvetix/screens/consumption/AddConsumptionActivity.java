package ru.dalvetix.screens.consumption;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.util.Date;

import app.consumption.ConsumptionDateDialog;

import keys.KeyBuilder;

import ru.dalvetix.screens.BaseOfflineActivity;

/**
 * The screen of a new expense: its date (EXTRA_TIME, in milliseconds, when the caller gives one;
 * otherwise now), its photo (photoPath, shown in photoView once cropped) and the views that add or
 * remove the photo. It is opened from the dashboard's add-expense action; its stock extras are
 * keyed by this class's name.
 */
public class AddConsumptionActivity extends BaseOfflineActivity {
    public static final String EXTRA_KEY = KeyBuilder.build(AddConsumptionActivity.class, ".EXTRA_KEY");
    public static final String EXTRA_TIME = KeyBuilder.build(AddConsumptionActivity.class, ".EXTRA_TIME");

    public Date date = new Date();
    public String photoPath;
    public View addPhotoView;
    public ImageView photoView;
    public View removePhotoView;

    /** The date picked in dialog becomes the date of the expense screen that opened it. */
    public static void applyDate(ConsumptionDateDialog dialog, Object source, Date date) {
        AddConsumptionActivity screen = (AddConsumptionActivity) dialog.getActivity();
        if (screen != null) {
            screen.date = date;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long time = getIntent().getLongExtra(EXTRA_TIME, 0L);
        if (time > 0L) {
            date = new Date(time);
        }
    }
}
