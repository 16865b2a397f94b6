/*
 * Keeps conditions in three parallel lists that evaluate reads: it scans every stored object of
 * exactly this class, keeps the matches, then sorts them by the stored sort fields.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Small working replacement for Realm's RealmQuery: conditions on stored fields (all ANDed, groups
 * included) and sorting by field values.
 */
public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private final List<Boolean> equal = new ArrayList<>();
    private String[] sortFields = new String[0];
    private Sort[] sortOrders = new Sort[0];

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return condition(fieldName, value, false);
    }

    /**
     * Grouping does nothing in this stub, and every condition is ANDed with the rest, whereas
     * Realm nests the conditions between beginGroup and endGroup.
     */
    public RealmQuery<E> beginGroup() {
        return this;
    }

    public RealmQuery<E> endGroup() {
        return this;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        for (String name : fieldNames) {
            Realm.field(clazz, name);
        }
        this.sortFields = fieldNames;
        this.sortOrders = sortOrders;
        return this;
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(this);
        realm.register(results);
        return results;
    }

    public E findFirst() {
        List<E> list = evaluate();
        return list.isEmpty() ? null : list.get(0);
    }

    private RealmQuery<E> condition(String fieldName, Object value, boolean isEqual) {
        fields.add(Realm.field(clazz, fieldName));
        values.add(value);
        equal.add(isEqual);
        return this;
    }

    List<E> evaluate() {
        List<E> list = new ArrayList<>();
        for (RealmObject object : realm.objects) {
            if (object.getClass() != clazz) {
                continue;
            }
            boolean matches = true;
            for (int i = 0; i < fields.size() && matches; i++) {
                matches = Objects.equals(Realm.value(object, fields.get(i)), values.get(i)) == equal.get(i);
            }
            if (matches) {
                list.add(clazz.cast(object));
            }
        }
        Collections.sort(list, new Comparator<E>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(E a, E b) {
                for (int i = 0; i < sortFields.length; i++) {
                    Field f = Realm.field(clazz, sortFields[i]);
                    Comparable<Object> va = (Comparable<Object>) Realm.value(a, f);
                    Object vb = Realm.value(b, f);
                    int c = va == null ? (vb == null ? 0 : -1) : (vb == null ? 1 : va.compareTo(vb));
                    if (c != 0) {
                        return sortOrders[i] == Sort.DESCENDING ? -c : c;
                    }
                }
                return 0;
            }
        });
        return list;
    }
}
