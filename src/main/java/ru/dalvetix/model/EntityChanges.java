package ru.dalvetix.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.changes.FieldExtractor;
import app.changes.FieldValue;
import ru.dalvetix.api.json.GsonCustomFactory;
import sync.BaseAdapter2;

/**
 * A change made on the device and not yet sent to the server: the entity as JSON, what was done
 * to it (action), and for updates the fields that differ from the server's copy. One row per
 * entity: ChangesId is "entityId@className".
 */
@Table(name = "EntityChanges")
public class EntityChanges extends Model {

	public static final int ACTION_CREATE = 1;
	public static final int ACTION_UPDATE = 2;
	public static final int ACTION_DELETE = 3;

	@Column(name = "ChangesId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	public String changesId;

	@Column(name = "Action")
	public int action;

	@Column(name = "EntityId", index = true)
	public int entityId;

	@Column(name = "ClassName", index = true)
	public String className;

	@Column(name = "ChangeTime")
	public long changeTime;

	@Column(name = "EntityJson")
	public String entityJson;

	@Column(name = "Changes")
	public FieldChanges changes = new FieldChanges();

	/**
	 * One field whose local value differs from the server's.
	 */
	public static class FieldChange {
		public String fieldName;
		public String valueClassName;
		public Object value;

		public FieldChange() {
		}

		public FieldChange(String fieldName, String valueClassName, Object value) {
			this.fieldName = fieldName;
			this.valueClassName = valueClassName;
			this.value = value;
		}
	}

	public static class FieldChanges extends ArrayList<FieldChange> {
		public FieldChanges() {
		}

		public FieldChanges(Collection<FieldChange> changes) {
			super(changes);
		}
	}

	public EntityChanges() {
	}

	private static EntityChanges of(int action, int entityId, Object entity) {
		EntityChanges change = new EntityChanges();
		change.action = action;
		change.entityId = entityId;
		change.changeTime = System.currentTimeMillis();
		change.setEntity(entity);
		change.changesId = entityId + "@" + change.className;
		return change;
	}

	/**
	 * A new entity made offline, under the given (negative) id.
	 */
	public static EntityChanges create(int entityId, Object entity) {
		return of(ACTION_CREATE, entityId, entity);
	}

	public static EntityChanges forCreate(int entityId, Object entity) {
		return create(entityId, entity);
	}

	/**
	 * The same as create: a client added on CustomerEditActivity, under its (negative) id.
	 */
	public static EntityChanges forEntity(int entityId, Object entity) {
		return create(entityId, entity);
	}

	/**
	 * An update holding the fields in which the local entity differs from the server's.
	 */
	public static <T> EntityChanges fromDiff(int entityId, T serverEntity, T localEntity) {
		EntityChanges change = of(ACTION_UPDATE, entityId, serverEntity);
		List<FieldValue> serverValues = FieldExtractor.extractFields(serverEntity);
		List<FieldValue> localValues = FieldExtractor.extractFields(localEntity);
		for (int i = 0; i < serverValues.size() && i < localValues.size(); i++) {
			Object serverValue = serverValues.get(i).value;
			Object localValue = localValues.get(i).value;
			boolean same = serverValue == null ? localValue == null : serverValue.equals(localValue);
			if (!same) {
				FieldValue local = localValues.get(i);
				change.changes.add(new FieldChange(local.name, local.getValueClassName(), local.value));
			}
		}
		return change;
	}

	public final void setEntity(Object entity) {
		className = entity.getClass().getName();
		entityJson = GsonCustomFactory.getGson().toJson(entity);
	}

	/**
	 * @return the stored entity, read back into its class, with the recorded field changes applied
	 */
	@SuppressWarnings("unchecked")
	public final <T> T getEntity() {
		Object entity = getEntityObject();
		BaseAdapter2.forEntity(this).process(entity);
		return (T) entity;
	}

	public final Object getEntityObject() {
		try {
			return GsonCustomFactory.getGson().fromJson(entityJson, Class.forName(className));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("Unknown entity class " + className, e);
		}
	}

	public final Long persist() {
		return save();
	}
}
