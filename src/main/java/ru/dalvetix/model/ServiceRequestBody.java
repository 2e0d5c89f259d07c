package ru.dalvetix.model;

/**
 * The body of a service update: the service under the "service" key.
 */
public class ServiceRequestBody {

	public final Service service;

	public ServiceRequestBody(Service service) {
		this.service = service;
	}
}
