package io.realm;

/**
 * Small working replacement for Realm's change set: handed to change listeners after a commit.
 * The callers read nothing from it.
 */
public interface OrderedCollectionChangeSet {
}
