package ru.dalvetix.model;

import java.util.ArrayList;

import ru.dalvetix.api.results.GenericPaginationResult;

/**
 * A page of the master's payments for the service.
 */
public class PaymentPaginationResult extends GenericPaginationResult<Payment> {
	public ArrayList<Payment> service_payments;

	@Override
	public ArrayList<Payment> getItems() {
		if (service_payments == null) service_payments = new ArrayList<>();
		return service_payments;
	}
}
