// Stand-in for Firebase Realtime Database's DataSnapshot: a copy of a node of the in-memory tree,
// taken when its listener call was posted.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    /** null, a leaf (String, Boolean, Long, Double) or a non-empty Map of children by key. */
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public boolean exists() {
        return value != null;
    }

    public boolean hasChildren() {
        return value instanceof Map;
    }

    /** The children in key order. */
    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            // Plain string order, so "10" comes before "9"; Firebase puts integer keys first, in
            // numeric order.
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child(e.getKey()), e.getValue()));
            }
        }
        return children;
    }

    /** The leaf, a Map for a node, or null when there is nothing here. */
    public Object getValue() {
        return value;
    }

    /**
     * The value as type: numbers converted to int, long, float or double; a node made into a new
     * type (through its no-argument constructor) whose public fields are filled from the children
     * of the same names. null when there is nothing here.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        return (T) convert(value, type);
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == int.class || type == Integer.class) {
                return n.intValue();
            }
            if (type == long.class || type == Long.class) {
                return n.longValue();
            }
            if (type == double.class || type == Double.class) {
                return n.doubleValue();
            }
            if (type == float.class || type == Float.class) {
                return n.floatValue();
            }
        }
        if (type.isInstance(value) || (type == boolean.class && value instanceof Boolean)) {
            return value;
        }
        if (!(value instanceof Map)) {
            // Firebase throws DatabaseException here instead.
            throw new IllegalArgumentException(
                    "Can't convert a " + value.getClass().getName() + " to " + type.getName());
        }
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object object = constructor.newInstance();
            // Only public fields are filled; Firebase also uses setters.
            for (Field f : type.getFields()) {
                Object child = ((Map<?, ?>) value).get(f.getName());
                if (child != null && !Modifier.isStatic(f.getModifiers())) {
                    f.set(object, convert(child, f.getType()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't make a " + type.getName(), e);
        }
    }
}
