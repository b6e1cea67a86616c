// Stand-in for Firebase Realtime Database (com.google.firebase.database): a local tree of nested
// Maps kept in one JSON file. The file is the system property "firebase.database.file" (default
// firebase-database.json in the working directory); every access reads it if it exists and
// every write saves the whole tree back to it, so a run can read back what the app wrote.
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    private static File file() {
        return new File(System.getProperty("firebase.database.file", "firebase-database.json"));
    }

    /** The whole tree as nested Maps, read from the file (empty when there is none). */
    synchronized Map<String, Object> load() {
        File f = file();
        if (!f.exists()) return new LinkedHashMap<>();
        try {
            return toMap(new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read " + f + ": " + e.getMessage(), e);
        }
    }

    synchronized void save(Map<String, Object> root) {
        File f = file();
        try {
            Files.write(f.toPath(), new JSONObject(root).toString(2).getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot write " + f + ": " + e.getMessage(), e);
        }
    }

    private static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new LinkedHashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            map.put(key, value instanceof JSONObject ? toMap((JSONObject) value) : value);
        }
        return map;
    }
}
