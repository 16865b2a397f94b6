package io.realm;

/**
 * Small working replacement for Realm's RealmObject: a stored (managed) object knows its Realm.
 */
public abstract class RealmObject {

    transient Realm realm;

    public void deleteFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("Object not managed by Realm");
        }
        realm.delete(this);
    }
}
