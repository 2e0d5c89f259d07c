package ru.dalvetix.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A bank card that the master added for payments, shown by its masked number.
 */
@Table(name = "PaymentMethods")
public class PaymentMethod extends Model {

	@Column(name = "MethodId", unique = true, index = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	public int id;

	@Column(name = "NumberMask")
	public String number_mask;

	public PaymentMethod() {
	}
}
