/*
 * Holds payment sums by status and derives from them how much is already taken and how much of a
 * configured amount is still due.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.math.BigDecimal;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class PaymentAmount {

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Amount {
        public BigDecimal hold;

        public BigDecimal pending;

        public BigDecimal success;
        public BigDecimal total;

        /**
         * The JSON key is new, which is a Java keyword and so cannot be a field name.
         */
        @JsonField(name = "new")
        public BigDecimal nnew;

        // Sum of the success, hold and pending amounts that are set
        public final BigDecimal getOccupiedAmount() {
            // Null parts count as zero: success 100, hold 20 and pending null give 120.
            BigDecimal occupiedAmount = BigDecimal.ZERO;
            if (success != null)
                occupiedAmount = occupiedAmount.add(success);
            if (hold != null)
                occupiedAmount = occupiedAmount.add(hold);
            if (pending != null)
                occupiedAmount = occupiedAmount.add(pending);
            return occupiedAmount;
        }
    }

    public Amount amount;

    // Setting amount minus the success and hold amounts
    public final BigDecimal getRemainingAmount(PrepaymentSettings.PaymentSetting setting) {
        BigDecimal remainingAmount = BigDecimal.ZERO;

        if (amount.success != null)
            remainingAmount = remainingAmount.add(amount.success);

        if (amount.hold != null)
            remainingAmount = remainingAmount.add(amount.hold);

        // Unlike getOccupiedAmount, pending is not subtracted; with a setting of 500, success 100
        // and hold 50 the result is 350, and it turns negative once more than the setting is paid.
        return setting.amount.subtract(remainingAmount);
    }
}
