package de.norlevex.locationlibrary.model;

/**
 * toString returns the bare customer id, which is sent as id_customer.
 */
public class CustomerIdPosition implements Position {

    private String customerId;

    public CustomerIdPosition(String customerId) {
        this.customerId = customerId;
    }

    @Override
    public String toString() {
        return customerId;
    }
}
