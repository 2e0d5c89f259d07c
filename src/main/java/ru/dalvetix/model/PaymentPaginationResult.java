package ru.dalvetix.model;

import java.util.List;

import ru.dalvetix.api.results.PaginationResult;

/**
 * A page of the master's payments for the service.
 */
public class PaymentPaginationResult extends PaginationResult {
	public List<Payment> service_payments;
}
