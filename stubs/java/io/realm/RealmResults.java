/*
 * Caches the query's matches in items, which only refresh replaces; notifyListeners passes one
 * fixed change set to a copy of the listener list.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Small working replacement for Realm's RealmResults: a live list of a query's matches. Each
 * commit re-runs the query and then calls the change listeners.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private static final OrderedCollectionChangeSet CHANGE_SET = new OrderedCollectionChangeSet() {
    };

    private final RealmQuery<E> query;
    private List<E> items;
    private final List<OrderedRealmCollectionChangeListener<RealmResults<E>>> listeners = new ArrayList<>();

    RealmResults(RealmQuery<E> query) {
        this.query = query;
        this.items = query.evaluate();
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
    }

    public boolean deleteAllFromRealm() {
        boolean deleted = !items.isEmpty();
        for (E item : new ArrayList<>(items)) {
            item.deleteFromRealm();
        }
        refresh();
        return deleted;
    }

    void refresh() {
        items = query.evaluate();
    }

    void notifyListeners() {
        for (OrderedRealmCollectionChangeListener<RealmResults<E>> listener : new ArrayList<>(listeners)) {
            listener.onChange(this, CHANGE_SET);
        }
    }
}
