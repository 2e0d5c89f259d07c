/*
 * Rx flatMap step for a received Customer. It saves the customer through EventRepository, stores
 * it as the CustomerApi user session and in GlobalData, then emits it again as a one-item
 * Observable so the chain continues with it.
 */
package app.dialogs;

import android.content.Context;

import app.api.callbacks.CustomerApi;

import ru.dalvetix.model.Customer;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.referrer.ReferrerReceiver;

import repository.EventRepository;

public final class CustomerSaveMapper implements rx.functions.Func1 {
	public final SalonRepository repository;

	public CustomerSaveMapper(SalonRepository repository) {
		this.repository = repository;
	}

	@Override
	public final Object call(Object o) {
		Customer customer = (Customer) o;
		Context context = repository.context;
		int referrerStatus = ReferrerReceiver.status;
		EventRepository.save(customer);
		CustomerApi.getInstance().saveUserSession(customer);
		GlobalData.getInstance().setCustomer(customer);
		return rx.Observable.just(customer);
	}
}
