/*
 * Holds one field name with its value as read by FieldExtractor; equality and hash cover both
 * parts.
 */
package app.changes;

import strings.StringUtils;

import utils.AppUtils;

public final class FieldValue {
	public String name;
	public Object value;

	public FieldValue(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public final String getValueClassName(){
		// A null value yields a null class name, which is passed on into FieldChange.
		return value!=null ? value.getClass().getName() :null;
	}

	@Override
	public final int hashCode() {
		int result = 31;
		result = StringUtils.combineHash(name, result, 31);
		// The value's hash is added to the name-based hash, and a null value adds 0.
		return (value != null ? value.hashCode() : 0) + result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null || FieldValue.class != obj.getClass()) {
			return false;
		} else {
			FieldValue fieldValue = (FieldValue) obj;
			return AppUtils.areEqual(name, fieldValue.name) &&
			       AppUtils.areEqual(value, fieldValue.value);
		}
	}
}
