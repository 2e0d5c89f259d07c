package ru.dalvetix.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Links an employee to a service of the salon that they provide.
 */
@Table(name = "ServiceToEmployee")
public class ServiceToEmployee extends Model {

	@Column(name = "MasterId", index = true)
	public int master_id;

	@Column(name = "ServiceId", index = true)
	public int service_id;

	public ServiceToEmployee() {
	}

	public ServiceToEmployee(int masterId, int serviceId) {
		this.master_id = masterId;
		this.service_id = serviceId;
	}

	public final Long persist() {
		return save();
	}
}
