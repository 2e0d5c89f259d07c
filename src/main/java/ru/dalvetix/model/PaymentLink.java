/*
 * Read-only holder for a payment's id and URL, with an optional message.
 */
package ru.dalvetix.model;

public class PaymentLink {

    private int paymentId;
    private String paymentUrl;
    private String message;

    /**
     * The two-argument form leaves message null, so getMessage returns null for links built this
     * way.
     */
    public PaymentLink(int paymentId, String paymentUrl) {

        this.paymentId = paymentId;
        this.paymentUrl = paymentUrl;
    }

    public PaymentLink(int paymentId, String paymentUrl, String message) {

        this.paymentId = paymentId;
        this.paymentUrl = paymentUrl;
        this.message = message;
    }

    public final String getMessage() {

        return message;
    }

    public final int getPaymentId() {

        return paymentId;
    }

    public final String getPaymentUrl() {

        return paymentUrl;
    }
}
