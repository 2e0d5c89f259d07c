package ru.dalvetix.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A stored day off of a master, "yyyy-MM-dd".
 */
@Table(name = "Dayoffs")
public class DayoffsModel extends Model {

	@Column(name = "MasterId", index = true)
	public int masterId;

	@Column(name = "Day", index = true)
	public String day;

	public DayoffsModel() {
	}
}
