/*
 * Reads every non-static field declared directly on an object's class into name/value pairs, in
 * getDeclaredFields order; recordFieldChanges compares two such lists by position.
 */
package app.changes;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public final class FieldExtractor {
	public static List<FieldValue> extractFields(Object object) {
		ArrayList<FieldValue> result = new ArrayList<>();
		Class objectClass = object.getClass();
		// Fields inherited from superclasses are not read.
		for (Field field : objectClass.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;

			}
			// Lets private fields be read.
			field.setAccessible(true);
			try {
				result.add(new FieldValue(field.getName(), field.get(object)));
			} catch (IllegalAccessException e){
				e.printStackTrace();
			}
		}
		return result;
	}
}
