package io.realm;

/**
 * Small working replacement for Realm's Sort order.
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
