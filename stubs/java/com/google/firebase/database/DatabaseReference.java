// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the stand-in
// FirebaseDatabase's tree. setValue stores a String, Number, Boolean or Map as it is and any
// other object as a map of its public fields (null or an empty map deletes the node);
// updateChildren sets only the given keys under this path. getValue() reads the stored node back.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String[] path;

    DatabaseReference(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        List<String> parts = new ArrayList<>(Arrays.asList(path));
        for (String part : pathString.split("/")) {
            if (!part.isEmpty()) parts.add(part);
        }
        return new DatabaseReference(database, parts.toArray(new String[0]));
    }

    public void setValue(Object value) {
        synchronized (database) {
            Map<String, Object> root = database.load();
            put(root, path, toTree(value));
            database.save(root);
        }
    }

    public void updateChildren(Map<String, Object> update) {
        synchronized (database) {
            Map<String, Object> root = database.load();
            for (Map.Entry<String, Object> entry : update.entrySet()) {
                put(root, child(entry.getKey()).path, toTree(entry.getValue()));
            }
            database.save(root);
        }
    }

    /** The stored node at this path: nested Maps, a String, Number or Boolean, or null. */
    public Object getValue() {
        Object node = database.load();
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static void put(Map<String, Object> root, String[] path, Object value) {
        if (path.length == 0) {
            root.clear();
            if (value instanceof Map) root.putAll((Map<String, Object>) value);
            return;
        }
        List<Map<String, Object>> parents = new ArrayList<>();
        Map<String, Object> node = root;
        for (int i = 0; i < path.length - 1; i++) {
            parents.add(node);
            Object next = node.get(path[i]);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                node.put(path[i], next);
            }
            node = (Map<String, Object>) next;
        }
        if (value == null) node.remove(path[path.length - 1]);
        else node.put(path[path.length - 1], value);
        // Like Firebase, keep no empty nodes.
        for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
            parents.get(i).remove(path[i]);
            node = parents.get(i);
        }
    }

    /** Firebase's form of a value: leaves as they are, maps and objects as maps, null for empty. */
    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = toTree(entry.getValue());
                if (child != null) map.put(String.valueOf(entry.getKey()), child);
            }
        } else {
            for (Field field : value.getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                try {
                    Object child = toTree(field.get(value));
                    if (child != null) map.put(field.getName(), child);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return map.isEmpty() ? null : map;
    }
}
