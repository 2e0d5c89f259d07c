package ru.dalvetix.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * A date that a marketing mailing is tied to (a holiday, the clients' birthdays, a custom date),
 * as the server keeps it.
 */
@Table(name = "DateEvents")
public class DateEvent extends Model {

	@Column(name = "DateEventId", index = true)
	public String id;

	@Column(name = "Type")
	public String type;

	@Column(name = "Name")
	public String name;

	@Column(name = "Active")
	public boolean active;

	@Column(name = "Recurrence")
	public MarketingTemplate.Recurrence recurrence;

	@Column(name = "Notices")
	public ArrayList<MarketingTemplate.Notice> notices = new ArrayList<>();

	@Column(name = "Datetimes")
	public List<String> datetimes;

	/** Contact id to birthday, for birthday mailings */
	@Column(name = "Birthdays")
	public java.util.LinkedHashMap<String, String> birthdays;

	public DateEvent() {
	}

	public DateEvent(MarketingTemplate template) {
		id = template.id;
		type = template.type;
		name = template.name;
		active = template.active;
		recurrence = template.recurrence;
		notices = template.notices != null ? new ArrayList<>(template.notices) : new ArrayList<MarketingTemplate.Notice>();
	}
}
