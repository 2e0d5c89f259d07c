/*
 * Keeps local edits of model objects as EntityChanges rows, keyed by entity id and class name, and
 * overlays them on objects loaded elsewhere. saveChange and recordFieldChanges write the edited
 * object as JSON together with an action code. resolveList, load and resolveChange read those rows
 * to swap in or drop incoming objects. updateChange and updateList instead push the incoming
 * object into a matching row. Both writers finish with ModelRegistry.instance.runPending(), and
 * getMinEntityId hands out ids below every stored one, never above -2.
 */
package app.changes;

import keys.KeyBuilder;
import strings.StringUtils;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.registry.ModelRegistry;

import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.Model;

public final class EntityChangeStore {
	/**
	 * Supplies the int that is compared with EntityChanges.entityId, so each caller picks which
	 * member of its type serves as the id.
	 */
	public interface IdGetter<T> {
		int getId(T obj);
	}
	/**
	 * Простор вызовов преобразования из объекта в идентификатор, что-бы можно было использовать для разных классов разные идентификаторы
	 * Список сущностей
	 * Класс
	 * принимает список объектой и возвращает список изменненых. удаленные исключает
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> resolveList(IdGetter<T> getter, List<T> _list, Class<T> _class) {
		ArrayList<T> listToReturn = new ArrayList<>();
		// Only the per-entity pass is skipped for an empty input; rows with action 1 are still
		// appended below.
		if (!_list.isEmpty()) {
			// One query loads every row for the class; each entity is then matched in memory.
			final List<EntityChanges> changes = StringUtils.selectFrom(EntityChanges.class)
					.where("ClassName LIKE ?", _class.getName()).execute();
			for (T entity:_list) {
				// The lambda needs an effectively final copy, because entity is reassigned further
				// down.
				final T current = entity;
				EntityChanges change = AppUtils.findFirst(changes,
						changes1 -> getter.getId(current) == changes1.entityId);
				if (change != null) {
					// A matching row with any action other than 2 drops the entity, while action 2
					// replaces it with the stored copy. For input ids 5, 6 and 7, where 5 has
					// action 3 and 6 has action 2, the result starts with the stored 6 and then
					// the untouched 7.
					if (change.action != 2) {
						continue;
					}
					entity = change.getEntity();
				}
				listToReturn.add(entity);
			}
		}

		// Add
		final List<EntityChanges> list2Add = StringUtils.selectFrom(EntityChanges.class)
				.where("Action=? AND ClassName LIKE ?", 1,
						_class.getName()).execute();
		// Action-1 rows go after the surviving input entities, so input order is kept and these
		// rows follow it.
		AppUtils.forEach(list2Add, changes -> listToReturn.add(changes.getEntity()));
		return listToReturn;
	}

	/**
	 * The stored rows of the class that belong to the owner (OwnerId column), with the local
	 * changes applied as in resolveList.
	 */
	public static <T extends Model> List<T> load(IdGetter<T> getter, int ownerId, Class<T> _class) {
		// Service rows are filtered on MasterId and every other class on OwnerId, so load(getter,
		// 4, Service.class) selects MasterId = 4.
		List<T> rows = StringUtils.select(_class).where((_class == Service.class ? "MasterId" : "OwnerId") + " = ?", ownerId).execute();
		return resolveList(getter, rows, _class);
	}

	/**
	 * Сохранение изменений
	 */
	public static void saveChange(int entityId, Model entity) {
		// Negative id: remove the recorded changes
		if (entityId < 0) {
			// A negative id only removes that id's rows for the class; no new row is written.
			KeyBuilder.deleteFrom(EntityChanges.class).where(
					"EntityId=? AND  ClassName LIKE ?",
					entityId , entity.getClass().getName()).execute();

		} else {
			EntityChanges change = new EntityChanges();
			// The key joins id and class name, for example 12 and class X give "12@X".
			change.changesId = entityId + "@" + entity.getClass().getName();

			// Properties
			change.action = 3;
			change.entityId = entityId;
			change.changeTime = System.currentTimeMillis();
			change.className = entity.getClass().getName();
			// The whole object is kept as JSON from GsonCustomFactory, which is what the readers
			// return through getEntity.
			change.entityJson = GsonCustomFactory.getGson()
					.toJson(entity);

			change.save();
		}
		// Runs after both the delete branch and the save branch.
		ModelRegistry.instance.runPending();

	}

	public static <T> T resolveChange(int entityId, T entity) {
		// A null entity returns null before any query, since its class name is needed for the
		// lookup.
		if(entity == null) {
			return null;
		}

		// Check for change
		final EntityChanges change = StringUtils.selectFrom(EntityChanges.class)
				.where("EntityId=? AND ClassName LIKE ?", entityId,
						entity.getClass().getName()).executeSingle();
		// Any row for this id and class wins, whatever its action; resolveList, by contrast, drops
		// entities whose action is not 2.
		if (change != null) {
			return change.getEntity();
		}

		return entity;
	}

	/**
	 * Обновление сущности с проверкой внутренних изменений
	 */
	@SuppressWarnings("unchecked")
	public static <T> T updateChange(int entityId, T entity) {
		// Check for change
		final EntityChanges change = StringUtils.selectFrom(EntityChanges.class)
				.where("EntityId = ? AND ClassName LIKE ?", entityId,
						entity.getClass().getName()).executeSingle();
		if (change != null) {
			// The row keeps its action and only its stored object changes. The caller gets the
			// copy read back from the row, not the argument, and entity must be non-null because
			// its class names the row.
			change.setEntity(entity);
			change.save();
			return change.getEntity();
		}
		return entity;
	}

