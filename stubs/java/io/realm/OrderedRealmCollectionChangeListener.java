package io.realm;

/**
 * Small working replacement for Realm's listener, called by RealmResults after each commit.
 */
public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T t, OrderedCollectionChangeSet changeSet);
}
