// Part of the server replacement (see StubServer): its data, tables of JSON rows, loaded from the seed
// files (each seed/*.json holds {"table": [rows]}) and changed in memory only.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Db {

    private final JsonObject tables = new JsonObject();

    static Db load(File folder) throws IOException {
        Db db = new Db();
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IOException("no seed data in " + folder.getAbsolutePath());
        }
        for (File file : files) {
            JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
                db.table(table.getKey()).addAll(table.getValue().getAsJsonArray());
            }
        }
        return db;
    }

    public synchronized JsonArray table(String name) {
        if (!tables.has(name)) {
            tables.add(name, new JsonArray());
        }
        return tables.getAsJsonArray(name);
    }

    public synchronized List<JsonObject> rows(String table, Predicate<JsonObject> filter) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : table(table)) {
            if (filter.test(row.getAsJsonObject())) {
                rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }

    /** The first row whose field equals the value (compared as text), or null. */
    public JsonObject find(String table, String field, Object value) {
        List<JsonObject> rows = rows(table, row -> row.has(field) && row.get(field).getAsString().equals(String.valueOf(value)));
        return rows.isEmpty() ? null : rows.get(0);
    }

    public synchronized int nextId(String table, String field) {
        int max = 0;
        for (JsonElement row : table(table)) {
            if (row.getAsJsonObject().has(field)) {
                max = Math.max(max, row.getAsJsonObject().get(field).getAsInt());
            }
        }
        return max + 1;
    }

    public synchronized void insert(String table, JsonObject row) {
        table(table).add(row);
    }

    public synchronized int remove(String table, Predicate<JsonObject> filter) {
        List<JsonObject> gone = rows(table, filter);
        for (JsonObject row : gone) {
            table(table).remove(row);
        }
        return gone.size();
    }

    /** Rows of one page (pages counted from 1), as a JSON array. */
    public static JsonArray page(List<JsonObject> rows, int page, int size) {
        JsonArray result = new JsonArray();
        for (int i = Math.max(page - 1, 0) * size; i < rows.size() && i < Math.max(page, 1) * size; i++) {
            result.add(rows.get(i));
        }
        return result;
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray result = new JsonArray();
        rows.forEach(result::add);
        return result;
    }
}
