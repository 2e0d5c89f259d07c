/*
 * Checks a server list of available slot ids against the requested slots. It reports true only if
 * every requested slot is still available, and false at the first missing one.
 */
package ru.dalvetix.model;

import java.util.ArrayList;

import functions.Action;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class SlotCheckCallback implements Callback< ArrayList< Integer > >
{
	public ArrayList< Integer > slots;
	public Action onCheckResult;

	@Override
	public void failure( RetrofitError error ) {}

	@Override
	public void success( ArrayList< Integer > availableIds, Response response )
	{
		for( Integer visitSlot : slots )
		{
			if( !availableIds.contains( visitSlot ) )
			{
				onCheckResult.call( false );
				return;
			}
		}
		onCheckResult.call( true );
	}
}
