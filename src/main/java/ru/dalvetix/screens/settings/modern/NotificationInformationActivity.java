/*
 * Shows a full-screen card that describes one feature, opened with a FeatureDescription passed as
 * a parcelable extra. show() ignores the shared empty description and starts the screen with no
 * window transition. onCreate reads the description, keeps the circle layout hidden until a posted
 * runnable runs, and fills the title, the text, the skip link and the action button from it. The
 * next flag picks both the circle color and the button label.
 */
package ru.dalvetix.screens.settings.modern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import actions.ModeClickListener;
import registration3.ActionRunnable;
import base.AppSetup;
import base.BaseActivity;
import app.rejectreason.DispatchClickListener;
import app.rejectreason.ActionClickListener;
import app.ui.listeners2.MultiActionClickListener;
import keys.KeyBuilder;
import app.payment2.DispatchRunnable;

import ru.dalvetix.client.R;
import ru.dalvetix.model.NotificationChannel;
import ru.dalvetix.screens.settings.modern.view.CircleBackgroundLinearLayout;

public class NotificationInformationActivity extends BaseActivity {
    public static final String featureExtra = KeyBuilder.concat(NotificationInformationActivity.class, new StringBuilder(), ".NotificationInformationActivity");
    public CircleBackgroundLinearLayout circleLayout;
    public FeatureDescription feature;
    public TextView titleView;
    public TextView textView;
    public TextView skipView;
    public TextView buttonView;
    public TextView headerView;

    public static void show(Activity context, FeatureDescription featureDescription) {
        // This is a reference comparison: only the shared empty instance is ignored, and an equal
        // copy would still open.
        if (featureDescription != NotificationChannel.emptyFeatureDescription) {
            final Intent i = new Intent(context, NotificationInformationActivity.class);
            i.putExtra(featureExtra, featureDescription);
            context.startActivity(i);
            context.overridePendingTransition(0, 0);
        }
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // Fixes the font scale at 1.0, so the system font-size setting does not resize this card.
        Configuration override = new Configuration(newBase.getResources().getConfiguration());
        override.fontScale = 1.0f;
        super.attachBaseContext(newBase.createConfigurationContext(override));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSetup.prepare();

        feature = getIntent().getParcelableExtra(featureExtra);

        setContentView(R.layout.activity_notification_info);

        circleLayout = (CircleBackgroundLinearLayout) findViewById(R.id.root);
        // Starts invisible; the runnable posted next runs later on the main thread, after onCreate
        // returns.
        circleLayout.setVisibility(View.INVISIBLE);
        circleLayout.post(new DispatchRunnable(NotificationInformationActivity.this, 9));
        circleLayout.setCircleColor(feature.next ? 0xFF18AC2F : 0xFFFD4E68);

        titleView = (TextView) findViewById(com.facebook.R.id.title);
        textView = (TextView) findViewById(com.facebook.R.id.text);
        skipView = (TextView) findViewById(R.id.skip);
        buttonView = (TextView) findViewById(com.facebook.R.id.button);
        headerView = (TextView) findViewById(R.id.header);

        titleView.setTypeface(null);
        textView.setTypeface(null);
        skipView.setTypeface(null);
        buttonView.setTypeface(null);

        headerView.setVisibility(View.VISIBLE);
        headerView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        headerView.setOnClickListener(new ModeClickListener(NotificationInformationActivity.this, 2));

        findViewById(com.facebook.R.id.top).setOnClickListener(new MultiActionClickListener(NotificationInformationActivity.this, 20));

        // titleRes and textRes are resource ids that setText resolves.
        titleView.setText(feature.titleRes);
        textView.setText(feature.textRes);
        skipView.setOnClickListener(new ru.dalvetix.ui.ClickHandler(NotificationInformationActivity.this, 20));
        skipView.setVisibility(feature.skippable ? View.VISIBLE : View.GONE);

        // The button text, like the circle color above, depends only on next.
        buttonView.setText(feature.next ? R.string.course_next : R.string.new_notification_subscribe);
        buttonView.setOnClickListener(new DispatchClickListener(NotificationInformationActivity.this, 21));
    }

    @Override
    public final void onBackPressed() {
        // Back goes to the circle layout's collapse, with a runnable for it to run, instead of
        // finishing directly.
        circleLayout.collapse(new ActionRunnable(NotificationInformationActivity.this, 6));
    }

    /**
     * Defaults: not skippable, next on, premium on. Fields go into a parcel in a fixed order
     * (name, titleRes, textRes, skippable, next), with each boolean as one byte. The parcel
     * constructor has to read them in that same order.
     */
    public static final class FeatureDescription implements Parcelable {
        public String name;
        public int titleRes;
        public int textRes;
        public boolean skippable = false;
        public boolean next = true;
        public boolean premium = true;

        public FeatureDescription(Parcel in) {
            name = in.readString();
            titleRes = in.readInt();
            textRes = in.readInt();
            skippable = in.readByte() != 0;
            next = in.readByte() != 0;
        }

        public static final Creator<FeatureDescription> CREATOR = new Creator<FeatureDescription>() {
            @Override
            public FeatureDescription createFromParcel(Parcel in) {
                return new FeatureDescription(in);
            }

            @Override
            public FeatureDescription[] newArray(int size) {
                return new FeatureDescription[size];
            }
        };

        /**
         * Leaves next at its default true, so the card uses the next-style color and label.
         */
        public FeatureDescription(String name, int title, int text) {
            this.titleRes = title;
            this.textRes = text;
            this.name = name;
        }

        /**
         * Lets the caller set next; false gives the other color and the subscribe label.
         */
        public FeatureDescription(String name, int title, int text, boolean next) {
            this.titleRes = title;
            this.textRes = text;
            this.next = next;
            this.name = name;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeInt(titleRes);
            dest.writeInt(textRes);
            dest.writeByte((byte) (skippable ? 1 : 0));
            dest.writeByte((byte) (next ? 1 : 0));
        }
    }
}
