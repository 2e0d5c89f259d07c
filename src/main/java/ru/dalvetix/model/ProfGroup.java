/*
 * A node of the service-kind tree kept in the database. parent_id is indexed so the children of a
 * group can be looked up. Groups compare and hash by id alone.
 */
package ru.dalvetix.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;

/**
 * A group in the tree of service kinds; parent_id 0 marks a top group.
 */
@Table(name = "ProfGroups")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class ProfGroup extends Model {

	@Column(name = "GroupId", unique = true, index = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	public int id;

	@Column(name = "Name")
	public String name;

	/**
	 * A group with parent_id 5 is a child of the group whose id is 5.
	 */
	@Column(name = "ParentId", index = true)
	public int parent_id;

	/** Shown first and marked in the lists */
	@Column(name = "IsPrior")
	public boolean is_prior;

	@Column(name = "Templates")
	public ArrayList<MasterKind.TemplateService> templates;

	public ProfGroup() {
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		// Identity is the server id, so the same group loaded twice compares equal.
		return id == ((ProfGroup) o).id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public String toString() {
		// Returns the name as stored, which is null when the server sent none.
		return name;
	}
}