	/**
	 * Обновление списка сущностей с проверкой на изменения внутри приложения
	 */
	public static <T> List<T> updateList(IdGetter<T> idGetter, List<T> _list, Class<T> _class) {
		ArrayList<T> listToReturn = new ArrayList<>();

		if (!_list.isEmpty()) {
			// Loads rows of every class; matching below uses the id plus exact equality of class
			// names.
			final List<EntityChanges> list = new Select().from(EntityChanges.class).execute();
			for (T entity : _list) {
				EntityChanges change = null;
				if (list != null) {
					for (EntityChanges it : list) {
						if (it.entityId == idGetter.getId(entity) && _class.getName().equals(it.className)) {
							change = it;
							break;
						}
					}
				}
				if (change != null) {
					// Only action-2 rows are overwritten with the incoming object, which is then
					// returned as re-read. Entities with other actions, or with no row, are kept
					// as given rather than dropped as in resolveList.
					if (change.action == 2) {
						change.setEntity(entity);
						change.save();
						entity = change.getEntity();
					}
				}

				listToReturn.add(entity);
			}
		}

		// Add
		final List<EntityChanges> list2Add = StringUtils.selectFrom(EntityChanges.class)
				.where("Action=? AND ClassName LIKE ?", 1,
						_class.getName()).execute();
		// As in resolveList, action-1 rows for the class are appended after the input entities.
		AppUtils.forEach(list2Add, changes -> listToReturn.add(changes.getEntity()));
		return listToReturn;

	}

	/**
	 * Stores serverEntity as the row's JSON and records each field where localEntity differs from
	 * the object already stored for this id and class.
	 */
	public static <T> void recordFieldChanges(int entityId, T serverEntity, T localEntity) {
		EntityChanges entityChanges = StringUtils.selectFrom(EntityChanges.class)
				.where("EntityId=? AND  ClassName LIKE ?",
						entityId, serverEntity.getClass().getName()).executeSingle();
		if(entityChanges != null) {
			final int action = entityChanges.action;

			// Fields are paired by list position, so both objects must yield the same fields in
			// the same order, as two objects of one class do.
			final List<FieldValue> localFieldValues =
					FieldExtractor.extractFields(entityChanges.getEntityObject());
			final List<FieldValue> serverFieldValues =
					FieldExtractor.extractFields(localEntity);

			// Now compare
			Map<String, EntityChanges.FieldChange> changesByName = new LinkedHashMap<>();
			// Earlier field changes are kept; a field that differs again replaces its entry by
			// name, and the LinkedHashMap keeps first-insertion order.
			for (EntityChanges.FieldChange fieldChange : entityChanges.changes){
				changesByName.put(fieldChange.fieldName, fieldChange);
			}

			for (int i = 0; i < localFieldValues.size(); i++) {
				final Object userVersionValue = localFieldValues.get(i).value;
				final Object serverValue = serverFieldValues.get(i).value;

				if (!AppUtils.areEqual(userVersionValue, serverValue)) {
					final FieldValue fieldValue = serverFieldValues.get(i);
					final String fieldName = fieldValue.name;
					final EntityChanges.FieldChange fieldChange =
							new EntityChanges.FieldChange(fieldName, fieldValue.getValueClassName(), fieldValue.value);

					// The recorded value comes from localEntity: a stored price of 100 against a
					// local price of 120 records price = 120.
					changesByName.put(fieldName, fieldChange);
				}
			}
			EntityChanges.FieldChanges changes = new EntityChanges.FieldChanges(changesByName.values());
			EntityChanges change = new EntityChanges();
			change.changesId = entityId + "@" + serverEntity.getClass().getName();

			// Properties
			change.action = action;
			change.entityId = entityId;
			change.changeTime = System.currentTimeMillis();
			change.className = serverEntity.getClass().getName();
			change.entityJson = GsonCustomFactory.getGson()
					.toJson(serverEntity);
			change.changes = changes;

			// The set is empty only when the old row held no field changes and no field differs;
			// in that case the old row is deleted instead of saved.
			if(!changes.isEmpty()) {
				change.save();
			} else {
				entityChanges.delete();
			}
		} else {
			// With no row yet, fromDiff builds one, and it is stored only when it holds at least
			// one field change.
			EntityChanges change = EntityChanges.fromDiff(entityId, serverEntity,
					localEntity);
			if(!change.changes.isEmpty()) {
				change.save();
			}
		}
		ModelRegistry.instance.runPending();

	}

	/* Вспомогательный метод получения минимального идентификатора сущности минус один, не больше -2 */
	public static int getMinEntityId() {
		// Default returned when the query gives no row.
		int result = -2;
		final Cursor cursor = ActiveAndroid.getDatabase().rawQuery("SELECT MIN(EntityId) FROM EntityChanges", null);
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			final int i = cursor.getInt(0);
			result = i-1;
		}
		cursor.close();
		// A minimum of -5 gives -6; a minimum of 3 gives 2, which is then clamped to -2.
		return Math.min(result, -2);
	}
}
