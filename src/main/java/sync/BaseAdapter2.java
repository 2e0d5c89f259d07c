package sync;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.Date;

import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.EntityChanges;

/**
 * Applies the field changes recorded for an entity onto another copy of it, such as the version
 * just read from the server.
 */
public final class BaseAdapter2 {
    public final EntityChanges changes;

    private BaseAdapter2(EntityChanges changes) {
        this.changes = changes;
    }

    public static BaseAdapter2 forEntity(EntityChanges changes) {
        return new BaseAdapter2(changes);
    }

    /**
     * Sets each changed field of target to its recorded value. Fields are looked up on target's own
     * class, the ones FieldExtractor records; a value read back from storage in another form (a
     * number, a map) is converted to the field's type first. A field the class lacks is skipped.
     */
    public void process(Object target) {
        Gson gson = GsonCustomFactory.getGson();
        for (EntityChanges.FieldChange change : changes.changes) {
            try {
                Field field = target.getClass().getDeclaredField(change.fieldName);
                field.setAccessible(true);
                Object value = change.value;
                if (value instanceof Number && field.getType() == Date.class) {
                    // storage keeps dates as epoch milliseconds
                    value = new Date(((Number) value).longValue());
                } else if (value != null && !field.getType().isInstance(value)) {
                    value = gson.fromJson(gson.toJsonTree(value), field.getGenericType());
                }
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(target, value);
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // the class no longer has this field: nothing to apply
            }
        }
    }
}
