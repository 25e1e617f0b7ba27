/*
 * Immutable Room entity: all three fields are final and set only in the constructor, so recording
 * a new outcome means building a new Payment. toString prints all three fields on one line.
 */
package com.eldetra.model.database.entities;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * Outcome of a 3-D Secure page for an order. status: "success", "cancel" or a failure; type:
 * "3d stripe" or "3d_save_charge", the flow that opened the page.
 */
@Entity
public class Payment {

    /**
     * orderId is the primary key, so each order keeps at most one stored payment outcome.
     */
    @PrimaryKey
    @NonNull
    private final String orderId;
    private final String status;
    private final String type;

    public Payment(@NonNull String orderId, String status, String type) {
        this.orderId = orderId;
        this.status = status;
        this.type = type;
    }

    @NonNull
    public String getOrderId() {
        return orderId;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "Payment{orderId=" + orderId + ", status=" + status + ", type=" + type + "}";
    }
}
