// Stand-in for Firebase Realtime Database's Query: a place in the in-memory tree, optionally
// narrowed with orderByChild(..).equalTo(..). The tree itself and its attached listeners live here.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class Query {
    /**
     * The whole tree: null, a leaf (String, Boolean, Long or Double) or a TreeMap of children by
     * key, never empty. Read and written only while holding the lock on Query.class.
     */
    private static Object tree;
    /** The listeners added with addValueEventListener, each with the value it last reported. */
    private static final List<Attached> attached = new ArrayList<>();

    final List<String> path;
    private final String orderBy;
    private final String equalTo;

    Query(List<String> path, String orderBy, String equalTo) {
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String child) {
        return new Query(path, child, equalTo);
    }

    /** Keeps the children whose orderByChild child is this String. */
    public Query equalTo(String value) {
        return new Query(path, orderBy, value);
    }

    /** Reports the value now and again after every write that changes it; stays attached. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        synchronized (Query.class) {
            Object value = read();
            attached.add(new Attached(this, listener, value));
            post(listener, value);
        }
        return listener;
    }

    /** Detaches a listener added with addValueEventListener: no later write reports to it. */
    public void removeEventListener(ValueEventListener listener) {
        synchronized (Query.class) {
            // Removes the listener from every query it was added to; Firebase removes it only from
            // this location.
            for (Iterator<Attached> i = attached.iterator(); i.hasNext(); ) {
                if (i.next().listener == listener) {
                    i.remove();
                }
            }
        }
    }

    /** Reports the value now, once. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        synchronized (Query.class) {
            post(listener, read());
        }
    }

    /** A copy of what this query sees now: the node, or only its matching children. */
    @SuppressWarnings("unchecked")
    private Object read() {
        Object node = tree;
        for (String key : path) {
            node = node instanceof Map ? ((Map<String, Object>) node).get(key) : null;
        }
        // orderByChild alone changes nothing here; Firebase orders the children by that child.
        if (orderBy == null || equalTo == null) {
            return copy(node);
        }
        TreeMap<String, Object> matches = new TreeMap<>();
        if (node instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
                Object child = e.getValue();
                // orderBy is one literal key here; Firebase also accepts a deeper path such as
                // "a/b".
                if (child instanceof Map && equalTo.equals(((Map<String, Object>) child).get(orderBy))) {
                    matches.put(e.getKey(), copy(child));
                }
            }
        }
        return matches.isEmpty() ? null : matches;
    }

    /** Calls the listener on the main looper with a snapshot of value, taken now. */
    private void post(final ValueEventListener listener, Object value) {
        final DataSnapshot snapshot = new DataSnapshot(new DatabaseReference(path), value);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    /** Puts a value made by DatabaseReference (null removes) at path, then tells the listeners. */
    static void write(List<String> path, Object value) {
        synchronized (Query.class) {
            tree = put(tree, path, 0, value);
            for (Attached a : attached) {
                Object now = a.query.read();
                if (!Objects.equals(now, a.last)) {
                    a.last = now;
                    a.query.post(a.listener, now);
                }
            }
        }
    }

    /** node with value put at path[i..]; null when nothing is left. */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        if (value == null && !(node instanceof Map)) {
            return node; // nothing to remove below a leaf or an absent node
        }
        TreeMap<String, Object> children = node instanceof Map
                ? (TreeMap<String, Object>) node : new TreeMap<String, Object>();
        String key = path.get(i);
        Object child = put(children.get(key), path, i + 1, value);
        if (child == null) {
            children.remove(key);
        } else {
            children.put(key, child);
        }
        return children.isEmpty() ? null : children;
    }

    @SuppressWarnings("unchecked")
    private static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        TreeMap<String, Object> copy = new TreeMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
            copy.put(e.getKey(), copy(e.getValue()));
        }
        return copy;
    }

    private static final class Attached {
        final Query query;
        final ValueEventListener listener;
        Object last;

        Attached(Query query, ValueEventListener listener, Object last) {
            this.query = query;
            this.listener = listener;
            this.last = last;
        }
    }
}
