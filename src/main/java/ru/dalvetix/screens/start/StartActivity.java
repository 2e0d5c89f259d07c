/*
 * Shows a start screen whose single button goes to an AddManuallyClickListener. The screen closes
 * on either of two signals: a TextHolder event posted to the default EventBus, or any result
 * returned from an activity it launched, which first opens HintActivity. RESULT_OK is set at
 * creation, so the caller sees success whenever this screen finishes. Registering with the bus in
 * onCreate is paired with unregistering in onDestroy.
 */
package ru.dalvetix.screens.start;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.click3.DebouncedClickListener;
import app.ui.base.BaseActivity;
import app.holder2.TextHolder;
import handlers.AddManuallyClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.dalvetix.client.R;

public class StartActivity extends BaseActivity {
    public static final int DEFAULT_FLAGS = 0;

    @Override
    public final void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_start );
        setResult( RESULT_OK );

        View button = findViewById( R.id.start_button );
        DebouncedClickListener.setDebouncedClickListener( button,
            new AddManuallyClickListener( this, 3 ) );

        // Подписка на шину событий
        EventBus.getDefault().register( this );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread( TextHolder event ) {
        finish();
    }

    @Override
    public final void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );

        // This runs for every request code and result code, cancellations included.
        HintActivity.start( this );
        finish();
    }

    @Override
    public final void onDestroy() {
        // Отписка от шины событий
        EventBus.getDefault().unregister( this );
        super.onDestroy();
    }
}
