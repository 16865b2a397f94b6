package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Small working replacement for Realm (the real one needs Android-only native libraries): one
 * in-memory store per configured file, holding the managed objects themselves, so setters on a
 * managed object change the stored data. Writes happen inside a transaction; each commit refreshes
 * every live RealmResults and calls their change listeners.
 */
public class Realm {

    static Context context;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Realm> realms = new HashMap<>();

    final List<RealmObject> objects = new ArrayList<>();
    private final List<WeakReference<RealmResults<?>>> liveResults = new ArrayList<>();
    private boolean inTransaction;

    private Realm() {
    }

    public static synchronized void init(Context context) {
        Realm.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        // One shared instance per path for every caller and thread, where real Realm hands out
        // thread-confined instances that must be closed.
        Realm realm = realms.get(defaultConfiguration.path);
        if (realm == null) {
            realm = new Realm();
            realms.put(defaultConfiguration.path, realm);
        }
        return realm;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;

        List<RealmResults<?>> results = new ArrayList<>();
        for (WeakReference<RealmResults<?>> ref : new ArrayList<>(liveResults)) {
            if (ref.get() == null) {
                liveResults.remove(ref);
            } else {
                results.add(ref.get());
            }
        }
        for (RealmResults<?> r : results) {
            r.refresh();
        }
        for (RealmResults<?> r : results) {
            // Listeners run synchronously inside the commit, where real Realm notifies them later
            // through the thread's Looper.
            r.notifyListeners();
        }
    }

    /**
     * Stores a copy of the object, or, when an object with the same primary key is stored, copies
     * the values into that one. Returns the stored object.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        Field key = null;
        for (Field f : fields(object.getClass())) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                key = f;
            }
        }
        if (key == null) {
            throw new IllegalArgumentException(object.getClass().getSimpleName() + " has no primary key");
        }
        for (RealmObject stored : objects) {
            if (stored.getClass() == object.getClass() && Objects.equals(value(stored, key), value(object, key))) {
                // Field values are copied shallowly, so linked objects and lists stay shared,
                // where the real copy walks the whole object graph.
                copyValues(object, stored);
                return (E) stored;
            }
        }
        E stored = copyFromRealm(object);
        stored.realm = this;
        objects.add(stored);
        return stored;
    }

    /**
     * Returns an unmanaged copy of the object.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E object) {
        try {
            // Copies shallowly and accepts an unmanaged object too, which the real copyFromRealm
            // rejects.
            E copy = (E) object.getClass().newInstance();
            copyValues(object, copy);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    void delete(RealmObject object) {
        checkInTransaction();
        objects.remove(object);
        object.realm = null;
    }

    void register(RealmResults<?> results) {
        liveResults.add(new WeakReference<RealmResults<?>>(results));
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /**
     * The stored fields: every instance field of the class and its superclasses below RealmObject.
     */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    static Object value(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void copyValues(RealmObject from, RealmObject to) {
        try {
            for (Field f : fields(from.getClass())) {
                f.set(to, f.get(from));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
