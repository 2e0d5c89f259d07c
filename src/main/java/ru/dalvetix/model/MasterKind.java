package ru.dalvetix.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A master's specialization (hairdresser, manicurist …), with the service group it offers and
 * the services that a new master of that kind starts from.
 */
@Table(name = "MasterKinds")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class MasterKind extends Model {

	@Column(name = "MasterKindId", unique = true, index = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	public int id;

	@Column(name = "Name")
	public String name;

	@Column(name = "ServicesGroupId")
	public int services_group_id;

	@Column(name = "TemplateServices")
	public ArrayList<TemplateService> template_services;

	/**
	 * A service suggested to masters of the kind.
	 */
	public static class TemplateService {
		public String name;
		public float duration;
		public java.math.BigDecimal price;
	}

	public MasterKind() {
	}

	/**
	 * @return every stored kind, by name
	 */
	public static List<MasterKind> loadAll() {
		return new Select().from(MasterKind.class).orderBy("Name").execute();
	}

	public static List<MasterKind> getAll() {
		return loadAll();
	}

	/**
	 * The kinds the current master has chosen; empty without a master.
	 */
	public static List<MasterKind> getKinds() {
		Master master = GlobalData.getInstance().getMaster();
		return master != null ? master.getMasterKinds() : new ArrayList<MasterKind>();
	}

	public static MasterKind findById(int id) {
		return new Select().from(MasterKind.class).where("MasterKindId = ?", id).executeSingle();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		return id == ((MasterKind) o).id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public String toString() {
		return name;
	}
}
