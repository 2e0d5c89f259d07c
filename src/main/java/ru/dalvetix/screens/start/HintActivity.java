/*
 * Shows a hint screen whose root view passes taps, debounced against repeats, to a
 * DispatchClickListener built with this activity and 22. Once the base class reports it is ready,
 * a ContactsImportScreen action is added. start launches the screen from any activity through
 * KeyBuilder.
 */
package ru.dalvetix.screens.start;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import app.rejectreason.DispatchClickListener;
import app.ui5.BaseActivity2;
import app.click3.DebouncedClickListener;
import app.customerhome.ContactsImportScreen;
import keys.KeyBuilder;

import ru.dalvetix.client.R;

public class HintActivity extends BaseActivity2 {
    public static void start(Activity activity) {
        KeyBuilder.launch(activity, HintActivity.class);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_hint;
    }

    @Override
    public final void onReady() {
        addAction(new ContactsImportScreen(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View root = findViewById(R.id.root);
        DebouncedClickListener.setDebouncedClickListener(root,
                new DispatchClickListener(this, 22));
    }

    public static final int DEFAULT_FLAGS = 0;
}
