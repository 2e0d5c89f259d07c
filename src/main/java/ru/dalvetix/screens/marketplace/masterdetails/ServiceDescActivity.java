/*
 * Shows a service's description as body text with its name as the toolbar title. It reuses the
 * about layout, and start copies both strings from an IService into intent extras.
 */
package ru.dalvetix.screens.marketplace.masterdetails;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.ui5.BaseActivity;

import ru.dalvetix.client.R;
import ru.dalvetix.model.IService;

import keys.KeyBuilder;

public class ServiceDescActivity extends BaseActivity {

    public static final String serviceNameExtraKey = KeyBuilder.build(ServiceDescActivity.class, new StringBuilder(),
            ".EXTRA_SERVICE_NAME");
    public static final String serviceDescriptionExtraKey = KeyBuilder.build(ServiceDescActivity.class, new StringBuilder(),
            ".EXTRA_SERVICE_DESCRIPTION");

    /**
     * A null service launches nothing. Otherwise the name and description are copied as strings,
     * so the screen holds no reference to the IService itself.
     */
    public static void start(Activity activity, IService service) {
        if (service != null) {
            Intent intent = new Intent(activity, ServiceDescActivity.class);
            intent.putExtra(serviceNameExtraKey, service.getName());
            intent.putExtra(serviceDescriptionExtraKey, service.getDescription());
            activity.startActivity(intent);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_about_customer;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView text = (TextView) findViewById(com.facebook.R.id.text);
        text.setText(getIntent().getStringExtra(serviceDescriptionExtraKey));

        // The title is set from the name extra, unlike AboutActivity, which uses a fixed string
        // resource.
        getToolbar().setTitleText(getIntent().getStringExtra(serviceNameExtraKey));
    }
}
