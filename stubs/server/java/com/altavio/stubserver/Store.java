// Stand-in studio back end: in-memory tables of JSON rows, seeded from every *.json file in the seed folder.
package com.altavio.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Rows are live: change a row's fields to update it. */
public class Store {
    private final Map<String, List<JsonObject>> tables = new HashMap<>();

    Store(File seedDir) throws IOException {
        File[] seeds = seedDir.listFiles((dir, name) -> name.endsWith(".json"));
        if (seeds == null) {
            System.err.println("studio server: no seed folder " + seedDir.getAbsolutePath());
            return;
        }
        Arrays.sort(seeds);
        for (File seed : seeds) {
            try (Reader reader = Files.newBufferedReader(seed.toPath(), StandardCharsets.UTF_8)) {
                JsonObject data = new JsonParser().parse(reader).getAsJsonObject();
                for (Map.Entry<String, JsonElement> table : data.entrySet()) {
                    for (JsonElement row : table.getValue().getAsJsonArray()) {
                        rows(table.getKey()).add(row.getAsJsonObject());
                    }
                }
            }
        }
    }

    private List<JsonObject> rows(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    /** A row's field as a string, or null when absent/null. */
    public static String str(JsonObject row, String key) {
        JsonElement e = row.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A copy of the table's row list (the rows themselves are live). */
    public synchronized List<JsonObject> table(String table) {
        return new ArrayList<>(rows(table));
    }

    /** Adds the row; gives it id = highest numeric id + 1 when it has none. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        List<JsonObject> rows = rows(table);
        if (str(row, "id") == null) {
            long max = 0;
            for (JsonObject r : rows) {
                try {
                    max = Math.max(max, Long.parseLong(str(r, "id")));
                } catch (NumberFormatException e) {
                    // not a numeric id
                }
            }
            row.addProperty("id", String.valueOf(max + 1));
        }
        rows.add(row);
        return row;
    }

    public synchronized JsonObject find(String table, String key, String value) {
        for (JsonObject row : rows(table)) {
            if (value != null && value.equals(str(row, key))) {
                return row;
            }
        }
        return null;
    }

    public synchronized List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows(table)) {
            if (value != null && value.equals(str(row, key))) {
                out.add(row);
            }
        }
        return out;
    }

    /** Removes every matching row; true when any was removed. */
    public synchronized boolean delete(String table, String key, String value) {
        return value != null && rows(table).removeIf(row -> value.equals(str(row, key)));
    }

    /** Page number page (from 1; below 1 counts as 1) of size rows. */
    public static <T> List<T> page(List<T> rows, int page, int size) {
        int from = (Math.max(page, 1) - 1) * size;
        if (size <= 0 || from >= rows.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** The last page number for total rows, at least 1. */
    public static int lastPage(int total, int size) {
        return size <= 0 ? 1 : Math.max(1, (total + size - 1) / size);
    }
}
