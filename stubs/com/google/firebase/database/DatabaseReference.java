// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the in-memory tree that
// Query holds; writes go straight to that tree, no server.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference extends Query {
    /** In ASCII order, so keys made later sort later. */
    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long lastTime;
    private static long count;

    DatabaseReference(List<String> path) {
        super(path, null, null);
    }

    /** path may hold several keys split by '/'. */
    public DatabaseReference child(String path) {
        List<String> childPath = new ArrayList<>(this.path);
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(childPath);
    }

    /** A new child whose key is unique and sorts after every key push() made before it. */
    public DatabaseReference push() {
        return child(newKey());
    }

    /** The last key of the path; null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /**
     * Stores value here, replacing what was there: null removes; String, Boolean and numbers
     * (as Long or Double) are leaves; a Map's entries and any other object's public non-static
     * fields become children (null ones left out). The returned task has already succeeded.
     */
    public Task<Void> setValue(Object value) {
        // Keys are not checked here; Firebase rejects ones holding '.', '#', '$', '[' or ']'.
        write(path, toTree(value));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** 8 characters of the time in ms, then 12 of a counter. */
    private static synchronized String newKey() {
        lastTime = Math.max(lastTime, System.currentTimeMillis());
        // Firebase fills the last 12 characters randomly, bumping them within one millisecond;
        // here a process-wide counter does.
        return encode(lastTime, 8) + encode(++count, 12);
    }

    private static String encode(long n, int length) {
        char[] chars = new char[length];
        for (int i = length - 1; i >= 0; i--) {
            chars[i] = PUSH_CHARS.charAt((int) (n % 64));
            n /= 64;
        }
        return new String(chars);
    }

    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        Map<?, ?> fields = value instanceof Map ? (Map<?, ?>) value : publicFields(value);
        TreeMap<String, Object> children = new TreeMap<>();
        for (Map.Entry<?, ?> e : fields.entrySet()) {
            Object child = toTree(e.getValue());
            if (child != null) {
                children.put(String.valueOf(e.getKey()), child);
            }
        }
        return children.isEmpty() ? null : children;
    }

    private static Map<String, Object> publicFields(Object object) {
        Map<String, Object> fields = new HashMap<>();
        try {
            // Only public fields are read; Firebase also reads getters.
            for (Field f : object.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    fields.put(f.getName(), f.get(object));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
        return fields;
    }
}
