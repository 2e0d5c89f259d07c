/*
 * Shows a task-completed screen, sends taps on its content layout to a ClickDispatcher with code
 * 0, and closes the screen by itself after a delay.
 */
package ru.dalvetix.managers.onboarding_course;

import android.os.Bundle;
import android.view.ViewGroup;

import base.BaseActivity;

import app.click.ClickDispatcher;

import ru.dalvetix.client.R;

public class TaskCompletedActivity extends BaseActivity
{
	public static final int DEFAULT_MODE = 0;

	@Override
	public final void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		setContentView( R.layout.activity_onboarding_task_completed );

		ViewGroup layout = ( ViewGroup ) findViewById( R.id.content_layout );
		layout.setOnClickListener( new ClickDispatcher( this, 0 ) );
		// The runnable finishes the activity 3000 ms after creation, whether or not it was tapped.
		layout.postDelayed( new Runnable()
		{
			@Override
			public void run()
			{
				finish();
			}
		}, 3000 );
	}
}
