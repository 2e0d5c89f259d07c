package ru.dalvetix.model;

/**
 * The error body that the server sends with a failed request: what went wrong, with which field,
 * and a message to show.
 */
public class ErrorRetrofit {

	public enum ErrorType {
		taken, confirmation, improbable_phone, wrong_password, event_in_future, devides_by_time_interval,
		start_and_end_dates_invalid, occupied_dates_for_service_provider, occupied_dates_for_consumer,
		occupied_with_work_time, state_invalid, event_invalid_state, invalid_phone_number, invalid
	}

	public enum FieldType {
		email, phone, new_phone, name, moiprofi_nickname
	}

	public ErrorType error;
	public FieldType field;
	public String message;
}
