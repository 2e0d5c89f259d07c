/*
 * Retrofit callback for one sync request: success marks the item at position as synced in
 * EventRepository, and failure hands the owning ClientRepository to
 * ClientRepository.handleFailure.
 */
package app.ui4;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import repository.EventRepository;

public final class SyncCallback implements Callback<Object> {

	public final ClientRepository owner;
	public final int position;

	public SyncCallback(ClientRepository repository, int i) {
		this.owner = repository;
		this.position = i;
	}

	@Override // retrofit.Callback
	public final void failure(RetrofitError error) {
		ClientRepository.handleFailure(this.owner);
	}

	@Override // retrofit.Callback
	public final void success(Object obj, Response response) {
		EventRepository.markSynced(this.position);
	}
}
